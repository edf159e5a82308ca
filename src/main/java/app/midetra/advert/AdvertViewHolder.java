/*
 * Binds an AdvertItem into the item_advert layout. It tints the background with the block colour,
 * sets the text and its colour, and loads the image through the Fresco pipeline at a square size
 * taken from the screen width. Taps are forwarded to an AdvertClickListener with the advert's id
 * and action Uri. Views are looked up by id once and then kept in viewCache.
 */
package app.midetra.advert;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

public final class AdvertViewHolder extends DeferredViewHolder<AdvertItem> {

    /**
     * Raw map from view id to View, created on first lookup. A null lookup result is stored too,
     * but it reads back as null, so the next call searches again.
     */
    private HashMap viewCache;
    private final AdvertClickListener listener;
    private final ResizeOptions imageResizeOptions;

    public AdvertViewHolder(ViewGroup parent, AdvertClickListener listener) {
        // Kotlin default-arguments form: the mask marks the parameters left at their defaults
        super(parent, R.layout.item_advert, false, 4, null);
        this.listener = listener;
        Resources resources = parent.getContext().getResources();
        // The resize target is half the display width in pixels; a 1080 px wide screen gives a 540
        // by 540 square. It is computed once per holder, so later binds reuse the same size.
        int halfScreenWidth = resources.getDisplayMetrics().widthPixels / 2;
        imageResizeOptions = ResizeOptions.forSquareSize(halfScreenWidth);
    }

    @Override
    protected void bind(final AdvertItem data, int position) {

        View advertBg = findCachedView(ViewIds.ADVERT_BG);
        // ColorStateList.valueOf applies the block colour as the tint for every view state.
        advertBg.setBackgroundTintList(ColorStateList.valueOf(data.getBlockColor()));

        TextView advertText = (TextView) findCachedView(ViewIds.ADVERT_TEXT);
        advertText.setText(data.getText());
        ((TextView) findCachedView(ViewIds.ADVERT_TEXT)).setTextColor(data.getTextColor());

        // Progressive rendering lets progressive JPEGs show while decoding. The resize options
        // make the decoder downsample to about the square size instead of decoding at full
        // resolution.
        MagicDraweeView advertImage = (MagicDraweeView) findCachedView(ViewIds.ADVERT_IMAGE);
        Uri image = data.getImage();
        ResizeOptions options = imageResizeOptions;
        // Kotlin default-arguments form: the mask marks the parameters left at their defaults
        MagicDraweeView.loadImage$default(advertImage, ImageRequestBuilder
                .newBuilderWithSource(image)
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(options)
                .build(), null, 0, false, false, 22, null);

        // Each bind replaces the previous click listener, so a recycled view reports the advert
        // that was bound to it last.
        itemView.setOnClickListener(v ->
                listener.onAdvertClick(data.getId(), data.getActionUri()));
    }

    /**
     * Checks the cache first, then falls back to the container's findViewById and stores the
     * result. When getContainerView is null it returns null and caches nothing.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public interface AdvertClickListener {
        void onAdvertClick(String id, Uri actionUri);
    }
}
