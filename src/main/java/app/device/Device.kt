/*
 * Defines the Device protobuf message, its nested OS and DeviceModel messages and its DeviceType
 * and OsKind enums as immutable Wire data classes. Each message has a companion ProtoAdapter that
 * sizes, writes and reads it. Device's adapter hands fields 3, 4 and 5 to the OS, DeviceType and
 * DeviceModel adapters, so one encode or decode call walks the whole tree. In each adapter,
 * encodedSize and encode cover the same tag numbers. Each decode starts its locals at the
 * constructor defaults, overwrites them tag by tag and keeps unrecognized tags as raw bytes in
 * unknownFields, which encode writes back after the known fields.
 */
package app.device

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

/**
 * Wire tags are name 1, instance_id 2, os 3, type 4 and device_model 5; os and device_model stay
 * null when their tag is absent, while the other fields fall back to empty strings and PHONE.
 */
data class Device(
  val name: String = "",
  val instance_id: String = "",
  val os: OS? = null,
  val type: DeviceType = DeviceType.PHONE,
  val device_model: DeviceModel? = null,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<Device, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError because there is no builder, so a changed Device is made with the
   * data class copy() instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  /**
   * Each constant carries its wire number; UNRECOGNIZED (-1) stands for any number this enum does
   * not list.
   */
  enum class DeviceType(
    @get:JvmName("value") val `value`: Int,
  ) : WireEnum {
    UNRECOGNIZED(-1),
    PHONE(0),
    TABLET(1),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<DeviceType> = object : EnumAdapter<DeviceType>(
        DeviceType::class.java
      ) {
        // Delegates to the companion fromValue, so this adapter yields UNRECOGNIZED rather than
        // null for an unlisted number.
        override fun fromValue(`value`: Int): Device.DeviceType? = DeviceType.fromValue(value)
      }

      /**
       * Maps a wire number to a constant, e.g. 1 gives TABLET and 7 gives UNRECOGNIZED; the number
       * 7 itself is not kept, so re-encoding that value writes -1.
       */
      fun fromValue(`value`: Int): DeviceType = when (value) {
        0 -> DeviceType.PHONE
        1 -> DeviceType.TABLET
        else -> DeviceType.UNRECOGNIZED
      }
    }
  }


  /**
   * Operating system details, with kind as tag 1, version 2, locale 3 and gmt 4.
   */
  data class OS(
    val kind: OsKind = OsKind.IOS,
    val version: String = "",
    val locale: String = "",
    val gmt: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<OS, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    enum class OsKind(
      @get:JvmName("value") val `value`: Int,
    ) : WireEnum {
      UNRECOGNIZED(-1),
      IOS(0),
      ANDROID(1),
      ;
      override fun getValue() = value

      companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<OsKind> = object : EnumAdapter<OsKind>(
          OsKind::class.java
        ) {
          override fun fromValue(`value`: Int): Device.OS.OsKind? = OsKind.fromValue(value)
        }

        /**
         * Same mapping as DeviceType.fromValue: 0 gives IOS, 1 gives ANDROID and any other number
         * gives UNRECOGNIZED.
         */
        fun fromValue(`value`: Int): OsKind = when (value) {
          0 -> OsKind.IOS
          1 -> OsKind.ANDROID
          else -> OsKind.UNRECOGNIZED
        }
      }
    }


    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<OS> = object : ProtoAdapter<OS>(
        FieldEncoding.LENGTH_DELIMITED,
        OS::class.java
      ) {
        // Must count exactly the fields that encode writes, because Device's adapter uses this
        // size as the length prefix of the nested OS record.
        override fun encodedSize(`value`: OS): Int {
          var size = value.unknownFields.size
          size += OsKind.ADAPTER.encodedSizeWithTag(1, value.kind)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.version)
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.locale)
          // gmt is a plain int32, so a negative value costs a 10-byte varint plus the 1-byte key;
          // e.g. gmt = -5 adds 11 bytes, while gmt = 3 adds 2.
          size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.gmt)
          return size
        }

        // Writes tags in ascending order and appends the kept unknown bytes last, so unknown
        // fields end up after the known ones when the message is re-encoded.
        override fun encode(writer: ProtoWriter, `value`: OS) {
          OsKind.ADAPTER.encodeWithTag(writer, 1, value.kind)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.locale)
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.gmt)
          writer.writeBytes(value.unknownFields)
        }

        // Every local starts at its constructor default, so an absent tag gives the same value as
        // an omitted constructor argument; a tag that appears twice keeps its later value.
        override fun decode(reader: ProtoReader): OS {
          var kind: OsKind = OsKind.IOS
          var version: String = ""
          var locale: String = ""
          var gmt: Int = 0
          // The token from beginMessage must go back to endMessage after the loop, which closes
          // this length-delimited record.
          val token = reader.beginMessage()
          var unknownFieldsBuffer: Buffer? = null
          var unknownFieldsWriter: ProtoWriter? = null
          while (true) {
            val tag = reader.nextTag()
            // nextTag returns -1 once the bytes of this message are used up.
            if (tag == -1) break
            when (tag) {
              1 -> kind = OsKind.ADAPTER.decode(reader)
              2 -> version = ProtoAdapter.STRING.decode(reader)
              3 -> locale = ProtoAdapter.STRING.decode(reader)
              4 -> gmt = ProtoAdapter.INT32.decode(reader)
              else -> {
                // Unrecognized tags are kept as unknown fields.
                if (unknownFieldsBuffer == null)  {
                  unknownFieldsBuffer = Buffer()
                  unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                }
                // The wire type of the pending field picks a raw adapter, and the value it reads
                // is re-encoded under the same tag, so the field survives a later encode.
                val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                val fieldValue = protoAdapter.decode(reader)
                (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
              }
            }
          }
          reader.endMessage(token)
          // readByteString drains the buffer into unknownFields; when no unknown tag was seen, the
          // buffer was never created and EMPTY is used.
          return OS(
            kind = kind,
            version = version,
            locale = locale,
            gmt = gmt,
            unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
          )
        }
      }
    }
  }

  /**
   * Hardware identity, with manufacturer as tag 1 and model as tag 2, both empty strings when
   * absent.
   */
  data class DeviceModel(
    val manufacturer: String = "",
    val model: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<DeviceModel, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<DeviceModel> = object : ProtoAdapter<DeviceModel>(
        FieldEncoding.LENGTH_DELIMITED,
        DeviceModel::class.java
      ) {
        // Example: manufacturer "ab" and model "x" size to (1 key + 1 length + 2) + (1 + 1 + 1) =
        // 7 bytes.
        override fun encodedSize(`value`: DeviceModel): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.manufacturer)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.model)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: DeviceModel) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.manufacturer)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.model)
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): DeviceModel {
          var manufacturer: String = ""
          var model: String = ""
          val token = reader.beginMessage()
          var unknownFieldsBuffer: Buffer? = null
          var unknownFieldsWriter: ProtoWriter? = null
          while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            when (tag) {
              1 -> manufacturer = ProtoAdapter.STRING.decode(reader)
              2 -> model = ProtoAdapter.STRING.decode(reader)
              else -> {
                // Unrecognized tags are kept as unknown fields.
                if (unknownFieldsBuffer == null)  {
                  unknownFieldsBuffer = Buffer()
                  unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                }
                // Same raw-value capture as in OS.decode, so tags other than 1 and 2 are carried
                // through a decode and encode cycle.
                val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                val fieldValue = protoAdapter.decode(reader)
                (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
              }
            }
          }
          reader.endMessage(token)
          return DeviceModel(
            manufacturer = manufacturer,
            model = model,
            unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
          )
        }
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Device> = object : ProtoAdapter<Device>(
      FieldEncoding.LENGTH_DELIMITED,
      Device::class.java
    ) {
      // The sizes of the nested os and device_model come from their own adapters, which add a key
      // and a length prefix around each nested record's encodedSize.
      override fun encodedSize(`value`: Device): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.instance_id)
        size += OS.ADAPTER.encodedSizeWithTag(3, value.os)
        size += DeviceType.ADAPTER.encodedSizeWithTag(4, value.type)
        size += DeviceModel.ADAPTER.encodedSizeWithTag(5, value.device_model)
        return size
      }

      // Must stay in step with encodedSize: a field written here but not counted there would make
      // the length prefix disagree with the bytes when Device is nested in another message.
      override fun encode(writer: ProtoWriter, `value`: Device) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.instance_id)
        OS.ADAPTER.encodeWithTag(writer, 3, value.os)
        DeviceType.ADAPTER.encodeWithTag(writer, 4, value.type)
        DeviceModel.ADAPTER.encodeWithTag(writer, 5, value.device_model)
        writer.writeBytes(value.unknownFields)
      }

      // Tags 3 and 5 each decode a whole nested message; if either tag appears twice, the later
      // nested message replaces the earlier one rather than merging with it.
      override fun decode(reader: ProtoReader): Device {
        var name: String = ""
        var instance_id: String = ""
        var os: OS? = null
        var type: DeviceType = DeviceType.PHONE
        var device_model: DeviceModel? = null
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> instance_id = ProtoAdapter.STRING.decode(reader)
            3 -> os = OS.ADAPTER.decode(reader)
            // An unlisted type number decodes to UNRECOGNIZED, not to the PHONE default.
            4 -> type = DeviceType.ADAPTER.decode(reader)
            5 -> device_model = DeviceModel.ADAPTER.decode(reader)
            else -> {
              // Unrecognized tags are kept as unknown fields.
              if (unknownFieldsBuffer == null)  {
                unknownFieldsBuffer = Buffer()
                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
              }
              val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
              val fieldValue = protoAdapter.decode(reader)
              (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
            }
          }
        }
        // Pairs with the beginMessage token above and must run before the result is built.
        reader.endMessage(token)
        return Device(
          name = name,
          instance_id = instance_id,
          os = os,
          type = type,
          device_model = device_model,
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        )
      }
    }
  }
}
