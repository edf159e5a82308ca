/*
 * Converts trigger types to and from plain strings for kotlinx.serialization.
 */
package app.remoteconfig

import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger.RateAppTriggerType
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a trigger type from its lowercase name; a name the app does not know becomes UNKNOWN.
 */
object RateAppTriggerSerializer : KSerializer<RateAppTriggerType> {
    override val descriptor = PrimitiveSerialDescriptor("RateAppTriggerType", PrimitiveKind.STRING)

    /**
     * Writes value.toString(); deserialize uppercases whatever it reads, so an uppercase name
     * reads back as the same constant.
     */
    override fun serialize(encoder: Encoder, value: RateAppTriggerType) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): RateAppTriggerType {
        // Uppercasing with Locale.ENGLISH gives the same result under every device locale, so a
        // lowercase i never turns into a dotted capital.
        val name = decoder.decodeString().uppercase(Locale.ENGLISH)
        return RateAppTriggerType.values().firstOrNull { it.name == name } ?: RateAppTriggerType.UNKNOWN
    }
}
