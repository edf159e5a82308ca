/*
 * Defines a recording producer. getRecordingFlow streams RecordingMeta values, each pairing a
 * duration with an amplitude. exportRecording is a suspend-style method that takes a
 * CompletableDeferred and yields a File.
 */
package app.midetra.chat;

import java.io.File;

import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.flow.Flow;

public interface RecordingSource {

    Flow<RecordingMeta> getRecordingFlow();

    /**
     * Value holder whose equality covers both fields. The constructor takes duration before
     * amplitude, the reverse of the field order.
     */
    final class RecordingMeta {
        private final int amplitude;
        private final long duration;

        public RecordingMeta(long duration, int amplitude) {
            this.duration = duration;
            this.amplitude = amplitude;
        }

        public final int getAmplitude() {
            return this.amplitude;
        }

        public final long getDuration() {
            return this.duration;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof RecordingMeta) && this.duration == ((RecordingMeta) obj).duration && this.amplitude == ((RecordingMeta) obj).amplitude;
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            // Combines the two field hashes with the 31 multiplier, consistent with equals, which
            // compares both fields.
            return (Long.hashCode(this.duration) * 31) + Integer.hashCode(this.amplitude);
        }

        @Override // java.lang.Object
        public String toString() {
            return "RecordingMeta(duration=" + this.duration + ", amplitude=" + this.amplitude + ")";
        }
    }

    /**
     * Compiled form of a suspend function. The return value is either the File or the coroutine
     * suspension marker, and a suspended result is delivered through the continuation.
     */
    Object exportRecording(CompletableDeferred<Unit> completableDeferred, kotlin.coroutines.Continuation<? super File> continuation);
}
