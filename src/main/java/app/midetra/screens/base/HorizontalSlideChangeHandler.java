/*
 * Slides both screens horizontally by their full width at once: the outgoing one leaves by one
 * edge while the incoming one arrives from the opposite edge. getAnimator chooses the direction
 * from the push flag and the stored isLtr flag and returns a 200 ms AnimatorSet. The flag is kept
 * across state saving through the bundle methods, and resetFromView clears the offset left on the
 * outgoing view.
 */
package app.midetra.screens.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

import io.magic.common.util.DimensionUtilsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Сдвигает оба экрана по горизонтали на всю ширину.
 */
@Keep
public final class HorizontalSlideChangeHandler extends AnimatorChangeHandler {

   public static final Companion Companion = new Companion(null);

   private static final String KEY_IS_LTR = "HorizontalSlideChangeHandler.isLtr";
   /**
    * Not final because restoreFromBundle overwrites it after construction.
    */
   private boolean isLtr;

   /**
    * Creates a new {@link HorizontalSlideChangeHandler} that slides from right to left on push.
    */
   public HorizontalSlideChangeHandler() {
      // Mask 1 replaces the argument with false, so this builds the right-to-left handler.
      this(false, 1, null);
   }

   public HorizontalSlideChangeHandler(boolean isLtr) {
      // Always asks the base class to remove the outgoing view on push; only the direction can be
      // configured.
      super(true);
      this.isLtr = isLtr;
   }
   /**
    * Default-argument bridge: bit 1 of mask replaces ltr with false. The marker is ignored.
    */
   public HorizontalSlideChangeHandler(boolean ltr, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? false : ltr);
   }

   private final void leftToRightFast(AnimatorSet animator, View from, View to) {

      if (from != null) {
         from.setAlpha(0f);
      }

      if (to != null) {
         to.bringToFront();
         animator.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f));
         Property<View, Float> property = View.TRANSLATION_X;
         Context context = to.getContext();
         animator.play(ObjectAnimator.ofFloat(to, property,
                 -(float) DimensionUtilsKt.dipIntToPx(context, 24), 0f));
      }
   }

   private final void rightToLeftFast(AnimatorSet animator, View from, View to) {

      if (from != null) {
         from.setAlpha(0f);
      }

      if (to != null) {
         to.bringToFront();
         animator.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f));
         Property<View, Float> property = View.TRANSLATION_X;
         Context context = to.getContext();
         animator.play(ObjectAnimator.ofFloat(to, property,
                 DimensionUtilsKt.dipIntToPx(context, 24), 0f));
      }
   }

   @NotNull
   @Override
   protected Animator getAnimator(@NotNull ViewGroup container, @Nullable View from, @Nullable View to,
           boolean isPush, boolean toAddedToContainer) {

      AnimatorSet animatorSet = new AnimatorSet();

      // There are four cases. With isLtr, a push moves from to the right and brings to in from the
      // left, and a pop does the reverse. Without isLtr, a push behaves like the isLtr pop and a
      // pop like the isLtr push. For a 1080 px wide view in the isLtr push, from goes from 0 to
      // 1080 while to goes from -1080 to 0.
      if (isLtr) {
         if (isPush) {
            // Each view is animated only if it is present, so a change with one side missing still
            // slides the other.
            if (from != null) {
               animatorSet.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, 0f, from.getWidth()));
            }

            if (to != null) {
               animatorSet.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, -(float) to.getWidth(), 0f));
            }
         } else {
            if (from != null) {
               animatorSet.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, 0f, -(float) from.getWidth()));
            }

            if (to != null) {
               animatorSet.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, to.getWidth(), 0f));
            }
         }
      } else {
         if (isPush) {
            if (from != null) {
               animatorSet.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, 0f, -(float) from.getWidth()));
            }

            if (to != null) {
               animatorSet.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, to.getWidth(), 0f));
            }
         } else {
            if (from != null) {
               animatorSet.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, 0f, from.getWidth()));
            }

            if (to != null) {
               animatorSet.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, -(float) to.getWidth(), 0f));
            }
         }
      }

      // Both animators share this duration and interpolator, so when the views have the same width
      // they move together edge to edge.
      animatorSet.setDuration(200);
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

      return animatorSet;
   }

   @Override
   protected void resetFromView(@NotNull View from) {
      // Only translation needs resetting, since getAnimator never changes alpha.
      from.setTranslationX(0.0F);
   }

   @Override
   public void restoreFromBundle(@NotNull Bundle bundle) {
      super.restoreFromBundle(bundle);

      // A missing key yields false, the right-to-left direction.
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
