/*
 * Holds four final int arrays. Each is indexed by an enum constant's ordinal and holds a small
 * case number, so a switch can read array[e.ordinal()] and branch on that number. The static block
 * fills every table once, when the class loads. Each array is sized by values().length, so any
 * constant that is never given a number reads 0 and falls to a switch's default branch. Two tables
 * cover MessageAttachment.Type with different numberings; the others cover Message.MessageType and
 * Message.MessageState.
 */
package app.midetra.data.model;

import app.message.Message;
import app.chat.attachment.MessageAttachment;

/*
  Ordinal lookup tables used by switch statements over these enums.
 */
public final class EnumSwitchMaps {
    /**
     * Only FORWARDED_MESSAGE (1) and REPLIED_MESSAGE (2) are set in this table; every other
     * attachment type reads 0.
     */
    public static final int[] $SwitchMap$proto$api$chat$MessageContent$Attachment$Type = new int[MessageAttachment.Type.values().length];
    /**
     * Same enum, separate numbering: PHOTO through AVATAR_RATE get 1 to 11 in assignment order.
     * REPLIED_MESSAGE, which is 2 in the first table, is never set here and reads 0.
     */
    public static final int[] $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$;
    public static final int[] $SwitchMap$proto$api$chat$ChatMessage$Type;
    public static final int[] $SwitchMap$proto$api$chat$ChatMessage$Status;

    static {
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type[MessageAttachment.Type.FORWARDED_MESSAGE.ordinal()] = 1;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type[MessageAttachment.Type.REPLIED_MESSAGE.ordinal()] = 2;
        // A blank final static field must be assigned exactly once in the static block, so the
        // array is created here before any slot is written. Writing a slot first would hit a null
        // array.
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$ = new int[MessageAttachment.Type.values().length];
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.PHOTO.ordinal()] = 1;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.VIDEO.ordinal()] = 2;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.AUDIO.ordinal()] = 3;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.FILE.ordinal()] = 4;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.CONTACT.ordinal()] = 5;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.GEOLOCATION.ordinal()] = 6;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.CHUMOJI_PHOTO.ordinal()] = 7;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.CHUMOJI_VIDEO.ordinal()] = 8;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.OPEN_GRAPH.ordinal()] = 9;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.CHUMOJI_STICKER.ordinal()] = 10;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageAttachment.Type.AVATAR_RATE.ordinal()] = 11;
        $SwitchMap$proto$api$chat$ChatMessage$Type = new int[Message.MessageType.values().length];
        $SwitchMap$proto$api$chat$ChatMessage$Type[Message.MessageType.UNRECOGNIZED.ordinal()] = 1;
        $SwitchMap$proto$api$chat$ChatMessage$Type[Message.MessageType.REGULAR_MESSAGE.ordinal()] = 2;
        $SwitchMap$proto$api$chat$ChatMessage$Type[Message.MessageType.USER_JOINED_EVENT.ordinal()] = 3;
        // Case numbers follow assignment order, not the enum's own ordinals. DISPLAYED reads 4
        // wherever it sits in MessageState, because its slot index comes from ordinal() at load
        // time.
        $SwitchMap$proto$api$chat$ChatMessage$Status = new int[Message.MessageState.values().length];
        $SwitchMap$proto$api$chat$ChatMessage$Status[Message.MessageState.UNRECOGNIZED.ordinal()] = 1;
        $SwitchMap$proto$api$chat$ChatMessage$Status[Message.MessageState.UNDELIVERED.ordinal()] = 2;
        $SwitchMap$proto$api$chat$ChatMessage$Status[Message.MessageState.DELIVERED.ordinal()] = 3;
        $SwitchMap$proto$api$chat$ChatMessage$Status[Message.MessageState.DISPLAYED.ordinal()] = 4;
    }
}
