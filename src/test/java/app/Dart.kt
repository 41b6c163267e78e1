package app

import org.robolectric.Robolectric
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Starts MainActivity as the Android host does. */
fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Sends a message as the Dart side would and waits up to five seconds for the reply. */
fun MainActivity.send(channel: String, vararg args: Any?): Any? {
    val done = CountDownLatch(1)
    var answer: Any? = null
    // The reply comes through the callback. The latch hands it to the waiting caller.
    messenger.send(channel, arrayListOf(*args)) { answer = it; done.countDown() }
    // check throws IllegalStateException naming the channel if no reply comes within five seconds.
    check(done.await(5, TimeUnit.SECONDS)) { "no reply on $channel" }
    return answer
}
