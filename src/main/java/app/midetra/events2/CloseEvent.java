package app.midetra.events2;

/**
 * A close event with no data, used through its one shared instance.
 */
public final class CloseEvent implements AlertContent {

    public static final CloseEvent INSTANCE = new CloseEvent();

    private CloseEvent() {}
}
