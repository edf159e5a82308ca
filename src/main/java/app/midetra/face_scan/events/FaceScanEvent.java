/*
 * Empty alert event type for face scanning; the base dispatchEvent ignores it.
 */
package app.midetra.face_scan.events;

import app.midetra.events2.AlertContent;

public final class FaceScanEvent implements AlertContent {}
