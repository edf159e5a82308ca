/*
 * Sends profile, nickname, nearby-user, last-online and world creator or visitor queries as typed
 * requests over the ProtocolSocket handed to BaseModule. Each suspend method builds its request
 * object, wraps it in the matching Envelope payload, and tags it with its MessageType through
 * createPacket. It then returns what send yields as a ProtocolResult typed to the expected
 * response payload. The init block runs at construction, so both registrations happen before any
 * method can be called.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope
import app.protocol.Envelope.MessageType
import app.profile.CheckNicknameRequest
import app.profile.GetProfileRequest
import app.protocol.profile.LastOnlineRequest
import app.profile.NearbyRequest
import app.profile.Profile
import app.profile.SearchProfilesRequest
import app.profile.UpdateProfileFinishRequest
import app.profile.UpdateProfileRequest
import app.proto.wrapper.StringValue
import app.world.WorldCreatorsRequest
import app.world.WorldVisitorsRequest

class ProfileModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket), app.midetra.protocol.ProtocolModule.ProfileModule {
    /**
     * Each of the nine request types listed here is used by exactly one of the nine methods below.
     */
    init {
        registerAllowedTypes(
            MessageType.GetProfileRequest,
            MessageType.UpdateProfileRequest,
            MessageType.SearchProfilesRequest,
            MessageType.LastOnlineRequest,
            MessageType.CheckNicknameRequest,
            MessageType.NearbyRequest,
            MessageType.UpdateProfileFinishRequest,
            MessageType.WorldCreatorsRequest,
            MessageType.WorldVisitorsRequest
        )
        // Only the two profile events are registered here, and no method in this class sends
        // either of them.
        registerHandlers(
            MessageType.ProfileRemovedEvent,
            MessageType.ProfileUpdatedEvent
        )
    }

    /**
     * page and pageSize go into WorldCreatorsRequest unchanged and in that order, with no range
     * check here.
     */
    suspend fun getActiveCreators(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.WorldCreatorsResponse> =
        send(createPacket(MessageType.WorldCreatorsRequest, Envelope.Payload.WorldCreatorsRequest(WorldCreatorsRequest(page, pageSize))))

    /**
     * userId is forwarded as given; no validation happens before sending.
     */
    suspend fun getLastOnline(userId: Long): ProtocolResult<Envelope.Payload.LastOnlineResponsePayload> =
        send(createPacket(MessageType.LastOnlineRequest, Envelope.Payload.LastOnlineRequest(LastOnlineRequest(userId))))

    /**
     * Paging values pass straight through, the same way as in getActiveCreators.
     */
    suspend fun getNearbyUsers(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.NearbyResponseCase> =
        send(createPacket(MessageType.NearbyRequest, Envelope.Payload.NearbyRequestCase(NearbyRequest(page, pageSize))))

    /**
     * worldId, page and pageSize are copied into the request in that order.
     */
    suspend fun getWorldVisitors(worldId: String, page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.WorldVisitorsResponsePayload> =
        send(createPacket(MessageType.WorldVisitorsRequest, Envelope.Payload.WorldVisitorsRequestPayload(WorldVisitorsRequest(worldId, page, pageSize))))

    suspend fun isNicknameAvailable(nickname: String): ProtocolResult<Envelope.Payload.CheckNicknameResponseCase> =
        send(createPacket(MessageType.CheckNicknameRequest, Envelope.Payload.CheckNicknameRequestCase(CheckNicknameRequest(nickname))))

    /**
     * Unlike the other methods, the caller supplies the full request, which is wrapped without
     * changes.
     */
    suspend fun searchProfiles(request: SearchProfilesRequest): ProtocolResult<Envelope.Payload.SearchProfilesResponseBody> =
        send(createPacket(MessageType.SearchProfilesRequest, Envelope.Payload.SearchProfilesRequestBody(request)))

    override suspend fun updateProfile(profile: Profile): ProtocolResult<Envelope.Payload.UpdateProfileResponse> =
        send(createPacket(MessageType.UpdateProfileRequest, Envelope.Payload.UpdateProfileRequest(UpdateProfileRequest(profile))))

    /**
     * A null photo is passed on into UpdateProfileFinishRequest as is.
     */
    override suspend fun finishProfileUpdate(photo: StringValue?): ProtocolResult<Envelope.Payload.UpdateProfileFinishResponseVariant> =
        send(createPacket(MessageType.UpdateProfileFinishRequest, Envelope.Payload.UpdateProfileFinishRequestVariant(UpdateProfileFinishRequest(photo))))

    override suspend fun getProfile(userId: Long): ProtocolResult<Envelope.Payload.GetProfileResponse> =
        send(createPacket(MessageType.GetProfileRequest, Envelope.Payload.GetProfileRequest(GetProfileRequest(userId))))
}
