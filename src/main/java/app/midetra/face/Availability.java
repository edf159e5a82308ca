/*
 * Declares a single yes/no query for whether something is currently available.
 */
package app.midetra.face;

public interface Availability {
    boolean isAvailable();
}
