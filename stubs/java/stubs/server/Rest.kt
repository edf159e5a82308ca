/*
 * Stand-in for the messenger server's REST API (not in the tree), over plain HTTP on the JDK's
 * HttpServer, from the client's Retrofit interfaces (app/midetra/data/rest) and its uploader
 * (app/midetra/protocol/utils/FileTransferManager, ProtocolClient):
 *   GET  content/v2                      the content catalog
 *   POST feedback                        text and stars, Basic auth with user id and token
 *   POST feedback/onboarding             email, text, statsId, os
 *   GET  world/connection/info/{worldId} the address the world client connects to; counts a visit
 *   PUT  blob/{id}?sig=..&comp=block&blockid=..   one block of an upload (201)
 *   PUT  blob/{id}?sig=..&comp=blocklist          commits the listed blocks in order (201)
 *   GET  blob/{id}                        the uploaded file
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.URLDecoder
import java.util.Base64

class Rest(private val server: MessengerServer) {
    private val store = server.store

    fun install(http: HttpServer) {
        http.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                respond(exchange, 500, e.toString())
            } finally {
                exchange.close()
            }
        }
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = form(exchange.requestURI.rawQuery.orEmpty())
        val method = exchange.requestMethod
        when {
            method == "GET" && path == "/content/v2" -> respond(exchange, 200, server.contents.toString(), "application/json")
            method == "POST" && path == "/feedback" -> feedback(exchange)
            method == "POST" && path == "/feedback/onboarding" -> {
                val fields = form(exchange.requestBody.readBytes().decodeToString())
                synchronized(store) { store.feedback += fields + ("kind" to "onboarding") }
                println("[server] onboarding feedback: $fields")
                respond(exchange, 200, "")
            }
            method == "GET" && path.startsWith("/world/connection/info/") -> worldInfo(exchange, decode(path.substringAfterLast('/')))
            path.startsWith("/blob/") -> blob(exchange, path.removePrefix("/blob/"), query)
            else -> respond(exchange, 404, "not found")
        }
    }

    /** The user signed in by Basic auth with their user id and token, or null. */
    private fun user(exchange: HttpExchange): User? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        if (!header.startsWith("Basic ")) return null
        val (id, token) = Base64.getDecoder().decode(header.removePrefix("Basic ").trim()).decodeToString().split(':', limit = 2)
            .takeIf { it.size == 2 } ?: return null
        return store.users[id.toLongOrNull()]?.takeIf { token in it.tokens }
    }

    private fun feedback(exchange: HttpExchange) {
        val fields = form(exchange.requestBody.readBytes().decodeToString())
        val user = synchronized(store) {
            user(exchange)?.also { store.feedback += fields + ("userId" to it.id.toString()) }
        } ?: return respond(exchange, 401, "unauthorized")
        println("[server] feedback from ${user.id}: $fields")
        respond(exchange, 200, "")
    }

    private fun worldInfo(exchange: HttpExchange, worldId: String) {
        val found = synchronized(store) {
            store.worlds[worldId]?.also { world ->
                world.visits++
                user(exchange)?.let { world.lastEnter[it.id] = store.now() }
            }
        }
        if (found == null) respond(exchange, 404, "no world $worldId") else respond(exchange, 200, server.worldAddress())
    }

    private fun blob(exchange: HttpExchange, id: String, query: Map<String, String>) {
        val blob = synchronized(store) { store.blobs[id] } ?: return respond(exchange, 404, "no blob $id")
        if (exchange.requestMethod == "GET" || exchange.requestMethod == "HEAD") {
            val file = blob.file ?: return respond(exchange, 404, "blob $id is not committed")
            exchange.responseHeaders.add("Content-Type", blob.contentType)
            // A HEAD answer carries the length only in its header, as the downloads read it first.
            if (exchange.requestMethod == "HEAD") exchange.responseHeaders.add("Content-Length", file.length().toString())
            exchange.sendResponseHeaders(200, if (exchange.requestMethod == "HEAD") -1 else file.length())
            exchange.responseBody.use { if (exchange.requestMethod == "GET") file.inputStream().copyTo(it) }
            return
        }
        if (exchange.requestMethod != "PUT") return respond(exchange, 405, "method not allowed")
        // The signature is only compared as text with the blob's stored secret. Azure Blob Storage
        // instead verifies a SAS signature computed over the request's parameters with the account
        // key.
        if (query["sig"] != blob.secret) return respond(exchange, 403, "bad signature")
        val body = exchange.requestBody.readBytes()
        synchronized(blob) {
            // A PUT without comp gets 400 here. In Azure Blob Storage, the same request uploads
            // the whole body as the blob.
            when (query["comp"]) {
                "block" -> blob.blocks[query["blockid"] ?: return respond(exchange, 400, "no block id")] = body
                "blocklist" -> {
                    val ids = Regex("<(?:Latest|Uncommitted|Committed)>([^<]*)</").findAll(body.decodeToString()).map { it.groupValues[1] }.toList()
                    val parts = ids.map { blob.blocks[it] ?: return respond(exchange, 400, "no block $it") }
                    exchange.requestHeaders.getFirst("x-ms-blob-content-type")?.takeIf { it.isNotEmpty() }?.let { blob.contentType = it }
                    blob.file = File(store.filesDir, blob.id).apply { outputStream().use { out -> parts.forEach(out::write) } }
                    // Committing drops every staged block, so a later block list that names one of
                    // them gets 400 here. Azure Blob Storage keeps committed blocks so they can be
                    // named as Committed in a later Put Block List.
                    blob.blocks.clear()
                }
                else -> return respond(exchange, 400, "unknown comp ${query["comp"]}")
            }
        }
        respond(exchange, 201, "")
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun form(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

    private fun respond(exchange: HttpExchange, code: Int, text: String, type: String = "text/plain; charset=utf-8") {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        val body = bytes.isNotEmpty() && exchange.requestMethod != "HEAD"
        exchange.sendResponseHeaders(code, if (body) bytes.size.toLong() else -1)
        exchange.responseBody.use { if (body) it.write(bytes) }
    }
}
