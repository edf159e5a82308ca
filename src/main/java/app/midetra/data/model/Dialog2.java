/*
 * Turns a dialog from the app.dialog.proto layer into an immutable view model with mapped members,
 * an optional last message, unread count, creation timestamp, request flag and its own DialogType.
 * The only way to build one is fromDialog, static or on the Companion, which goes through the
 * marker constructor to the private constructor that does all the reading.
 */
package app.midetra.data.model;


import app.profile.Profile;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Dialog2 {
    public static final Companion Companion = new Companion(null);
    private final String dialogId;
    private final List<ProfileData> members;
    private final MessageData lastMessage;
    private final boolean flagEnabled;
    private final long timestamp;
    private final long updateTime;
    private final int unreadCount;
    private final DialogType dialogType;

    /**
     * Local copy of the dialog kinds; proto values other than SINGLE and GROUP collapse to UNKNOWN
     * in toDialogType.
     */
    public enum DialogType {
        UNKNOWN,
        SINGLE,
        GROUP
    }

    private Dialog2(app.dialog.proto.Dialog2 dialog) {
        this.dialogId = dialog.getId();
        this.dialogType = toDialogType(dialog.getType());
        Iterable<Profile> membersList = dialog.getMembers();
        // collectionSizeOrDefault presizes the list with the member count when getMembers returns
        // a Collection, otherwise with 10.
        List<ProfileData> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(membersList, 10));
        for (Profile profile : membersList) {
            items.add(ProfileData.Companion.fromProfile(profile));
        }
        this.members = items;
        app.message.Message lastMessagePicked = dialog.getLastMessage();
        // Null when the proto dialog carries no last message, so callers of getLastMessage have to
        // allow for null.
        this.lastMessage = lastMessagePicked != null ? MessageData.Companion.fromMessage(lastMessagePicked) : null;
        long unreadMessagesTimestamp = dialog.getFirstUnreadTimestamp();
        int unreadCountPicked = dialog.getUnreadCount();
        this.unreadCount = unreadCountPicked;
        this.timestamp = dialog.getCreateTimestamp();
        app.dialog.proto.Dialog2.RequestInfo requestInfo = dialog.getRequestInfo();
        // True only when request info is present and isRequest returns true; a missing RequestInfo
        // gives false rather than throwing.
        this.flagEnabled = requestInfo != null && requestInfo.isRequest();
        app.dialog.proto.Dialog2.MuteSettings muteSettings = dialog.getMuteSettings();
        // Mute settings are read but not kept.
        if (muteSettings != null) {
            muteSettings.isMuted();
            muteSettings.getTillTimestamp();
        }
        app.dialog.proto.Dialog2.RequestInfo requestInfo1 = dialog.getRequestInfo();
        // Without request info updateTime is 0L; otherwise it holds the getRequestedBy value.
        this.updateTime = requestInfo1 != null ? requestInfo1.getRequestedBy() : 0L;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getDialogId() {
        return this.dialogId;
    }

    private final DialogType toDialogType(app.dialog.proto.Dialog2.DialogType $this$dialogType) {
        // Switching on a null type throws NullPointerException; any enum value other than SINGLE
        // and GROUP falls to default.
        switch ($this$dialogType) {
            case SINGLE:
                return DialogType.SINGLE;
            case GROUP:
                return DialogType.GROUP;
            default:
                return DialogType.UNKNOWN;
        }
    }

    public final MessageData getLastMessage() {
        return this.lastMessage;
    }

    public final List<ProfileData> getMembers() {
        return this.members;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final DialogType getDialogType() {
        return this.dialogType;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    public final boolean isFlagEnabled() {
        return this.flagEnabled;
    }

    /**
     * Public route to the private constructor; the marker argument is ignored and Companion passes
     * null.
     */
    public /* synthetic */ Dialog2(app.dialog.proto.Dialog2 dialog, DefaultConstructorMarker marker) {
        this(dialog);
    }

    // The static form Kotlin callers use (Dialog2.fromDialog), as @JvmStatic gives.
    public static Dialog2 fromDialog(app.dialog.proto.Dialog2 dialog) {
        return Companion.fromDialog(dialog);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Dialog2 fromDialog(app.dialog.proto.Dialog2 dialog) {
            return new Dialog2(dialog, null);
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
