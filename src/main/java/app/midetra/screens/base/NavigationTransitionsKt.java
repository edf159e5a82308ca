/*
 * Holds top-level helpers for screen transitions. fadeOverlay lays a black full-size view over the
 * parent of a given view, fades it between two alpha values for 200 ms and removes it when done.
 * The horizontal handlers call it to dim the screen being covered or uncovered. toChangeHandler
 * turns a navigation Transition into one of the shared handlers from ChangeHandlerProvider.
 */
package app.midetra.screens.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import app.midetra.navigation.Transition;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavigationTransitionsKt {

   public static final void fadeOverlay(@NotNull AnimatorChangeHandler handler, @NotNull View to,
           float startAlpha, float endAlpha) {
      animateOverlayAlpha(handler, to, startAlpha, endAlpha);
   }

   private static final void animateOverlayAlpha(AnimatorChangeHandler handler, View to, float startAlpha,
           float endAlpha) {
      // The overlay is added as the last child, above every existing sibling. Only a FrameLayout
      // parent receives it; with any other parent, the alpha animation runs on a view that is
      // never attached, so nothing is visible.
      final View overlay = new View(to.getContext());
      overlay.setBackgroundColor(Color.BLACK);
      final FrameLayout parent = to.getParent() instanceof FrameLayout ? (FrameLayout) to.getParent() : null;
      if (parent != null) {
         parent.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      }

      final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(overlay, View.ALPHA,
              new float[]{startAlpha, endAlpha});
      fadeAnimator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(@NotNull Animator animator) {
         }

         @Override
         public void onAnimationRepeat(@NotNull Animator animator) {
         }

         @Override
         public void onAnimationCancel(@NotNull Animator animator) {
         }

         @Override
         public void onAnimationEnd(@NotNull Animator animator) {
            if (parent != null) {
               parent.removeView(overlay);
            }

            // Dropping the listener after the end keeps the removal step from running on any later
            // end of the same animator.
            fadeAnimator.removeAllListeners();
         }
      });
      fadeAnimator.setDuration(200);
      // Starts at once when called, separately from the AnimatorSet that the calling handler
      // returns.
      fadeAnimator.start();
   }

   @Nullable
   public static final ControllerChangeHandler toChangeHandler(@NotNull Transition transition) {
      // None maps to null, Fade to the 30 ms fade and NavigationFlags to the vertical slide.
      // Horizontal maps to one of four handlers by its isLtr and isSlide flags. Any other subtype
      // throws NoWhenBranchMatchedException.
      ControllerChangeHandler handler;
      if (transition instanceof Transition.None) {
         handler = null;
      } else if (transition instanceof Transition.Fade) {
         handler = ChangeHandlerProvider.INSTANCE.fade();
      } else if (transition instanceof Transition.NavigationFlags) {
         handler = ChangeHandlerProvider.INSTANCE.verticalSlide();
      } else {
         if (!(transition instanceof Transition.Horizontal)) {
            throw new NoWhenBranchMatchedException();
         }

         Transition.Horizontal horizontal = (Transition.Horizontal)transition;
         // For example, isLtr true with isSlide false yields horizontalLtr, the half-width move
         // with overlay, while isSlide true yields a full-width slide.
         if (horizontal.isLtr() && horizontal.isSlide()) {
            handler = ChangeHandlerProvider.INSTANCE.horizontalSlideLtr();
         } else if (horizontal.isLtr() && !horizontal.isSlide()) {
            handler = ChangeHandlerProvider.INSTANCE.horizontalLtr();
         } else if (!horizontal.isLtr() && horizontal.isSlide()) {
            handler = ChangeHandlerProvider.INSTANCE.horizontalSlideRtl();
         } else {
            if (horizontal.isLtr() || horizontal.isSlide()) {
               throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + String.valueOf(transition.getClass()));
            }

            handler = ChangeHandlerProvider.INSTANCE.horizontalRtl();
         }
      }

      return handler;
   }
}
