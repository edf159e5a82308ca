package stubs.server

import app.auth.AuthenticationRequest
import app.auth.DeleteAccountRequest
import app.auth.AuthenticationResponse
import app.auth.RegistrationConfirmResponse
import app.auth.RegistrationResponse
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationRequest
import app.chat.attachment.UploadLinkRequest
import app.chat.attachment.UploadLinkResponse
import app.chat.event.MessageDeliveredEvent
import app.chat.history.MessageHistoryRequest
import app.chat.history.MessageHistoryResponse
import app.dialog.event.DialogCreatedEvent
import app.dialog.proto.CreateDialogRequest
import app.dialog.proto.CreateDialogResponse
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.message.MessageResponse
import app.profile.Profile
import app.profile.SearchProfilesRequest
import app.profile.SearchProfilesResponse
import app.profile.UpdateProfileRequest
import app.proto.wrapper.StringValue
import app.world.CreateWorldRequest
import app.world.CreateWorldResponse
import app.world.InviteWorldUsersRequest
import app.world.event.WorldMemberLeftEvent
import app.world.event.WorldRemovedEvent
import app.protocol.Envelope
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload
import app.protocol.Error
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Drives the server stand-in over TLS with the project's Envelope, framed as ProtocolSocket frames it. */
class MessengerServerTest {
    private val server = MessengerServer().start()
    private val clients = mutableListOf<Client>()

    @After
    fun stop() {
        clients.forEach { it.socket.close() }
        server.stop()
    }

    inner class Client {
        val socket: SSLSocket
        private val output: BufferedOutputStream
        private val received = LinkedBlockingQueue<Envelope>()
        var userId = 0L
        var token = ""
        var session = ""
        @Volatile var lastEvent = ""

        init {
            val trust = KeyStore.getInstance("PKCS12").apply {
                FileInputStream(server.trustStore).use { load(it, server.clientSettings()["javax.net.ssl.trustStorePassword"]!!.toCharArray()) }
            }
            val managers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }
            val tls = SSLContext.getInstance("TLS").apply { init(null, managers.trustManagers, null) }
            socket = tls.socketFactory.createSocket(server.host, server.port) as SSLSocket
            // The certificate must be made out to the host the client dials.
            socket.sslParameters = socket.sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
            socket.startHandshake()
            output = BufferedOutputStream(socket.outputStream)
            val input = BufferedInputStream(socket.inputStream)
            Thread {
                runCatching {
                    while (true) {
                        val length = Connection.readFrameLength(input) ?: break
                        val envelope = Envelope.ADAPTER.decode(ByteArray(length).also { b -> var n = 0; while (n < length) n += input.read(b, n, length - n) })
                        // As ProtocolSocket does, the last in-stream packet is remembered for a resumed sign-in.
                        if (envelope.enabled) lastEvent = envelope.requestId
                        received.add(envelope)
                    }
                }.onFailure { if (!socket.isClosed) it.printStackTrace() }
            }.apply { isDaemon = true }.start()
            clients += this
        }

        fun send(type: MessageType, payload: Payload): String {
            val id = UUID.randomUUID().toString()
            Connection.writeFrame(output, Envelope.ADAPTER.encode(Envelope(id, type, false, payload)))
            return id
        }

        private fun take(match: (Envelope) -> Boolean): Envelope {
            val skipped = mutableListOf<Envelope>()
            while (true) {
                val next = received.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("nothing came; skipped $skipped")
                if (match(next)) {
                    received.addAll(skipped)
                    return next
                }
                skipped += next
            }
        }

        fun request(type: MessageType, payload: Payload): Any {
            val id = send(type, payload)
            return take { it.requestId == id }.message()
        }

        fun event(type: MessageType): Any = take { it.enabled && it.type == type }.message()

        /** The payload's own message, whatever its payload case calls it. */
        private fun Envelope.message(): Any = body!!.let { b ->
            b.javaClass.declaredFields.first { !java.lang.reflect.Modifier.isStatic(it.modifiers) }.apply { isAccessible = true }.get(b)
        }

