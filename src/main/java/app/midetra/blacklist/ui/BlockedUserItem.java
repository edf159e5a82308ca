/*
 * List item wrapping one UserModel for the blocked user list, with the two comparisons
 * DiffableItem declares.
 */
package app.midetra.blacklist.ui;

import app.midetra.domain.model.UserModel;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class BlockedUserItem extends DiffableItem {
    private final UserModel user;
    private int position;
    @Override
    public int getViewType() {
        return this.position;
    }
    public BlockedUserItem(UserModel user) {
        super();
        Intrinsics.checkNotNullParameter(user, "user");
        this.user = user;
    }
    @Override
    public <T> boolean isSameItem(T other) {
        if (!(other instanceof BlockedUserItem)) {
            return false;
        } else {
            return Intrinsics.areEqual(this.user, ((BlockedUserItem)other).user);
        }
    }

    @Override
    public <T> boolean hasSameContent(T other) {
        if (!(other instanceof BlockedUserItem)) {
            return false;
        } else {
            return this.user.getUserId() == ((BlockedUserItem)other).user.getUserId();
        }
    }

    public final UserModel getUser() {
        return this.user;
    }
}
