/*
 * Shows one user row with an avatar, name and nickname, and reports clicks on the row as the
 * user's id. The constructor fixes the avatar decode size from the screen width; bind then builds
 * an image request for the item's URI, fills the two text views and sets a click listener. Child
 * views are looked up through findCachedView and kept in a per-holder map for later binds.
 */
package app.midetra.userlist;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class UserViewHolder<ItemType extends BaseUserItem> extends DeferredViewHolder<ItemType> {

    private final ResizeOptions imageSize;
    private final UserClickListener listener;
    /**
     * Map from view id to child view, created on first use by findCachedView.
     */
    private HashMap _$_findViewCache;

    public static final UserViewHolder.ViewHolderCompanion Companion = new UserViewHolder.ViewHolderCompanion((DefaultConstructorMarker)null);
    public static final class ViewHolderCompanion {
        private ViewHolderCompanion() {
        }

        public ViewHolderCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Gives the anonymous click listener in bind access to the private listener field.
     */
    public static final UserClickListener access$getListener$p(UserViewHolder $this) {
        return $this.listener;
    }

    @Override
    protected void bind(ItemType data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");
        MagicDraweeView draweeView = (MagicDraweeView)this.findCachedView(ViewIds.item_user_avatar);
        Uri imageUri = data.getContent().getImageUri();
        ResizeOptions resizeOptions = this.imageSize;
        ImageRequestBuilder $this$apply = ImageRequestBuilder.newBuilderWithSource(imageUri);
        // Local thumbnail previews are enabled and the request is resized to imageSize, so a large
        // photo is decoded at avatar size rather than in full.
        $this$apply.setLocalThumbnailPreviewsEnabled(true);
        $this$apply.setResizeOptions(resizeOptions);
        Unit unit = Unit.INSTANCE;
        ImageRequest request = $this$apply.build();
        Intrinsics.checkNotNullExpressionValue(request, "ImageRequestBuilder.newB\u2026pply(params)\n    .build()");
        MagicDraweeView.loadImage$default(draweeView, request, null, 0, false, false, 6, null);
        TextView textView = (TextView)this.findCachedView(ViewIds.item_user_name);
        Intrinsics.checkNotNullExpressionValue(textView, "item_user_name");
        textView.setText(data.getContent().getName());
        textView = (TextView)this.findCachedView(ViewIds.item_user_nickname);
        Intrinsics.checkNotNullExpressionValue(textView, "item_user_nickname");
        textView.setText(data.getContent().getNickname());
        // A new listener replaces the old one on every bind, so a recycled row reports the id of
        // the item it shows now.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                UserViewHolder.access$getListener$p(UserViewHolder.this).onUserClick(data.getContent().getUserId());
            }
        });
    }

    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // On a miss, a null container view returns null without caching; otherwise the found view
        // is stored, and a stored null reads back as a miss, so the search runs again next time.
        if (view == null) {
            view = this.getContainerView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public UserViewHolder(ViewGroup parent, UserClickListener eventListener, int viewType) {
        super(parent, viewType, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");

        this.listener = eventListener;
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Square decode size of half the screen width in pixels: on a 1080-pixel-wide screen
        // avatars are resized to 540 by 540.
        this.imageSize = ResizeOptions.forSquareSize(resources.getDisplayMetrics().widthPixels / 2);
    }

    // Falls back to the item_user layout when bit 4 of the mask is set
    public UserViewHolder(ViewGroup parent, UserClickListener eventListener, int viewType, int mask, DefaultConstructorMarker marker) {
        this(parent, eventListener, (mask & 4) != 0 ? R.layout.item_user : viewType);
    }

    public interface UserClickListener {
        void onUserClick(long userId);
    }
}
