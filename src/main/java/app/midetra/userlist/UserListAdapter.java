/*
 * Adapter for plain user lists that builds one UserViewHolder per row and sends each row's clicks,
 * as a user id, to the listener given here.
 */
package app.midetra.userlist;

import android.view.ViewGroup;

import app.midetra.recycler.BaseItemAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class UserListAdapter extends BaseItemAdapter<UserItem> {
    private final UserListListener eventListener;

    public UserListAdapter(UserListListener eventListener) {
        super();
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
    }

    @Override
    public UserViewHolder<UserItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Mask 4 makes the holder use R.layout.item_user: (4 & 4) != 0, so the 0 passed as
        // viewType is ignored.
        return new UserViewHolder<UserItem>(parent, eventListener, 0, 4, null);
    }

     public interface UserListListener  extends UserViewHolder.UserClickListener{
    }
}
