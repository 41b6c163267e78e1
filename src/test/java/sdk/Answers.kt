package sdk

import channel.PlatformChannel
import com.google.android.gms.tasks.TaskCompletionSource

/** A method channel result that keeps each answer: the value, or the error's code. */
class Answers : ArrayList<Any?>(), PlatformChannel.Result {
    override fun success(result: Any?) { add(result) }
    /**
     * A "code" in a details map wins. Otherwise the entry is "code: message".
     */
    override fun error(details: Any?, code: String, message: String?) { add((details as? Map<*, *>)?.get("code") ?: "$code: $message") }
}

fun failedTask(e: Exception) = TaskCompletionSource<Any?>().apply { setException(e) }.task
