/*
 * Describes one conversation row: the partner's avatar, name, online state, unread count, verified
 * flag, user id and whether they are a midetra user. It supplies the identity and content checks
 * used for diffing, and value equality over those seven fields. Every instance reports view type
 * -1.
 */
package app.midetra.conversations.items;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversationItem extends DiffableItem {
    private final Uri imageUri;
    private final String name;
    private final boolean isOnline;
    private final int unreadMessagesCount;
    private final boolean isVerified;
    /**
     * User id of the chat partner
     */
    private final long userId;
    /**
     * Whether or not chat partner is a midetra user
     */
    private final boolean isMidetraUser;
    /**
     * Always -1, set in the constructor. It is left out of equals and hashCode.
     */
    private final int viewType;

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Uses full equality over all seven fields, so any change in name, count or flags makes this
     * report a different item. A value that is not a ConversationItem is compared against null,
     * which gives false.
     */
    @Override
    public <T> boolean isSameItem(T toCompare) {
        return Intrinsics.areEqual(this, toCompare instanceof ConversationItem ?
                (ConversationItem) toCompare : null);
    }

    /**
     * Compares only userId. For example, two items for user 7 with different unread counts count
     * as the same content. Anything that is not a ConversationItem gives false.
     */
    @Override
    public <T> boolean hasSameContent(T toCompare) {
        ConversationItem other = (ConversationItem) (toCompare instanceof ConversationItem ?
                toCompare : null);
        return other != null && userId == other.userId;
    }

    public final Uri getImageUri() {
        return imageUri;
    }

    public final String getName() {
        return name;
    }

    public final int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public final long getUserId() {
        return userId;
    }

    public final boolean isMidetraUser() {
        return isMidetraUser;
    }

    public final boolean isOnline() {
        return this.isOnline;
    }

    public final boolean isVerified() {
        return this.isVerified;
    }

    /**
     * imageUri and name must not be null. The other fields accept any value, including negative
     * counts.
     */
    public ConversationItem(@NotNull Uri imageUri,
                            @NotNull String name,
                            boolean isOnline,
                            int unreadMessagesCount,
                            boolean isVerified,
                            long userId,
                            boolean isMidetraUser) {
        Intrinsics.checkNotNullParameter(imageUri, "imageUri");
        Intrinsics.checkNotNullParameter(name, "name");
        this.imageUri = imageUri;
        this.name = name;
        this.isOnline = isOnline;
        this.unreadMessagesCount = unreadMessagesCount;
        this.isVerified = isVerified;
        this.userId = userId;
        this.isMidetraUser = isMidetraUser;
        this.viewType = -1;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof ConversationItem) {
                ConversationItem item = (ConversationItem) other;
                if (Intrinsics.areEqual(this.imageUri, item.imageUri)
                        && Intrinsics.areEqual(this.name, item.name)
                        && this.isOnline == item.isOnline
                        && this.unreadMessagesCount == item.unreadMessagesCount
                        && this.isVerified == item.isVerified
                        && this.userId == item.userId
                        && this.isMidetraUser == item.isMidetraUser) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting each boolean as 1 or 0.
     * The null branches give 0, but the constructor never lets either reference field be null.
     */
    public int hashCode() {
        Uri imageUri = this.imageUri;
        int result = (imageUri != null ? imageUri.hashCode() : 0) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        result = ((result + (this.isOnline ? 1 : 0)) * 31 + Integer.hashCode(this.unreadMessagesCount)) * 31;
        result = ((result + (this.isVerified ? 1 : 0)) * 31 + Long.hashCode(this.userId)) * 31;
        return result + (this.isMidetraUser ? 1 : 0);
    }

    @NotNull
    public String toString() {
        return "ConversationItem(imageUri="
                + this.imageUri
                + ", name="
                + this.name
                + ", isOnline="
                + this.isOnline
                + ", unreadMessagesCount="
                + this.unreadMessagesCount
                + ", isVerified="
                + this.isVerified
                + ", userId="
                + this.userId
                + ", isMidetraUser="
                + this.isMidetraUser
                + ")";
    }
}
