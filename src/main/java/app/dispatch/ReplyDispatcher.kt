/*
 * Serves four channel kinds against static maps and the preference store. Each kind reads its
 * arguments from the message list and does its work inside a try. It then replies either a list
 * holding the result at index 0 or the list an error wrapper builds from the throw. Kinds 5 and 6
 * chain together. Kind 5 turns a pending result kept under a session id into a secret stored by
 * its key and replies the key. Kind 6 looks that secret up, stores the assertion for a one-time
 * password under a new random id and replies the id.
 */
package app.dispatch

import authmodel.PendingAuthResult
import authmodel.ProviderSession
import java.util.UUID
import messaging.MessageChannel
import messaging.MessageReply
import prefs.LegacyPrefsPlugin
import prefs.PrefsMessages

// kind selects which channel's message an instance handles, on target
class ReplyDispatcher(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            4 -> {
                var response: ArrayList<Any?> = ArrayList()
                val app = (message as ArrayList<*>)[0] as Messages.AuthApp?
                try {
                    // Kind 4 replies the current user's enrolled factors as FactorInfo objects,
                    // and the throw from getMultiFactor when there is no user becomes the error
                    // reply.
                    val factors = PendingResultStore.getMultiFactor(app).enrolledFactors
                    response.add(0, factors.map { Messages.FactorInfo(it.uid, it.displayName, it.factorId) })
                } catch (exception: Throwable) {
                    response = Messages.wrapError(exception)
                }
                reply.reply(response)
            }
            5 -> {
                var response: ArrayList<Any?> = ArrayList()
                val sessionId = (message as ArrayList<*>)[0] as String?
                try {
                    // An unknown session id fails the cast and is answered with the error.
                    val secret = ProviderSession(PendingResultStore.results[sessionId] as PendingAuthResult)
                    ProviderRegistry.sessions[secret.secretKey] = secret
                    response.add(0, secret.secretKey)
                } catch (exception: Throwable) {
                    response = Messages.wrapError(exception)
                }
                reply.reply(response)
            }
            6 -> {
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val secretKey = args[0] as String?
                val oneTimePassword = args[1] as String?
                try {
                    val secret = ProviderRegistry.sessions[secretKey] as ProviderSession
                    val id = UUID.randomUUID().toString()
                    PendingResultStore.assertions[id] = secret.assertionFor(oneTimePassword)
                    response.add(0, id)
                } catch (exception: Throwable) {
                    response = Messages.wrapError(exception)
                }
                reply.reply(response)
            }
            9 -> {
                val prefsHandler = target as LegacyPrefsPlugin
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val key = args[0] as String?
                val value = args[1] as Double?
                try {
                    // Kind 9 uses PrefsMessages.wrapError instead; a null value throws at value!!
                    // and is answered as that error.
                    response.add(0, prefsHandler.preferences.edit().putStringSet(key, LegacyPrefsPlugin.encodeDouble(value!!)).commit())
                } catch (exception: Throwable) {
                    response = PrefsMessages.wrapError(exception)
                }
                reply.reply(response)
            }
        }
    }
}
