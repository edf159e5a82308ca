package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.chat.attachment.UploadLinkRequest
import app.protocol.profile.FaceUploadLinkRequest
import app.protocol.profile.ProfilePhotoUploadLinkRequest
import app.protocol.Envelope
import app.storage.UploadLink

class LinkModule(protocolSocket: ProtocolSocket,
) : BaseModule(protocolSocket), ProtocolModule.ListModule {
    init {
        // Only these three request types are registered, and each method below sends one of them.
        registerAllowedTypes(
            Envelope.MessageType.ProfilePhotoUploadLinkRequest,
            Envelope.MessageType.FaceUploadLinkRequest,
            Envelope.MessageType.MessageAttachmentUploadLinkRequest,
        )
    }
    override suspend fun getAttachmentLinks(count: Int): List<UploadLink> {
        val request = createPacket(
            Envelope.MessageType.MessageAttachmentUploadLinkRequest,
            Envelope.Content.MessageAttachmentUploadLinkRequest(UploadLinkRequest(count = count))
        )

        // A failed result becomes null via asSuccess; the nullable cast then also turns null into
        // a null payload rather than throwing, but a success of another content type still throws
        // ClassCastException.
        val payload = sendAndAwait(request).let(ProtocolResult::asSuccess) as Envelope.Content.MessageAttachmentUploadLinkResponse?

        return payload?.value?.links.orEmpty()
    }

    override suspend fun getStickerLink(): UploadLink? {
        val request = createPacket(
            Envelope.MessageType.MessageAttachmentUploadLinkRequest,
            Envelope.Content.MessageAttachmentUploadLinkRequest(UploadLinkRequest(count = 1, stickerThumbnail = true))
        )

        // Same mapping as getAttachmentLinks: failure gives null, a mismatched content type
        // throws.
        val payload = sendAndAwait(request).let(ProtocolResult::asSuccess) as Envelope.Content.MessageAttachmentUploadLinkResponse?

        return payload?.value?.links?.firstOrNull()
    }

    override suspend fun getProfilePhotoLink(): UploadLink? {
        val request = createPacket(
            Envelope.MessageType.ProfilePhotoUploadLinkRequest,
            Envelope.Content.ProfilePhotoUploadLinkRequest(ProfilePhotoUploadLinkRequest())
        )

        val payload = sendAndAwait(request).let(ProtocolResult::asSuccess) as Envelope.Content.ProfilePhotoUploadLinkResponse?

        return payload?.value?.link
    }

    override suspend fun getPcaLink(): UploadLink? {
        val request = createPacket(
            Envelope.MessageType.FaceUploadLinkRequest,
            Envelope.Content.FaceUploadLinkRequest(FaceUploadLinkRequest())
        )

        val payload = sendAndAwait(request).let(ProtocolResult::asSuccess) as Envelope.Content.FaceUploadLinkResponse?

        return payload?.value?.link
    }
}
