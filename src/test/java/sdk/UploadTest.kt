/*
 * Uploads through ChannelDispatcher kind 1 to an HttpServer on a free localhost port, then checks
 * what was sent and how the answer was read. The handler stores the request headers and the
 * gunzipped body in shared fields, and each upload overwrites them. It answers with the status
 * code named by the path, a Location header and a gzipped delay body.
 */
package sdk

import app.plugin.channels.ChannelDispatcher
import cct.TransportBackend
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import encoding.DataEncoder
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The CCT upload (ChannelDispatcher kind 1) against a server on localhost. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private var headers = Headers()
    private var body = ""
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            headers = ex.requestHeaders
            body = GZIPInputStream(ex.requestBody).reader().readText()
            // The path is the status code to answer.
            val code = ex.requestURI.path.drop(1).toInt()
            ex.responseHeaders.add("Location", "http://h/new")
            ex.responseHeaders.add("Content-Encoding", "gzip")
            // A length of 0 sends a chunked body of any length.
            ex.sendResponseHeaders(code, 0)
            GZIPOutputStream(ex.responseBody).use { it.write("""{"nextRequestDelayMillis":1234}""".toByteArray()) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun upload(body: Any, path: String, key: String? = "k1", port: Int = server.address.port) =
        ChannelDispatcher(TransportBackend(DataEncoder(), 5000), 1)
            .apply(TransportBackend.HttpRequest(URL("http://127.0.0.1:$port$path"), key, body)) as TransportBackend.HttpResponse

    @Test
    fun sendsGzipJsonAndReadsTheDelay() {
        assertEquals(1234L, upload(mapOf("events" to listOf(1, 2)), "/200").nextRequestMillis)
        assertEquals("""{"events":[1,2]}""", body)
        assertEquals(listOf("gzip", "application/json", "k1"), listOf("Content-Encoding", "Content-Type", "X-Goog-Api-Key").map(headers::getFirst))
    }

    @Test
    fun redirectsOtherCodesAndFailures() {
        // A null key leaves out the api-key header, and a 307 gives the Location as the redirect.
        val moved = upload(listOf<Any>(), "/307", null)
        assertEquals(URL("http://h/new"), moved.redirectUrl)
        assertNull(headers.getFirst("X-Goog-Api-Key"))
        assertEquals(503, upload(listOf<Any>(), "/503").code)
        // This port's socket is already closed, so the connection fails and is reported as code
        // 500.
        assertEquals(500, upload(listOf<Any>(), "/200", port = ServerSocket(0).use { it.localPort }).code)
        // An object with no fields to write cannot be encoded.
        assertEquals(400, upload(Any(), "/200").code)
    }
}
