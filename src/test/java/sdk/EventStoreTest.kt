/*
 * Runs event-store functions directly on a WorkerDatabaseHelper backed by Robolectric's SQLite.
 * The clock reads the field now, so tests can move time between steps. Query results are supplied
 * as MatrixCursors of (n, source) rows, and the tables are read back as lists of string rows.
 */
package sdk

import android.database.MatrixCursor
import app.dispatch.BridgeUtils
import app.dispatch.PlatformUtils
import app.dispatch.TaskCallbackRouter
import app.plugin.channels.ChannelDispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import persistence.WorkerDatabaseHelper
import sync.LockTimeoutException

/** The event store's functions on its SQLite database. */
@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    private var now = 1000L
    /**
     * This lambda is the store's clock; assigning now changes the time it records.
     */
    private val store = WorkerDatabaseHelper(RuntimeEnvironment.getApplication()) { now }

    /**
     * Reads every row of a table, ordered by its first column, with each value as a string.
     */
    private fun rows(table: String) = store.readableDatabase.rawQuery("SELECT * FROM $table ORDER BY 1", null).use { c ->
        List(c.count) { c.moveToNext(); List(c.columnCount, c::getString) }
    }

    private fun cursor(vararg rows: Array<Any>) = MatrixCursor(arrayOf("n", "source")).apply { rows.forEach(::addRow) }

    @Test
    fun dropsAreCountedThenClearedByTheMetricsUpload() {
        TaskCallbackRouter(store, 0).apply(cursor(arrayOf(3, "a"), arrayOf(2, "b"), arrayOf(4, "a")))
        val reason = "MAX_RETRIES_REACHED"
        // Counts for the same source add up, so a gets 3 + 4 = 7; each row carries the reason
        // MAX_RETRIES_REACHED.
        assertEquals(listOf(listOf("a", reason, "7"), listOf("b", reason, "2")), rows("log_event_dropped"))
        now = 5000L
        ChannelDispatcher(store, 0).apply(store.writableDatabase)
        assertTrue(rows("log_event_dropped").isEmpty())
        // The upload clears the drop counts and records the current time, 5000, as the global
        // state.
        assertEquals(listOf(listOf("5000")), rows("global_log_event_state"))
    }

    @Test
    fun firstLongOrNullAndLockTimeout() {
        // Returns the first row's first column as a Long, here 7, and null for an empty cursor.
        assertEquals(7L, BridgeUtils().apply(cursor(arrayOf(7, "x"), arrayOf(8, "y"))))
        assertNull(BridgeUtils().apply(cursor()))
        val cause = Exception()
        // The LockTimeoutException keeps the original exception as its cause.
        assertSame(cause, assertThrows(LockTimeoutException::class.java) { PlatformUtils().apply(cause) }.cause)
    }
}
