/*
 * Binds one blocked user row and turns touches on it into user actions. Each holder owns one touch
 * handler, built in the constructor; every bind hands it the current item and avatar view and
 * reinstalls it on the row, so touches refer to the item last bound. A tap reports onUserClick,
 * and the handler's onPressTimeout reports onUserLongPress with the avatar's on-screen bounds and
 * the row view.
 */
package app.midetra.blacklist.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.domain.model.UserModel;
import app.midetra.recycler.BaseItemHolder;
import app.midetra.util.LongPressTouchListener;

import kotlin.jvm.internal.Intrinsics;

public final class BlockedUserViewHolder extends BaseItemHolder<BlockedUserItem> {
    private final int avatarViewId;
    private final int nameViewId;
    private final BlockedUserTouchHandler touchHandler;

    @Override
    public int getImageViewId() {
        return this.avatarViewId;
    }

    @Override
    public int getTitleViewId() {
        return this.nameViewId;
    }

    @Override
    protected void bind(BlockedUserItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
        View itemView = this.itemView;
        // The handler is reused across binds, so its item and avatar must be replaced before it is
        // installed again; otherwise a recycled row would report the user it showed before.
        this.touchHandler.setItem(data);
        this.touchHandler.setAvatarView(itemView.findViewById(ViewIds.item_blocked_user_avatar));
        itemView.setOnTouchListener(this.touchHandler);
        UserModel user = data.getUser();
        this.setImage(itemView, user.getPhotoUri());
        // The third argument is true when isMidetraUser is false; the fourth is true only when the
        // user is unseen and the profile is not empty.
        this.setTitle(itemView, user.getName(), !user.isMidetraUser(), user.isUnseen()&& !user.isEmptyProfile());
    }

        public BlockedUserViewHolder(ViewGroup parent, BlockedUserActions eventListener) {
        super(parent, R.layout.item_blocked_user);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");

        this.avatarViewId = R.id.item_blocked_user_avatar;
        this.nameViewId = R.id.item_blocked_user_name;
        this.touchHandler = new BlockedUserViewHolder.BlockedUserTouchHandler(eventListener);
    }


    /**
     * Inner, not static, so it can read the enclosing holder's itemView; its item and avatarView
     * stay null until the first bind.
     */
    private final class BlockedUserTouchHandler extends LongPressTouchListener {
        private final BlockedUserActions listener;
        private View avatarView;
        private BlockedUserItem item;

        @Override
        public void onTap() {
            BlockedUserItem item = this.item;
            // Before any bind, item is null and a tap does nothing.
            if (item != null) {
                UserModel user = item.getUser();
                if (user != null) {
                    this.listener.onUserClick(user);
                }

            }
        }

        @Override
        public void onPressTimeout() {
            View itemView = BlockedUserViewHolder.this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            ViewParent parent = itemView.getParent();
            if (parent != null) {
                // Stops the parent and its ancestors from intercepting the rest of this gesture,
                // so a scrolling list does not take over once the press has timed out.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            BlockedUserItem item = this.item;
            View avatar = this.avatarView;
            if (item != null && avatar != null) {
                BlockedUserActions actions = this.listener;
                UserModel user = item.getUser();
                // Filled with the avatar's visible bounds in global coordinates before it goes to
                // the listener.
                Rect avatarRect = new Rect();
                avatar.getGlobalVisibleRect(avatarRect);
                View view = BlockedUserViewHolder.this.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                actions.onUserLongPress(user, avatarRect, view);
            }

        }

        public final void setItem(BlockedUserItem item) {
            this.item = item;
        }

        public final void setAvatarView(View avatarView) {
            this.avatarView = avatarView;
        }

        public BlockedUserTouchHandler( BlockedUserActions eventListener) {
            super();
            Intrinsics.checkNotNullParameter(eventListener, "eventListener");
            this.listener = eventListener;
        }
    }
    public interface BlockedUserActions {
        void onUserClick(UserModel user);

        void onUserLongPress(UserModel user, Rect avatarRect, View view);
    }
}
