/*
 * Checks small static helpers under plain JUnit, each with a value it accepts and one just past
 * its range. Out-of-range ints make the lookup helpers throw NullPointerException. The null check
 * is tested through a local function, whose null argument is rejected with a message naming the
 * method and the parameter.
 */
package sdk

import app.dispatch.BridgeUtils
import app.dispatch.PlatformUtils
import intrinsics.NullChecks
import maps.KeyedMap
import org.junit.Assert.*
import org.junit.Test
import platform.PlatformServiceFactory

/** The static helpers of BridgeUtils and PlatformUtils: a value each accepts and one it rejects. */
class HelpersTest {
    /**
     * Asserts that the block throws NullPointerException and returns the exception for further
     * checks.
     */
    private fun npe(block: () -> Unit) = assertThrows(NullPointerException::class.java, block)

    @Test
    fun bridgeUtilsHelpers() {
        val map = KeyedMap.Builder()
        // putEntry stores the first argument under the third argument as key and returns the
        // fourth.
        assertEquals(9L, BridgeUtils.putEntry(5L, map, 2L, 9L))
        assertEquals(mapOf<Any, Any>(2L to 5L), map.entries)
        assertEquals("ab", BridgeUtils.concat("a", "b"))
        assertEquals(4, BridgeUtils.requireValidEnum(4))
        npe { BridgeUtils.requireValidEnum(5) }
        assertEquals("dark", BridgeUtils.themeName(2))
        npe { BridgeUtils.themeName(3) }
        // An empty list joins to an empty string.
        assertEquals(listOf("a b", ""), listOf(BridgeUtils.joinWithSpaces(listOf("a", "b")), BridgeUtils.joinWithSpaces(listOf<String>())))
        BridgeUtils.requireNonNull(1)
        npe { BridgeUtils.requireNonNull(0) }
        assertEquals("PAUSED", BridgeUtils.lifecycleStateName(5))
        npe { BridgeUtils.lifecycleStateName(6) }
    }

    /**
     * Calls the null check the way compiled Kotlin checks a non-null parameter, so the message
     * names this method.
     */
    private fun greet(name: String?) = NullChecks.checkParameterIsNotNull(name, "name")

    @Test
    fun platformUtilsHelpers() {
        assertEquals(1, PlatformUtils.findClipboardFormatId("text/plain"))
        assertThrows(NoSuchFieldException::class.java) { PlatformUtils.findClipboardFormatId("image/png") }
        npe { PlatformUtils.clipboardMimeType(2) }
        assertEquals("a b", PlatformUtils.joinStrings("a", StringBuilder(" b")))
        greet("x")
        val e = npe { greet(null) }
        assertEquals("Parameter specified as non-null is null: method sdk.HelpersTest.greet, parameter name", e.message)
        // The trace starts at greet, not inside the check.
        assertEquals("greet", e.stackTrace[0].methodName)
        // mapIndexToLong(5) gives 4 and mapSmallIndexToLong(3) gives 2; one past each, 6 and 4,
        // throws.
        assertEquals(listOf(4L, 2L), listOf(PlatformUtils.mapIndexToLong(5), PlatformUtils.mapSmallIndexToLong(3)))
        npe { PlatformUtils.mapIndexToLong(6) }
        npe { PlatformUtils.mapSmallIndexToLong(4) }
        assertEquals(listOf(PlatformServiceFactory::class.java), PlatformUtils.loadServices().asSequence().map { it!!.javaClass }.toList())
        // Out of range, alignmentName returns the string "null" rather than throwing.
        assertEquals(listOf("BASELINE", "null"), listOf(PlatformUtils.alignmentName(8), PlatformUtils.alignmentName(9)))
    }
}
