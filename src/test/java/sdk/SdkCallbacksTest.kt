/*
 * Checks that adapter objects pass SDK callbacks on to the target they wrap, with the integer
 * given to CallbackDispatcher, CallbackRouter or ChannelDispatcher choosing the behaviour. Each
 * test builds an adapter, calls one callback method on it and asserts what the target then holds:
 * task outcomes, ready components, listeners, parsed JSON, encoded session events, credential
 * failure types and key event replies. The assertions read results right after each call, so the
 * forwarding must happen on the test thread.
 */
package sdk

import android.os.Bundle
import android.os.ResultReceiver
import android.util.JsonReader
import androidx.credentials.playservices.HiddenActivity
import api.ApiFailure
import app.dispatch.*
import app.plugin.channels.ChannelDispatcher
import com.google.android.gms.tasks.*
import com.google.firebase.remoteconfig.internal.FetchHandler
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentFactory
import configsdk.ConfigClient
import core.AppInstance
import crashreport.*
import events.*
import java.io.StringReader
import keyboard.KeyDispatcher
import model.BuildIdInfo
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rollouts.RolloutsSubscriber
import sessions.*
import sinks.PigeonSink

/** Callbacks of the Crashlytics, sessions, credentials and key event SDKs. */
@RunWith(RobolectricTestRunner::class)
class SdkCallbacksTest {
    @Test
    fun crashlyticsTaskAnswersTheResult() {
        val result = Answers()
        CallbackDispatcher(result, 1).onComplete(Tasks.forResult("sent"))
        // A failed task answers with its message behind the plugin prefix, giving
        // "firebase_crashlytics: boom" instead of throwing.
        CallbackDispatcher(result, 1).onComplete(failedTask(Exception("boom")))
        assertEquals(listOf("sent", "firebase_crashlytics: boom"), result)
    }

    @Test
    fun crashlyticsComponentsArriveWhenReady() {
        val reporter = NativeComponentReporter()
        val native = object : NativeComponent {}
        CallbackRouter(reporter, 0).onNativeComponentReady { native }
        assertSame(native, reporter.component.get())
        // The executor runs each task at once, so the subscription made below is in place before
        // the assertion reads it.
        val config = ConfigClient(RuntimeEnvironment.getApplication(), FetchHandler()) { it.run() }
        val subscriber = RolloutsSubscriber {}
        ChannelDispatcher(subscriber, 0).subscribeRemoteConfig { config }
        assertEquals(setOf(subscriber), config.rolloutsHandler.subscribers)
        var ran = false
        // then runs the runnable before it returns, and the task it returns holds a null result.
        val next = CallbackRouter(Runnable { ran = true }, 0).then(Tasks.forResult(null)) as Task<*>
        assertEquals(listOf(true, null), listOf(ran, next.result))
    }

    @Test
    fun listenersAreKeptOnlyForBackgroundStreams() {
        val listener = object : PigeonEventListener {}
        val stream = BackgroundStreamHandler()
        val added = ArrayList<Any>()
        val sinks = listOf(PigeonSink(stream), PigeonSink(ListenerRegistry { added.add(it) }))
        sinks.forEach { ChannelDispatcher(it, 0).addListener(listener) }
        // Only the sink over a BackgroundStreamHandler keeps the listener in its own list; the
        // sink over a registry keeps none.
        assertEquals(listOf(listOf(listener), listOf()), sinks.map { it.listeners })
        // Each target still got the listener once: one copy is in the stream's list and one was
        // recorded by the registry.
        assertEquals(listOf(listener, listener), stream.listeners + added)
    }

    private fun read(json: String) = JsonReader(StringReader(json))

    @Test
    fun parsesBuildIdsAndReports() {
        val info = BridgeUtils().parse(read("""{"arch":"arm64","libraryName":"libapp.so","skip":[1],"buildId":"b1"}""")) as BuildIdInfo
        assertEquals(listOf("arm64", "libapp.so", "b1"), listOf(info.arch, info.libraryName, info.buildId))
        val missing = assertThrows(IllegalStateException::class.java) { BridgeUtils().parse(read("""{"arch":"x"}""")) }
        // Each missing required property is named after the fixed prefix, separated by spaces.
        assertEquals("Missing required properties: libraryName buildId", missing.message)
        // Whole numbers come back as Long, decimals as Double, and JSON null as null.
        assertEquals(mapOf("f" to listOf(1L, 2.5, true, null, "m")), PlatformUtils().parse(read("""{"f":[1,2.5,true,null,"m"]}""")))
    }

    @Test
    fun sessionEventsAndTheRegistrarComponent() {
        val app = AppInstance.getInstance("sessions")
        val bytes = CallbackRouter(SessionEventLogger(app), 0).apply(SessionEvent(SessionEvent.EventType.SESSION_START, "s1"))
        assertEquals("""{"eventType":"SESSION_START","sessionId":"s1"}""", JSONObject(String(bytes as ByteArray)).toString())
        val factory = PlatformUtils().process(FirebaseSessionsRegistrar()).single() as ComponentFactory
        // The factory asks for its dependencies by class; the lookup gives the app for AppInstance
        // and null for anything else, and the logger keeps that app.
        assertSame(app, (factory.create { if (it == AppInstance::class.java) app else null } as SessionEventLogger).app)
    }

    @Test
    fun credentialFailuresReachTheReceiver() {
        val activity = Robolectric.buildActivity(HiddenActivity::class.java).create().get()
        val got = ArrayList<String?>()
        // With a null handler, send calls onReceiveResult directly on the calling thread, so got
        // is filled before the assertion runs.
        activity.resultReceiver = object : ResultReceiver(null) {
            override fun onReceiveResult(code: Int, data: Bundle) { got.add(data.getString("type")) }
        }
        ChannelDispatcher(activity, 0).onFailure(ApiFailure(7, "network"))
        ChannelDispatcher(activity, 0).onFailure(Exception())
        CallbackRouter(activity, 0).onFailure(ApiFailure(20, "suspended"))
        CallbackRouter(activity, 0).onFailure(ApiFailure(10, "developer"))
        // Statuses 7 and 20 give CREATE_INTERRUPTED, and status 10 and a plain Exception give
        // CREATE_UNKNOWN, through either adapter.
        assertEquals(listOf("CREATE_INTERRUPTED", "CREATE_UNKNOWN", "CREATE_INTERRUPTED", "CREATE_UNKNOWN"), got)
    }

    @Test
    fun keyEventReplySaysWhetherHandled() {
        val handled = ArrayList<Boolean>()
        val reply = ChannelDispatcher(ChannelDispatcher(KeyDispatcher.EventEntry.Callback { handled.add(it) }, 0), 0)
        // Only a boolean true under handled counts; a missing key, a non-boolean value or a null
        // reply all give false.
        listOf(JSONObject("""{"handled":true}"""), JSONObject("{}"), JSONObject("""{"handled":"?"}"""), null).forEach(reply::reply)
        assertEquals(listOf(true, false, false, false), handled)
        var passed: Any? = null
        CallbackDispatcher({ value: Any? -> passed = value }, 0).onSuccess("v")
        assertEquals("v", passed)
    }
}
