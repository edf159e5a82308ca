/*
 * Supplies a destination Path for navigation.
 */
package app.midetra.deeplink;

import app.midetra.navigation.Path;

public interface NavigationSource {
    Path getDestination();
}
