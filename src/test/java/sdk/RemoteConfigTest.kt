/*
 * Builds a ConfigClient on a FetchHandler the test controls, runs executor work inline, and
 * records each state its subscriber sees. Activation is driven by handing CallbackDispatcher a
 * completed ConfigSnapshot task. Fetch results flow through TaskCompleteListener into an Answers
 * list, which keeps values and mapped error codes in call order.
 */
package sdk

import app.dispatch.CallbackDispatcher
import app.dispatch.TaskCallbackRouter
import app.dispatch.TaskCompleteListener
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.FetchHandler
import configcache.ConfigSnapshot
import configsdk.ConfigClient
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remoteconfig.InternalFetchException
import remoteconfig.ServerException
import remoteconfig.ThrottledException

/** Remote Config activation and fetch callbacks. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = FetchHandler()
    /**
     * The executor runs each task inline, so callbacks finish before the call that scheduled them
     * returns.
     */
    private val client = ConfigClient(context, server) { it.run() }
    private val states = ArrayList<Any?>()

    init {
        // Registered before any activation, so every rollout notification lands in states.
        client.registerSubscriber { states.add(it) }
    }

    /**
     * Activates with the given experiments JSON and a single rollout "r", and returns what the
     * callback yields.
     */
    private fun activate(experiments: String) = CallbackDispatcher(client, 0).then(
        Tasks.forResult(ConfigSnapshot(JSONArray(experiments), JSONArray("""[{"rolloutId":"r"}]""")))
    )

    @Test
    fun activationClearsFetchedFileReplacesExperimentsAndNotifies() {
        val file = client.fetchedCache.storage.fileName
        // Creates the fetched-config file so the test can see activation delete it.
        context.openFileOutput(file, 0).close()
        assertEquals(true, activate("""[{"experimentId":"e1"}]"""))
        assertFalse(context.getFileStreamPath(file).exists())
        assertNull(client.fetchedCache.cachedTask.result)
        assertEquals(listOf(mapOf("experimentId" to "e1")), client.abTesting.experiments)
        // There is one notification, holding the rollouts as a list of maps.
        assertEquals(listOf(listOf(mapOf("rolloutId" to "r"))), states)
    }

    @Test
    fun badExperimentsStillNotifyAndFailedTaskIsFalse() {
        // A/B testing refuses an experiment without an id; "[1]" does not parse. Rollouts still go out.
        assertEquals(listOf(true, true), listOf(activate("""[{"v":"a"}]"""), activate("[1]")))
        assertEquals(listOf<Any>(), client.abTesting.experiments)
        assertEquals(2, states.size)
        // A failed snapshot task makes activation yield false.
        assertEquals(false, CallbackDispatcher(client, 0).then(failedTask(Exception())))
    }

    @Test
    fun fetchIsChainedAndFailuresMapped() {
        val result = Answers()
        // This gives the first entry: chaining on a null fetch completes with null.
        TaskCallbackRouter(client, 0).then(null).addOnCompleteListener(TaskCompleteListener(result, 1))
        for (failure in listOf(
            ThrottledException("", null),
            InternalFetchException("", null),
            ServerException("", Exception("403 Forbidden")),
            ServerException("", null),
            Exception(),
        )) {
            // The next fetch throws each failure in turn. Answers keeps the mapped code: a "403"
            // cause gives "forbidden", and a ServerException without a cause gives the generic
            // server error.
            server.failure = failure
            client.fetch().addOnCompleteListener(TaskCompleteListener(result, 1))
        }
        assertEquals(listOf(null, "throttled", "internal", "forbidden", "remote-config-server-error", "unknown"), result)
    }
}
