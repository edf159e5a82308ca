/*
 * Defines the video-recording events that the capture view model enqueues: StartRecord with its
 * output file, plus the StopRecord and Done signals. The private constructor limits subclasses to
 * these three.
 */
package app.midetra.capture.action;

import app.midetra.events2.AlertContent;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class RecordAction implements AlertContent {

    private RecordAction() { }

    public static final class StartRecord extends RecordAction {
        private final File file;

        public StartRecord(File file) {
            this.file = file;
        }

        public final File getFile() {
            return file;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof StartRecord)) return false;
            StartRecord other = (StartRecord) obj;
            // Two events are equal when both files are equal or both are null, and hashCode
            // mirrors this by returning 0 for null.
            return Intrinsics.areEqual(this.file, other.file);
        }

        @Override
        public int hashCode() {
            return file != null ? file.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "StartRecord(file=" + file + ")";
        }
    }

    /**
     * A single shared instance behind a private constructor, so Object's identity equality is
     * enough; Done below follows the same pattern.
     */
    public static final class StopRecord extends RecordAction {
        public static final StopRecord INSTANCE = new StopRecord();
        private StopRecord() { }
    }

    public static final class Done extends RecordAction {
        public static final Done INSTANCE = new Done();
        private Done() { }
    }
}
