/*
 * Value type for one request row: avatar Uri, user id, display name and unread count. equals and
 * hashCode use all four fields, and the view type is the constant -1.
 */
package app.midetra.chat.requests.item;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class RequestItem extends DiffableItem {
    private final Uri image;
    private final long userId;
    private final String name;
    private final int unreadCount;

    public RequestItem(
            @NonNull final Uri image,
            final long userId,
            @NonNull final String name,
            final int unreadCount) {
        super();
        this.image = image;
        this.userId = userId;
        this.name = name;
        this.unreadCount = unreadCount;
    }

    @NonNull
    public final Uri getImage() {
        return this.image;
    }

    public final long getUserId() {
        return this.userId;
    }

    @NonNull
    public final String getName() {
        return this.name;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    @Override
    public int getViewType() {
        // Every item returns the same value, which matches the adapter building one holder type no
        // matter what viewType it receives.
        return -1;
    }

    public boolean equals(@Nullable final Object other) {
        if (this != other) {
            if (other instanceof RequestItem) {
                RequestItem item = (RequestItem) other;
                // All four fields must match. Two items for the same user that differ only in
                // unreadCount are therefore not equal.
                if (Intrinsics.areEqual(this.image, item.image) && this.userId == item.userId && Intrinsics.areEqual(this.name, item.name) && this.unreadCount == item.unreadCount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Uri image = this.image;
        // The null guards yield 0, although the constructor marks image and name as non-null.
        int imageHash = image != null ? image.hashCode() : 0;
        int userIdHash = Long.hashCode(this.userId);
        String name = this.name;
        int nameHash = name != null ? name.hashCode() : 0;
        int unreadHash = Integer.hashCode(this.unreadCount);
        // Fields are folded with multiplier 31 in declaration order, wrapping on overflow. For
        // example, component hashes 5, 1, 3 and 2 give ((5*31+1)*31+3)*31+2 = 150011.
        return ((imageHash * 31 + userIdHash) * 31 + nameHash) * 31 + unreadHash;
    }

    @NonNull
    public String toString() {
        return "RequestItem(image=" + this.image + ", userId=" + this.userId + ", name=" + this.name + ", unreadCount=" + this.unreadCount + ")";
    }
}
