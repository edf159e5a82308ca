package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope
import app.protocol.Envelope.MessageType
import app.profile.CheckNicknameRequest
import app.protocol.profile.GetProfileRequest
import app.protocol.profile.LastOnlineRequest
import app.profile.NearbyRequest
import app.profile.Profile
import app.profile.SearchProfilesRequest
import app.profile.UpdateProfileFinishRequest
import app.protocol.profile.UpdateProfileRequest
import app.proto.wrapper.StringValue
import app.protocol.world.WorldCreatorsRequest
import app.world.WorldVisitorsRequest

/**
 * Client-side wrapper for profile, nearby, nickname and world-visitor requests; every call is a
 * suspend round trip through the shared socket and yields a ProtocolResult instead of throwing.
 */
class ProfileModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket), app.midetra.protocol.api.ProfileModule {
    /**
     * Registration runs in init so the module is ready before any request or event can pass
     * through it.
     */
    init {
        // Only these outgoing types are registered for this module; a request method whose type is
        // left off this list would need adding here as well.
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
        // These server-pushed events arrive without a request, so they are registered as handlers
        // rather than allowed request types.
        registerHandlers(
            MessageType.ProfileRemovedEvent,
            MessageType.ProfileUpdatedEvent
        )
    }

    /**
     * Page and pageSize are forwarded unchecked; range rules on zero or negative values are
     * whatever the server applies.
     */
    suspend fun getActiveCreators(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.WorldCreatorsResponse> =
        request(createPacket(MessageType.WorldCreatorsRequest, Envelope.Payload.WorldCreatorsRequest(WorldCreatorsRequest(page, pageSize))))

    suspend fun getLastOnline(userId: Long): ProtocolResult<Envelope.Payload.LastOnlineResponsePayload> =
        request(createPacket(MessageType.LastOnlineRequest, Envelope.Payload.LastOnlineRequest(LastOnlineRequest(userId))))

    suspend fun getNearbyUsers(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.NearbyResponseCase> =
        request(createPacket(MessageType.NearbyRequest, Envelope.Payload.NearbyRequestCase(NearbyRequest(page, pageSize))))

    /**
     * worldId goes through as given, so an empty string is sent as is.
     */
    suspend fun getWorldVisitors(worldId: String, page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.WorldVisitorsResponsePayload> =
        request(createPacket(MessageType.WorldVisitorsRequest, Envelope.Payload.WorldVisitorsRequestPayload(WorldVisitorsRequest(worldId, page, pageSize))))

    suspend fun isNicknameAvailable(nickname: String): ProtocolResult<Envelope.Payload.CheckNicknameResponseCase> =
        request(createPacket(MessageType.CheckNicknameRequest, Envelope.Payload.CheckNicknameRequestCase(CheckNicknameRequest(nickname))))

    suspend fun searchProfiles(request: SearchProfilesRequest): ProtocolResult<Envelope.Payload.SearchProfilesResponseBody> =
        request(createPacket(MessageType.SearchProfilesRequest, Envelope.Payload.SearchProfilesRequestBody(request)))

    override suspend fun updateProfile(profile: Profile): ProtocolResult<Envelope.Payload.UpdateProfileResponse> =
        request(createPacket(MessageType.UpdateProfileRequest, Envelope.Payload.UpdateProfileRequest(UpdateProfileRequest(profile))))

    /**
     * Photo is a wrapped StringValue, so the message can tell an absent photo apart from an empty
     * one.
     */
    override suspend fun finishUpdateProfile(photo: StringValue): ProtocolResult<Envelope.Payload.UpdateProfileFinishResponseVariant> =
        request(createPacket(MessageType.UpdateProfileFinishRequest, Envelope.Payload.UpdateProfileFinishRequestVariant(UpdateProfileFinishRequest(photo))))

    override suspend fun getProfile(userId: Long): ProtocolResult<Envelope.Payload.GetProfileResponse> =
        request(createPacket(MessageType.GetProfileRequest, Envelope.Payload.GetProfileRequest(GetProfileRequest(userId))))
}
