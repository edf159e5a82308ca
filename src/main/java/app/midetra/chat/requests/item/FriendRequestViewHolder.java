/*
 * Shows one RequestItem in the item_friend layout: avatar, name, an unread badge, and a click that
 * reports the item's user id. It supplies the ids of the image and title views through the two
 * getters and fills every view again on each bind. Because the holder can be bound to different
 * items, bind also replaces the click handler so that it refers to the current item.
 */
package app.midetra.chat.requests.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.recycler.BaseItemHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class FriendRequestViewHolder extends BaseItemHolder<RequestItem> {
    private final FriendRequestListener listener;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public FriendRequestViewHolder(@NonNull ViewGroup parent, @NonNull FriendRequestListener listener) {
        super(parent, R.layout.item_friend);
        this.listener = listener;
    }

    @Override
    public int getImageViewId() {
        return R.id.item_friend_avatar;
    }

    @Override
    public int getTitleViewId() {
        return R.id.item_friend_name;
    }

    // Shows the unread count capped at 99, or hides the badge when there is nothing unread.
    private void setBadgeCount(View view, int count) {
        final TextView badge = view.findViewById(ViewIds.item_friend_unread_count);
        if (count > 0) {
            // For example, a count of 150 shows "99" and a count of 42 shows "42".
            badge.setText(String.valueOf(RangesKt.coerceAtMost(count, 99)));
            badge.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the badge takes no space at zero or negative counts.
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bind(@NonNull final RequestItem data, int position) {
        View view = this.itemView;
        RequestItem item = data;
        setImage(view, item.getImage());
        setBadgeCount(view, item.getUnreadCount());
        // Mask 4 leaves the first of the two boolean arguments to setTitle's default, so only the
        // second false is applied as given.
        BaseItemHolder.setTitle$default(this, view, item.getName(), false, false, 4, (Object) null);
        // A new handler is set on every bind, replacing the one from any earlier item so a tap
        // reports this item's user id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The listener is the one given to the constructor, shared by all binds of this
                // holder.
                listener.onRequestClicked(item.getUserId());
            }
        });
    }

    public interface FriendRequestListener {
        void onRequestClicked(long userId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
