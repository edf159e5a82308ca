/*
 * Feeds an EmptyStateSticker into a StickerPlayerView: the avatar's base, attribute and colour
 * bundles go to setBundles, then the sticker's tracks and scenes go to loadTracksAndScenes. Both
 * steps are wrapped in a zero-argument action that is handed to the view's queueEvent and never
 * run directly. When the view is not yet attached, a one-shot attach listener holds off queuing
 * that same action until attachment.
 */
package app.midetra.emptystate;

import android.util.ArrayMap;
import android.view.View;

import app.midetra.avatars.data.SceneInfo;
import app.midetra.avatars.data.Track;
import app.midetra.avatars.presentation.StickerPlayerView;
import app.midetra.data.model.AvatarBundle;
import app.midetra.data.model.StickerBundle;

import androidx.core.view.ViewCompat;

import io.magic.common.BinaryProvider;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyStateStickerKt {
    // Loads the sticker right away when the view is attached, otherwise as soon as it gets attached.
    public static final void setupSticker(StickerPlayerView receiver, EmptyStateSticker emptyStateSticker) {
        Intrinsics.checkNotNullParameter(receiver, "$this$setupSticker");
        Intrinsics.checkNotNullParameter(emptyStateSticker, "emptyStateSticker");
        if (ViewCompat.isAttachedToWindow(receiver)) {
            // The action reads the bundles from emptyStateSticker only when it is invoked, not
            // when it is created.
            final class SetupBundlesAction extends Lambda implements Function0 {
                public final void setUpSticker() {
                    AvatarBundle avatarBundle = emptyStateSticker.getAvatarBundle();
                    ArrayMap<String, BinaryProvider> baseBundle = avatarBundle.getBaseBundle();
                    List<ArrayMap<String, BinaryProvider>> attributesBundle = avatarBundle.getAttributesBundle();
                    List<ArrayMap<String, BinaryProvider>> colorsBundle = avatarBundle.getColorsBundle();
                    // Bundles are set before tracks and scenes are loaded, and this order is kept
                    // the same in both branches.
                    receiver.setBundles(baseBundle, attributesBundle, colorsBundle);
                    StickerBundle stickerBundle = emptyStateSticker.getStickerBundle();
                    List<Track> tracks = stickerBundle.getTracks();
                    List<SceneInfo> scenes = stickerBundle.getScenes();
                    // Tracks are reset before loading and the view is made visible (both flags
                    // false).
                    receiver.loadTracksAndScenes(tracks, scenes, false, false);
                }

                /**
                 * Lambda is given arity 0 to match Function0.
                 */
                SetupBundlesAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    setUpSticker();
                    // invoke returns Unit.INSTANCE because Function0 must return an object.
                    return Unit.INSTANCE;
                }
            }
            // The action is passed to queueEvent rather than invoked, so the view decides when the
            // loading runs.
            receiver.queueEvent(new SetupBundlesAction());
        } else {
            // Only used when the view is detached; nothing loads until the first attach.
            receiver.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    // The listener removes itself before queuing work, so later detach and
                    // re-attach cycles do not load the sticker again.
                    receiver.removeOnAttachStateChangeListener(this);
                    final class AttachedSetupAction extends Lambda implements Function0 {
                        public final void setUpSticker() {
                            AvatarBundle avatarBundle = emptyStateSticker.getAvatarBundle();
                            ArrayMap<String, BinaryProvider> baseBundle = avatarBundle.getBaseBundle();
                            List<ArrayMap<String, BinaryProvider>> attributesBundle = avatarBundle.getAttributesBundle();
                            List<ArrayMap<String, BinaryProvider>> colorsBundle = avatarBundle.getColorsBundle();
                            receiver.setBundles(baseBundle, attributesBundle, colorsBundle);
                            StickerBundle stickerBundle = emptyStateSticker.getStickerBundle();
                            List<Track> tracks = stickerBundle.getTracks();
                            List<SceneInfo> scenes = stickerBundle.getScenes();
                            // Same two flags as the attached branch; change both branches
                            // together.
                            receiver.loadTracksAndScenes(tracks, scenes, false, false);
                        }

                        AttachedSetupAction() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            setUpSticker();
                            return Unit.INSTANCE;
                        }
                    }
                    receiver.queueEvent(new AttachedSetupAction());
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Detach is ignored; if the view never attaches, the listener stays registered
                    // and the sticker is never loaded.
                    Intrinsics.checkNotNullParameter(view, "view");
                }
            });
        }
    }
}
