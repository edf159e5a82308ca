/*
 * View state for the online users screen, holding the list of user items to show in a final field.
 * Equality and the hash code depend only on that list, so two states with equal lists compare
 * equal.
 */
package app.midetra.world.online;

import app.midetra.world.online.item.OnlineUserItem;

import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class WorldOnlineViewState {
    private final List<OnlineUserItem> users;

    public WorldOnlineViewState(List<OnlineUserItem> users) {
        this.users = users;
    }

    public final List<OnlineUserItem> getUsers() {
        return users;
    }

    /**
     * Starts with an empty list, so a fresh state shows no users.
     */
    public WorldOnlineViewState() {
        this(CollectionsKt.<OnlineUserItem>emptyList());
    }

    /**
     * Builds a new state around the given list and leaves this instance unchanged.
     */
    public final WorldOnlineViewState copy(List<OnlineUserItem> users) {
        return new WorldOnlineViewState(users);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WorldOnlineViewState) {
                WorldOnlineViewState other = (WorldOnlineViewState) o;
                if (Objects.equals(users, other.users)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<OnlineUserItem> users = this.users;
        return users != null ? users.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "WorldOnlineViewState(users=" + users + ")";
    }
}
