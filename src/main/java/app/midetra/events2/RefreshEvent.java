package app.midetra.events2;

/**
 * A refresh event with no data, used through its one shared instance.
 */
public final class RefreshEvent implements AlertContent {

    public static final RefreshEvent INSTANCE = new RefreshEvent();

    private RefreshEvent() {}
}
