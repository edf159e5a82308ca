/*
 * Stateless singleton alert payload with no content, created once in the static initializer.
 */
package app.midetra.events2;

public final class EmptyAlert implements AlertContent {
    public static final EmptyAlert INSTANCE;

    private EmptyAlert() {
    }

    static {
        INSTANCE = new EmptyAlert();
    }
}
