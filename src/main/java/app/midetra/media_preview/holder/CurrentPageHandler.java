/*
 * Contract for the holders' owner: animate between media view and toolbar, receive bound
 * ImageViews, and expose the current page as a flow.
 */
package app.midetra.media_preview.holder;

import android.view.View;
import android.widget.ImageView;

import kotlinx.coroutines.flow.Flow;

public interface CurrentPageHandler {
    public void animateBetween(View mediaView, View toolbar);

    public void bindImageView(ImageView imageView);

    public Flow<Integer> observeCurrentPage();
}
