package app.midetra.events2;

/**
 * A logout event with no data, used through its single shared instance.
 */
public final class LogoutEvent implements AlertContent {

    public static final LogoutEvent INSTANCE = new LogoutEvent();

    private LogoutEvent() {}
}
