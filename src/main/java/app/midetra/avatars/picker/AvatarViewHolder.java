/*
 * Draws one avatar cell: bind loads the item's image at a fixed square size, overlays a round
 * border when the item is active, and shows a badge when it is new. The border drawable is loaded
 * only on first use and then reused. Child views are looked up by id once and kept in a map, so
 * repeated binds of a recycled holder skip findViewById.
 */
package app.midetra.avatars.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.midetra.R;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AvatarViewHolder extends DeferredViewHolder<AvatarItem>
{
    public static final Companion Companion = new Companion();
    private final ResizeOptions resizeOptions;
    private final Lazy roundBorder$delegate;
    private HashMap viewCache;
    
    public AvatarViewHolder(@NotNull final ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_avatar, false, 4, (DefaultConstructorMarker)null);
        final View itemView = this.itemView;
        final Context context = itemView.getContext();
        // The decode target is a 216 dp square converted to pixels for this device; it is computed
        // once per holder and reused in every request.
        this.resizeOptions = ResizeOptions.forSquareSize(DimensionUtilsKt.dpToPx(context, 216));
        this.roundBorder$delegate = LazyKt.lazy(new Function0<Drawable>() {
            @Override
            public final Drawable invoke() {
                // Runs only on the first getRoundBorder call; a missing drawable throws
                // IllegalArgumentException instead of returning null.
                final Context context = AvatarViewHolder.this.itemView.getContext();
                final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_round_border);
                if (drawable == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                return drawable;
            }
        });
    }
    
    @Override
    protected void bind(@NotNull final AvatarItem data, final int position) {
        final Uri uri = data.getImage();
        final ResizeOptions resizeOptions = this.resizeOptions;
        final ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Allows an embedded thumbnail of a local file to be shown before the full decode
        // finishes.
        builder.setLocalThumbnailPreviewsEnabled(true);
        builder.setResizeOptions(resizeOptions);
        final ImageRequest request = builder.build();
        MagicDraweeView.loadImage$default((MagicDraweeView)this.findCachedView(R.id.item_avatar_image), request, null, 0, false, false, 30, null);
        final MagicDraweeView avatarImage = (MagicDraweeView)this.findCachedView(R.id.item_avatar_image);
        // Passing null clears the overlay, which a recycled holder needs after it has shown an
        // active item.
        avatarImage.getHierarchy().setOverlayImage(data.isActive() ? this.getRoundBorder() : null);
        final View newBadge = this.findCachedView(R.id.item_avatar_is_new);
        // GONE rather than INVISIBLE, so the badge takes no space when hidden.
        newBadge.setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
    }
    
    private final Drawable getRoundBorder() {
        return (Drawable)this.roundBorder$delegate.getValue();
    }
    
    /**
     * Returns the view with the given id under getContainerView, creating viewCache on the first
     * call and caching each lookup. With no container view it returns null without caching. A
     * lookup that found nothing is stored as null and is retried on the next call.
     */
    public View findCachedView(final int n) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View)this.viewCache.get(n);
        if (findViewById == null) {
            final View containerView = this.getContainerView();
            if (containerView == null) {
                return null;
            }
            findViewById = containerView.findViewById(n);
            this.viewCache.put(n, findViewById);
        }
        return findViewById;
    }
    
    public static final class Companion
    {
        private Companion() {
        }
    }
}
