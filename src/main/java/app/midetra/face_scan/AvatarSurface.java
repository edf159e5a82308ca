/*
 * View that draws an avatar through an AvatarRenderer and forwards every setting to it. The
 * constructor sets the renderer's frame rate from the default display and makes the view
 * non-opaque. After that, size changes, camera geometry, fixed-size mode and data bundles pass
 * straight to the renderer or its native renderer, and the renderer itself is handed out as the
 * pose callback and as the source of frame bytes.
 */
package app.midetra.face_scan;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.midetra.avatars.cnn.PoseCallback;
import app.midetra.avatars.presentation.AvatarView;
import app.midetra.avatars.render.AvatarRenderer;
import io.magic.common.BinaryProvider;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarSurface extends AvatarView<AvatarRenderer> {
    // Default-argument constructor: set bits in mask select the default value
    public AvatarSurface(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask nulls attributeSet and bit 4 zeroes defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final byte[] getAvatarMood() {
        // The bytes come straight from the renderer's readFrame.
        return getRenderer().readFrame();
    }

    public final PoseCallback getTrackingListener() {
        // The renderer is the PoseCallback, so pose results sent to this listener go straight to
        // it.
        return getRenderer();
    }

    public final void setSurfaceSize(Size size, float scale) {
        Intrinsics.checkNotNullParameter(size, "size");
        // The size and scale reach the renderer as camera geometry, separate from the view size
        // set in onSizeChanged.
        getRenderer().setCamera(size, scale);
    }

    // EGL config attribute list, terminated by EGL_NONE
    @Override
    protected int[] getGlAttribs() {
        return new int[]{12329, 0, 12351, 12430, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 24, 12326, 8, 12344};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The renderer learns the new view size before the base class handles the change.
        getRenderer().setSurfaceSize(new Size(w, h));
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** The avatar's base bundle; run on the render thread, as queueEvent does. */
    public final void setBaseBundle(ArrayMap<String, BinaryProvider> bundle) {
        getRenderer().getNativeRenderer().setBundle(bundle);
    }

    public final void setAttributeBundle(List<ArrayMap<String, BinaryProvider>> bundles) {
        // Each bundle goes to the same setBundle in list order; an empty list does nothing.
        for (ArrayMap<String, BinaryProvider> bundle : bundles) getRenderer().getNativeRenderer().setBundle(bundle);
    }

    public final void setAttributeColorBundle(List<ArrayMap<String, BinaryProvider>> bundles) {
        setAttributeBundle(bundles);
    }

    public final void setBundles(ArrayMap<String, BinaryProvider> base, List<ArrayMap<String, BinaryProvider>> attributes,
                                 List<ArrayMap<String, BinaryProvider>> colors) {
        // Base first, then attributes, then colors, each through setBundle.
        setBaseBundle(base);
        setAttributeBundle(attributes);
        setAttributeColorBundle(colors);
    }

    public final void setFixedSize(boolean fixed) {
        getRenderer().setFixedSize(fixed);
    }

    public AvatarSurface(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Falls back to 30 fps when no display is available
        int refreshRate = 30;
        WindowManager manager = ContextCompat.getSystemService(context, WindowManager.class);
        Display defaultDisplay = manager != null ? manager.getDefaultDisplay() : null;
        if (defaultDisplay != null) {
            // The float rate truncates toward zero, so 59.94 Hz yields 59.
            refreshRate = (int) defaultDisplay.getRefreshRate();
        }
        setRenderer(new app.midetra.avatars.render.AvatarRenderer(refreshRate));
        setOpaque(false);
    }

    public AvatarSurface(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
