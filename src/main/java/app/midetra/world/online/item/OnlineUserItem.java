/*
 * Diffable list item that describes one online user by id, name, nickname and avatar Uri, and is
 * the data the online user view holder binds. All four fields take part in equality and hashing,
 * so a change to any of them makes two items unequal.
 */
package app.midetra.world.online.item;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import java.util.Objects;

public final class OnlineUserItem extends DiffableItem {
    /**
     * This id is the value reported to the click listener when the row is tapped.
     */
    private final long userId;
    private final String name;
    private final String nickname;
    private final Uri avatar;

    public OnlineUserItem(long userId, String name, String nickname, Uri avatar) {
        super();
        this.userId = userId;
        this.name = name;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public final Uri getAvatar() {
        return avatar;
    }

    public final String getName() {
        return name;
    }

    public final String getNickname() {
        return nickname;
    }

    public final long getUserId() {
        return userId;
    }

    /**
     * Always returns 0, matching the adapter, which builds the same holder for every view type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OnlineUserItem) {
                OnlineUserItem other = (OnlineUserItem) o;
                if (userId == other.userId
                        && Objects.equals(name, other.name)
                        && Objects.equals(nickname, other.nickname)
                        && Objects.equals(avatar, other.avatar)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier combination: each field's hash, with 0 for null, is added and the
        // total is multiplied by 31 before the next field. For userId 1 with all other fields
        // null: 1*31 = 31, then 961, then 29791.
        int result = Long.hashCode(userId) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        String nickname = this.nickname;
        result = (result + (nickname != null ? nickname.hashCode() : 0)) * 31;
        Uri avatar = this.avatar;
        return result + (avatar != null ? avatar.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "OnlineUserItem(userId=" + userId + ", name=" + name + ", nickname=" + nickname + ", avatar=" + avatar + ")";
    }
}
