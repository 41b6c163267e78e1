/*
 * Starts the app under Robolectric and sends one message each on the shared-preferences,
 * path-provider and Firebase-app channels. It prints each raw reply list and asserts nothing, so
 * it shows what the channels answer rather than checking it.
 */
package app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: starts MainActivity and sends what the Dart side would, printing each reply. */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        val app = startApp()
        // Each channel name is this prefix plus the method name; getAll's second argument is the
        // allow-list, here null.
        val prefs = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi."
        println("setString(flutter.greeting, hello) -> " + app.send(prefs + "setString", "flutter.greeting", "hello"))
        println("getAll(flutter.) -> " + app.send(prefs + "getAll", "flutter.", null))
        println("getTemporaryPath -> " + app.send("dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath"))
        println(
            "setAutomaticDataCollectionEnabled([DEFAULT], false) -> " +
                app.send("dev.flutter.pigeon.FirebaseAppHostApi.setAutomaticDataCollectionEnabled", "[DEFAULT]", false)
        )
    }
}
