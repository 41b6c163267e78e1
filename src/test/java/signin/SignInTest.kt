/*
 * Drives the google_sign_in_android Pigeon API on a started app and checks each reply. A success
 * is a one-element list, and a failure is a list of code, message and details. The signed-in
 * account is written straight into SignInAccountStore, which holds one store per application, so a
 * test signs in again after signing out. Two tests also call the plugin's Delegate directly:
 * startOperation records a pending operation with its reply, an adapter feeds it a finished task,
 * and the operation is cleared once it has answered.
 */
package signin

import accountstore.SignInAccountStore
import android.accounts.Account
import android.app.Activity
import app.dispatch.CallbackDispatcher
import app.dispatch.Messages
import app.dispatch.ReplyWrapperVoid
import app.dispatch.TaskCallbackRouter
import app.send
import app.startApp
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val api = "dev.flutter.pigeon.google_sign_in_android.GoogleSignInApi."
    private val app = startApp()

    private fun signIn(vararg scopes: String) {
        // Each granted scope is wrapped as Scope(1, uri), and the new account replaces any account
        // already held.
        SignInAccountStore.getInstance(app).account =
            SignInAccountStore.SignedInAccount("a@b.c", scopes.map { Scope(1, it) })
    }

    private fun failed() = TaskCompletionSource<Any?>().apply { setException(Exception("x")) }.task

    @Test
    fun clearAuthCache() {
        assertEquals(listOf(null), app.send(api + "clearAuthCache", "token"))
        assertEquals(listOf("exception", "Token must not be empty", null), app.send(api + "clearAuthCache", ""))
    }

    @Test
    fun signOutAndDisconnect() {
        signIn()
        assertEquals(listOf(null), app.send(api + "signOut"))
        signIn()
        assertEquals(listOf(null), app.send(api + "disconnect"))
        // Signed out: nothing to revoke.
        assertEquals(listOf("status", "Failed to disconnect.", null), app.send(api + "disconnect"))
        val delegate = SignInPlugin.Delegate(app)
        var answer: Any? = null
        delegate.startOperation("signOut", null, ReplyWrapperVoid(ArrayList<Any?>()) { answer = it }, null, null, null)
        // Kind 2 feeds the failed task to the pending signOut, which answers through the reply
        // wrapper.
        CallbackDispatcher(delegate, 2).onComplete(failed())
        assertEquals(listOf("status", "Failed to signout.", null), answer)
        assertNull(delegate.pendingOperation)
    }

    @Test
    fun requestScopes() {
        assertEquals(listOf("sign_in_required", "No account to grant scopes.", null), app.send(api + "requestScopes", listOf("a")))
        signIn("a")
        // A scope already granted answers true at once and starts no activity.
        assertEquals(listOf(true), app.send(api + "requestScopes", listOf("a")))
        val missing = listOf("a", "b", GoogleSignInOptions.SCOPE_GAMES_LITE.uri, GoogleSignInOptions.SCOPE_GAMES.uri)
        var answer: Any? = null
        app.messenger.send(api + "requestScopes", arrayListOf(missing)) { answer = it }
        val started = shadowOf(app).nextStartedActivityForResult
        assertEquals(53295, started.requestCode)
        // Only b and SCOPE_GAMES are asked for: a is already granted, and SCOPE_GAMES_LITE is left
        // out.
        assertEquals(setOf("b", GoogleSignInOptions.SCOPE_GAMES.uri), started.intent.getStringArrayListExtra("scopes")!!.toSet())
        assertEquals(Account("a@b.c", "com.google"), started.intent.getParcelableExtra("account", Account::class.java))
        // No answer comes until the started activity returns a result.
        assertNull(answer)
        shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(true), answer)
        assertEquals(listOf(true), app.send(api + "requestScopes", listOf("a")))
    }

    @Test
    fun silentSignInResultAnswersPendingOperation() {
        val delegate = SignInPlugin.Delegate(app)
        val answers = ArrayList<Any?>()
        val reply = object : Messages.TaskResultReply {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(error: Exception) { answers.add(Messages.wrapError(error)) }
        }
        delegate.startOperation("signInSilently", reply, null, null, null, null)
        // Kind 1 passes the task's result through unchanged; a failure becomes sign_in_failed with
        // the exception's text.
        TaskCallbackRouter(delegate, 1).onComplete(Tasks.forResult("account"))
        delegate.startOperation("signInSilently", reply, null, null, null, null)
        TaskCallbackRouter(delegate, 1).onComplete(failed())
        assertEquals(listOf("account", listOf("sign_in_failed", "java.lang.Exception: x", null)), answers)
        assertNull(delegate.pendingOperation)
    }
}
