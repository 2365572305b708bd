/*
 * Runs SharedComponent's HTTP client code against a MockWebServer over HTTPS. Before each test a
 * certificate for localhost is made and the server uses it, and the JVM-wide default
 * HttpsURLConnection socket factory is replaced by one that trusts only that certificate. The
 * teardown restores the saved factory before shutting the server down, so later tests see the
 * default again.
 */
package shared

import dispatch.ThreadTracker
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Kind 0 and 1 requests to an HTTPS server on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedComponentHttpTest {
    private val server = MockWebServer()
    private lateinit var defaultFactory: SSLSocketFactory

    @Before
    fun startServer() {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        // The false argument means the server does not act as a tunnelling proxy.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // Port 0 lets the system pick a free port, which url() reads back through server.port.
        server.start(java.net.InetAddress.getByName("localhost"), 0)
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build().sslSocketFactory()
        )
    }

    @After
    fun stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)
        server.shutdown()
    }

    private fun url(path: String) = "https://localhost:${server.port}$path"

    @Test
    fun kind0ExecuteRequestSendsParamsAndHeadersAndReturnsCodeAndBody() {
        server.enqueue(MockResponse().setResponseCode(201).setBody("done"))
        // The parameters are appended after the URL's own query, with spaces form-encoded as + and
        // a null value sent empty, giving /config?v=2&id=x+y&k=.
        val request = SharedComponent(url("/config?v=2"), hashMapOf<String, String?>("id" to "x y", "k" to null))
        request.setHeader("X-Key", "secret")
        val response = request.executeRequest()
        assertEquals(201, response.code)
        assertEquals("done", response.body)
        val recorded = server.takeRequest()
        assertEquals("/config?v=2&id=x+y&k=", recorded.path)
        assertEquals("secret", recorded.getHeader("X-Key"))
    }

    @Test
    fun kind1GetAndPostReadTheWholeResponse() {
        server.enqueue(MockResponse().setBody("got"))
        server.enqueue(MockResponse().setBody("posted"))
        // This form of the client is built from a ThreadTracker.
        val client = SharedComponent(ThreadTracker())
        assertEquals("got", client.performGet(url("/get"), hashMapOf("Accept" to "text/plain")))
        assertEquals("posted", client.post(url("/post"), "payload", HashMap()))
        // Requests come back in the order they were sent: the GET first, then the POST.
        assertEquals("text/plain", server.takeRequest().getHeader("Accept"))
        val post = server.takeRequest()
        assertEquals("POST", post.method)
        assertEquals("payload", post.body.readUtf8())
        // An unparseable URL yields null instead of throwing.
        assertNull(client.performGet("not a url", HashMap()))
    }

    @Test
    fun kind1AbortDropsTheConnectionAndLowersTheFlag() {
        server.enqueue(MockResponse().setBody("after"))
        val client = SharedComponent(ThreadTracker())
        // The connection is opened but not read; abort drops it and clears first, and the client
        // still serves a later request.
        client.openConnection(url("/slow"), "GET", HashMap())
        client.abort()
        assertNull(client.first)
        assertEquals("after", client.performGet(url("/after"), HashMap()))
    }
}
