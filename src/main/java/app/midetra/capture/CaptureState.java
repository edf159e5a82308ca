/*
 * Models the capture screen's two states, each carrying the mode list shown to the user: photo
 * first, then video, with the selected flag on the entry for the current state. The private
 * constructor means only the nested Idle and Recording classes can extend it.
 */
package app.midetra.capture;

import app.midetra.R;
import app.midetra.capture.mode.CameraModeItem;

import java.util.Arrays;
import java.util.List;

public abstract class CaptureState {

    private final List<CameraModeItem> modes;

    private CaptureState(List<CameraModeItem> modes) {
        this.modes = modes;
    }

    public final List<CameraModeItem> getModes() {
        return modes;
    }

    /**
     * Photo mode. It keeps Object's identity equals, so two separate Idle instances are never
     * equal and each new one counts as a change.
     */
    public static final class Idle extends CaptureState {
        public Idle() {
            super(Arrays.asList(
                    new CameraModeItem(R.string.photo, true),
                    new CameraModeItem(R.string.video, false)
            ));
        }
    }

    public static final class Recording extends CaptureState {

        /**
         * Separates an active recording from video mode that is only selected; it is fixed at
         * construction.
         */
        private final boolean isRecording;

        public Recording() {
            this(false);
        }

        public Recording(boolean isRecording) {
            super(Arrays.asList(
                    new CameraModeItem(R.string.photo, false),
                    new CameraModeItem(R.string.video, true)
            ));

            this.isRecording = isRecording;
        }

        public final boolean isRecording() {
            return isRecording;
        }

        /**
         * Returns a new instance instead of mutating this one, so LiveData observers receive a new
         * value.
         */
        public final Recording withRecording(boolean isRecording) {
            return new Recording(isRecording);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Recording)) return false;

            Recording recording = (Recording) o;

            return isRecording == recording.isRecording;
        }

        @Override
        public int hashCode() {
            return (isRecording ? 1 : 0);
        }

        @Override
        public String toString() {
            return "Video"
                    + "(isRecording=" + isRecording + ")";
        }
    }
}
