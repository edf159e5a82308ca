/*
 * Turns world operations into typed protocol requests and waits for their replies. Each public
 * method wraps its arguments in an app.world request and nests that in the matching Envelope
 * payload. It tags the payload with a MessageType through createPacket, hands the packet to send,
 * and returns the ProtocolResult typed to the response payload. The constructor registers fourteen
 * request types and five event types with the base module before any method can run. The class
 * declares no fields of its own, so any state shared between calls belongs to BaseModule and the
 * ProtocolSocket passed to it.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule.WorldsModule
import app.midetra.protocol.result.ProtocolResult
import app.midetra.protocol.utils.ofBoolean
import app.midetra.protocol.utils.ofString
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload.CreateWorldRequestPayload
import app.protocol.Envelope.Payload.CreateWorldResponsePayload
import app.protocol.Envelope.Payload.EditWorldRequest as EditWorldRequestPayload
import app.protocol.Envelope.Payload.EditWorldResponse as EditWorldResponsePayload
import app.protocol.Envelope.Payload.InviteWorldUsersRequest as InviteWorldUsersRequestPayload
import app.protocol.Envelope.Payload.InviteWorldUsersResponse as InviteWorldUsersResponsePayload
import app.protocol.Envelope.Payload.JoinWorldRequestPayload
import app.protocol.Envelope.Payload.JoinWorldResponsePayload
import app.protocol.Envelope.Payload.MyFeaturedWorldRequestPayload
import app.protocol.Envelope.Payload.MyFeaturedWorldResponsePayload
import app.protocol.Envelope.Payload.RemoveWorldRequest as RemoveWorldRequestPayload
import app.protocol.Envelope.Payload.RemoveWorldResponse as RemoveWorldResponsePayload
import app.protocol.Envelope.Payload.SearchWorldsRequest as SearchWorldsRequestPayload
import app.protocol.Envelope.Payload.SearchWorldsResponse as SearchWorldsResponsePayload
import app.protocol.Envelope.Payload.ShareWorldRequestPayload
import app.protocol.Envelope.Payload.ShareWorldResponsePayload
import app.protocol.Envelope.Payload.UpdateWorldNotificationSettingsRequestPayload
import app.protocol.Envelope.Payload.UpdateWorldNotificationSettingsResponsePayload
import app.protocol.Envelope.Payload.UploadWorldThumbnailRequestPayload
import app.protocol.Envelope.Payload.UploadWorldThumbnailResponsePayload
import app.protocol.Envelope.Payload.UserWorldsRequestPayload
import app.protocol.Envelope.Payload.UserWorldsResponsePayload
import app.protocol.Envelope.Payload.WorldRequest as WorldRequestPayload
import app.protocol.Envelope.Payload.WorldResponse as WorldResponsePayload
import app.protocol.Envelope.Payload.WorldsRequestPayload
import app.protocol.Envelope.Payload.WorldsResponsePayload
import app.world.CreateWorldRequest
import app.world.EditWorldRequest
import app.world.InviteWorldUsersRequest
import app.world.JoinWorldRequest
import app.world.MyFeaturedWorldRequest
import app.world.RemoveWorldRequest
import app.world.SearchWorldsRequest
import app.world.ShareWorldRequest
import app.world.UpdateWorldNotificationSettingsRequest
import app.world.UploadWorldThumbnailRequest
import app.world.UserWorldsRequest
import app.world.World
import app.world.WorldRequest
import app.world.WorldsRequest
import okio.ByteString.Companion.toByteString

/**
 * Of the request methods, only getWorlds overrides a member of an inherited type; the rest are
 * declared new in this class.
 */
