package app.midetra.events2;

import f.b.h.a_2.b_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * A resource-string message with format arguments. There is no equals override, so instances
 * compare by identity.
 */
public class MessageEvent implements AlertContent {

    private final int messageResId;
    private final Object[] args;
    private final b_2 duration;

    public MessageEvent(int messageResId, Object[] args, b_2 duration) {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(duration, "duration");
        this.messageResId = messageResId;
        // The args array is stored and returned without copying, so changes to it after
        // construction show through.
        this.args = args;
        this.duration = duration;
    }

    // Bit 4 of the mask selects the default SHORT duration.
    public MessageEvent(int messageResId, Object[] args, b_2 duration, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // A mask of 0 keeps the duration that was passed in.
        this(messageResId, args, (mask & 4) != 0 ? b_2.SHORT : duration);
    }

    public final Object[] getArgs() {
        return args;
    }

    public final int getMessageResId() {
        return messageResId;
    }

    public final b_2 getDuration() {
        return duration;
    }
}
