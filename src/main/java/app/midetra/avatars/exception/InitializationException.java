/*
 * Checked exception for failed initialization, built with a given message or, through the
 * no-argument constructor, with a null message.
 */
package app.midetra.avatars.exception;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class InitializationException extends Exception {
    public InitializationException( String message) {
        super(message);
    }

    // Default-argument constructor: bit 0 of the mask means the message was omitted
    public InitializationException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (String)null : message);
    }

    public InitializationException() {
        // Passes mask 1, so the null argument is discarded and the exception message ends up null.
        this((String)null, 1, (DefaultConstructorMarker)null);
    }
}
