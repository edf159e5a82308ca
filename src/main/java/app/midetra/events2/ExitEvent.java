/*
 * A navigation event with no data, reached through its one shared instance.
 */
package app.midetra.events2;

public final class ExitEvent extends NavEventBase {

    public static final ExitEvent INSTANCE = new ExitEvent();

    private ExitEvent() {
        super(null);
    }
}
