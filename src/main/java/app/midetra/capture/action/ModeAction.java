/*
 * Defines the photo-capture event. The private constructor keeps Make as the only subclass, and
 * Make carries the target file.
 */
package app.midetra.capture.action;

import app.midetra.events2.AlertContent;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class ModeAction implements AlertContent {

    private ModeAction() { }

    public static final class Make extends ModeAction {
        private final File file;

        public Make(File file) {
            this.file = file;
        }

        public final File getFile() {
            return file;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Make)) return false;
            Make other = (Make) obj;
            // Intrinsics.areEqual is null-safe, so two Make events with null files are equal.
            // hashCode matches this by returning 0 for null.
            return Intrinsics.areEqual(this.file, other.file);
        }

        @Override
        public int hashCode() {
            return file != null ? file.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Make(file=" + file + ")";
        }
    }
}
