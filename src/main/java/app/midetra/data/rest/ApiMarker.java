/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package app.midetra.data.rest;

public interface ApiMarker {
}
