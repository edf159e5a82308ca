package app.midetra.events2;

/**
 * Base for navigation events. Subclasses reach its private constructor through the marker
 * constructor.
 */
public abstract class NavEventBase implements AlertContent {

    private NavEventBase() {}

    public NavEventBase(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
