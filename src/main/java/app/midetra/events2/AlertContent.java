/*
 * Marker type shared by every kind of alert payload; it declares no members.
 */
package app.midetra.events2;

public interface AlertContent {
}
