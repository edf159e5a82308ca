/*
 * Checks that Envelope and Error messages survive the protocol adapters' encode and decode. A
 * round trip encodes a message to bytes, decodes them and expects an equal object, once for each
 * payload family. Hand-built byte streams then add a field the schema lacks and enum numbers it
 * does not list. The tests expect decoding to keep those bytes and encoding to write them back.
 */
package app.protocol

import app.auth.AuthenticationRequest
import app.chat.attachment.MessageAttachment
import app.chat.attachment.MessagePhotoAttachment
import app.contacts.AddContactRequest
import app.contacts.AddContactsRequest
import app.device.Device
import app.dialog.proto.CreateDialogRequest
import app.dialog.proto.Dialog2
import app.message.Message
import app.profile.PersonalizedData
import app.profile.Profile
import app.profile.UpdateProfileRequest
import app.proto.wrapper.BytesValue
import app.proto.wrapper.Int64Value
import app.proto.wrapper.StringValue
import app.world.World
import app.world.WorldsResponse
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class EnvelopeTest {
  /**
   * Fills each wrapper type (string, bytes, int64) and is shared by two payloads, so the same
   * nested wrappers are checked inside an UpdateProfileRequest and again as a world member.
   */
  private val profile = Profile(
    userId = 7L,
    firstName = StringValue("Ann"),
    personalizedData = PersonalizedData(StringValue("mesh.bin")),
    moodData = BytesValue("mood".encodeUtf8()),
    blockedTimestamp = Int64Value(99L),
    isRegistered = true,
  )

  /**
   * Relies on value equality of the generated messages: any field that encode then decode loses or
   * changes, including nested lists and oneofs, fails the assertion.
   */
  private fun roundTrip(envelope: Envelope) =
    assertEquals(envelope, Envelope.ADAPTER.decode(Envelope.ADAPTER.encode(envelope)))

  @Test
  fun eachPayloadFamilySurvivesEncodeThenDecode() {
    // Each call picks a different oneof case of Envelope.Payload; the dialog and message cases
    // also fill an inner oneof (group params, photo body), so tags one level down are checked too.
    roundTrip(Envelope("a1", Envelope.MessageType.AuthenticationRequest, false, Envelope.Payload.AuthenticationRequest(
      AuthenticationRequest(user_id = 5L, password = "pw", device = Device(name = "phone", type = Device.DeviceType.TABLET)))))
    roundTrip(Envelope("c1", Envelope.MessageType.AddContactsRequest, false, Envelope.Payload.AddContactsRequest(
      AddContactsRequest(listOf(AddContactRequest(userId = 3L, msisdn = 380L, firstName = "Bo"))))))
    roundTrip(Envelope("d1", Envelope.MessageType.CreateDialogRequest, true, Envelope.Payload.CreateDialogRequest(
      CreateDialogRequest(Dialog2.DialogType.GROUP, listOf(1L, 2L), CreateDialogRequest.Params.GroupParamsCase(
        Dialog2.GroupDialogParams(name = "team", owner = 1L))))))
    roundTrip(Envelope("m1", Envelope.MessageType.Message, false, Envelope.Payload.Message2(Message(
      id = "m", timestamp = 10L, text = "hi", state = Message.MessageState.DELIVERED, editTimestamp = Int64Value(11L),
      attachments = listOf(MessageAttachment(MessageAttachment.Type.PHOTO, MessageAttachment.Body.Photo(
        MessagePhotoAttachment(uri = "u", width = 4, instantThumbnail = BytesValue("t".encodeUtf8())))))))))
    roundTrip(Envelope("p1", Envelope.MessageType.UpdateProfileRequest, false, Envelope.Payload.UpdateProfileRequest(
      UpdateProfileRequest(profile))))
    roundTrip(Envelope("w1", Envelope.MessageType.WorldsResponse, false, Envelope.Payload.WorldsResponsePayload(
      WorldsResponse(listOf(World(id = "w", name = "park", members = listOf(profile),
        online_member_ids = listOf(7L)))))))
  }

  @Test
  fun decodeKeepsKnownFieldsBesideAnUnknownTag() {
    // A fixed request id lets the known fields be compared one by one after the extra bytes are
    // appended.
    val known = Envelope("r9", Envelope.MessageType.Ping, false, Envelope.Payload.Ping(Ping()))
    // tag 250, wire type 2 (length-delimited), 3 bytes: a field this Envelope does not know
    val bytes = Buffer().write(Envelope.ADAPTER.encode(known)).writeByte(0xD2).writeByte(0x0F).writeByte(3).writeUtf8("new")
    val decoded = Envelope.ADAPTER.decode(bytes.readByteArray())

    assertEquals(known.requestId, decoded.requestId)
    assertEquals(Envelope.MessageType.Ping, decoded.type)
    assertEquals(known.body, decoded.body)
    // The unknown field is kept whole: two bytes of tag, one of length and three of payload make
    // 6.
    assertEquals(6, decoded.unknownFields.size)
    // Re-encoding must write the kept bytes back, or the second decode would have no unknown
    // fields and differ.
    assertEquals(decoded, Envelope.ADAPTER.decode(Envelope.ADAPTER.encode(decoded)))
  }

  @Test
  fun anErrorCodeThisVersionDoesNotListIsWrittenBackAsSent() {
    // field 1 (code) = 7 and field 3 (phone_error) = 9: numbers a newer peer may send
    val sent = Buffer().writeByte(0x08).writeByte(7).writeByte(0x18).writeByte(9).readByteString()
    val decoded = Error.ADAPTER.decode(sent)

    // Numbers outside the enum read as UNRECOGNIZED, yet the encode below writes 7 and 9 again, so
    // the decoded message keeps the numbers as sent.
    assertEquals(Error.ErrorCode.UNRECOGNIZED, decoded.code)
    assertEquals(Error.PhoneError.UNRECOGNIZED, (decoded.body as Error.Body.Phone_error).phone_error)
    // text (field 2, empty) is written first, then the two numbers exactly as they came
    val resent = Buffer().writeByte(0x12).writeByte(0).write(sent).readByteString()
    assertEquals(resent, Error.ADAPTER.encode(decoded).toByteString())
    assertEquals(decoded, Error.ADAPTER.decode(Error.ADAPTER.encode(decoded)))
  }

  @Test
  fun aKnownErrorCodeRoundTripsUnchanged() {
    // Fills code, text and the oneof body with listed values, checked both inside an Envelope and
    // on its own.
    val error = Error(Error.ErrorCode.INVALID_PHONE_NUMBER, "bad", Error.Body.Phone_error(Error.PhoneError.TOO_LONG))
    roundTrip(Envelope("e1", Envelope.MessageType.Error, false, Envelope.Payload.Error(error)))
    assertEquals(error, Error.ADAPTER.decode(Error.ADAPTER.encode(error)))
  }
}
