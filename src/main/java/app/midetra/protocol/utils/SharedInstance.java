/*
 * Holds no state or behavior; the private constructor makes INSTANCE its only instance.
 */
package app.midetra.protocol.utils;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }
}
