/*
 * Defines the Wire protobuf envelope that wraps each protocol packet: a string id, a numeric
 * message type, an in-stream flag, an optional Payload body and the raw bytes of any fields this
 * schema does not declare. The unknown-field bytes and ADAPTER go to the Wire Message base class,
 * which uses them to encode the envelope. MessageType maps each wire integer to a named case. Its
 * adapter turns any integer it cannot match into UNRECOGNIZED rather than failing, so decoding an
 * envelope still yields a type when new codes appear.
 */
package app.protocol

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum
import okio.ByteString

/**
 * The defaults match proto3 zero values: an empty id, the type whose value is 0, false, no body
 * and no unknown bytes. As a data class, its equals, hashCode and copy are built from these five
 * properties, unknownFields included. Two envelopes with the same declared fields but different
 * unknown bytes are therefore not equal.
 */
data class Envelope(
    val id: String = "",
    val type: MessageType = MessageType.AuthenticationRequest,
    val inStream: Boolean = false,
    val body: Payload? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {

    // The text form keeps the proto message and field names.
    override fun toString(): String =
        "Packet(id=" + id + ", type=" + type + ", in_stream=" + inStream + ", body=" + body +
            ", unknownFields=" + unknownFields + ")"

    /**
     * Each case carries its wire integer in value, which WireEnum exposes for encoding. Requests
     * and responses mostly sit in adjacent pairs, but this is not a rule.
     * UpdateContactsResponse(60) comes before UpdateContactsRequest(61), and codes such as Ping,
     * Error or the events stand alone. Whether a code is a request or a response cannot be worked
     * out from whether it is even or odd.
     */
    enum class MessageType(override val value: Int) : WireEnum {
        /**
         * UNRECOGNIZED is declared first, so its ordinal is 0 while its value is -1. Every later
         * case's ordinal is one more than its value; AuthenticationRequest, for example, has
         * ordinal 1 and value 0. Code that stores or compares types must use value, not ordinal.
         */
        UNRECOGNIZED(-1),
        /**
         * Value 0 is also Envelope's default type, so an envelope whose type field is left unset
         * reads as an authentication request.
         */
        AuthenticationRequest(0),
        AuthenticationResponse(1),
        DeleteAccountRequest(2),
        DeleteAccountResponse(3),
        RegistrationRequest(4),
        RegistrationResponse(5),
        RegistrationConfirmRequest(6),
        RegistrationConfirmResponse(7),
        AddContactRequest(8),
        AddContactResponse(9),
        ContactsRequest(10),
        ContactsResponse(11),
        RemoveContactRequest(12),
        RemoveContactResponse(13),
        SearchProfilesRequest(14),
        SearchProfilesResponse(15),
        UpdateContactRequest(16),
        UpdateContactResponse(17),
        ContactsAddedEvent(18),
        ContactsRemovedEvent(19),
        ContactsUpdatedEvent(20),
        RemoveMessageRequest(21),
        RemoveMessageResponse(22),
        MessageAttachmentUploadLinkRequest(23),
        MessageAttachmentUploadLinkResponse(24),
        MessageDeliveredEvent(25),
        MessageDisplayedEvent(26),
        MessageRemovedEvent(27),
        MessageTypingEvent(28),
        DialogsRequest(29),
        DialogsResponse(30),
        RemoveDialogRequest(31),
        RemoveDialogResponse(32),
        DialogCreatedEvent(33),
        DialogRemovedEvent(34),
        MessageHistoryRequest(35),
        MessageHistoryResponse(36),
        GetProfileRequest(37),
        GetProfileResponse(38),
        UpdateProfileRequest(39),
        UpdateProfileResponse(40),
        ProfilePhotoUploadLinkRequest(41),
        ProfilePhotoUploadLinkResponse(42),
        FaceUploadLinkRequest(43),
        FaceUploadLinkResponse(44),
        ProfileUpdatedEvent(45),
        RemoveSessionRequest(46),
        RemoveSessionResponse(47),
        SessionsRequest(48),
        SessionsResponse(49),
        SubscribeNotificationRequest(50),
        SubscribeNotificationResponse(51),
        UserState(52),
        Error(53),
        Message(54),
        Ping(55),
        Pong(56),
        MessageSentEvent(57),
        AddContactsRequest(58),
        AddContactsResponse(59),
        UpdateContactsResponse(60),
        UpdateContactsRequest(61),
        RemoveContactsRequest(62),
        RemoveContactsResponse(63),
        MessageResponse(64),
        CreateDialogRequest(65),
        CreateDialogResponse(66),
        ProfileRemovedEvent(67),
        DialogAcceptedEvent(68),
        MessageRecordingAudioEvent(69),
        MessageSendingFileEvent(70),
        MessageSendingPhotoEvent(71),
        MessageSendingVideoEvent(72),
        MessageRecordingChumojiEvent(73),
        LastOnlineRequest(74),
        LastOnlineResponse(75),
        EditMessageRequest(76),
        EditMessageResponse(77),
        MessageEditedEvent(78),
        CustomSkinRequest(79),
        CustomSkinResponse(80),
        CreateCustomSkinRequest(81),
        CreateCustomSkinResponse(82),
        RemoveCustomSkinRequest(83),
        RemoveCustomSkinResponse(84),
        UpdateCustomSkinRequest(85),
        UpdateCustomSkinResponse(86),
        CustomSkinCreatedEvent(87),
        CustomSkinRemovedEvent(88),
        CustomSkinUpdatedEvent(89),
        MuteDialogRequest(90),
        MuteDialogResponse(91),
        UnmuteDialogRequest(92),
        UnmuteDialogResponse(93),
        DialogMutedEvent(94),
        DialogUnmutedEvent(95),
        ScrapeUrlInfoRequest(96),
        ScrapeUrlInfoResponse(97),
        StickerOrderRequest(98),
        StickerOrderResponse(99),
        SessionSyncRequest(100),
        SessionSyncResponse(101),
        CheckNicknameRequest(102),
        CheckNicknameResponse(103),
        UpdateLocationRequest(104),
        UpdateLocationResponse(105),
        NearbyRequest(106),
        NearbyResponse(107),
        BlacklistRequest(108),
        BlacklistResponse(109),
        BlockUserRequest(110),
        BlockUserResponse(111),
        UnblockUserRequest(112),
        UnblockUserResponse(113),
        UserBlockedEvent(114),
        UserUnblockedEvent(115),
        AppleAuthenticationRequest(116),
        GoogleAuthenticationRequest(117),
        UpdateProfileFinishRequest(118),
        UpdateProfileFinishResponse(119),
        AddDialogMemberRequest(120),
        AddDialogMemberResponse(121),
        RemoveDialogMemberRequest(122),
        RemoveDialogMemberResponse(123),
        LeaveDialogRequest(124),
        LeaveDialogResponse(125),
        UpdateDialogInfoRequest(126),
        UpdateDialogInfoResponse(127),
        DialogMemberJoinedEvent(128),
        DialogMemberLeftEvent(129),
        DialogInfoUpdatedEvent(130),
        ShareDialogRequest(131),
        ShareDialogResponse(132),
        JoinDialogRequest(133),
        JoinDialogResponse(134),
        CreateWorldRequest(135),
        CreateWorldResponse(136),
        WorldsRequest(137),
        WorldsResponse(138),
        JoinWorldRequest(139),
        JoinWorldResponse(140),
        LeaveWorldRequest(141),
        LeaveWorldResponse(142),
        ShareWorldRequest(143),
        ShareWorldResponse(144),
        WorldMemberJoinedEvent(145),
        WorldMemberLeftEvent(146),
        InviteWorldUsersRequest(147),
        InviteWorldUsersResponse(148),
        WorldCreatedEvent(149),
        RemoveWorldRequest(150),
        RemoveWorldResponse(151),
        WorldRemovedEvent(152),
        EditWorldRequest(153),
        EditWorldResponse(154),
        WorldUpdatedEvent(155),
        RemoveRecentWorldRequest(156),
        RemoveRecentWorldResponse(157),
        RecentWorldRemovedEvent(158),
        SearchWorldsRequest(159),
        SearchWorldsResponse(160),
        WorldRequest(161),
        WorldResponse(162),
        WorldCreatorsRequest(163),
        WorldCreatorsResponse(164),
        SearchDialogsRequest(165),
        SearchDialogsResponse(166),
        UserWorldsRequest(167),
        UserWorldsResponse(168),
        UploadWorldThumbnailRequest(169),
        UploadWorldThumbnailResponse(170),
        WorldVisitorsRequest(171),
        WorldVisitorsResponse(172),
        MyFeaturedWorldRequest(173),
        MyFeaturedWorldResponse(174),
        AcceptDialogRequest(175),
        AcceptDialogResponse(176),
        GetDialogByRecipientRequest(177),
        GetDialogByRecipientResponse(178),
        UpdateWorldNotificationSettingsRequest(179),
        UpdateWorldNotificationSettingsResponse(180),
        MiAuthenticationRequest(181),
        CreateEvvoVanTemplateRequest(182),
        CreateEvvoVanTemplateResponse(183),
        RemoveEvvoVanTemplateRequest(184),
        RemoveEvvoVanTemplateResponse(185),
        EvvoVanTemplatesRequest(186),
        EvvoVanTemplatesResponse(187),
        EvvoVanTemplateCreatedEvent(188),
        EvvoVanTemplateRemovedEvent(189),
        SearchEvvoVanTemplatesRequest(190),
        SearchEvvoVanTemplatesResponse(191),
        PromoAdRequest(192),
        PromoAdResponse(193),
        GetUnreadMessageCountRequest(194),
        GetUnreadMessageCountResponse(195),
        /**
         * The semicolon closes the list of cases; Kotlin requires it before the companion object
         * that follows. A new case added after this one must move the semicolon with it.
         */
        SessionUnauthenticatedEvent(196);

        /**
         * This adapter belongs to MessageType alone. Envelope's constructor passes its own
         * ADAPTER, not this one, to the Message base class.
         */
        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<MessageType> = object : EnumAdapter<MessageType>(
                MessageType::class.java
            ) {
                // fromValue scans the array returned by values(), which is newly allocated on
                // every call, so each lookup makes up to 198 comparisons. For example, 54 returns
                // Message. An unmatched integer such as 197 returns UNRECOGNIZED instead of null,
                // and the original number is lost. If that envelope is encoded again, its type is
                // written as -1, not 197.
                override fun fromValue(value: Int): MessageType =
                    MessageType.values().firstOrNull { it.value == value } ?: MessageType.UNRECOGNIZED
            }
        }
    }
}
