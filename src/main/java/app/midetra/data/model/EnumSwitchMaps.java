package app.midetra.data.model;

import proto.api.chat.ChatMessage;
import proto.api.chat.MessageContent;

/*
  Ordinal lookup tables used by switch statements over these enums.
 */
public final class EnumSwitchMaps {
    /**
     * Indexed by enum ordinal; a value of 0 means the constant has no case. Here FORWARDED_MESSAGE
     * maps to 1 and REPLIED_MESSAGE to 2, so a reordering of the enum needs no change here.
     */
    public static final int[] $SwitchMap$proto$api$chat$MessageContent$Attachment$Type = new int[MessageContent.Attachment.Type.values().length];
    /**
     * Second table over the same enum for a different switch; its case numbers restart at 1, so
     * the two tables are not interchangeable.
     */
    public static final int[] $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$;
    /**
     * Covers UNRECOGNIZED, so a switch using this table can tell an unknown wire value apart from
     * an unmapped constant, which reads 0.
     */
    public static final int[] $SwitchMap$proto$api$chat$ChatMessage$Type;
    public static final int[] $SwitchMap$proto$api$chat$ChatMessage$Status;

    static {
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type[MessageContent.Attachment.Type.FORWARDED_MESSAGE.ordinal()] = 1;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type[MessageContent.Attachment.Type.REPLIED_MESSAGE.ordinal()] = 2;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$ = new int[MessageContent.Attachment.Type.values().length];
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.PHOTO.ordinal()] = 1;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.VIDEO.ordinal()] = 2;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.AUDIO.ordinal()] = 3;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.FILE.ordinal()] = 4;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.CONTACT.ordinal()] = 5;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.GEOLOCATION.ordinal()] = 6;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.CHUMOJI_PHOTO.ordinal()] = 7;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.CHUMOJI_VIDEO.ordinal()] = 8;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.OPEN_GRAPH.ordinal()] = 9;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.CHUMOJI_STICKER.ordinal()] = 10;
        $SwitchMap$proto$api$chat$MessageContent$Attachment$Type$[MessageContent.Attachment.Type.AVATAR_RATE.ordinal()] = 11;
        $SwitchMap$proto$api$chat$ChatMessage$Type = new int[ChatMessage.Type.values().length];
        $SwitchMap$proto$api$chat$ChatMessage$Type[ChatMessage.Type.UNRECOGNIZED.ordinal()] = 1;
        $SwitchMap$proto$api$chat$ChatMessage$Type[ChatMessage.Type.REGULAR_MESSAGE.ordinal()] = 2;
        $SwitchMap$proto$api$chat$ChatMessage$Type[ChatMessage.Type.USER_JOINED_EVENT.ordinal()] = 3;
        $SwitchMap$proto$api$chat$ChatMessage$Status = new int[ChatMessage.Status.values().length];
        $SwitchMap$proto$api$chat$ChatMessage$Status[ChatMessage.Status.UNRECOGNIZED.ordinal()] = 1;
        $SwitchMap$proto$api$chat$ChatMessage$Status[ChatMessage.Status.UNDELIVERED.ordinal()] = 2;
        $SwitchMap$proto$api$chat$ChatMessage$Status[ChatMessage.Status.DELIVERED.ordinal()] = 3;
        $SwitchMap$proto$api$chat$ChatMessage$Status[ChatMessage.Status.DISPLAYED.ordinal()] = 4;
    }
}
