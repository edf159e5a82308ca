package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.profile.CreateCustomSkinRequest
import app.profile.CustomSkinData
import app.profile.CustomSkinRequest
import app.profile.RemoveCustomSkinRequest
import app.profile.UpdateCustomSkinRequest
import app.protocol.Envelope

/**
 * Sends custom skin requests through the shared socket and registers handling for the created,
 * removed and updated skin events.
 */
class AssetsModule(protocolSocket: ProtocolSocket) : BaseModule(protocolSocket), ProtocolModule.ItemModule {

    init {
        // Lists the four request message types that the methods below put on their packets.
        registerAllowedTypes(
            Envelope.MessageType.CustomSkinRequest,
            Envelope.MessageType.CreateCustomSkinRequest,
            Envelope.MessageType.UpdateCustomSkinRequest,
            Envelope.MessageType.RemoveCustomSkinRequest,
        )

        // Registers only the three skin event types; no event type is registered for
        // CustomSkinRequest.
        registerHandlers(
            Envelope.MessageType.CustomSkinCreatedEvent,
            Envelope.MessageType.CustomSkinRemovedEvent,
            Envelope.MessageType.CustomSkinUpdatedEvent,
        )
    }

    /**
     * Returns the ProtocolResult unchanged, so the caller sees a failure as well as a success;
     * send takes its payload type from the declared return type.
     */
    override suspend fun updateCustomSkin(request: CustomSkinData): ProtocolResult<Envelope.Payload.UpdateCustomSkinResponsePayload> {
        return send(
            createPacket(
                Envelope.MessageType.UpdateCustomSkinRequest,
                Envelope.Payload.UpdateCustomSkinRequestPayload(
                    UpdateCustomSkinRequest(
                        customSkin = request
                    )
                )
            )
        )
    }

    override suspend fun getCustomSkins(): List<CustomSkinData> {
        // asSuccess yields null unless the send succeeded, which the safe calls below rely on.
        val response = ProtocolResult.asSuccess(
            send<Envelope.Payload.CustomSkinPayload>(
                createPacket(
                    Envelope.MessageType.CustomSkinRequest,
                    Envelope.Payload.CustomSkinRequestPayload(CustomSkinRequest())
                )
            )
        )

        // Gives an empty list when the send failed, when id is null or when custom_skins is null,
        // so callers cannot tell a failure from having no skins.
        return response?.id?.custom_skins ?: emptyList()
    }

    /**
     * The key is passed straight into RemoveCustomSkinRequest, and the raw result is returned.
     */
    override suspend fun removeCustomSkin(key: String): ProtocolResult<Envelope.Payload.RemoveCustomSkinResponsePayload> {
        return send(
            createPacket(
                Envelope.MessageType.RemoveCustomSkinRequest,
                Envelope.Payload.RemoveCustomSkinRequestPayload(
                    RemoveCustomSkinRequest(key)
                )
            )
        )
    }

    override suspend fun createCustomSkin(request: CustomSkinData): ProtocolResult<Envelope.Payload.CreateCustomSkinResponsePayload> {
        return send(
            createPacket(
                Envelope.MessageType.CreateCustomSkinRequest,
                Envelope.Payload.CreateCustomSkinRequestPayload(CreateCustomSkinRequest(request))
            )
        )
    }
}
