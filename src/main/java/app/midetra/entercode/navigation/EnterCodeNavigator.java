/*
 * Stateless single shared instance, reached through INSTANCE and usable wherever AlertContent is
 * expected.
 */
package app.midetra.entercode.navigation;

import app.midetra.events2.AlertContent;

public final class EnterCodeNavigator implements AlertContent {

    public static final EnterCodeNavigator INSTANCE = new EnterCodeNavigator();

    private EnterCodeNavigator() {}
}
