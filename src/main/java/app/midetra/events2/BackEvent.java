/*
 * A stateless event with a single shared instance. The private constructor blocks any other
 * instance.
 */
package app.midetra.events2;

public final class BackEvent implements AlertContent {

    public static final BackEvent INSTANCE = new BackEvent();

    private BackEvent() {}
}
