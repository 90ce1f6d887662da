// Stand-in for the app's backend server: on loopback it answers the calls of WebAPIClient
// (POST /api/<call>, JSON or multipart) from Backend, and serves the photos and files it stores
// (GET /files/<name>). The tests and the start command start it.
package stubs.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import org.apache.commons.fileupload.FileUpload
import org.apache.commons.fileupload.RequestContext
import org.apache.commons.fileupload.disk.DiskFileItemFactory
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

object BackendServer {
    private const val KEY = "stubs.backend.server"
    private val gson = Gson()

    /** The server's stored data (tests may read it: otps, passwordResets, table(...)). */
    val data: Backend by lazy { Backend(File("stubs/backend/seed.json")) }

    private val answering = java.util.concurrent.atomic.AtomicInteger()
    @Volatile private var lastAnswer = 0L

    /** While set, each call is dropped unanswered, as by a server that can't be reached; tests set it. */
    @Volatile var down = false

    /** While set, each call waits for it to be counted down before it is answered, as a slow server's; tests set it. */
    @Volatile var hold: java.util.concurrent.CountDownLatch? = null

    private val handler = HttpHandler { exchange ->
        answering.incrementAndGet()
        try {
            hold?.await(15, java.util.concurrent.TimeUnit.SECONDS)
            if (down) return@HttpHandler
            serve(exchange)
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", e.toString().toByteArray())
        } finally {
            exchange.close()
            lastAnswer = System.currentTimeMillis()
            answering.decrementAndGet()
        }
    }

    /** Whether no call is being answered and none was answered in the last [millis] ms. */
    fun quiet(millis: Long) = answering.get() == 0 && System.currentTimeMillis() - lastAnswer > millis

    /**
     * Starts the server once per JVM. The server is kept in the system properties, so that code
     * loaded by another class loader (a Robolectric sandbox) finds it and points it at its own data.
     */
    fun start(port: Int) = synchronized(KEY) {
        val props = System.getProperties()
        val server = props[KEY] as HttpServer? ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).also {
            thread(isDaemon = true) { it.start() }.join() // its dispatcher thread inherits the daemon flag
            props[KEY] = it
        }
        if (props["$KEY.handler"] !== handler) {
            runCatching { server.removeContext("/") }
            server.createContext("/", handler)
            props["$KEY.handler"] = handler
        }
    }

    /** Drops all state and reloads the seed data; the server answers again, at once. */
    fun reset() {
        down = false
        hold = null
        data.reset()
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
        if (exchange.requestMethod == "GET" && path.startsWith("/files/")) {
            val bytes = data.files[path.removePrefix("/files/")] ?: return send(exchange, 404, "text/plain", "No such file".toByteArray())
            val type = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "pdf" to "application/pdf")[path.substringAfterLast('.')]
            return send(exchange, 200, type ?: "application/octet-stream", bytes)
        }
        if (exchange.requestMethod != "POST" || !path.startsWith("/api/")) return send(exchange, 404, "text/plain", "Not found".toByteArray())
        val body = exchange.requestBody.readBytes()
        val mime = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val request = J()
        val uploads = mutableListOf<Upload>()
        if (mime.startsWith("multipart/", true)) {
            FileUpload(DiskFileItemFactory()).parseRequest(object : RequestContext {
                override fun getCharacterEncoding() = "UTF-8"
                override fun getContentType() = mime
                @Suppress("OverridingDeprecatedMember") override fun getContentLength() = body.size
                override fun getInputStream(): InputStream = ByteArrayInputStream(body)
            }).forEach {
                // The model travels as the JSON part "data"; other text parts count as plain fields.
                if (!it.isFormField) { if (it.size > 0) uploads += Upload(it.name ?: "", it.get()) }
                else if (it.fieldName == "data") gson.fromJson(it.getString("UTF-8"), J::class.java)?.entrySet()?.forEach { (k, v) -> request.add(k, v) }
                else request.addProperty(it.fieldName, it.getString("UTF-8"))
            }
        } else gson.fromJson(body.toString(Charsets.UTF_8), J::class.java)?.entrySet()?.forEach { (k, v) -> request.add(k, v) }
        val reply = data.call(path.removePrefix("/api/"), request, uploads, exchange.requestHeaders.getFirst("AccessToken") ?: "", "http://$host")
            ?: return send(exchange, 404, "text/plain", "No such call".toByteArray())
        // A refusal carries no data, so that the app's model keeps its default whatever shape it expects.
        val envelope = obj("flag" to reply.ok.toString(), "msg" to reply.msg, "result" to if (reply.ok) "success" else "failure")
        if (reply.ok) envelope.add("data", reply.data)
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).toByteArray(Charsets.UTF_8))
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
