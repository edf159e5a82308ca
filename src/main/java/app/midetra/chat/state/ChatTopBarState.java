/*
 * Immutable snapshot of the chat header. It holds the companion's avatar, name, nickname and
 * last-activity text, the verification flag, the typing status, a count of conversations with new
 * messages, and the isMidetraUser and canDeleteConversation flags. A change builds a new instance
 * through copy or copy$default; with copy$default, each set mask bit takes that field from an
 * existing state. One EMPTY instance, built in the static initializer, is shared through
 * Companion.getEmpty. equals, hashCode and toString cover all nine fields in declaration order.
 */
package app.midetra.chat.state;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.midetra.data.TypingApi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChatTopBarState {
  @Nullable
  private final Uri companionAvatarImage;
  /**
   * Not range-checked; any int, negative included, is stored and compared as given.
   */
  private final int conversationsWithNewMessages;
  @NonNull
  private final String companionName;
  @NonNull
  private final String companionNickname;
  @NonNull
  private final String companionLastActivity;
  private final boolean isCompanionVerified;
  /**
   * Compared through Intrinsics.areEqual and hashed with its own hashCode; EMPTY uses
   * TypingState.NONE.
   */
  @NonNull
  private final TypingApi.TypingState chatStatus;
  private final boolean isMidetraUser;
  private final boolean canDeleteConversation;
  @NonNull
  public static final Companion Companion;
  @NonNull
  private static final ChatTopBarState EMPTY;

  public ChatTopBarState(@Nullable final Uri companionAvatarImage, final int conversationsWithNewMessages,
                         @NonNull final String companionName, @NonNull final String companionNickname,
                         @NonNull final String companionLastActivity, final boolean isCompanionVerified,
                         @NonNull final TypingApi.TypingState chatStatus, final boolean isMidetraUser,
                         final boolean canDeleteConversation) {
    this.companionAvatarImage = companionAvatarImage;
    this.conversationsWithNewMessages = conversationsWithNewMessages;
    this.companionName = companionName;
    this.companionNickname = companionNickname;
    this.companionLastActivity = companionLastActivity;
    this.isCompanionVerified = isCompanionVerified;
    this.chatStatus = chatStatus;
    this.isMidetraUser = isMidetraUser;
    this.canDeleteConversation = canDeleteConversation;
  }

  @Nullable
  public final Uri getCompanionAvatarImage() {
    return this.companionAvatarImage;
  }

  public final int getConversationsWithNewMessages() {
    return this.conversationsWithNewMessages;
  }

  @NonNull
  public final String getCompanionName() {
    return this.companionName;
  }

  @NonNull
  public final String getCompanionNickname() {
    return this.companionNickname;
  }

  @NonNull
  public final String getCompanionLastActivity() {
    return this.companionLastActivity;
  }

  public final boolean isCompanionVerified() {
    return this.isCompanionVerified;
  }

  @NonNull
  public final TypingApi.TypingState getChatStatus() {
    return this.chatStatus;
  }

  public final boolean isMidetraUser() {
    return this.isMidetraUser;
  }

  public final boolean getCanDeleteConversation() {
    return this.canDeleteConversation;
  }

  /**
   * Passes all nine arguments straight through without checks and always returns a new instance.
   */
  @NonNull
  public final ChatTopBarState copy(@Nullable final Uri companionAvatarImage, final int conversationsWithNewMessages,
                                    @NonNull final String companionName, @NonNull final String companionNickname,
                                    @NonNull final String companionLastActivity, final boolean isCompanionVerified,
                                    @NonNull final TypingApi.TypingState chatStatus, final boolean isMidetraUser,
                                    final boolean canDeleteConversation) {
    return new ChatTopBarState(companionAvatarImage, conversationsWithNewMessages, companionName,
      companionNickname, companionLastActivity, isCompanionVerified, chatStatus, isMidetraUser, canDeleteConversation);
  }

  // Each set bit of the mask keeps the corresponding value of the given state.
  @NonNull
  public static ChatTopBarState copy$default(
    ChatTopBarState state, Uri companionAvatarImage, int conversationsWithNewMessages, String companionName,
    String companionNickname, String companionLastActivity, boolean isCompanionVerified,
    TypingApi.TypingState chatStatus, boolean isMidetraUser, boolean canDeleteConversation, int mask, Object unused) {
    // The bits run 1, 2, 4 up to 256 over the nine fields in declaration order. Mask 511 keeps all
    // nine, while mask 447 (511 minus 64) keeps all but chatStatus, which is then taken from the
    // argument. The last parameter is never read.
    if ((mask & 1) != 0) {
      companionAvatarImage = state.companionAvatarImage;
    }

    if ((mask & 2) != 0) {
      conversationsWithNewMessages = state.conversationsWithNewMessages;
    }

    if ((mask & 4) != 0) {
      companionName = state.companionName;
    }

    if ((mask & 8) != 0) {
      companionNickname = state.companionNickname;
    }

    if ((mask & 16) != 0) {
      companionLastActivity = state.companionLastActivity;
    }

    if ((mask & 32) != 0) {
      isCompanionVerified = state.isCompanionVerified;
    }

    if ((mask & 64) != 0) {
      chatStatus = state.chatStatus;
    }

    if ((mask & 128) != 0) {
      isMidetraUser = state.isMidetraUser;
    }

    if ((mask & 256) != 0) {
      canDeleteConversation = state.canDeleteConversation;
    }

    // Delegates to copy, so a result with every field kept is still a new object, equal to state
    // but not the same reference.
    return state.copy(companionAvatarImage, conversationsWithNewMessages, companionName, companionNickname,
      companionLastActivity, isCompanionVerified, chatStatus, isMidetraUser, canDeleteConversation);
  }

  public boolean equals(@Nullable final Object other) {
    if (this != other) {
      if (other instanceof ChatTopBarState) {
        ChatTopBarState state = (ChatTopBarState) other;
        // All nine fields must match. The avatar and the texts go through Intrinsics.areEqual,
        // which treats two null avatars as equal.
        if (Intrinsics.areEqual(this.companionAvatarImage, state.companionAvatarImage) && this.conversationsWithNewMessages == state.conversationsWithNewMessages
          && Intrinsics.areEqual(this.companionName, state.companionName) && Intrinsics.areEqual(this.companionNickname, state.companionNickname)
          && Intrinsics.areEqual(this.companionLastActivity, state.companionLastActivity)
          && this.isCompanionVerified == state.isCompanionVerified && Intrinsics.areEqual(this.chatStatus, state.chatStatus)
          && this.isMidetraUser == state.isMidetraUser && this.canDeleteConversation == state.canDeleteConversation) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    Uri avatar = this.companionAvatarImage;
    // A null avatar contributes 0. After each field the running value is multiplied by 31, and the
    // int wraps on overflow.
    int result = ((avatar != null ? avatar.hashCode() : 0) * 31 + Integer.hashCode(this.conversationsWithNewMessages)) * 31;

    String name = this.companionName;
    result = (result + (name != null ? name.hashCode() : 0)) * 31;

    String nickname = this.companionNickname;
    result = (result + (nickname != null ? nickname.hashCode() : 0)) * 31;

    String lastActivity = this.companionLastActivity;
    result = (result + (lastActivity != null ? lastActivity.hashCode() : 0)) * 31;

    // Each boolean counts as 1 or 0. For example, isCompanionVerified true with every other
    // component at 0 leaves 31 here, then 961 after chatStatus and 29791 after isMidetraUser, and
    // that is the final value.
    result = (result + (this.isCompanionVerified ? 1 : 0)) * 31;

    TypingApi.TypingState status = this.chatStatus;
    result = (result + (status != null ? status.hashCode() : 0)) * 31;

    result = (result + (this.isMidetraUser ? 1 : 0)) * 31;

    // The last field is added without a further multiplication, so canDeleteConversation true
    // alone yields exactly 1.
    return result + (this.canDeleteConversation ? 1 : 0);
  }

  @NonNull
  public String toString() {
    return "ChatTopBarState(companionAvatarImage=" + this.companionAvatarImage + ", conversationsWithNewMessages=" + this.conversationsWithNewMessages + ", companionName=" + this.companionName + ", companionNickname=" + this.companionNickname + ", companionLastActivity=" + this.companionLastActivity + ", isCompanionVerified=" + this.isCompanionVerified + ", chatStatus=" + this.chatStatus + ", isMidetraUser=" + this.isMidetraUser + ", canDeleteConversation=" + this.canDeleteConversation + ")";
  }

  static {
    // Companion is assigned before EMPTY in the same block, and the class is initialized before
    // any outside call to getEmpty, so getEmpty never returns null.
    Companion = new Companion((DefaultConstructorMarker) null);
    // The empty bar has no avatar, zero new conversations, blank texts, NONE typing status, and
    // isMidetraUser true while canDeleteConversation is false.
    EMPTY = new ChatTopBarState((Uri) null, 0, "", "", "", false, TypingApi.TypingState.NONE, true, false);
  }

  /**
   * getEmpty returns the one shared instance on every call; sharing it works because no field can
   * change after construction.
   */
  public static final class Companion {
    @NonNull
    public final ChatTopBarState getEmpty() {
      return ChatTopBarState.EMPTY;
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
