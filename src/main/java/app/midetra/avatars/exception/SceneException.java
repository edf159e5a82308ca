package app.midetra.avatars.exception;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class SceneException extends Exception {
    public SceneException(String message) {
        super(message);
    }

    // Default-argument constructor: bit 0 of the mask means the message was omitted
    public SceneException(String message, int mask, DefaultConstructorMarker marker) {
        // With bit 0 set the given message is ignored and the exception carries a null message.
        this((mask & 1) != 0 ? (String)null : message);
    }

    public SceneException() {
        // Passing mask 1 yields an exception with no message.
        this((String)null, 1, (DefaultConstructorMarker)null);
    }
}
