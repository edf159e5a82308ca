/*
 * Immutable pair of a recording duration and an amplitude, with one shared EMPTY state of zero
 * duration and zero amplitude returned by Companion.getEmpty. equals compares the duration exactly
 * and the amplitude with Float.compare, and hashCode folds the two with multiplier 31. The class
 * has no copy method, so any change means constructing a new state.
 */
package app.midetra.chat.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChatRecordingState {
    private final long duration;
    private final float amplitude;
    @NonNull
    public static final ChatRecordingState.Companion Companion;
    @NonNull
    private static final ChatRecordingState EMPTY;

    /**
     * Neither value is range-checked; negative durations or amplitudes are stored as given.
     */
    public ChatRecordingState(long duration, float amplitude) {
        this.duration = duration;
        this.amplitude = amplitude;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final float getAmplitude() {
        return this.amplitude;
    }

    public boolean equals(@Nullable final Object other) {
        if (this != other) {
            if (other instanceof ChatRecordingState) {
                ChatRecordingState state = (ChatRecordingState) other;
                // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from
                // -0.0f; this matches Float.hashCode and keeps equal states at equal hashes.
                if (this.duration == state.duration && Float.compare(this.amplitude, state.amplitude) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int durationHash = Long.hashCode(this.duration);
        // For example, duration 1000 with amplitude 0.0f gives Long.hashCode(1000) = 1000, so the
        // result is 1000*31 + 0 = 31000.
        return durationHash * 31 + Float.hashCode(this.amplitude);
    }

    @NonNull
    public String toString() {
        return "ChatRecordingState(duration=" + this.duration + ", amplitude=" + this.amplitude + ")";
    }

    static {
        Companion = new ChatRecordingState.Companion((DefaultConstructorMarker) null);
        // EMPTY is created after Companion in the same static block, so getEmpty always sees it
        // set.
        EMPTY = new ChatRecordingState(0L, 0.0F);
    }

    /**
     * getEmpty returns the same instance on every call, so comparing against it with equals works
     * for any state built with the same two values.
     */
    public static final class Companion {
        @NonNull
        public final ChatRecordingState getEmpty() {
            return ChatRecordingState.EMPTY;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
