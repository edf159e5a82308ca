/*
 * Maps each InsetType ordinal to a 1-based case number for use in switch statements.
 */
package app.midetra.util;

public final class InsetTypeSwitchMap {
   public static final int[] insetTypeOrdinals;

   static {
      // Sized from values(), so any constant not assigned below keeps case 0.
      int[] ordinals = new int[InsetType.values().length];
      ordinals[InsetType.CUTOUT.ordinal()] = 1;
      ordinals[InsetType.STATUS_BAR.ordinal()] = 2;
      insetTypeOrdinals = ordinals;
   }
}
