/*
 * A package-private Runnable that invokes a Kotlin function and ignores its result, such as the
 * playback progress refresh.
 */
package app.midetra.view;

import kotlin.jvm.functions.Function0;

final class LocalActionRunnable implements Runnable {

   private final Function0<?> action;

   LocalActionRunnable(Function0<?> action) {
      this.action = action;
   }

   @Override
   public final void run() {
      action.invoke();
   }
}
