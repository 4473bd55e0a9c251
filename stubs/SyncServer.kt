// Stand-in for the account and sync server that SyncEngine talks to: a small working replacement,
// not the real service. Accounts (email, salted password hash), a recover call that answers for
// known emails only (no mail is sent), and each account's data with a revision number. All kept
// in memory while it runs. Start: mvn -q test-compile exec:java -Dexec.mainClass=stubs.SyncServer
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID

class SyncServer(port: Int) {
    private class Account(val salt: String, val hash: String) {
        var rev = 0L
        var data: String? = null
    }

    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun hash(salt: String, pw: String) =
        MessageDigest.getInstance("SHA-256").digest((salt + pw).toByteArray()).joinToString("") { "%02x".format(it) }

    private fun err(code: String) = JSONObject().put("error", code)

    private fun token(email: String) = UUID.randomUUID().toString().also { tokens[it] = email }.let { JSONObject().put("token", it) }

    private fun handle(ex: HttpExchange) {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        val email = body.optString("email").trim().lowercase()
        val pw = body.optString("password")
        val acc = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]?.let { accounts[it] }
        val (code, out) = when ("${ex.requestMethod} ${ex.requestURI.path}") {
            "POST /signup" -> if (email.isEmpty() || pw.isEmpty() || email in accounts) 409 to err("exists")
                else UUID.randomUUID().toString().let { accounts[email] = Account(it, hash(it, pw)); 200 to token(email) }
            "POST /signin" -> accounts[email]?.takeIf { it.hash == hash(it.salt, pw) }?.let { 200 to token(email) } ?: (401 to err("login"))
            "POST /recover" -> if (email in accounts) 200 to JSONObject().put("sent", true) else 404 to err("unknown")
            "GET /data" -> acc?.let { 200 to JSONObject().put("rev", it.rev).put("data", it.data ?: JSONObject.NULL) } ?: (401 to err("auth"))
            "PUT /data" -> acc?.let { it.data = body.getString("data"); it.rev++; 200 to JSONObject().put("rev", it.rev) } ?: (401 to err("auth"))
            else -> 404 to err("path")
        }
        val bytes = out.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println("sync server on http://127.0.0.1:" + SyncServer(args.firstOrNull()?.toInt() ?: 8787).port)
        }
    }
}
