/*
 * Animates a screen change in which only one view moves, by half its width, while a dimming
 * overlay is laid over the covered screen. getAnimator picks one of two private builders from the
 * push direction and the stored isLtr flag. Each builder adds its animators to a shared
 * AnimatorSet and starts the overlay fade through NavigationTransitionsKt.fadeOverlay. The flag is
 * kept across state saving through the bundle methods, and resetFromView undoes what the builders
 * change on the outgoing view.
 */
package app.midetra.screens.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class HorizontalChangeHandler extends AnimatorChangeHandler {

   public static final Companion Companion = new Companion(null);

   /**
    * Bundle key under which isLtr is saved and restored.
    */
   private static final String KEY_IS_LTR = "HorizontalChangeHandler.isLtr";
   /**
    * The alpha of the dark overlay that dims the view being covered.
    * Must be in the range [0.0f, 1.0f] (inclusive).
    */
   public static final float OVERLAY_ALPHA = 0.2f;
   /**
    * Decides which builder handles push and which handles pop. It is not final because
    * restoreFromBundle overwrites it.
    */
   private boolean isLtr;

   /**
    * Creates a new {@link HorizontalChangeHandler} that will animate without removing the views from the hierarchy.
    */
   public HorizontalChangeHandler() {
      // Mask 3 sets both bits, so both supplied values are replaced by false.
      this(false, false, 3, null);
   }

   /**
    * Creates a new {@link HorizontalChangeHandler}.
    *
    * @param removesFromViewOnPush whether or not to remove the from view from the hierarchy during a push
    */
   public HorizontalChangeHandler(boolean removesFromViewOnPush) {
      // Mask 2 replaces only isLtr with false and keeps the given removal flag.
      this(removesFromViewOnPush, false, 2, null);
   }
   public HorizontalChangeHandler(boolean removesFromViewOnPush, boolean isLtr) {
      super(removesFromViewOnPush);
      this.isLtr = isLtr;
   }
   /**
    * Default-argument bridge: bit 1 of mask replaces removesFromViewOnPush with false, and bit 2
    * replaces isLtr with false. The marker is ignored.
    */
   public HorizontalChangeHandler(boolean removesFromViewOnPush, boolean isLtr, int mask,
           DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? false : removesFromViewOnPush, (mask & 2) != 0 ? false : isLtr);
   }

   /**
    * The overlay is added on top first and from is then raised above it. The overlay therefore
    * fades from 0.2 to 0 over the screen underneath, while from slides right and fades out. For a
    * 1080 px wide view, from ends at 540 px. The to view is not animated.
    */
   private final void leftToRight(AnimatorSet animator, AnimatorChangeHandler changeHandler, View from, View to) {
      if (from != null) {
         NavigationTransitionsKt.fadeOverlay(changeHandler, from, OVERLAY_ALPHA, 0F);
         from.bringToFront();
         animator.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, 0f, (float) from.getWidth() / 2));
         animator.play(ObjectAnimator.ofFloat(from, View.ALPHA, 1f, 0f));
      }
   }

   /**
    * Here the overlay darkens from 0 to 0.2 over from. The to view is then raised above the
    * overlay and slides in from half its width (540 px for 1080) to 0 while fading in.
    */
   private final void rightToLeft(AnimatorSet animator, AnimatorChangeHandler changeHandler, View from, View to) {
      if (from != null) {
         NavigationTransitionsKt.fadeOverlay(changeHandler, from, 0f, OVERLAY_ALPHA);
      }

      if (to != null) {
         to.bringToFront();
         animator.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, (float) to.getWidth() / 2, 0f));
         animator.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f));
      }
   }

   @NotNull
   @Override
   protected Animator getAnimator(@NotNull ViewGroup container, @Nullable View from, @Nullable View to,
           boolean isPush, boolean toAddedToContainer) {
      AnimatorSet animatorSet = new AnimatorSet();

      AnimatorChangeHandler animatorChangeHandler = this;
      // With isLtr, a push uses leftToRight and a pop uses rightToLeft. Without it, the pairing is
      // reversed.
      if (isLtr) {
         if (isPush) {
            leftToRight(animatorSet, animatorChangeHandler, from, to);
         } else {
            rightToLeft(animatorSet, animatorChangeHandler, from, to);
         }
      } else {
         if (isPush) {
            rightToLeft(animatorSet, animatorChangeHandler, from, to);
         } else {
            leftToRight(animatorSet, animatorChangeHandler, from, to);
         }
      }

      // 200 ms matches the overlay fade duration in NavigationTransitionsKt, so both run for the
      // same length.
      animatorSet.setDuration(200);
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

      return animatorSet;
   }

   @Override
   protected void resetFromView(@NotNull View from) {
      // Clears the offset and transparency that leftToRight leaves on the outgoing view.
      from.setTranslationX(0.0F);
      from.setAlpha(1.0F);
   }

   @Override
   public void restoreFromBundle(@NotNull Bundle bundle) {
      super.restoreFromBundle(bundle);

      // A bundle without the key yields false, the right-to-left setting.
      isLtr = bundle.getBoolean(KEY_IS_LTR);
   }

   @Override
   public void saveToBundle(@NotNull Bundle bundle) {
      super.saveToBundle(bundle);

      bundle.putBoolean(KEY_IS_LTR, isLtr);
   }

   /**
    * Holds no members and exists only to fill the static Companion field.
    */
   public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
