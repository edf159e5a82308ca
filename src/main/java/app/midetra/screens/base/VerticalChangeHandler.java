/*
 * Animates a vertical change that moves only one view. On push, the incoming view rises from half
 * its height while fading in. On pop, the outgoing view sinks by half its height while fading out.
 * Both run over 200 ms with deceleration. resetFromView clears the vertical offset on the outgoing
 * view.
 */
package app.midetra.screens.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class VerticalChangeHandler extends AnimatorChangeHandler {

   public VerticalChangeHandler() {
      // Mask 1 replaces the argument with false, so by default the outgoing view stays attached on
      // push.
      this(false, 1, null);
   }

   public VerticalChangeHandler(boolean removesFromViewOnPush) {
      super(removesFromViewOnPush);
   }
   /**
    * Default-argument bridge: bit 1 of mask replaces removesFromViewOnPush with false. The marker
    * is ignored.
    */
   public VerticalChangeHandler(boolean removesFromViewOnPush, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? false : removesFromViewOnPush);
   }

   @NotNull
   @Override
   protected Animator getAnimator(@NotNull ViewGroup container, @Nullable View from, @Nullable View to,
           boolean isPush, boolean toAddedToContainer) {
      AnimatorSet animatorSet = new AnimatorSet();
      // For a 2000 px tall view, a push starts to 1000 px below its place, and a pop moves from
      // from 0 to 1000 px. The other view is not animated in either case.
      if (isPush) {
         if (to != null) {
            // Raising the moving view keeps it drawn above the still one.
            to.bringToFront();
            AnimatorSet animatorSet2 = animatorSet;
            animatorSet2.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, (float) to.getHeight() / 2, 0f));
            animatorSet2.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f));
         }
      } else if (from != null) {
         from.bringToFront();
         AnimatorSet animatorSet3 = animatorSet;
         animatorSet3.play(ObjectAnimator.ofFloat(from, View.ALPHA, 1f, 0f));
         animatorSet3.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, 0f, (float) from.getHeight() / 2));
      }
      animatorSet.setDuration(200);
      animatorSet.setInterpolator(new DecelerateInterpolator());
      return animatorSet;
   }

   @Override
   protected void resetFromView(@NotNull View from) {
      // Reset the vertical offset left by the animation.
      from.setTranslationY(0.0F);
   }

}
