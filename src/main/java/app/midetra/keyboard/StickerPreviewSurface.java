/*
 * GL view that previews a sticker's avatar animation through a FrameLimitedRenderer. The
 * constructor caps the renderer at the display refresh rate and makes the view non-opaque, and
 * getGlAttribs requests an RGBA 8-bit config with depth, stencil and multisampling. setStickerData
 * queues a task on the renderer's thread that resets the renderer. If the view is attached, the
 * task then loads base bundles, per-avatar attribute and colour bundles, scene bundles and emotion
 * tracks before updating the flags. Detaching pauses the renderer.
 */
package app.midetra.keyboard;

import android.content.Context;
import android.opengl.EGL14;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.midetra.avatars.data.SceneInfo;
import app.midetra.avatars.data.Track;
import app.midetra.avatars.presentation.AvatarView;
import app.midetra.avatars.render.FrameLimitedRenderer;
import app.midetra.data.model.AvatarBundle;
import app.midetra.data.model.StickerBundle;

import io.magic.common.BinaryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StickerPreviewSurface extends AvatarView<FrameLimitedRenderer> {
  // Views already looked up by id
  private HashMap<Integer, View> viewCache;

  // Default-argument constructor: bit 2 of the mask drops the attribute set, bit 4 the style attribute
  public StickerPreviewSurface(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public StickerPreviewSurface(Context context,
                               AttributeSet attributeSet,
                               int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    // Fallback used when there is no window manager or default display.
    float frameRate = 30f;

    WindowManager wm = ContextCompat.getSystemService(context, WindowManager.class);
    Display dpy;
    if (wm != null && (dpy = wm.getDefaultDisplay()) != null) {
      // The rate is a float; a 59.94 Hz display becomes 59 after the int cast below.
      frameRate = dpy.getRefreshRate();
    }

    setRenderer(new FrameLimitedRenderer((int) frameRate, true, 0.0F, 4, null));
    // Non-opaque, so transparent pixels of the preview let what lies behind the view show through.
    setOpaque(false);
  }

  public StickerPreviewSurface(Context context, AttributeSet attributeSet) {
    // Mask 4 replaces the style attribute with 0 while keeping the attribute set.
    this(context, attributeSet, 0, 4, null);
  }

  @Override
  protected int[] getGlAttribs() {
    // EGL attribute list of key/value pairs, ended by EGL_NONE. It asks for ES2 rendering, 8 bits
    // per RGBA channel, a 24-bit depth and 8-bit stencil buffer, and one sample buffer with 4
    // samples.
    int[] attribList = {EGL14.EGL_LEVEL, 0, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER, EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 24, EGL14.EGL_STENCIL_SIZE, 8,
        EGL14.EGL_SAMPLE_BUFFERS, 1, EGL14.EGL_SAMPLES, 4, EGL14.EGL_NONE};

    return attribList;
  }

  public final void setStickerData(final StickerData sticker) {
    Intrinsics.checkNotNullParameter(sticker, "sticker");

    // Runs later on the renderer's thread, reading the captured sticker at that time rather than
    // when setStickerData was called.
    final class RenderSyncTask extends Lambda implements Function0 {
      RenderSyncTask() {
        super(0);
      }

      @Override
      public final Object invoke() {
        renderSync();
        return Unit.INSTANCE;
      }

      public final void renderSync() {
        // The reset happens even when detached, so a detached view is left with nothing loaded.
        getRenderer().reset();
        if (isAttachedToWindow()) {
          FrameLimitedRenderer bundleRenderer = getRenderer();
          List<AvatarBundle> avatarBundles = sticker.getAvatarBundles();
          // One base bundle per avatar, in list order, so base bundle i pairs with avatar index i
          // used below.
          List<ArrayMap<String, BinaryProvider>> baseBundles =
              new ArrayList<>(CollectionsKt.collectionSizeOrDefault(avatarBundles, 10));
          for (AvatarBundle avatarBundle : avatarBundles) {
            baseBundles.add(avatarBundle.getBaseBundle());
          }

          bundleRenderer.setBaseBundles(baseBundles);
          int index = 0;
          Iterator<AvatarBundle> avatarIterator = sticker.getAvatarBundles().iterator();

          while (avatarIterator.hasNext()) {
            AvatarBundle element = avatarIterator.next();
            int nextIndex = index + 1;
            // Guards against the index wrapping negative after more than Integer.MAX_VALUE
            // elements.
            if (index < 0) {
              CollectionsKt.throwIndexOverflow();
              throw null;
            }

            AvatarBundle bundle = element;

            // Every attribute bundle of avatar i is sent with index i; the colour bundles below
            // follow the same rule.
            for (ArrayMap<String, BinaryProvider> attrBundle : bundle.getAttributesBundle()) {
              FrameLimitedRenderer renderer = getRenderer();
              renderer.setAttributeBundle(attrBundle, index);
            }

            for (ArrayMap<String, BinaryProvider> colorBundle : bundle.getColorsBundle()) {
              FrameLimitedRenderer renderer = getRenderer();
              renderer.setAttributeColorBundle(colorBundle, index);
            }

            index = nextIndex;
          }

          // With a null sticker bundle, both scenes and tracks stay null and are skipped.
          List<SceneInfo> scenes = null;
          StickerBundle stickerBundle = sticker.getStickerBundle();
          if (stickerBundle != null) {
            scenes = stickerBundle.getScenes();
          }

          if (scenes != null) {
            Iterator<SceneInfo> sceneIterator = scenes.iterator();

            while (sceneIterator.hasNext()) {
              SceneInfo sceneInfo = sceneIterator.next();
              // The slot comes from the SceneInfo itself, not from its position in the list.
              int sceneIndex = sceneInfo.getSceneIndex();
              ArrayMap<String, BinaryProvider> bundle = sceneInfo.getBundleMap();
              FrameLimitedRenderer renderer = getRenderer();
              renderer.applyBundle(bundle, sceneIndex);
            }
          }

          List<Track> tracks = null;
          stickerBundle = sticker.getStickerBundle();
          if (stickerBundle != null) {
            tracks = stickerBundle.getTracks();
          }

          if (tracks != null) {
            Iterator<Track> trackIterator = tracks.iterator();

            while (trackIterator.hasNext()) {
              Track track = trackIterator.next();
              // Each track names its own slot, which loadEmotionData receives with the raw bytes.
              int trackIndex = track.getIndex();
              byte[] byteArray = track.getDataBytes();
              FrameLimitedRenderer trackRenderer = getRenderer();
              trackRenderer.loadEmotionData(byteArray, trackIndex);
            }
          }
        }

        // Called on both the attached and detached paths, after any loading.
        getRenderer().updateFlags(true, false);
      }
    }

    // Returns at once; the queued task does the work.
    queueEvent(new RenderSyncTask());
  }

  @Override
  protected void onDetachedFromWindow() {
    // The renderer is paused before the superclass's detach handling runs.
    getRenderer().pause();
    super.onDetachedFromWindow();
  }

  /**
   * Looks up once and caches. An id that findViewById resolves to null is stored as null, so it is
   * looked up again on every call.
   */
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
