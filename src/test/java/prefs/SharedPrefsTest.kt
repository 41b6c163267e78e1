/*
 * Covers the legacy and async shared-preferences channels. The legacy tests write six keys under
 * the prefix "p.", each key naming its own setter, plus a key "other" outside the prefix. They
 * then read the keys back by prefix and an optional allow-list. The async test writes to the file
 * named in its options and reads it both through the channel and directly from SharedPreferences.
 */
package prefs

import app.send
import app.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedprefs.SharedPreferencesPigeonOptions

@RunWith(RobolectricTestRunner::class)
class SharedPrefsTest {
    private val legacy = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi."
    private val async = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi."
    private val app = startApp()
    /**
     * Ints come back as Long, and the deprecated string list keeps its order and duplicates.
     */
    private val stored = mapOf(
        "p.setBool" to true, "p.setString" to "s", "p.setInt" to 7L, "p.setDouble" to 0.1,
        "p.setEncodedStringList" to "encoded", "p.setDeprecatedStringList" to listOf("b", "a", "b"),
    )

    private fun store() {
        for ((key, value) in stored) {
            // The setter method is the key minus its prefix; for example, "p.setInt" is sent to
            // setInt.
            assertEquals(listOf(true), app.send(legacy + key.removePrefix("p."), key, value))
        }
        // This key lies outside the prefix, so reads and clears limited to "p." must skip it.
        app.send(legacy + "setString", "other", "x")
    }

    private fun all(allowList: List<String>? = null) = (app.send(legacy + "getAll", "p.", allowList) as List<*>)[0]

    @Test
    fun settersReplyTrueAndGetAllGivesEachValueBackInItsType() {
        store()
        assertEquals(stored, all())
    }

    @Test
    fun getAllAndClearKeepToTheAllowList() {
        store()
        // The allow-list narrows the prefix match further: "other" is allowed but lacks the
        // prefix, so only p.setInt remains.
        assertEquals(mapOf("p.setInt" to 7L), all(listOf("p.setInt", "other")))
        assertEquals(listOf(true), app.send(legacy + "clear", "p.", listOf("p.setInt", "p.setBool")))
        assertEquals(stored - "p.setInt" - "p.setBool", all())
        // A clear with a null allow-list removes every key with the prefix; reading with an empty
        // prefix then shows only "other" left.
        app.send(legacy + "clear", "p.", null)
        assertEquals(mapOf("other" to "x"), (app.send(legacy + "getAll", "", null) as List<*>)[0])
    }

    @Test
    fun removeDropsTheKey() {
        store()
        assertEquals(listOf(true), app.send(legacy + "remove", "p.setString"))
        assertEquals(stored - "p.setString", all())
    }

    @Test
    fun setBoolWithoutValueRepliesAnError() {
        val reply = app.send(legacy + "setBool", "k", null) as List<*>
        // The error reply's second entry is the exception's class name.
        assertEquals(listOf("NullPointerException"), reply.subList(1, 2))
    }

    @Test
    fun asyncSettersReplyNullAndGetAllReadsTheFileTheOptionsName() {
        val file = SharedPreferencesPigeonOptions("named", false)
        assertEquals(listOf(null), app.send(async + "setDouble", "d", 2.5, file))
        assertEquals(listOf(null), app.send(async + "setString", "s", "v", file))
        assertEquals(listOf(null), app.send(async + "setEncodedStringList", "l", "encoded", file))
        assertEquals(listOf(mapOf("d" to 2.5, "s" to "v", "l" to "encoded")), app.send(async + "getAll", null, file))
        assertEquals(listOf(mapOf("s" to "v")), app.send(async + "getAll", listOf("s"), file))
        // The options' name is the SharedPreferences file name, as reading that file without the
        // channel shows.
        assertEquals("v", app.getSharedPreferences("named", 0).getString("s", null))
        // Options with a null name read a different store, which holds none of these keys.
        assertEquals(listOf(emptyMap<String, Any>()), app.send(async + "getAll", null, SharedPreferencesPigeonOptions(null, false)))
    }
}
