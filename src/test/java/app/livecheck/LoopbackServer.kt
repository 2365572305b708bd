package app.livecheck

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** Serves fixed responses by path from this machine's loopback address, for the tests. */
class LoopbackServer(vararg routes: Pair<String, Triple<Int, String, String>>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        for ((path, response) in routes) {
            server.createContext(path) { exchange ->
                val (code, contentType, body) = response
                exchange.responseHeaders.add("Content-Type", contentType)
                if (code in 300..399) exchange.responseHeaders.add("Location", "/elsewhere")
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
