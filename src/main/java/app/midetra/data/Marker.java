/*
 * An interface with no members, so implementing it adds only a type.
 */
package app.midetra.data;

public interface Marker {
}
