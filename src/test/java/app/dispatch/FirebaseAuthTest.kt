/*
 * Drives the Firebase Auth pigeon channels through the running activity and also calls the
 * task-completion listeners directly. Most tests sign a user in by setting the current user on the
 * FirebaseAuth of a named app. They then send messages whose reply is a list: one element holds a
 * value, and three elements hold an error whose first entry is the code. Listener tests feed
 * completed or failed Tasks to a Recorder and read back the value or the FlutterError it was
 * handed. Each test works under its own app name.
 */
package app.dispatch

import app.dispatch.Messages.*
import app.send
import app.startApp
import auth.AuthUser
import authcore.AuthFailure
import authcore.FactorResolver
import authcore.SecondFactorRequired
import authmodel.AuthResultInfo
import authmodel.PendingAuthResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import core.AppInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseAuthTest {
    /**
     * This is the prefix shared by every channel here; M, T, S and U append one host API's name,
     * and R is a full method path.
     */
    private val p = "dev.flutter.pigeon.firebase_auth_platform_interface."
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh activity.
     */
    private val main = startApp()
    private val M = "MultiFactorUserHostApi."
    private val T = "MultiFactorTotpHostApi."
    private val S = "MultiFactorTotpSecretHostApi."
    private val U = "FirebaseAuthUserHostApi."
    private val R = "MultiFactoResolverHostApi.resolveSignIn"

    /**
     * Makes a user for the named app and installs it as that app's current user, which the user
     * and multi-factor handlers read; tests that skip this take the no-user path.
     */
    private fun signIn(appName: String): AuthUser {
        val user = AuthUser(AppInstance.getInstance(appName), "uid-$appName", "$appName@example.com", "Ann")
        FirebaseAuth.getInstance(user.app).currentUser = user
        return user
    }

    /**
     * Every reply is a list; the cast fails the test if a handler replies with anything else.
     */
    private fun send(channel: String, vararg args: Any?) = main.send(p + channel, *args) as List<*>
    /**
     * single() asserts a success reply: exactly one element, which is the result and may be null.
     */
    private fun value(channel: String, vararg args: Any?) = send(channel, *args).single()
    /**
     * An error reply has three elements, code first; the size check makes a success reply fail the
     * test instead of yielding its value.
     */
    private fun errorCode(channel: String, vararg args: Any?) = send(channel, *args).also { assertEquals(3, it.size) }[0]
    private fun factors(app: AuthApp) = value(M + "getEnrolledFactors", app) as List<FactorInfo>

    @Test
    fun phoneFactorEnrollsListsAndUnenrolls() {
        val app = AuthApp("phone", null)
        signIn("phone")
        // enrollPhone takes the app, a phone credential and a display name, and replies null on
        // success.
        assertNull(value(M + "enrollPhone", app, PhoneCredentialData("v1", "123456"), "Work phone"))
        val factor = factors(app).single()
        assertEquals("phone" to "Work phone", factor.factorId to factor.displayName)
        assertNull(value(M + "unenroll", app, factor.uid))
        assertEquals(0, factors(app).size)
        // Unenrolling the same uid a second time finds no factor and replies
        // MFA_ENROLLMENT_NOT_FOUND.
        assertEquals("MFA_ENROLLMENT_NOT_FOUND", errorCode(M + "unenroll", app, factor.uid))
    }

    @Test
    fun totpFactorEnrollsThroughSessionSecretAndAssertion() {
        val app = AuthApp("totp", null)
        signIn("totp")
        // The session id feeds generateSecret, whose returned key then names the secret in every
        // later TOTP call.
        val session = value(M + "getSession", app) as EntryResult
        val key = value(T + "generateSecret", session.id) as String
        assertEquals("otpauth://totp/Acme:ann?secret=$key&issuer=Acme", value(S + "generateQrCodeUrl", key, "ann", "Acme"))
        // With a null issuer the URL uses the app name as issuer and prefixes the user's email
        // with it as the account label.
        val defaultUrl = value(S + "generateQrCodeUrl", key, "ann", null) as String
        assertEquals("otpauth://totp/totp:totp@example.com?secret=$key&issuer=totp", defaultUrl)
        assertNull(value(S + "openInOtpApp", key, defaultUrl))
        // openInOtpApp records the URL on the session stored under the same key in
        // ProviderRegistry.sessions.
        assertEquals(defaultUrl, (ProviderRegistry.sessions[key] as authmodel.ProviderSession).openedUrl)
        // The assertion id built from the verification code is what enrollTotp consumes.
        val assertionId = value(T + "getAssertionForEnrollment", key, "654321")
        assertNull(value(M + "enrollTotp", app, assertionId, "Authenticator"))
        assertEquals("totp", factors(app).single().factorId)
        // Unknown ids: the session and secret lookups fail in the handler, the assertion in the SDK.
        assertEquals(3, send(T + "generateSecret", "nope").size)
        assertEquals(3, send(S + "openInOtpApp", "nope", defaultUrl).size)
        assertEquals(3, send(T + "getAssertionForEnrollment", "nope", "1").size)
        // enrollTotp with an unknown assertion id gets the specific code INVALID_ASSERTION rather
        // than a generic error.
        assertEquals("INVALID_ASSERTION", errorCode(M + "enrollTotp", app, "nope", "x"))
    }

    @Test
    fun everyUserCallWithoutSignedInUserRepliesError() {
        val app = AuthApp("nobody", null)
        val sms = PhoneCredentialData("v", "1")
        // Every multi-factor call replies the same error text, the failure's string form, rather
        // than a mapped code.
        for ((call, arg) in listOf("enrollPhone" to sms, "enrollTotp" to "id", "getSession" to null, "unenroll" to "uid", "getEnrolledFactors" to null)) {
            assertEquals("firebasecore.FirebaseFailure: No user signed in.", errorCode(M + call, app, arg, "n"))
        }
        // User host calls instead reply the mapped code NO_CURRENT_USER.
        assertEquals("NO_CURRENT_USER", errorCode(U + "verifyBeforeUpdateEmail", app, "x@y.z", null))
        assertEquals("NO_CURRENT_USER", errorCode(U + "getIdToken", app, false))
        // Changing AuthApp's second field from null to an empty string turns the reply into
        // UNKNOWN.
        assertEquals("UNKNOWN", errorCode(U + "getIdToken", AuthApp("nobody", ""), false))
        // Without a signed-in user, currentUser is a success reply of null, not an error.
        assertNull(value("FirebaseAuthHostApi.currentUser", app))
    }

    @Test
    fun resolveSignInUsesResolverStoredFromSecondFactorFailure() {
        val user = AuthUser(AppInstance.getInstance("mfa"), "uid-mfa", "m@example.com", "Mo")
        val reply = Recorder()
        // CallbackRouter with selector 1 maps a SecondFactorRequired failure to
        // SECOND_FACTOR_REQUIRED; the error's details are what resolveSignIn later takes to find
        // the resolver.
        CallbackRouter(reply, 1).onComplete(failed(SecondFactorRequired(FactorResolver(user))))
        val error = reply.error as FlutterError
        assertEquals("SECOND_FACTOR_REQUIRED", error.code)
        val sms = PhoneCredentialData("v", "123456")
        // With a phone credential the resolver signs in the user it holds and makes that user the
        // current user of its app.
        val resolved = value(R, error.details, sms, null) as ValueResult
        assertEquals("uid-mfa", resolved.uid)
        assertEquals(user, FirebaseAuth.getInstance(user.app).currentUser)
        // Without a credential the assertion is looked up by id; an unknown one fails to resolve.
        assertEquals("INVALID_ASSERTION", errorCode(R, error.details, null, "nope"))
        // Details that match no stored resolver reply UNKNOWN.
        assertEquals("UNKNOWN", errorCode(R, "nope", sms, null))
    }

    @Test
    fun userChannelsAnswerForSignedInUser() {
        val app = AuthApp("user", null)
        val user = signIn("user")
        assertNull(value(U + "verifyBeforeUpdateEmail", app, "new@example.com", null))
        // With null settings only the pending email is stored, and pendingEmailSettings stays
        // null.
        assertEquals("new@example.com" to null, user.pendingEmail to user.pendingEmailSettings)
        val settings = CodeSettingsMessage().apply { url = "https://example.com/done"; handleCodeInApp = true }
        assertNull(value(U + "verifyBeforeUpdateEmail", app, "other@example.com", settings))
        assertEquals("https://example.com/done", user.pendingEmailSettings.url)
        val token = (value(U + "getIdToken", app, false) as InfoResult).token
        assertEquals(user.idToken, token)
        // Forcing a refresh (true) yields a token different from the current one.
        assertNotEquals(token, (value(U + "getIdToken", app, true) as InfoResult).token)
        assertEquals("user@example.com", (value("FirebaseAuthHostApi.currentUser", app) as ValueResult).email)
    }

    @Test
    fun taskListenersReplyResultOrMappedError() {
        val user = AuthUser(AppInstance.getInstance("listeners"), "uid-l", null, null)
        val signedIn = AuthResultInfo(user)
        // Each listener replies the task's result as given or mapped, and an auth failure's code.
        fun check(listen: (Recorder, Task<Any?>) -> Unit, result: Any?, expect: (Any?) -> Any?) {
            assertEquals(expect(result), expect(Recorder().also { listen(it, Tasks.forResult(result)) }.value))
            val bad = Recorder().also { listen(it, failed(AuthFailure("CODE", "failed"))) }
            assertEquals("CODE", (bad.error as FlutterError).code)
        }
        // Reads the uid from either a ValueResult reply or a raw AuthResultInfo, so one expect
        // serves both sides of the comparison.
        val uid = { v: Any? -> (v as? ValueResult)?.uid ?: (v as? AuthResultInfo)?.user?.uid }
        check({ r, t -> CallbackDispatcher(r, 0).onComplete(t) }, signedIn, uid)
        check({ r, t -> CallbackRouter(r, 0).onComplete(t) }, "text", { it })
        check({ r, t -> CallbackRouter(r, 1).onComplete(t) }, signedIn, uid)
        check({ r, t -> CallbackRouter(r, 2).onComplete(t) }, signedIn, uid)
        // Selector 2 also maps a plain exception with exactly this message to NO_SUCH_PROVIDER.
        val unlinked = Recorder().also { CallbackRouter(it, 2).onComplete(failed(Exception("User was not linked to an account with the given provider."))) }
        assertEquals("NO_SUCH_PROVIDER", (unlinked.error as FlutterError).code)
        // Selector 3 replies an entry whose id keys the pending result in PendingResultStore;
        // expect looks it up so it compares equal to the original.
        check({ r, t -> CallbackRouter(r, 3).onComplete(t) }, PendingAuthResult(user), { (it as? EntryResult)?.let { e -> PendingResultStore.results[e.id] } ?: it })
        check({ r, t -> TaskCallbackRouter(r, 0).onComplete(t) }, null, { it })
        check({ r, t -> TaskCompleteListener(r, 0).onComplete(t) }, null, { it })
        check({ r, t -> TaskResultListener(r, user).onComplete(t) }, user, { (it as? ValueResult)?.uid ?: (it as AuthUser).uid })
    }

    /**
     * Returns a task already failed with e, as a listener would receive it.
     */
    private fun failed(e: Exception): Task<Any?> = TaskCompletionSource<Any?>().apply { setException(e) }.task

    /** Records what either reply kind was given. */
    class Recorder : TaskResultReply, TaskVoidReply {
        /**
         * The sentinel "unset" tells an untouched Recorder apart from one given a null success.
         */
        var value: Any? = "unset"
        var error: Exception? = null
        override fun success(result: Any?) { value = result }
        override fun success() { value = null }
        override fun error(error: Exception) { this.error = error }
    }
}
