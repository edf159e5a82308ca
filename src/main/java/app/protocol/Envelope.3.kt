/*
 * Defines a protocol envelope on Wire's Message base that carries a request id and a numeric
 * message type. MessageType turns each wire integer into a named kind. Its value property gives
 * the integer and the companion's fromValue maps an integer back to an entry, sending any integer
 * it does not list to UNRECOGNIZED. Payload is a closed set of wrappers around request, response
 * and event classes from sibling packages, so a when over it can be exhaustive. Every Envelope
 * passes ADAPTER and an empty unknown-fields ByteString to the Message base, so an instance built
 * here holds no unknown fields.
 */
package app.protocol

import com.squareup.wire.Message
import com.squareup.wire.WireEnum

/**
 * Both properties have defaults, so Envelope() gives an empty requestId and type
 * AuthenticationRequest, the entry whose value is 0. They are vals, so a different id or type
 * needs a new instance.
 */
class Envelope(
    val requestId: String = "",

    val type: MessageType = MessageType.AuthenticationRequest
) : Message<Envelope, Nothing>(ADAPTER, okio.ByteString.EMPTY) {

    /**
     * Each entry stores its integer in value, which WireEnum exposes. The numbers run without gaps
     * from 0 to 196, plus UNRECOGNIZED at -1, and no two entries share a number. Renumbering an
     * entry changes which entry fromValue returns for that integer and what value reports for it.
     */
    enum class MessageType(override val value: Int) : WireEnum {
        /**
         * Most entries pair a request at an even number with its response at the next odd number,
         * but the pattern breaks in places. Events such as 18 to 20 sit between pairs and shift
         * the parity after them, so parity alone cannot tell a request from a response.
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
        /**
         * Inside MessageType and its companion, the names Error and Message refer to these
         * entries, not to kotlin.Error or the imported Wire Message class, because names declared
         * in the enclosing class take precedence over imports.
         */
        Error(53),
        Message(54),
        Ping(55),
        Pong(56),
        MessageSentEvent(57),
        AddContactsRequest(58),
        AddContactsResponse(59),
        /**
         * UpdateContactsResponse takes 60 and UpdateContactsRequest takes 61. This is the reverse
         * of the request-then-response order of the nearby pairs, so the rule "request plus one is
         * its response" does not hold here.
         */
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
        /**
         * The requests at 116 and 117, like the one at 181, have no matching response entry in
         * this enum, unlike most requests around them.
         */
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
         * SessionUnauthenticatedEvent has the highest number, 196. Any entry added after it also
         * needs a matching branch in fromValue, or its integer decodes to UNRECOGNIZED.
         */
        SessionUnauthenticatedEvent(196),
        /**
         * UNRECOGNIZED uses -1, which lies outside 0 to 196, so it never collides with a listed
         * type. fromValue returns it for integers it does not list.
         */
        UNRECOGNIZED(-1);

        companion object {

            // Values without a known type map to UNRECOGNIZED.
            @JvmStatic
            fun fromValue(value: Int): MessageType {
                // The when lists each number by hand instead of searching the entries, so every
                // branch must agree with the entry's constructor argument. A mismatch would make
                // fromValue(x).value differ from x. Example: fromValue(54) returns Message, whose
                // value is 54, so the round trip holds. fromValue(197) and fromValue(-5) both skip
                // every branch and return UNRECOGNIZED.
                return when (value) {
                0 -> AuthenticationRequest
                1 -> AuthenticationResponse
                2 -> DeleteAccountRequest
                3 -> DeleteAccountResponse
                4 -> RegistrationRequest
                5 -> RegistrationResponse
                6 -> RegistrationConfirmRequest
                7 -> RegistrationConfirmResponse
                8 -> AddContactRequest
                9 -> AddContactResponse
                10 -> ContactsRequest
                11 -> ContactsResponse
                12 -> RemoveContactRequest
                13 -> RemoveContactResponse
                14 -> SearchProfilesRequest
                15 -> SearchProfilesResponse
                16 -> UpdateContactRequest
                17 -> UpdateContactResponse
                18 -> ContactsAddedEvent
                19 -> ContactsRemovedEvent
                20 -> ContactsUpdatedEvent
                21 -> RemoveMessageRequest
                22 -> RemoveMessageResponse
                23 -> MessageAttachmentUploadLinkRequest
                24 -> MessageAttachmentUploadLinkResponse
                25 -> MessageDeliveredEvent
                26 -> MessageDisplayedEvent
                27 -> MessageRemovedEvent
                28 -> MessageTypingEvent
                29 -> DialogsRequest
                30 -> DialogsResponse
                31 -> RemoveDialogRequest
                32 -> RemoveDialogResponse
                33 -> DialogCreatedEvent
                34 -> DialogRemovedEvent
                35 -> MessageHistoryRequest
                36 -> MessageHistoryResponse
                37 -> GetProfileRequest
                38 -> GetProfileResponse
                39 -> UpdateProfileRequest
                40 -> UpdateProfileResponse
                41 -> ProfilePhotoUploadLinkRequest
                42 -> ProfilePhotoUploadLinkResponse
                43 -> FaceUploadLinkRequest
                44 -> FaceUploadLinkResponse
                45 -> ProfileUpdatedEvent
                46 -> RemoveSessionRequest
                47 -> RemoveSessionResponse
                48 -> SessionsRequest
                49 -> SessionsResponse
                50 -> SubscribeNotificationRequest
                51 -> SubscribeNotificationResponse
                52 -> UserState
                53 -> Error
                54 -> Message
                55 -> Ping
                56 -> Pong
                57 -> MessageSentEvent
                58 -> AddContactsRequest
                59 -> AddContactsResponse
                60 -> UpdateContactsResponse
                61 -> UpdateContactsRequest
                62 -> RemoveContactsRequest
                63 -> RemoveContactsResponse
                64 -> MessageResponse
                65 -> CreateDialogRequest
                66 -> CreateDialogResponse
                67 -> ProfileRemovedEvent
                68 -> DialogAcceptedEvent
                69 -> MessageRecordingAudioEvent
                70 -> MessageSendingFileEvent
                71 -> MessageSendingPhotoEvent
                72 -> MessageSendingVideoEvent
                73 -> MessageRecordingChumojiEvent
                74 -> LastOnlineRequest
                75 -> LastOnlineResponse
                76 -> EditMessageRequest
                77 -> EditMessageResponse
                78 -> MessageEditedEvent
                79 -> CustomSkinRequest
                80 -> CustomSkinResponse
                81 -> CreateCustomSkinRequest
                82 -> CreateCustomSkinResponse
                83 -> RemoveCustomSkinRequest
                84 -> RemoveCustomSkinResponse
                85 -> UpdateCustomSkinRequest
                86 -> UpdateCustomSkinResponse
                87 -> CustomSkinCreatedEvent
                88 -> CustomSkinRemovedEvent
                89 -> CustomSkinUpdatedEvent
                90 -> MuteDialogRequest
                91 -> MuteDialogResponse
                92 -> UnmuteDialogRequest
                93 -> UnmuteDialogResponse
                94 -> DialogMutedEvent
                95 -> DialogUnmutedEvent
                96 -> ScrapeUrlInfoRequest
                97 -> ScrapeUrlInfoResponse
                98 -> StickerOrderRequest
                99 -> StickerOrderResponse
                100 -> SessionSyncRequest
                101 -> SessionSyncResponse
                102 -> CheckNicknameRequest
                103 -> CheckNicknameResponse
                104 -> UpdateLocationRequest
                105 -> UpdateLocationResponse
                106 -> NearbyRequest
                107 -> NearbyResponse
                108 -> BlacklistRequest
                109 -> BlacklistResponse
                110 -> BlockUserRequest
                111 -> BlockUserResponse
                112 -> UnblockUserRequest
                113 -> UnblockUserResponse
                114 -> UserBlockedEvent
                115 -> UserUnblockedEvent
                116 -> AppleAuthenticationRequest
                117 -> GoogleAuthenticationRequest
                118 -> UpdateProfileFinishRequest
                119 -> UpdateProfileFinishResponse
                120 -> AddDialogMemberRequest
                121 -> AddDialogMemberResponse
                122 -> RemoveDialogMemberRequest
                123 -> RemoveDialogMemberResponse
                124 -> LeaveDialogRequest
                125 -> LeaveDialogResponse
                126 -> UpdateDialogInfoRequest
                127 -> UpdateDialogInfoResponse
                128 -> DialogMemberJoinedEvent
                129 -> DialogMemberLeftEvent
                130 -> DialogInfoUpdatedEvent
                131 -> ShareDialogRequest
                132 -> ShareDialogResponse
                133 -> JoinDialogRequest
                134 -> JoinDialogResponse
                135 -> CreateWorldRequest
                136 -> CreateWorldResponse
                137 -> WorldsRequest
                138 -> WorldsResponse
                139 -> JoinWorldRequest
                140 -> JoinWorldResponse
                141 -> LeaveWorldRequest
                142 -> LeaveWorldResponse
                143 -> ShareWorldRequest
                144 -> ShareWorldResponse
                145 -> WorldMemberJoinedEvent
                146 -> WorldMemberLeftEvent
                147 -> InviteWorldUsersRequest
                148 -> InviteWorldUsersResponse
                149 -> WorldCreatedEvent
                150 -> RemoveWorldRequest
                151 -> RemoveWorldResponse
                152 -> WorldRemovedEvent
                153 -> EditWorldRequest
                154 -> EditWorldResponse
                155 -> WorldUpdatedEvent
                156 -> RemoveRecentWorldRequest
                157 -> RemoveRecentWorldResponse
                158 -> RecentWorldRemovedEvent
                159 -> SearchWorldsRequest
                160 -> SearchWorldsResponse
                161 -> WorldRequest
                162 -> WorldResponse
                163 -> WorldCreatorsRequest
                164 -> WorldCreatorsResponse
                165 -> SearchDialogsRequest
                166 -> SearchDialogsResponse
                167 -> UserWorldsRequest
                168 -> UserWorldsResponse
                169 -> UploadWorldThumbnailRequest
                170 -> UploadWorldThumbnailResponse
                171 -> WorldVisitorsRequest
                172 -> WorldVisitorsResponse
                173 -> MyFeaturedWorldRequest
                174 -> MyFeaturedWorldResponse
                175 -> AcceptDialogRequest
                176 -> AcceptDialogResponse
                177 -> GetDialogByRecipientRequest
                178 -> GetDialogByRecipientResponse
                179 -> UpdateWorldNotificationSettingsRequest
                180 -> UpdateWorldNotificationSettingsResponse
                181 -> MiAuthenticationRequest
                182 -> CreateEvvoVanTemplateRequest
                183 -> CreateEvvoVanTemplateResponse
                184 -> RemoveEvvoVanTemplateRequest
                185 -> RemoveEvvoVanTemplateResponse
                186 -> EvvoVanTemplatesRequest
                187 -> EvvoVanTemplatesResponse
                188 -> EvvoVanTemplateCreatedEvent
                189 -> EvvoVanTemplateRemovedEvent
                190 -> SearchEvvoVanTemplatesRequest
                191 -> SearchEvvoVanTemplatesResponse
                192 -> PromoAdRequest
                193 -> PromoAdResponse
                194 -> GetUnreadMessageCountRequest
                195 -> GetUnreadMessageCountResponse
                // This is the last listed number. The else below catches every integer above 196
                // and every negative one, including -1, which still yields UNRECOGNIZED, so the
                // round trip holds for that entry too.
                196 -> SessionUnauthenticatedEvent
                else -> UNRECOGNIZED
            }
            }
        }
    }

    /**
     * Payload is sealed, so its direct subclasses are fixed at compile time and a when over it can
     * be exhaustive without an else branch. Adding a subclass makes such exhaustive when
     * expressions fail to compile until they handle the new case.
     */
    sealed class Payload {

        /**
         * Each variant is a data class wrapping one message object, so equals, hashCode and
         * toString come from that single field, and two wrappers are equal only when their wrapped
         * messages are equal. The field type must be fully qualified: inside Payload the bare name
         * AddContactRequest would resolve to this nested class itself.
         */
        data class AddContactRequest(
            val addContactRequest: app.protocol.contacts.AddContactRequest
        ) : Payload()

        /**
         * Unlike the other three variants, this one wraps an event from the contacts.events
         * package rather than a request or response.
         */
        data class ContactsRemovedEvent(
            val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent
        ) : Payload()

        /**
         * This Payload subclass and the MessageType entry of the same name are separate
         * declarations. Neither type maps a Payload variant to its MessageType entry, so code that
         * pairs them must pick the matching type itself.
         */
        data class AuthenticationRequest(
            val authenticationRequest: app.protocol.auth.AuthenticationRequest
        ) : Payload()

        /**
         * The wrapped class comes from app.protocol.auth. Its full name is needed here for the
         * same reason as above, since the bare name would resolve to this nested
         * AuthenticationResponse.
         */
        data class AuthenticationResponse(
            val authenticationResponse: app.protocol.auth.AuthenticationResponse
        ) : Payload()
    }
}
