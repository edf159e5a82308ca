/*
 * Creates one instance of each screen transition handler when the class loads, and every getter
 * returns that same object, so all callers share it. NavigationTransitionsKt.toChangeHandler maps
 * transition descriptions onto these getters.
 */
package app.midetra.screens.base;

import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;

import org.jetbrains.annotations.NotNull;

public final class ChangeHandlerProvider {
   public static final ChangeHandlerProvider INSTANCE = new ChangeHandlerProvider();
   /**
    * True as the first argument removes the outgoing view on push, and false as isLtr gives the
    * right-to-left variant. The next field differs only in that flag.
    */
   private static final HorizontalChangeHandler horizontalRtl = new HorizontalChangeHandler(true, false);
   private static final HorizontalChangeHandler horizontalLtr = new HorizontalChangeHandler(true, true);
   private static final HorizontalSlideChangeHandler horizontalSlideRtl =
           new HorizontalSlideChangeHandler(false);
   private static final HorizontalSlideChangeHandler horizontalSlideLtr =
           new HorizontalSlideChangeHandler(true);
   private static final VerticalChangeHandler verticalSlide = new VerticalChangeHandler(true);
   /**
    * The fade lasts 30 ms, much shorter than the 200 ms used by the other handlers here.
    */
   private static final FadeChangeHandler fade = new FadeChangeHandler(30L);
   private static final SharedElementTransition sharedElement = new SharedElementTransition();

   @NotNull
   public final HorizontalChangeHandler horizontalRtl() {
      return horizontalRtl;
   }

   @NotNull
   public final HorizontalChangeHandler horizontalLtr() {
      return horizontalLtr;
   }

   @NotNull
   public final HorizontalSlideChangeHandler horizontalSlideLtr() {
      return horizontalSlideLtr;
   }

   @NotNull
   public final HorizontalSlideChangeHandler horizontalSlideRtl() {
      return horizontalSlideRtl;
   }

   @NotNull
   public final FadeChangeHandler fade() {
      return fade;
   }

   @NotNull
   public final SharedElementTransition sharedElement() {
      return sharedElement;
   }

   @NotNull
   public final VerticalChangeHandler verticalSlide() {
      return verticalSlide;
   }

   private ChangeHandlerProvider() {
   }
}
