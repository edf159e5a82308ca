/*
 * Tracks the soft keyboard by watching layout changes of the window's decor view. Each layout
 * computes how far the visible frame falls short of the screen height and turns changes into
 * shown, height-changed and hidden callbacks. keyboardVisible and lastKeyboardHeight carry state
 * between layouts. start attaches the listener and stop detaches it, so callbacks arrive only
 * between the two.
 */
package app.midetra.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Следит за появлением, скрытием и изменением высоты клавиатуры по изменениям разметки окна.
 */
public final class WindowInsetsWatcher {
   /**
    * Decides whether a positive height is reported as shown (first time) or as a height change.
    */
   private boolean keyboardVisible;
   /**
    * -1 never equals a computed height, so the first positive height after construction or start
    * always fires a callback.
    */
   private int lastKeyboardHeight;
   private final WindowInsetsWatcher.KeyboardCallback callback;
   private final Window window;
   private final View.OnLayoutChangeListener layoutListener;

   public static final WindowInsetsWatcher.Companion Companion = new WindowInsetsWatcher.Companion(null);

   public WindowInsetsWatcher(KeyboardCallback callback, Window window) {
      this.callback = callback;
      this.window = window;
      this.lastKeyboardHeight = -1;
      this.layoutListener = new View.OnLayoutChangeListener() {
         @Override
         public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect rect = new Rect();
            WindowInsetsWatcher.this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
            View decorView = WindowInsetsWatcher.this.window.getDecorView();
            Context context = decorView.getContext();
            Resources resources = context.getResources();
            // With heightPixels 2000 and a visible frame bottom of 1200, the height is 800. A
            // repeat layout at 800 is ignored, and a later 0 reports hidden.
            int keyboardHeight = resources.getDisplayMetrics().heightPixels - rect.bottom;
            if (keyboardHeight > 0 && WindowInsetsWatcher.this.lastKeyboardHeight != keyboardHeight) {
               if (!WindowInsetsWatcher.this.keyboardVisible) {
                  WindowInsetsWatcher.this.callback.onKeyboardShown(keyboardHeight);
               } else {
                  WindowInsetsWatcher.this.callback.onKeyboardHeightChanged(keyboardHeight);
               }

               WindowInsetsWatcher.this.keyboardVisible = true;
            } else if (WindowInsetsWatcher.this.keyboardVisible && keyboardHeight <= 0) {
               WindowInsetsWatcher.this.keyboardVisible = false;
               WindowInsetsWatcher.this.callback.onKeyboardHidden();
            }

            WindowInsetsWatcher.this.lastKeyboardHeight = keyboardHeight;
         }
      };
   }

   public final void start() {
      // Resets the height so that a keyboard already open when watching resumes is reported again
      // on the next layout.
      this.lastKeyboardHeight = -1;
      this.window.getDecorView().addOnLayoutChangeListener(this.layoutListener);
   }

   public final void stop() {
      this.window.getDecorView().removeOnLayoutChangeListener(this.layoutListener);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   public interface KeyboardCallback {
      void onKeyboardHidden();

      void onKeyboardShown(int height);

      void onKeyboardHeightChanged(int height);

      final class DefaultImpls {
         public static void onKeyboardEvent(KeyboardCallback callback, int height) {
         }
      }
   }
}
