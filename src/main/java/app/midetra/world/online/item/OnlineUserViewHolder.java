/*
 * View holder for one online user row, created with the online user layout. On each bind it loads
 * the avatar through a Fresco image request, fills the name and nickname text views, and sets a
 * row click that reports the user id to the listener. Views are looked up through a per-holder
 * cache, so each id is normally searched in the container view only once.
 */
package app.midetra.world.online.item;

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
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

public final class OnlineUserViewHolder extends DeferredViewHolder<OnlineUserItem> {
    public static final Companion Companion = new Companion();
    /**
     * Created lazily on the first lookup and keyed by view id. A cached null is searched again on
     * the next lookup, because get returns null for it.
     */
    private HashMap<Integer, View> viewCache;
    private final OnUserClickListener clickListener;
    private final ResizeOptions imageSize;

    public OnlineUserViewHolder(ViewGroup parent, OnUserClickListener clickListener) {
        super(parent, R.layout.item_world_online_user, false, 4, null);
        this.clickListener = clickListener;
        Context context = itemView.getContext();
        // marginPixels is twice the dimension, and the square size below subtracts it twice. The
        // image side is therefore the screen width minus four times the dimension. For example, a
        // 1080 px screen and an 8 px dimension give 1080 - 32 = 1048 px.
        int marginPixels = DimensionUtilsKt.getDimenPixelSize(context, R.dimen.user_item_half_margin) * 2;
        Resources resources = itemView.getContext().getResources();
        imageSize = ResizeOptions.forSquareSize(resources.getDisplayMetrics().widthPixels - marginPixels * 2);
    }

    @Override
    protected void bind(OnlineUserItem data, int position) {
        MagicDraweeView avatar = (MagicDraweeView) findCachedViewById(ViewIds.world_online_user_avatar);
        Uri avatarUri = data.getAvatar();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(avatarUri);
        // Lets the pipeline show an embedded thumbnail of a local image first. The resize options
        // then ask for decoding at about the square size computed in the constructor.
        builder.setLocalThumbnailPreviewsEnabled(true);
        builder.setResizeOptions(imageSize);
        ImageRequest request = builder.build();
        avatar.loadImage(request);
        TextView nameView = (TextView) findCachedViewById(ViewIds.world_online_name);
        nameView.setText(data.getName());
        TextView nicknameView = (TextView) findCachedViewById(ViewIds.world_online_nickname);
        nicknameView.setText(data.getNickname());
        // The click listener is replaced on every bind, so a recycled row reports the id of the
        // item it currently shows.
        itemView.setOnClickListener(view -> clickListener.onUserClick(data.getUserId()));
    }

    // Looks up views inside the container view once and caches them by id
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            // Returns null without caching while the holder has no container view, so a later call
            // can still find and cache the view.
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public interface OnUserClickListener {
        void onUserClick(long userId);
    }

    /**
     * An empty companion whose private constructor allows only the single static instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