        fun signUp(msisdn: Long) {
            val regId = (request(MessageType.RegistrationRequest, Payload.RegistrationRequest(RegistrationRequest(msisdn = msisdn)))
                as RegistrationResponse).regId
            val code = synchronized(server.store) { server.store.registrations.getValue(regId).code }
            val confirmed = request(MessageType.RegistrationConfirmRequest, Payload.RegistrationConfirmRequest(RegistrationConfirmRequest(regId, code)))
                as RegistrationConfirmResponse
            userId = confirmed.user_id
            token = confirmed.token
            signIn()
        }

        fun signIn(): Boolean {
            val answer = request(
                MessageType.AuthenticationRequest,
                Payload.AuthenticationRequest(AuthenticationRequest(user_id = userId, password = token, session_id = session, last_packet_id = lastEvent)),
            ) as AuthenticationResponse
            session = answer.session_id
            return answer.resumed
        }

        fun say(dialogId: String, text: String) = (request(
            MessageType.Message,
            Payload.Message2(Message(id = UUID.randomUUID().toString(), text = text, dialogInfo = DialogInfo(dialogId = dialogId))),
        ) as MessageResponse)

        fun heard() = event(MessageType.Message) as Message
    }

    private fun Client.failure(type: MessageType, payload: Payload) = request(type, payload) as Error

    private fun createDialog(from: Client, to: Client) = (from.request(
        MessageType.CreateDialogRequest,
        Payload.CreateDialogRequest(CreateDialogRequest(type = Dialog2.DialogType.SINGLE, members = listOf(to.userId))),
    ) as CreateDialogResponse).dialog!!.id

    @Test
    fun twoUsersFindEachOtherAndExchangeMessagesEachSeesDelivered() {
        val ann = Client().apply { signUp(4915100000001) }
        val bob = Client().apply { signUp(4915100000002) }
        bob.request(MessageType.UpdateProfileRequest, Payload.UpdateProfileRequest(UpdateProfileRequest(Profile(nickname = StringValue("bob")))))

        val found = (ann.request(MessageType.SearchProfilesRequest, Payload.SearchProfilesRequestBody(SearchProfilesRequest(nickname = "Bo", pageSize = 10)))
            as SearchProfilesResponse).users
        assertEquals(listOf(bob.userId), found.map { it.userId })

        val dialogId = createDialog(ann, bob)
        val offered = (bob.event(MessageType.DialogCreatedEvent) as DialogCreatedEvent).dialog!!
        assertEquals(dialogId, offered.id)
        // Ann is not among Bob's contacts, so to him the dialog is a chat request.
        assertTrue(offered.isRequest)

        val sent = ann.say(dialogId, "hi Bob")
        val atBob = bob.heard()
        assertEquals("hi Bob" to ann.userId, atBob.text to atBob.from)
        assertEquals(1, atBob.dialogInfo!!.unreadCount)
        val deliveredToBob = ann.event(MessageType.MessageDeliveredEvent) as MessageDeliveredEvent
        assertEquals(sent.message_id to bob.userId, deliveredToBob.message_id to deliveredToBob.user_id)

        bob.say(dialogId, "hi Ann")
        val atAnn = ann.heard()
        assertEquals(ann.userId, (bob.event(MessageType.MessageDeliveredEvent) as MessageDeliveredEvent).user_id)

        val history = (bob.request(MessageType.MessageHistoryRequest, Payload.MessageHistoryRequest(MessageHistoryRequest(dialogId = dialogId, pageSize = 10)))
            as MessageHistoryResponse).messages
        assertEquals(listOf("hi Bob", "hi Ann"), history.map { it.text })
        assertEquals(Message.MessageState.DELIVERED, history[0].state)
    }

    @Test
    fun resumedSessionGetsWhatItMissedWhileAway() {
        val ann = Client().apply { signUp(4915100000003) }
        val bob = Client().apply { signUp(4915100000004) }
        val dialogId = createDialog(ann, bob)
        bob.event(MessageType.DialogCreatedEvent)
        ann.socket.close()

        bob.say(dialogId, "while you were away")
        val back = Client().apply { userId = ann.userId; token = ann.token; session = ann.session; lastEvent = ann.lastEvent }
        assertTrue(back.signIn())
        assertEquals("while you were away", back.heard().text)
    }

    @Test
    fun refusesWrongCodesBadNumbersStrangersAndBlockedSenders() {
        val stranger = Client()
        assertEquals(Error.ErrorCode.UNAUTHORIZED, stranger.failure(MessageType.ContactsRequest, Payload.ContactsRequestBody(app.contacts.ContactsRequest())).code)
        val short = stranger.failure(MessageType.RegistrationRequest, Payload.RegistrationRequest(RegistrationRequest(msisdn = 1234)))
        assertEquals(Error.ErrorCode.INVALID_PHONE_NUMBER, short.code)
        assertEquals(Error.PhoneError.TOO_SHORT, (short.body as Error.Body.Phone_error).phone_error)
        val regId = (stranger.request(MessageType.RegistrationRequest, Payload.RegistrationRequest(RegistrationRequest(msisdn = 4915100000005)))
            as RegistrationResponse).regId
        assertEquals(Error.ErrorCode.FORBIDDEN, stranger.failure(MessageType.RegistrationConfirmRequest, Payload.RegistrationConfirmRequest(RegistrationConfirmRequest(regId, "000000x"))).code)

        val ann = Client().apply { signUp(4915100000006) }
        val bob = Client().apply { signUp(4915100000007) }
        val dialogId = createDialog(ann, bob)
        bob.request(MessageType.BlockUserRequest, Payload.BlockUserRequestCase(app.profile.BlockUserRequest(userId = ann.userId)))
        val refused = ann.failure(MessageType.Message, Payload.Message2(Message(text = "hello?", dialogInfo = DialogInfo(dialogId = dialogId))))
        assertEquals(Error.ErrorCode.FORBIDDEN, refused.code)
    }

    @Test
    fun uploadLinkTakesBlocksAndServesTheCommittedFile() {
        val ann = Client().apply { signUp(4915100000008) }
        val link = (ann.request(MessageType.MessageAttachmentUploadLinkRequest, Payload.MessageAttachmentUploadLinkRequest(UploadLinkRequest(count = 1)))
            as UploadLinkResponse).links.single()
        fun put(url: String, body: ByteArray, type: String? = null): Int = (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            type?.let { setRequestProperty("x-ms-blob-content-type", it) }
            outputStream.use { it.write(body) }
            responseCode
        }
        val blocks = listOf("b+1=" to "hello ", "b/2=" to "world")
        blocks.forEach { (id, text) ->
            assertEquals(201, put(link.upload_uri + "&comp=block&blockid=" + URLEncoder.encode(id, "UTF-8"), text.toByteArray()))
        }
        val list = "<?xml version=\"1.0\" encoding=\"utf-8\"?><BlockList>" + blocks.joinToString("") { "<Latest>${it.first}</Latest>" } + "</BlockList>"
        assertEquals(201, put(link.upload_uri + "&comp=blocklist", list.toByteArray(), "text/plain"))
        assertEquals(403, put(link.download_uri + "?sig=forged&comp=blocklist", list.toByteArray()))

        val download = URL(link.download_uri).openConnection() as HttpURLConnection
        assertEquals("text/plain", download.contentType)
        assertEquals("hello world", download.inputStream.use { it.readBytes().decodeToString() })
    }

    @Test
    fun aDeletedAccountLeavesItsWorldsAndRemovesThoseItOwns() {
        val ann = Client().apply { signUp(4915100000009) }
        val bob = Client().apply { signUp(4915100000010) }
        val cat = Client().apply { signUp(4915100000011) }
        val worldId = (ann.request(MessageType.CreateWorldRequest, Payload.CreateWorldRequestPayload(CreateWorldRequest(name = "Garden", templateId = "t1")))
            as CreateWorldResponse).world!!.id
        ann.request(MessageType.InviteWorldUsersRequest, Payload.InviteWorldUsersRequest(InviteWorldUsersRequest(world_id = worldId, user_ids = listOf(bob.userId, cat.userId))))

        cat.request(MessageType.DeleteAccountRequest, Payload.DeleteAccountRequest(DeleteAccountRequest()))
        for (member in listOf(ann, bob)) {
            val left = member.event(MessageType.WorldMemberLeftEvent) as WorldMemberLeftEvent
            assertEquals(worldId to cat.userId, left.world_id to left.user!!.userId)
        }
        ann.request(MessageType.DeleteAccountRequest, Payload.DeleteAccountRequest(DeleteAccountRequest()))
        assertEquals(worldId, (bob.event(MessageType.WorldRemovedEvent) as WorldRemovedEvent).worldId)
    }
}
