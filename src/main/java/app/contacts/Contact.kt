/*
 * Models one contact as a protobuf message with a string id at tag 1, an optional nested Profile
 * at tag 2, and preserved unknown fields. The companion ADAPTER sizes, writes and reads these
 * tags, handing the profile to Profile.ADAPTER. encodedSize has to equal the byte count that
 * encode emits, so the two must change together.
 */
package app.contacts

import app.profile.Profile
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class Contact(
    val id: String = "",
    val profile: Profile? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<Contact, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Contact> = object : ProtoAdapter<Contact>(
            FieldEncoding.LENGTH_DELIMITED,
            Contact::class.java
        ) {
            // Example: id "ab" with no profile and no unknown fields gives 1 tag byte + 1 length
            // byte + 2 content bytes = 4; a null profile adds 0.
            override fun encodedSize(value: Contact): Int =
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) + Profile.ADAPTER.encodedSizeWithTag(
                    2,
                    value.profile
                ) + value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: Contact) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                Profile.ADAPTER.encodeWithTag(writer, 2, value.profile)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): Contact {
                var id = ""
                var profile: Profile? = null
                // A repeated tag overwrites its value, so a later tag 1 or tag 2 replaces the
                // earlier one. A tag that never appears leaves the empty-string or null default.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        2 -> profile = Profile.ADAPTER.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return Contact(
                    id,
                    profile,
                    unknownFields
                )
            }
        }
    }
}
