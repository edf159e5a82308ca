/*
 * Holds the grid layout settings, a column count and a margin. It also keeps one shared default
 * instance, reachable both statically and through the Companion.
 */
package app.midetra.util;

import app.midetra.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Настройки для сетки
 */
public final class GridConfig {
   private final int spanCount;
   private final int margin;

   public static final GridConfig.Companion Companion = new GridConfig.Companion(null);
   /**
    * The margin here is a dimension resource id, not a pixel value, so callers must resolve it
    * through Resources.
    */
   private static final GridConfig DEFAULT = new GridConfig(3, R.dimen.default_grid_item_margin);

   public GridConfig(int spanCount, int margin) {
      this.spanCount = spanCount;
      this.margin = margin;
   }

   public final int getSpanCount() {
      return this.spanCount;
   }

   public final int getMargin() {
      return this.margin;
   }

   public static GridConfig getDefault() {
      return DEFAULT;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Returns the same shared instance as getDefault.
       */
      public final GridConfig getDEFAULT() {
         return GridConfig.DEFAULT;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
