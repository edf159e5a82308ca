/*
 * Base type for dialog events. Dismissed is a single shared instance that carries no data.
 */
package app.midetra.events2;

public abstract class DialogEvent implements AlertContent {

    private DialogEvent() {}

    /**
     * The marker argument is ignored. It only gives subclasses a public route to the private
     * constructor.
     */
    public DialogEvent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class Dismissed extends DialogEvent {
        public static final Dismissed INSTANCE = new Dismissed();

        private Dismissed() {
            super(null);
        }
    }
}
