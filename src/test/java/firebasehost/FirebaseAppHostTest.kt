/*
 * Sends FirebaseAppHostApi messages and checks both the reply list and the AppInstance that the
 * app name resolves to.
 */
package firebasehost

import app.send
import app.startApp
import core.AppInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseAppHostTest {
    private val api = "dev.flutter.pigeon.FirebaseAppHostApi."
    private val app = startApp()

    @Test
    fun settingsReplyNullOnceTheAppHasThem() {
        // A successful setter replies a one-element list holding null, and the flag is then
        // readable on the instance.
        assertEquals(listOf(null), app.send(api + "setAutomaticDataCollectionEnabled", "settings", true))
        assertEquals(true, AppInstance.getInstance("settings").dataCollectionDefaultEnabled)
        assertEquals(listOf(null), app.send(api + "setAutomaticResourceManagementEnabled", "settings", true))
        assertTrue(AppInstance.getInstance("settings").automaticResourceManagement)
    }

    @Test
    fun deleteRepliesNullAndTheAppIsGone() {
        // Creates the app first, so that delete has an instance to remove.
        AppInstance.getInstance("deleted")
        assertEquals(listOf(null), app.send(api + "delete", "deleted"))
        assertFalse(AppInstance.exists("deleted"))
    }

    @Test
    fun aFailedSettingRepliesItsError() {
        // A null flag fails inside the handler; the error reply carries the exception's simple
        // class name at index 1.
        val reply = app.send(api + "setAutomaticResourceManagementEnabled", "failed", null) as List<*>
        assertEquals(listOf("NullPointerException"), reply.subList(1, 2))
    }
}
