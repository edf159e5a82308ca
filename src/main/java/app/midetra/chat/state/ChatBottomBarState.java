/*
 * Immutable snapshot of the chat input bar: the blocked flag, an authorization status, the
 * companion nickname, an optional quote target and the draft text. An update builds a new instance
 * through copy or copy$default. With copy$default, each set bit of the mask takes that field from
 * an existing state, so callers pass only what changes. One EMPTY instance, made in the static
 * initializer and returned by Companion.getEmpty, is unblocked and AUTHORIZED, with no quote
 * target and empty nickname and draft. equals, hashCode and toString cover all five fields.
 */
package app.midetra.chat.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.midetra.chat.ChatViewModel.QuoteTarget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChatBottomBarState {
    private final boolean isCompanionBlocked;
    @NonNull
    private final ChatBottomBarState.AuthorizeStatus authorizeStatus;
    @NonNull
    private final String companionNickname;
    /**
     * The only nullable field; EMPTY holds null here.
     */
    @Nullable
    private final QuoteTarget messageInteraction;
    @NonNull
    private final String draftMessage;
    @NonNull
    public static final ChatBottomBarState.Companion Companion;
    @NonNull
    private static final ChatBottomBarState EMPTY;

    public ChatBottomBarState(
            boolean isCompanionBlocked,
            @NonNull final ChatBottomBarState.AuthorizeStatus authorizeStatus,
            @NonNull final String companionNickname,
            @Nullable final QuoteTarget messageInteraction,
            @NonNull final String draftMessage
    ) {
        this.isCompanionBlocked = isCompanionBlocked;
        this.authorizeStatus = authorizeStatus;
        this.companionNickname = companionNickname;
        this.messageInteraction = messageInteraction;
        this.draftMessage = draftMessage;
    }

    public final boolean isCompanionBlocked() {
        return this.isCompanionBlocked;
    }

    @NonNull
    public final ChatBottomBarState.AuthorizeStatus getAuthorizeStatus() {
        return this.authorizeStatus;
    }

    @NonNull
    public final String getCompanionNickname() {
        return this.companionNickname;
    }

    @Nullable
    public final QuoteTarget getMessageInteraction() {
        return this.messageInteraction;
    }

    @NonNull
    public final String getDraftMessage() {
        return this.draftMessage;
    }

    /**
     * Passes every argument straight through without checks and always returns a new instance.
     */
    @NonNull
    public final ChatBottomBarState copy(
            boolean isCompanionBlocked,
            @NonNull final ChatBottomBarState.AuthorizeStatus authorizeStatus,
            @NonNull final String companionNickname,
            @Nullable final QuoteTarget messageInteraction,
            @NonNull final String draftMessage
    ) {
        return new ChatBottomBarState(
                isCompanionBlocked, authorizeStatus, companionNickname, messageInteraction, draftMessage);
    }

    // Each set bit of the mask keeps the corresponding value of the given state.
    @NonNull
    public static ChatBottomBarState copy$default(
            ChatBottomBarState state,
            boolean isCompanionBlocked,
            ChatBottomBarState.AuthorizeStatus authorizeStatus,
            String companionNickname,
            QuoteTarget messageInteraction,
            String draftMessage,
            int mask,
            Object unused
    ) {
        // Bits 1, 2, 4, 8 and 16 map to the five fields in declaration order. For example, mask 15
        // keeps the first four fields from state and takes only draftMessage from the arguments;
        // mask 0 takes every argument; the last parameter is never read.
        if ((mask & 1) != 0) {
            isCompanionBlocked = state.isCompanionBlocked;
        }

        if ((mask & 2) != 0) {
            authorizeStatus = state.authorizeStatus;
        }

        if ((mask & 4) != 0) {
            companionNickname = state.companionNickname;
        }

        if ((mask & 8) != 0) {
            messageInteraction = state.messageInteraction;
        }

        if ((mask & 16) != 0) {
            draftMessage = state.draftMessage;
        }

        // Delegates to copy, so even mask 31, which keeps every field, returns a new object equal
        // to state rather than state itself.
        return state.copy(isCompanionBlocked, authorizeStatus, companionNickname, messageInteraction, draftMessage);
    }

    public boolean equals(@Nullable final Object other) {
        if (this != other) {
            if (other instanceof ChatBottomBarState) {
                ChatBottomBarState state = (ChatBottomBarState) other;
                // Every field takes part, the nullable quote target included, so states that
                // differ only in draft text are not equal.
                if (this.isCompanionBlocked == state.isCompanionBlocked && Intrinsics.areEqual(this.authorizeStatus, state.authorizeStatus) && Intrinsics.areEqual(this.companionNickname, state.companionNickname)
                        && Intrinsics.areEqual(this.messageInteraction, state.messageInteraction) && Intrinsics.areEqual(this.draftMessage, state.draftMessage)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // The blocked flag counts as 1 or 0, and each later field is added after multiplying by
        // 31. For example, blocked true with every other component hash at 0 gives 31^4 = 923521.
        int result = this.isCompanionBlocked ? 1 : 0;
        int fieldHash = result * 31;
        ChatBottomBarState.AuthorizeStatus status = this.authorizeStatus;
        int otherHash = status != null ? status.hashCode() : 0;
        result = (fieldHash + otherHash) * 31;
        String nickname = this.companionNickname;
        // Starts at 0 so a null draft adds nothing to the final sum.
        int draftHash = 0;
        fieldHash = nickname != null ? nickname.hashCode() : 0;
        result = (result + fieldHash) * 31;
        QuoteTarget interaction = this.messageInteraction;
        otherHash = interaction != null ? interaction.hashCode() : 0;
        result = (result + otherHash) * 31;
        String draft = this.draftMessage;
        if (draft != null) {
            draftHash = draft.hashCode();
        }

        return result + draftHash;
    }

    @NonNull
    public String toString() {
        return "ChatBottomBarState(isCompanionBlocked=" + this.isCompanionBlocked + ", authorizeStatus=" + this.authorizeStatus + ", companionNickname=" + this.companionNickname
                + ", messageInteraction=" + this.messageInteraction + ", draftMessage=" + this.draftMessage + ")";
    }

    static {
        Companion = new ChatBottomBarState.Companion((DefaultConstructorMarker) null);
        // Companion is assigned before EMPTY, and the class is initialized before any outside code
        // can call getEmpty, so getEmpty never returns null.
        EMPTY = new ChatBottomBarState(false, AuthorizeStatus.AUTHORIZED, "", (QuoteTarget) null, "");
    }

    public static enum AuthorizeStatus {
        AUTHORIZED,
        CAN_ACCEPT,
        ACCEPT_IN_PROGRESS,
        SENT_REQUEST
    }

    /**
     * getEmpty hands out the same instance on every call; sharing it works because no field can
     * change after construction.
     */
    public static final class Companion {
        @NonNull
        public final ChatBottomBarState getEmpty() {
            return ChatBottomBarState.EMPTY;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
