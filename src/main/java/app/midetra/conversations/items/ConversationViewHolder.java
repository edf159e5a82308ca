/*
 * Binds a conversation row and turns raw touches on it into a tap or long press for the listener.
 * The constructor attaches a touch listener once, and it forwards events to whatever gesture
 * detector the latest bind created. Before the first bind there is no detector, so touches are not
 * consumed. A tap reports the partner's userId; a long press also reports the avatar's visible
 * rectangle on screen.
 */
package app.midetra.conversations.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.recycler.BaseItemHolder;
import app.midetra.util.SimpleGestureListener;

import io.magic.common.MagicDraweeView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ClickableViewAccessibility")
public final class ConversationViewHolder extends BaseItemHolder<ConversationItem> {
    public static final ConversationViewHolderCompanion Companion = new ConversationViewHolderCompanion(null);
    /**
     * Rebuilt on each bind, so the gesture callbacks capture the item currently shown. The touch
     * listener reads it on every event.
     */
    private GestureDetectorCompat gestureDetector;
    private final ConversationItemListener eventListener;
    /**
     * Map from view id to view for findViewCached, created on first use.
     */
    private HashMap cachedViews;

    @Override
    protected void bind(@NotNull final ConversationItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");

        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        Context context = view.getContext();
        // Define click gestures
        SimpleGestureListener listener = new SimpleGestureListener() {

            // Returning true for the down event makes onTouchEvent report the press as handled.
            // The view then keeps receiving the rest of the gesture, which tap and long-press
            // detection need.
            @Override
            public boolean onDown(@Nullable MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(@Nullable MotionEvent e) {
                // Keep the parent from intercepting the following touch events
                View itemView = ConversationViewHolder.this.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                ViewParent parent = itemView.getParent();
                // The parent is null when the row is not attached, and then the request is
                // skipped.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                // Send the avatar's visible bounds on screen to the listener
                MagicDraweeView avatar = (MagicDraweeView) ConversationViewHolder.this.findViewCached(ViewIds.item_friend_avatar);
                Intrinsics.checkNotNullExpressionValue(avatar, "item_friend_avatar");
                Rect avatarFrame = new Rect();
                // Fills avatarFrame with the avatar's visible bounds in screen coordinates.
                avatar.getGlobalVisibleRect(avatarFrame);
                ConversationViewHolder.this.eventListener.onItemLongPress(data.getUserId(), avatarFrame);
            }

            @Override
            public boolean onSingleTapUp(@Nullable MotionEvent e) {
                // A tap reports only the userId. Returning true marks the tap as consumed.
                eventListener.onItemClick(data.getUserId());
                return true;
            }
        };
        this.gestureDetector = new GestureDetectorCompat(context, listener);

        this.setImage(view, data.getImageUri());
        this.setUnreadCount(view, data.getUnreadMessagesCount());
        // The name is shown with a flag for non-midetra users, so this passes the inverse of
        // isMidetraUser.
        this.setTitle(view, data.getName(), !data.isMidetraUser(), data.isOnline());
        // Found with findViewById rather than findViewCached. GONE hides the badge without leaving
        // space for partners who are not verified.
        View verifiedBadge = view.findViewById(ViewIds.item_friend_verified);
        Intrinsics.checkNotNullExpressionValue(verifiedBadge, "item_friend_verified");
        verifiedBadge.setVisibility(data.isVerified() ? View.VISIBLE : View.GONE);
    }

    private final void setUnreadCount(View view, int count) {
        TextView unreadCountView = view.findViewById(ViewIds.item_friend_unread_count);
        // Counts above 99 are capped: 150 shows as 99, while 5 shows as 5. A count of zero or
        // below hides the view entirely.
        if (count > 0) {
            unreadCountView.setText(String.valueOf(RangesKt.coerceAtMost(count, 99)));
            unreadCountView.setVisibility(View.VISIBLE);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Supply the avatar and name view ids that these overridden base methods require.
     */
    @Override
    public int getImageViewId() {
        return R.id.item_friend_avatar;
    }

    @Override
    public int getTitleViewId() {
        return R.id.item_friend_name;
    }

    public ConversationViewHolder(@NotNull ViewGroup parent, @NotNull ConversationItemListener eventListener) {
        super(parent, R.layout.item_friend);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
        // Pass the touch events to the gesture detector
        this.itemView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                GestureDetectorCompat detector = gestureDetector;
                return detector != null ? detector.onTouchEvent(event) : false;
            }
        });
    }

    /**
     * Checks the cache first and returns null when there is no container view. A stored null is
     * searched again on the next call.
     */
    public View findViewCached(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View containerView = this.getContainerView();
            if (containerView == null) {
                return null;
            }

            view = containerView.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    /**
     * Row callbacks. A tap passes the partner's userId; a long press also passes the avatar's
     * visible screen bounds.
     */
    public interface ConversationItemListener {
        void onItemClick(long userId);

        void onItemLongPress(long userId, Rect clickedViewFrame);
    }

    public static final class ConversationViewHolderCompanion {
        private ConversationViewHolderCompanion() {}

        public ConversationViewHolderCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
