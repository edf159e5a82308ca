/*
 * Declares an empty interface that has no methods or constants of its own.
 */
package io.magic.views.curved;

public interface CurveMarker { }
