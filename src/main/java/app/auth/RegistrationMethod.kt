/*
 * Maps registration delivery methods to their protobuf enum numbers, and back through ADAPTER,
 * which defers to fromValue.
 */
package app.auth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum

/**
 * How the registration code reaches the user; DEFAULT leaves the choice to the server.
 */
enum class RegistrationMethod(
  @get:JvmName("value") val value: Int
) : WireEnum {
  UNRECOGNIZED(-1),
  DEFAULT(0),
  SMS(1),
  VOICE(2),
  ;
  override fun getValue() = value

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RegistrationMethod> = object : EnumAdapter<RegistrationMethod>(
      RegistrationMethod::class.java
    ) {
      override fun fromValue(`value`: Int): RegistrationMethod = RegistrationMethod.fromValue(value)
    }

    /**
     * Any number other than 0, 1 or 2, such as 7, decodes to UNRECOGNIZED instead of throwing.
     */
    @JvmStatic
    fun fromValue(`value`: Int): RegistrationMethod = when (value) {
      0 -> DEFAULT
      1 -> SMS
      2 -> VOICE
      else -> UNRECOGNIZED
    }
  }
}
