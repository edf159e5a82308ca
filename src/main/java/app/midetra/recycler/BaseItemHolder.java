/*
 * Base row holder that loads a square, downscaled image into the view found by getImageViewId and
 * writes a title into the view found by getTitleViewId. The constructor computes the resize target
 * once from the screen width and a margin dimension, and every setImage request reuses it.
 * setTitle swaps in the deleted string for removed items and sets or clears an end-side new
 * indicator. setTitle$default fills in the indicator flag from a bit mask before calling setTitle.
 */
package app.midetra.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class BaseItemHolder<Item extends DiffableItem> extends DeferredViewHolder<Item> {

    public static final BaseItemHolder.HolderCompanion Companion = new BaseItemHolder.HolderCompanion(null);

    /**
     * Square decode size shared by every image request from this holder; it is fixed at
     * construction.
     */
    private final ResizeOptions resizeOptions;

    public abstract int getImageViewId();

    public abstract int getTitleViewId();

    public BaseItemHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId, false, 4, null);
        View view = this.itemView;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        int margin = DimensionUtilsKt.getDimenPixelSize(context, R.dimen.user_item_half_margin) * 2;
        Context parentContext = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(parentContext, "parent.context");
        Resources resources = parentContext.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // The margin is twice user_item_half_margin, and three margins are taken off the screen
        // width. With a 1080 px screen and a 6 px half margin, the margin is 12 and the side is
        // 1080 - 36 = 1044 px.
        this.resizeOptions = ResizeOptions.forSquareSize(resources.getDisplayMetrics().widthPixels - margin * 3);
    }

    protected final void setImage(View view, Uri uri) {
        Intrinsics.checkNotNullParameter(view, "$this$setImage");
        // When a layout lacks this view, findViewById gives null and the method does nothing.
        MagicDraweeView imageView = (MagicDraweeView) view.findViewById(this.getImageViewId());
        if (imageView != null) {
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            Intrinsics.checkNotNullExpressionValue(hierarchy, "hierarchy");
            // Fade and placeholder are set again on every call because recycled holders reuse the
            // same view.
            hierarchy.setFadeDuration(150);
            imageView.getHierarchy().setPlaceholderImage(R.drawable.bg_user_item);
            ImageRequest request = null;
            // A null uri skips building a request and still calls loadImage, with a null request.
            if (uri != null) {
                ResizeOptions options = this.resizeOptions;
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
                builder.setProgressiveRenderingEnabled(true);
                builder.setResizeOptions(options);
                request = builder.build();
                Intrinsics.checkNotNullExpressionValue(request, "ImageRequestBuilder.newB\u2026pply(params)\n    .build()");
            }

            MagicDraweeView.loadImage$default(imageView, request, null, 0, false, false, 6, (Object) null);
        }
    }

    protected final void setTitle(View view, String title, boolean isDeleted, boolean showNewIndicator) {
        Intrinsics.checkNotNullParameter(view, "$this$setTitle");
        Intrinsics.checkNotNullParameter(title, "title");
        TextView titleView = view.findViewById(this.getTitleViewId());
        if (titleView != null) {
            CharSequence text;
            if (!isDeleted) {
                text = title;
            } else {
                Context context = titleView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                CharSequence deletedText;
                try {
                    deletedText = context.getResources().getString(R.string.deleted);
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                    deletedText = null;
                }
                text = deletedText != null ? deletedText : "";
            }

            titleView.setText(text);
            // Visibility follows the passed title, not the displayed text. A deleted item whose
            // title is blank therefore stays hidden even though its label would read deleted.
            titleView.setVisibility(!StringsKt.isBlank((CharSequence) title) ? View.VISIBLE : View.GONE);
            // The indicator sits in the end slot; passing 0 clears a drawable left over from an
            // earlier bind of a reused holder.
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    showNewIndicator ? R.drawable.dialog_indicator_new : 0, 0);
        }

    }

    /**
     * Handles calls that leave out trailing arguments. A non-null marker is rejected with an
     * exception. When bit 4 of mask is set, showNewIndicator is replaced by false before setTitle
     * runs.
     */
    public static void setTitle$default(BaseItemHolder holder, View view, String title, boolean isDeleted, boolean showNewIndicator, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setTitle");
        } else {
            if ((mask & 4) != 0) {
                showNewIndicator = false;
            }

            holder.setTitle(view, title, isDeleted, showNewIndicator);
        }
    }

    public static final class HolderCompanion {
        private HolderCompanion() {
        }

        // $FF: synthetic method
        public HolderCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