@Suppress("unused")
class WorldModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket),
    WorldsModule {
    /**
     * The init block runs during construction, so both registrations are complete before any
     * method on this instance can build or send a packet.
     */
    init {
        // Every MessageType used by a createPacket call further down appears in this list.
        registerAllowedTypes(
            MessageType.WorldsRequest,
            MessageType.CreateWorldRequest,
            MessageType.InviteWorldUsersRequest,
            MessageType.ShareWorldRequest,
            MessageType.RemoveWorldRequest,
            MessageType.EditWorldRequest,
            MessageType.RemoveRecentWorldRequest,
            MessageType.SearchWorldsRequest,
            MessageType.WorldRequest,
            MessageType.JoinWorldRequest,
            MessageType.UserWorldsRequest,
            MessageType.UploadWorldThumbnailRequest,
            MessageType.MyFeaturedWorldRequest,
            MessageType.UpdateWorldNotificationSettingsRequest
        )
        // None of these five types is used by any createPacket call in this class; they go through
        // a separate registration call from the request types above.
        registerHandlers(
            MessageType.WorldCreatedEvent,
            MessageType.WorldMemberJoinedEvent,
            MessageType.WorldMemberLeftEvent,
            MessageType.WorldRemovedEvent,
            MessageType.WorldUpdatedEvent
        )
    }

    /**
     * No range check is made on page or pageSize, so zero or negative values are sent exactly as
     * given.
     */
    override suspend fun getWorlds(
        page: Int,
        pageSize: Int,
        filter: WorldsRequest.Filter,
        privacyType: WorldsRequest.PrivacyType
    ): ProtocolResult<WorldsResponsePayload> {
        // The WorldsRequest fields mix naming styles, with page_size next to privacyType, so each
        // named argument must match the field as declared.
        val packet = createPacket(
            type = MessageType.WorldsRequest,
            payload = WorldsRequestPayload(
                WorldsRequest(
                    page = page,
                    page_size = pageSize,
                    filter = filter,
                    privacyType = privacyType
                )
            )
        )

        // send() sends the packet and suspends until the matching response or a failure,
        // returned as a ProtocolResult instead of thrown.
        return send(packet)
    }

    /**
     * Unlike editWorld, name and templateId are set as plain strings here; only
     * allowBuildingForMembers is converted with ofBoolean before it is assigned.
     */
    suspend fun createWorld(
        name: String,
        templateId: String,
        privacyType: World.PrivacyType,
        allowBuildingForMembers: Boolean
    ): ProtocolResult<CreateWorldResponsePayload> {
        val packet = createPacket(
            type = MessageType.CreateWorldRequest,
            payload = CreateWorldRequestPayload(
                CreateWorldRequest(
                    name = name,
                    templateId = templateId,
                    privacyType = privacyType,
                    allowBuildingForMembers = allowBuildingForMembers.ofBoolean()
                )
            )
        )
        return send(packet)
    }

    /**
     * The userIds list goes into user_ids as given; an empty list or repeated ids are not filtered
     * or rejected here.
     */
    suspend fun inviteUsers(
        worldId: String,
        userIds: List<Long>
    ): ProtocolResult<InviteWorldUsersResponsePayload> {
        val packet = createPacket(
            type = MessageType.InviteWorldUsersRequest,
            payload = InviteWorldUsersRequestPayload(
                InviteWorldUsersRequest(
                    world_id = worldId,
                    user_ids = userIds
                )
            )
        )
        // The result is returned as is; this method does not inspect which invitations the
        // response reports.
        return send(packet)
    }

    /**
     * Only the world id is sent, and the ShareWorldResponsePayload comes back untouched for the
     * caller to read.
     */
    suspend fun getShareWorldLink(worldId: String): ProtocolResult<ShareWorldResponsePayload> {
        val packet = createPacket(
            type = MessageType.ShareWorldRequest,
            payload = ShareWorldRequestPayload(
                ShareWorldRequest(
                    world_id = worldId
                )
            )
        )
        return send(packet)
    }

    /**
     * Builds a RemoveWorldRequest for the given id and returns the result without checking whether
     * the removal went through.
     */
    suspend fun deleteWorld(worldId: String): ProtocolResult<RemoveWorldResponsePayload> {
        val packet = createPacket(
            type = MessageType.RemoveWorldRequest,
            payload = RemoveWorldRequestPayload(
                RemoveWorldRequest(
                    world_id = worldId
                )
            )
        )
        return send(packet)
    }

    /**
     * Every field is sent on each call: name goes through ofString and allowBuildingForMembers
     * through ofBoolean, while privacyType is assigned to privacy_type directly.
     */
    suspend fun editWorld(
        worldId: String,
        name: String,
        privacyType: World.PrivacyType,
        allowBuildingForMembers: Boolean
    ): ProtocolResult<EditWorldResponsePayload> {
        val packet = createPacket(
            type = MessageType.EditWorldRequest,
            payload = EditWorldRequestPayload(
                EditWorldRequest(
                    world_id = worldId,
                    name = name.ofString(),
                    privacy_type = privacyType,
                    allow_building_for_members = allowBuildingForMembers.ofBoolean()
                )
            )
        )
        return send(packet)
    }

    /**
     * Takes a ready-built SearchWorldsRequest instead of separate arguments, so the caller fills
     * in its fields and this method only wraps it in the payload.
     */
    suspend fun searchWorlds(request: SearchWorldsRequest): ProtocolResult<SearchWorldsResponsePayload> {
        val packet = createPacket(
            type = MessageType.SearchWorldsRequest,
            payload = SearchWorldsRequestPayload(request)
        )
        return send(packet)
    }

    /**
     * Both worldId and token are forwarded; joinWorld sends the same pair of values, but in a
     * JoinWorldRequest.
     */
    suspend fun getWorld(
        worldId: String,
        token: String
    ): ProtocolResult<WorldResponsePayload> {
        val packet = createPacket(
            type = MessageType.WorldRequest,
            payload = WorldRequestPayload(
                WorldRequest(
                    world_id = worldId,
                    token = token
                )
            )
        )
        // The WorldResponsePayload is handed back without any check that it describes the
        // requested worldId.
        return send(packet)
    }

    /** Joins a world with the token of a link to it. */
    suspend fun joinWorld(worldId: String, token: String): ProtocolResult<JoinWorldResponsePayload> =
        send(createPacket(type = MessageType.JoinWorldRequest, payload = JoinWorldRequestPayload(JoinWorldRequest(world_id = worldId, token = token))))

    /**
     * userId is a Long, like the ids inviteUsers accepts; page and pageSize go through unchecked,
     * as in getWorlds.
     */
    suspend fun getUserWorlds(
        userId: Long,
        page: Int,
        pageSize: Int
    ): ProtocolResult<UserWorldsResponsePayload> {
        val packet = createPacket(
            type = MessageType.UserWorldsRequest,
            payload = UserWorldsRequestPayload(
                UserWorldsRequest(
                    userId = userId,
                    page = page,
                    pageSize = pageSize
                )
            )
        )
        return send(packet)
    }

    /**
     * data is converted with okio's toByteString to fit the ByteString field of the request, and
     * the whole array goes into one packet with no size check here.
     */
    suspend fun uploadWorldThumbnail(
        worldId: String,
        isCustomThumbnail: Boolean,
        data: ByteArray
    ): ProtocolResult<UploadWorldThumbnailResponsePayload> {
        val packet = createPacket(
            type = MessageType.UploadWorldThumbnailRequest,
            payload = UploadWorldThumbnailRequestPayload(
                UploadWorldThumbnailRequest(
                    worldId = worldId,
                    data = data.toByteString(),
                    isCustomThumbnail = isCustomThumbnail
                )
            )
        )
        return send(packet)
    }

    /**
     * MyFeaturedWorldRequest is built with no arguments, so the request carries no caller-supplied
     * fields at all.
     */
    suspend fun getPersonalFeaturedWorlds(): ProtocolResult<MyFeaturedWorldResponsePayload> {
        val packet = createPacket(
            type = MessageType.MyFeaturedWorldRequest,
            payload = MyFeaturedWorldRequestPayload(
                MyFeaturedWorldRequest()
            )
        )
        return send(packet)
    }

    /**
     * onlineNotificationEnabled is converted with ofBoolean, the same way createWorld and
     * editWorld convert their flags, before it is set on is_online_notification_enabled.
     */
    suspend fun updateNotificationsSettings(
        worldId: String,
        onlineNotificationEnabled: Boolean
    ): ProtocolResult<UpdateWorldNotificationSettingsResponsePayload> {
        val packet = createPacket(
            type = MessageType.UpdateWorldNotificationSettingsRequest,
            payload = UpdateWorldNotificationSettingsRequestPayload(
                UpdateWorldNotificationSettingsRequest(
                    world_id = worldId,
                    is_online_notification_enabled = onlineNotificationEnabled.ofBoolean()
                )
            )
        )
        // The UpdateWorldNotificationSettingsResponsePayload is returned inside the ProtocolResult
        // without being read here.
        return send(packet)
    }
}
