/*
 * Navigation events that mark when loading starts and finishes. Each of the two variants is a
 * shared stateless instance, built through the marker constructor.
 */
package app.midetra.events2;

public abstract class LoadingEvent extends NavEventBase {

    private LoadingEvent() {
        super(null);
    }

    /**
     * The marker is ignored. This constructor only forwards to the private one.
     */
    public LoadingEvent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class Started extends LoadingEvent {
        public static final Started INSTANCE = new Started();

        private Started() {
            super(null);
        }
    }

    public static final class Finished extends LoadingEvent {
        public static final Finished INSTANCE = new Finished();

        private Finished() {
            super(null);
        }
    }
}
