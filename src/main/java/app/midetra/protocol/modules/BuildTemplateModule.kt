/*
 * Sends build template requests over the protocol socket: creating a template, removing one,
 * searching by hash and paging through the owner's templates. Each suspending method wraps its
 * arguments in the request message for one message type. It then returns what send from BaseModule
 * yields, typed to the expected response payload. The init block registers the four request types
 * these methods use and the created and removed event types when the module is built. Byte arrays
 * are turned into okio ByteString values, the form the request messages hold bytes in.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule.TemplateModule as BuildTemplateApi
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload
import app.evvovan.CreateEvvoVanTemplateRequest
import app.evvovan.RemoveEvvoVanTemplateRequest
import app.evvovan.SearchEvvoVanTemplatesRequest
import app.evvovan.EvvoVanTemplatesRequest
import okio.ByteString.Companion.toByteString

class BuildTemplateModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket),
    BuildTemplateApi {

    init {
        registerAllowedTypes(
            MessageType.EvvoVanTemplatesRequest,
            MessageType.CreateEvvoVanTemplateRequest,
            MessageType.RemoveEvvoVanTemplateRequest,
            MessageType.SearchEvvoVanTemplatesRequest
        )
        registerHandlers(
            MessageType.EvvoVanTemplateCreatedEvent,
            MessageType.EvvoVanTemplateRemovedEvent
        )
    }



    /**
     * The id comes from the caller rather than being generated here. Hash, data and thumbnail are
     * each converted separately, and none is nullable, so all three arrays must be passed even
     * when empty.
     */
    suspend fun createBuildTemplate(
        id: String,
        name: String,
        hash: ByteArray,
        data: ByteArray,
        thumbnail: ByteArray
    ): ProtocolResult<Payload.CreateEvvoVanTemplateResponsePayload> {
        val packet = createPacket(
            MessageType.CreateEvvoVanTemplateRequest,
            Payload.CreateEvvoVanTemplateRequestPayload(
                CreateEvvoVanTemplateRequest(
                    id = id,
                    name = name,
                    data = data.toByteString(),
                    hash = hash.toByteString(),
                    thumbnail = thumbnail.toByteString()
                )
            )
        )

        return send(packet)
    }

    suspend fun findByHash(hash: ByteArray): ProtocolResult<Payload.SearchEvvoVanTemplatesResponsePayload> {
        val packet = createPacket(
            MessageType.SearchEvvoVanTemplatesRequest,
            Payload.SearchEvvoVanTemplatesRequestPayload(
                SearchEvvoVanTemplatesRequest(
                    hash = hash.toByteString()
                )
            )
        )

        return send(packet)
    }


    /**
     * The page and pageSize values go into the request unchanged, with no range check here, so
     * zero or negative values are sent as given.
     */
    suspend fun getOwnerTemplates(page: Int, pageSize: Int): ProtocolResult<Payload.EvvoVanTemplatesResponsePayload> {
        val packet = createPacket(
            type = MessageType.EvvoVanTemplatesRequest,
            payload = Payload.EvvoVanTemplatesRequestPayload(
                EvvoVanTemplatesRequest(
                    page = page,
                    page_size = pageSize
                )
            )
        )

        return send(packet)
    }

    suspend fun removeBuildTemplate(templateId: String): ProtocolResult<Payload.RemoveEvvoVanTemplateResponsePayload> {
        val packet = createPacket(
            MessageType.RemoveEvvoVanTemplateRequest,
            Payload.RemoveEvvoVanTemplateRequestPayload(
                RemoveEvvoVanTemplateRequest(
                    templateId = templateId
                )
            )
        )

        return send(packet)
    }


}
