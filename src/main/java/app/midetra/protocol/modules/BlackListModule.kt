/*
 * Sends blacklist requests over the protocol socket: fetching the blocked list, blocking a user
 * and unblocking one. Each suspending method builds a packet from one message type and its
 * matching payload wrapper. It then returns what send yields, typed to the response payload that
 * method expects. The init block registers those three request types and the two block and unblock
 * event types when the module is built, before any method can run.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule.BlockModule as BlackListApi
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload
import app.profile.BlacklistRequest
import app.profile.BlockUserRequest
import app.profile.UnblockUserRequest

class BlackListModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket),
    BlackListApi {

    init {
        registerAllowedTypes(
            MessageType.BlacklistRequest,
            MessageType.BlockUserRequest,
            MessageType.UnblockUserRequest
        )
        registerHandlers(
            MessageType.UserBlockedEvent,
            MessageType.UserUnblockedEvent
        )
    }

    suspend fun blockUser(userId: Long): ProtocolResult<Payload.BlockUserResponseCase> {
        val packet = createPacket(
            type = MessageType.BlockUserRequest,
            payload = Payload.BlockUserRequestCase(
                BlockUserRequest(userId = userId)
            )
        )

        return send(packet)
    }

    suspend fun getBlackList(): ProtocolResult<Payload.BlacklistResponse> {
        val packet = createPacket(
            type = MessageType.BlacklistRequest,
            payload = Payload.BlacklistPayload(
                BlacklistRequest()
            )
        )

        return send(packet)
    }

    /**
     * The request field here is targetUserId, while blockUser fills userId; both receive the same
     * caller value unchanged.
     */
    suspend fun unblockUser(userId: Long): ProtocolResult<Payload.UnblockUserResponseVariant> {
        val packet = createPacket(
            type = MessageType.UnblockUserRequest,
            payload = Payload.UnblockUserRequestVariant(
                UnblockUserRequest(
                    targetUserId = userId
                )
            )
        )
        return send(packet)
    }

}
