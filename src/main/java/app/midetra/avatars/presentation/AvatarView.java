/*
 * Gives MagicTextureView renderers a place for the native avatar renderer and the scale it is made
 * at; the view itself adds only a constructor. The native renderer starts null and is set by
 * subclasses, so readers must check it.
 */
package app.midetra.avatars.presentation;

import android.content.Context;
import android.util.AttributeSet;

import app.midetra.avatars.MagicTextureView;
import app.midetra.avatars.gles.RendererNative;

/**
 * A MagicTextureView that draws an avatar: its renderer owns one RendererNative, made on the render
 * thread at the renderer's scale.
 */
public class AvatarView<T extends AvatarView.AvatarRenderer> extends MagicTextureView<T> {
    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract static class AvatarRenderer implements MagicTextureView.Renderer {
        private final float scale;
        /**
         * Null until a subclass sets it and after a subclass clears it.
         */
        private RendererNative nativeRenderer;

        protected AvatarRenderer(float scale) {
            this.scale = scale;
        }

        public final float getScale() {
            return scale;
        }

        public final RendererNative getNativeRenderer() {
            return nativeRenderer;
        }

        public final void setNativeRenderer(RendererNative nativeRenderer) {
            this.nativeRenderer = nativeRenderer;
        }
    }
}
