/*
 * Fetches upload links from the server over the protocol socket. Each method builds a typed
 * envelope with createPacket, sends it with send, unwraps the reply with asSuccess and casts the
 * payload to the matching response class. The attachment and sticker-thumbnail calls share one
 * request type, so three registered types cover all four calls.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.chat.attachment.UploadLinkRequest
import app.profile.FaceUploadLinkRequest
import app.profile.ProfilePhotoUploadLinkRequest
import app.protocol.Envelope
import app.storage.UploadLink

class LinkModule(protocolSocket: ProtocolSocket,
) : BaseModule(protocolSocket), ProtocolModule.ListModule {
    init {
        registerAllowedTypes(
            Envelope.MessageType.ProfilePhotoUploadLinkRequest,
            Envelope.MessageType.FaceUploadLinkRequest,
            Envelope.MessageType.MessageAttachmentUploadLinkRequest,
        )
    }
    /**
     * Asks for count links at once. Returns an empty list, never null, when the reply, its id or
     * its links are missing.
     */
    override suspend fun getAttachmentLinks(count: Int): List<UploadLink> {
        val request = createPacket(
            Envelope.MessageType.MessageAttachmentUploadLinkRequest,
            Envelope.Payload.MessageAttachmentUploadLinkRequest(UploadLinkRequest(count = count))
        )

        // The nullable cast passes a null through, but a non-null payload of another class throws
        // ClassCastException.
        val payload = send<Envelope.Payload>(request).asSuccess() as Envelope.Payload.MessageAttachmentUploadLinkResponse?

        return payload?.id?.links.orEmpty()
    }

    /**
     * Sends count = 1 with stickerThumbnail set and keeps only the first link, or null if none
     * came back.
     */
    override suspend fun getStickerThumbnailLink(): UploadLink? {
        val request = createPacket(
            Envelope.MessageType.MessageAttachmentUploadLinkRequest,
            Envelope.Payload.MessageAttachmentUploadLinkRequest(UploadLinkRequest(count = 1, stickerThumbnail = true))
        )

        val payload = send<Envelope.Payload>(request).asSuccess() as Envelope.Payload.MessageAttachmentUploadLinkResponse?

        return payload?.id?.links?.firstOrNull()
    }

    /**
     * Gives null when the reply or its id is absent.
     */
    override suspend fun getProfilePhotoUploadLink(): UploadLink? {
        val request = createPacket(
            Envelope.MessageType.ProfilePhotoUploadLinkRequest,
            Envelope.Payload.ProfilePhotoUploadLinkRequest(ProfilePhotoUploadLinkRequest())
        )

        val payload = send<Envelope.Payload>(request).asSuccess() as Envelope.Payload.ProfilePhotoUploadLinkResponse?

        return payload?.id?.link
    }

    override suspend fun getFaceUploadLink(): UploadLink? {
        val request = createPacket(
            Envelope.MessageType.FaceUploadLinkRequest,
            Envelope.Payload.FaceUploadLinkRequest(FaceUploadLinkRequest())
        )

        val payload = send<Envelope.Payload>(request).asSuccess() as Envelope.Payload.FaceUploadLinkResponse?

        return payload?.id?.link
    }
}
