/*
 * Runs a JDK HttpServer on the loopback address for tests, answering each registered path with a
 * fixed status, content type and body until it is closed.
 */
package app.livecheck

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** Serves (code, content type, body) by path from this machine's loopback address. */
class LoopbackServer(vararg routes: Pair<String, Triple<Int, String, String>>) : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which url reads back from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        for ((path, response) in routes) {
            server.createContext(path) { exchange ->
                val (code, contentType, body) = response
                exchange.responseHeaders.add("Content-Type", contentType)
                // Every route gets this Location header, whatever its status code.
                exchange.responseHeaders.add("Location", "/elsewhere")
                exchange.sendResponseHeaders(code, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
        }
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
