/*
 * A RecyclerView holder that binds one destination item to its row. It sets the title and loads
 * the thumbnail as a rounded avatar at a fixed resize. It shows or hides the verified and online
 * indicators, then installs a click listener for the bound item. Child views are found by id once
 * and then served from a per-holder map. A click is routed through the item's listener to the
 * DestinationClickListener passed into the constructor.
 */
package app.midetra.newmessage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.midetra.ViewIds;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.RoundingHelper;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NewMessageDestinationViewHolder extends DeferredViewHolder<NewMessageDestinationItem> {
    public static final Companion Companion = new Companion(null);
    private final DestinationClickListener listener;
    /**
     * Computed once per holder from the item view's context as a square of dipIntToPx(context,
     * 128). Every bound image is requested at this size.
     */
    private final ResizeOptions resizeOptions;
    /**
     * Created lazily on the first lookup. It maps view id to the view that was found.
     */
    private HashMap viewCache;

    public interface DestinationClickListener {
        /**
         * Receives the companion id and dialog id of the row that was clicked.
         */
        void onDestinationSelected(long companionId, String dialogId);
    }

    public NewMessageDestinationViewHolder(ViewGroup parent, DestinationClickListener eventListener) {
        super(parent, app.midetra.R.layout.item_new_message_destination, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.listener = eventListener;
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        this.resizeOptions = ResizeOptions.forSquareSize(DimensionUtilsKt.dipIntToPx(context, 128));
    }

    /**
     * Static accessor so that ItemClickListener, a separate class, can reach the private listener.
     */
    public static final DestinationClickListener getListener(NewMessageDestinationViewHolder holder) {
        return holder.listener;
    }

    @Override
    protected void bind(NewMessageDestinationItem newMessageDestinationItem, int position) {
        Intrinsics.checkNotNullParameter(newMessageDestinationItem, "data");
        // findCachedView can return null when the container view is null. The check after it then
        // throws.
        TextView textView = (TextView) findCachedView(ViewIds.NEW_MESSAGE_DESTINATION_NAME);
        Intrinsics.checkNotNullExpressionValue(textView, "new_message_destination_name");
        textView.setText(newMessageDestinationItem.getTitle());
        // Mask 28 keeps the defaults of the last three parameters.
        MagicDraweeView.loadImage$default((MagicDraweeView) findCachedView(ViewIds.NEW_MESSAGE_DESTINATION_THUMBNAIL), ImageRequestBuilder.newBuilderWithSource(newMessageDestinationItem.getThumbnail()).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(this.resizeOptions).build(), RoundingHelper.RoundingParamsHolder.INSTANCE.getAvatarRoundingParams(), 0, false, false, 28, null);
        View verifiedSign = findCachedView(ViewIds.NEW_MESSAGE_DESTINATION_VERIFIED_SIGN);
        Intrinsics.checkNotNullExpressionValue(verifiedSign, "new_message_destination_verified_sign");
        // GONE rather than INVISIBLE, so a hidden badge takes up no layout space.
        verifiedSign.setVisibility(newMessageDestinationItem.isVerified() ? View.VISIBLE : View.GONE);
        ImageView imageView = (ImageView) findCachedView(ViewIds.NEW_MESSAGE_DESTINATION_ONLINE_STATUS);
        Intrinsics.checkNotNullExpressionValue(imageView, "new_message_destination_online_status");
        imageView.setVisibility(newMessageDestinationItem.isOnline() ? View.VISIBLE : View.GONE);
        // A new listener on each bind makes a recycled row report the item it now shows, not the
        // one it was bound to before.
        this.itemView.setOnClickListener(new ItemClickListener(newMessageDestinationItem, this));
    }

    /**
     * On a cache hit it returns the stored view. On a miss it searches the container view and
     * stores the result. If the container view is null it returns null without caching anything.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A lookup that found nothing stores null, which reads back as a miss, so an absent id is
        // searched again on every call.
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Holds no members beyond its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
