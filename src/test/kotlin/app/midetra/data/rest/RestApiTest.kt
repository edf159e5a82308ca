/*
 * Starts a loopback HttpServer on a free port and builds Retrofit against it with the converter
 * from getJson. It then checks that ContentApi.getContent sends one GET carrying its default query
 * parameters and decodes the canned catalog. The server records each request line in requests and
 * answers only /content/v2 with CONTENTS; every other path gets an empty 200. start runs before
 * each test, so retrofit always targets that test's own port, and stop frees the port afterwards.
 */
package app.midetra.data.rest

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.sun.net.httpserver.HttpServer
import io.magic.common.getJson
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import java.net.InetSocketAddress

/** The REST API through Retrofit, as the network module builds it, against a local HTTP server. */
class RestApiTest {
    private lateinit var server: HttpServer
    private lateinit var retrofit: Retrofit
    private val requests = mutableListOf<String>()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // for the base URL; a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI}"
            val answer = if (exchange.requestURI.path == "/content/v2") CONTENTS else ""
            // HttpServer takes -1 as no body and 0 as a body of unknown length, so takeIf turns an
            // empty answer's length 0 into -1.
            exchange.sendResponseHeaders(200, answer.length.toLong().takeIf { it > 0 } ?: -1)
            exchange.responseBody.use { it.write(answer.toByteArray()) }
        }
        server.start()
        retrofit = Retrofit.Builder()
            .baseUrl("http://127.0.0.1:${server.address.port}/")
            .addConverterFactory(getJson().asConverterFactory("application/json".toMediaType()))
            .build()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun contentIsFetchedWithItsDefaultsAndDecoded() = runBlocking {
        val contents = retrofit.create(ContentApi::class.java).getContent(userId = "42")

        // The request line itself is the failure message, so a failure shows what was sent. Only
        // the prefix up to "vendor=" is compared, which leaves vendor's value open; single() fails
        // unless exactly one request arrived.
        assertTrue(requests.single(), requests.single().startsWith("GET /content/v2?appVersion=2.15.3&osKind=ANDROID&userId=42&vendor="))
        val avatar = contents.avatars.single()
        assertEquals("human", avatar.name)
        assertEquals(3, avatar.urlInfo.version)
        assertEquals(false, avatar.price.isFree)
        assertEquals(NameVersion("wave", 2), contents.states.single().scenes.single())
    }

    private companion object {
        /**
         * The key "unknown" matches no model field, so decoding only succeeds if the Json from
         * getJson skips unknown keys, since kotlinx.serialization rejects them by default.
         */
        const val CONTENTS = """{"avatars":[{"name":"human","order":1,"deleted":false,"price":{"isFree":false},
            "urlInfo":{"url":"http://files/human.zip","version":3}}],
            "states":[{"name":"happy","scenes":[{"name":"wave","version":2}]}],"unknown":1}"""
    }
}
