/*
 * Converts world-related envelope payloads into WorldEvent values, turning each protocol World
 * into WorldData through toData. Update and create events carry the converted world, removal
 * carries only the world id, and member join or leave events carry the world id plus an optional
 * profile. Any other payload kind is filtered out by mapNotNull.
 */
package app.midetra.events

import app.midetra.mapper.WorldMapper
import app.midetra.data.model.ProfileData
import app.midetra.data.model.WorldData
import app.protocol.Envelope
import app.world.World
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Privacy is converted through WorldMapper; the fifth field is always an empty string and the last
 * four are always null.
 */
private fun World.toData() = WorldData(
    id,
    name,
    owner_id,
    WorldMapper.Companion.toDomainPrivacy(privacy_type), "",
    is_building_allowed,
    is_custom_thumbnail, null, null, null, null,
)

fun World.toMidetraData(): WorldData = toData()

// Events without a world payload are dropped; a missing member user is passed on as null.
fun Flow<Envelope.Payload>.transformWorldEvents(): Flow<WorldEvent> =
    mapNotNull { envelopePayload ->
        when (envelopePayload) {
            is Envelope.Payload.WorldUpdatedEvent -> {
                WorldEvent.WorldUpdated(
                    (envelopePayload.id.world ?: return@mapNotNull null).toMidetraData()
                )
            }

            is Envelope.Payload.WorldCreatedEvent -> {
                WorldEvent.WorldCreated(
                    (envelopePayload.id.world ?: return@mapNotNull null).toMidetraData()
                )
            }

            is Envelope.Payload.WorldRemovedEvent -> {
                // Only the id is read here, so no world conversion happens.
                WorldEvent.WorldRemoved(envelopePayload.id.worldId)
            }

            is Envelope.Payload.WorldMemberJoinedPayload -> {
                with(envelopePayload.worldMemberJoinedEvent) {
                    WorldEvent.MemberJoined(
                        world_id,
                        user?.let { ProfileData.Companion.fromProfile(it) }
                    )
                }
            }

            is Envelope.Payload.WorldMemberLeftPayload -> {
                with(envelopePayload.worldMemberLeftEvent) {
                    WorldEvent.MemberLeft(
                        world_id,
                        user?.let { ProfileData.Companion.fromProfile(it) }
                    )
                }
            }

            else -> null
        }
    }
