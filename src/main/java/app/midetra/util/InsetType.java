/*
 * Lists the kinds of window inset the code can react to.
 */
package app.midetra.util;

public enum InsetType {
   CUTOUT,
   STATUS_BAR;
}
