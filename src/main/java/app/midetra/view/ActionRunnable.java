/*
 * Wraps a Kotlin no-argument function as a Runnable: run invokes it and discards its result.
 */
package app.midetra.view;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {

   private final Function0<?> action;

   public ActionRunnable(Function0<?> action) {
      this.action = action;
   }

   @Override
   public final void run() {
      action.invoke();
   }
}
