/*
 * Describes the remote-config rating-prompt setting as a serializable sealed type: Disabled, or
 * Enabled with a session count, a delay in milliseconds and a list of triggers. Each trigger pairs
 * an event type with an optional count, and the type goes through RateAppTriggerSerializer.
 */
package io.magic.remoteconfig.features

import app.remoteconfig.RateAppTriggerSerializer
import kotlinx.serialization.Serializable
import java.util.Locale

@Serializable
sealed class RateAppConfig(private val isEnabled: Boolean) {

    @Serializable
    data class Enabled(
        val sessionCount: Int,
        val delayInMillis: Long,
        val triggers: List<Trigger>,
    ) : RateAppConfig(true) {

        /**
         * A trigger's count defaults to null, as in the WORLD_FEATURED entry of DEFAULT, which
         * sets none.
         */
        @Serializable
        data class Trigger(
            val type: RateAppTriggerType,
            val count: Long? = null,
        ) {
            @Serializable(RateAppTriggerSerializer::class)
            enum class RateAppTriggerType {
                CAMERA_RECORD,
                STICKER_SEND,
                AVATAR_CREATED,
                WORLD_CREATED,
                WORLD_FEATURED,
                UNKNOWN,
                ;

                /**
                 * Gives lowercase names, e.g. CAMERA_RECORD prints as camera_record.
                 */
                override fun toString() = super.toString().lowercase(Locale.ENGLISH)
            }
        }

        companion object {
            // Two sessions, 12 hours delay
            val DEFAULT = Enabled(
                2,
                43200000L,
                listOf(
                    Trigger(Trigger.RateAppTriggerType.WORLD_CREATED, 3L),
                    Trigger(Trigger.RateAppTriggerType.AVATAR_CREATED, 3L),
                    Trigger(Trigger.RateAppTriggerType.WORLD_FEATURED),
                )
            )
        }
    }

    object Disabled : RateAppConfig(false)
}
