/*
 * Requests a page of promotional ads by wrapping PromoAdRequest(page, pageSize) in an Envelope
 * payload tagged PromoAdRequest. It returns the result of send as a ProtocolResult.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.promo.PromoAdRequest
import app.protocol.Envelope
import app.protocol.Envelope.MessageType

class PromoAdModule(
    socket: ProtocolSocket
) : BaseModule(socket), app.midetra.protocol.ProtocolModule.CountModule {

    init {
        // PromoAdRequest is the only registered type, matching the single method below.
        registerAllowedTypes(MessageType.PromoAdRequest)
    }

    override suspend fun getPromoAds(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.PromoAdResponsePayload> =
        send(createPacket(MessageType.PromoAdRequest, Envelope.Payload.PromoAdRequestPayload(PromoAdRequest(page, pageSize))))
}
