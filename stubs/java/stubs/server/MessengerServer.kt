/*
 * Stand-in for the messenger server, which is not in the tree: a small working replacement written
 * from what the client sends and reads. It listens on this machine for the client's socket
 * protocol (TLS over TCP, varint-framed app.protocol.Envelope; see Protocol) and serves its REST
 * API over HTTP (content/v2, feedback, feedback/onboarding, world/connection/info/{worldId}, and
 * the upload links it hands out; see Rest), keeping all state in memory (see Store).
 *
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=stubs.server.MessengerServer -Dexec.args="..."
 * Options: --host NAME (default localhost), --port N (socket, default free), --rest-port N
 * (default free), --dir DIR (certificate, uploads; default a new temporary folder), --world
 * HOST:PORT (world address handed to the world client; default this server's host and socket
 * port, since the world stand-in runs inside the app), --contents FILE (content catalog JSON;
 * default: empty lists and one plain world template).
 *
 * At start it makes a certificate for the host with the JDK's keytool, and prints the settings a
 * client needs (also written to DIR/client.properties):
 *   midetra.server.host, midetra.server.port   the socket address
 *   midetra.server.rest                        the REST base URL (http://host:port/)
 *   javax.net.ssl.trustStore, javax.net.ssl.trustStorePassword, javax.net.ssl.trustStoreType
 *                                              a trust store holding only this server's certificate
 * One-time sign-up codes are printed on the console, since no SMS is sent.
 */
package stubs.server

import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.Properties
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class MessengerServer(
    val host: String = "localhost",
    socketPort: Int = 0,
    restPort: Int = 0,
    val dir: File = Files.createTempDirectory("midetra-server").toFile(),
    worldAddress: String? = null,
    contentsFile: File? = null,
) {
    val store = Store(File(dir, "files").apply { mkdirs() })
    private val protocol = Protocol(this)
    private val password = store.secret(12)
    val trustStore = File(dir, "truststore.p12")
    private val keyStore = File(dir, "server.p12")
    private val serverSocket: SSLServerSocket
    private val http: HttpServer
    private val connections = mutableSetOf<Connection>()

    val port get() = serverSocket.localPort
    val restPort get() = http.address.port
    val restBase get() = "http://$host:$restPort/"
    private val worldOption = worldAddress?.let { if ("://" in it) it else "tcp://$it" }

    /** The content catalog of content/v2. */
    var contents: JsonObject

    init {
        makeCertificate()
        val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStore).use { load(it, password.toCharArray()) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password.toCharArray()) }
        val tls = SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
        val address = InetAddress.getByName(host)
        serverSocket = tls.serverSocketFactory.createServerSocket(socketPort, 50, address) as SSLServerSocket
        http = HttpServer.create(InetSocketAddress(address, restPort), 50)
        http.executor = Executors.newCachedThreadPool { Thread(it, "server-rest").apply { isDaemon = true } }
        Rest(this).install(http)
        contents = contentsFile?.let { Json.parseToJsonElement(it.readText()).jsonObject } ?: defaultContents()
    }

    /** Where the world client connects, as the URI that world/connection/info returns. */
    fun worldAddress() = worldOption ?: "tcp://$host:$port"

    fun start(): MessengerServer {
        http.start()
        Thread({ acceptLoop() }, "server-accept").apply { isDaemon = true }.start()
        val settings = clientSettings()
        Properties().apply { putAll(settings) }.store(File(dir, "client.properties").outputStream(), "settings for the app's client")
        println("[server] messenger server on $host:$port (TLS), REST on $restBase, files in $dir")
        println("[server] client settings: " + settings.entries.joinToString(" ") { "-D${it.key}=${it.value}" })
        return this
    }

    fun stop() {
        runCatching { serverSocket.close() }
        http.stop(0)
        synchronized(connections) { connections.toList() }.forEach { it.close() }
    }

    fun clientSettings() = linkedMapOf(
        "midetra.server.host" to host,
        "midetra.server.port" to port.toString(),
        "midetra.server.rest" to restBase,
        "javax.net.ssl.trustStore" to trustStore.absolutePath,
        "javax.net.ssl.trustStorePassword" to password,
        "javax.net.ssl.trustStoreType" to "PKCS12",
    )

    private fun acceptLoop() {
        while (!serverSocket.isClosed) {
            val socket = runCatching { serverSocket.accept() }.getOrNull() ?: continue
            socket.tcpNoDelay = true
            val connection = Connection(socket, protocol)
            synchronized(connections) { connections += connection }
            connection.start()
        }
    }

    fun forget(connection: Connection) = synchronized(connections) { connections -= connection }

    /** A key pair and a certificate for this host, made at each start with the JDK's keytool. */
    private fun makeCertificate() {
        keyStore.delete()
        trustStore.delete()
        val addresses = (InetAddress.getAllByName(host).toList() + InetAddress.getLoopbackAddress())
            .filterIsInstance<Inet4Address>().map { "ip:" + it.hostAddress }
        val names = setOf("localhost", host).filter { n -> addresses.none { it == "ip:$n" } }.map { "dns:$it" }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        fun run(vararg args: String) {
            val process = ProcessBuilder(keytool, *args).redirectErrorStream(true).start()
            val output = process.inputStream.readBytes().decodeToString()
            check(process.waitFor() == 0) { "keytool ${args.first()} failed: $output" }
        }
        val pem = File(dir, "server.pem")
        run(
            "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=$host", "-ext", "SAN=" + (names + addresses).joinToString(","),
            "-keystore", keyStore.path, "-storetype", "PKCS12", "-storepass", password, "-keypass", password,
        )
        run("-exportcert", "-alias", "server", "-rfc", "-file", pem.path, "-keystore", keyStore.path, "-storepass", password)
        run(
            "-importcert", "-noprompt", "-alias", "server", "-file", pem.path,
            "-keystore", trustStore.path, "-storetype", "PKCS12", "-storepass", password,
        )
    }

    /** No asset packs are served; one plain world template, with a solid placeholder thumbnail, lets worlds be made. */
    private fun defaultContents(): JsonObject {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x3A7BD5); fillRect(0, 0, 64, 64); dispose() }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        val thumbnail = store.storeBlob(png, "image/png")
        return buildJsonObject {
            listOf("avatars", "animations", "keyboards", "tracks", "scenes", "states").forEach { put(it, JsonArray(emptyList())) }
            putJsonArray("worldTemplates") {
                addJsonObject {
                    put("id", "plain")
                    put("name", "Plain")
                    put("type", "SCENE_3D")
                    put("asset", "plain")
                    put("thumbUrl", restBase + "blob/" + thumbnail.id)
                }
            }
        }
    }

    /** The thumbnail of a world template of the catalog, which a new world starts with. */
    fun templateThumbnail(templateId: String): String =
        contents["worldTemplates"]?.jsonArray?.map { it.jsonObject }
            ?.firstOrNull { it["id"]?.jsonPrimitive?.content == templateId }?.get("thumbUrl")?.jsonPrimitive?.content.orEmpty()

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val options = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
            MessengerServer(
                host = options["host"] ?: "localhost",
                socketPort = options["port"]?.toInt() ?: 0,
                restPort = options["rest-port"]?.toInt() ?: 0,
                dir = options["dir"]?.let { File(it).apply { mkdirs() } } ?: Files.createTempDirectory("midetra-server").toFile(),
                worldAddress = options["world"],
                contentsFile = options["contents"]?.let(::File),
            ).start()
            CountDownLatch(1).await()
        }
    }
}
