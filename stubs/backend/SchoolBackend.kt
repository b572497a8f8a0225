// Stand-in for the school's backend, which can't be had here: a small HTTP server on a loopback
// port that serves the one call the app makes, POST webservice/mobileapp.php, the push-token
// registration. It keeps each registration (user_id -> deviceID, app_type) in memory and answers
// with the fields of the app's UserResponse, computed from the request.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class SchoolBackend : AutoCloseable {
    data class Registration(val deviceID: String, val appType: String, val date: String)

    val registrations = ConcurrentHashMap<String, Registration>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/webservice/mobileapp.php", ::register)
        server.start()
    }

    private fun register(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") {
            exchange.sendResponseHeaders(405, -1)
            return exchange.close()
        }
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&")
            .filter { it.contains("=") }
            .associate { it.substringBefore("=").decoded() to it.substringAfter("=").decoded() }
        val userId = form["user_id"].orEmpty()
        val deviceId = form["deviceID"].orEmpty()
        val appType = form["app_type"].orEmpty()
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        val complete = userId.isNotEmpty() && deviceId.isNotEmpty()
        val previous = registrations[userId]
        val body = Gson().toJson(mapOf(
            "success" to complete.toString(),
            "message" to if (complete) "Device registered" else "user_id and deviceID are required",
            "dbqry" to if (previous == null) "insert" else "update",
            "device_type" to appType,
            "recv_date" to now,
            "user_id" to userId,
            "last_login" to (previous?.date ?: now),
            "device_status" to if (previous?.deviceID == deviceId) "unchanged" else "active",
        )).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (complete) 200 else 400, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
        if (complete) registrations[userId] = Registration(deviceId, appType, now)
    }

    private fun String.decoded() = URLDecoder.decode(this, Charsets.UTF_8)

    override fun close() = server.stop(0)
}
