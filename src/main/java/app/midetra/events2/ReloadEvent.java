package app.midetra.events2;

/**
 * A reload event with no data, reached through its single shared instance.
 */
public final class ReloadEvent implements AlertContent {

    public static final ReloadEvent INSTANCE = new ReloadEvent();

    private ReloadEvent() {}
}
