/*
 * An event that asks for a toast built from a string resource id, its format arguments and a
 * display duration. The class is not final, so subclasses such as InviteSuccessEvent can fix these
 * values. The getters return the stored objects as given, including the same args array.
 */
package app.midetra.events2;

import platform.core.toast.ToastFactory.Duration;

import kotlin.jvm.internal.Intrinsics;

public class MessageEvent implements AlertContent {

    private final int messageResId;
    private final Object[] args;
    private final Duration duration;

    public MessageEvent(int messageResId, Object[] args, Duration duration) {
        // messageResId is a primitive and needs no check. args and duration must not be null.
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(duration, "duration");
        this.messageResId = messageResId;
        this.args = args;
        this.duration = duration;
    }

    /** Kotlin callers: the message with its format arguments, shown for the default SHORT duration. */
    public MessageEvent(int messageResId, Object... args) {
        this(messageResId, args, Duration.SHORT);
    }

    // Bit 4 of the mask selects the default SHORT duration.
    public MessageEvent(int messageResId, Object[] args, Duration duration, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 4 gives SHORT whatever duration was passed, while mask 0 keeps the
        // given duration.
        this(messageResId, args, (mask & 4) != 0 ? Duration.SHORT : duration);
    }

    public final Object[] getArgs() {
        return args;
    }

    public final int getMessageResId() {
        return messageResId;
    }

    public final Duration getDuration() {
        return duration;
    }
}
