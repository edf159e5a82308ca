/*
 * Implements every gesture callback as a no-op. Each boolean callback reports the event as
 * unhandled, so subclasses override only the gestures they need.
 */
package app.midetra.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGestureListener
      implements GestureDetector.OnGestureListener {

   public boolean onDown(MotionEvent e) {
      return false;
   }

   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
   }

   public void onLongPress(MotionEvent e) {
   }

   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
   }

   public void onShowPress(MotionEvent e) {
   }

   public boolean onSingleTapUp(MotionEvent e) {
      return false;
   }
}
