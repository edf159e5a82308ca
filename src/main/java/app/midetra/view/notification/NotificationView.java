/*
 * Lays out one notification card. It inflates the card layout into itself and applies the
 * background, a 20 dp elevation and 8 dp margins on full-width, wrap-height layout params. It also
 * offers getters and setters for the title and body text and setters for an image from a resource,
 * a URI or a drawable. A blank title and a null drawable hide their views, while the request-based
 * image setters make the image visible before loading.
 */
package app.midetra.view.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.midetra.R;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;

import kotlin.text.StringsKt;

public final class NotificationView extends ConstraintLayout {

    /**
     * Image requests are downscaled to a 120 dp square in pixels, for example 240 px at a density
     * of 2, which bounds the decoded bitmap size.
     */
    private final ResizeOptions resizeOptions;

    public NotificationView(Context context) {
        this(context, null);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resizeOptions = ResizeOptions.forSquareSize(DimensionUtilsKt.dipIntToPx(getContext(), 120));

        LayoutInflater.from(context).inflate(R.layout.notification_view, this, true);

        setBackground(context.getDrawable(R.drawable.bg_notification));

        // The layout params are set here so the container adds the card with these margins, and
        // the container's getStackedHeight reads them back.
        ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float density = context.getResources().getDisplayMetrics().density;
        setElevation(20 * density);
        int margin = (int) (8 * density);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
    }

    /**
     * The getters read the text straight back from the inflated TextViews, so they return whatever
     * was last set.
     */
    public final String getBody() {
        TextView notificationBody = findViewById(R.id.notification_body);
        return notificationBody.getText().toString();
    }

    public final String getTitle() {
        TextView notificationTitle = findViewById(R.id.notification_title);
        return notificationTitle.getText().toString();
    }

    public final void setBody(String value) {
        TextView notificationBody = findViewById(R.id.notification_body);
        notificationBody.setText(value);
    }

    /**
     * Both request-based setters make the image visible, enable progressive rendering, apply the
     * square resize and pass the request to the view's default-argument loader.
     */
    public final void setImage(int resId) {
        MagicDraweeView notificationImage = findViewById(R.id.notification_image);
        notificationImage.setVisibility(View.VISIBLE);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
        builder.setProgressiveRenderingEnabled(true);
        builder.setResizeOptions(resizeOptions);
        ImageRequest request = builder.build();
        MagicDraweeView.loadImage$default(notificationImage, request, null, 0, false, false, 30, null);
    }

    public final void setImage(Uri uri) {
        MagicDraweeView notificationImage = findViewById(R.id.notification_image);
        notificationImage.setVisibility(View.VISIBLE);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.setProgressiveRenderingEnabled(true);
        builder.setResizeOptions(resizeOptions);
        ImageRequest request = builder.build();
        MagicDraweeView.loadImage$default(notificationImage, request, null, 0, false, false, 30, null);
    }

    /**
     * A null drawable hides the image view. A non-null one is set directly on the drawee hierarchy
     * at full progress, immediately, and shown.
     */
    public final void setImage(Drawable image) {
        if (image != null) {
            MagicDraweeView notificationImage = findViewById(R.id.notification_image);
            ((GenericDraweeHierarchy) notificationImage.getHierarchy()).setImage(image, 1f, true);
        }
        MagicDraweeView notificationImage = findViewById(R.id.notification_image);
        notificationImage.setVisibility(image != null ? View.VISIBLE : View.GONE);
    }

    public final void setTitle(String value) {
        TextView notificationTitle = findViewById(R.id.notification_title);
        notificationTitle.setText(value);
        // A blank or whitespace-only title hides the title view, and a non-blank one makes it
        // visible again.
        notificationTitle.setVisibility(!StringsKt.isBlank(value) ? View.VISIBLE : View.GONE);
    }
}
