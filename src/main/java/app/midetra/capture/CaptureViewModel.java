/*
 * Drives the capture screen by moving the capture state between Idle and Recording and enqueuing
 * action events for the camera layer and for navigation. All state lives in internalState, which
 * starts as Idle, and observers read it through state. Mode selection, start, stop and back
 * handling each read the current value, branch on its type and recording flag, and then write a
 * new state, enqueue an event, or both.
 */
package app.midetra.capture;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.midetra.R;
import app.midetra.m.session.CacheDirHolder;
import app.midetra.capture.action.ModeAction;
import app.midetra.capture.action.RecordAction;
import app.midetra.capture.mode.CameraModeItem;
import app.midetra.events2.ExitEvent;
import app.midetra.events2.GoToNextScreen;
import app.midetra.navigation.Destination;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.util.NonNullLiveData;

import io.magic.common.MediaType2;

import java.io.File;

public final class CaptureViewModel extends BaseViewModel {

    private final NonNullLiveData<CaptureState> internalState = new NonNullLiveData<>(new CaptureState.Idle());
    private final LiveData<CaptureState> state;

    public CaptureViewModel(Application application) {
        super(application);

        // A reset to Idle is always emitted, because Idle instances never equal each other.
        // Consecutive Recording values with the same flag are collapsed into one.
        state = Transformations.distinctUntilChanged(internalState);
    }

    public final LiveData<CaptureState> getState() {
        return state;
    }

    /**
     * position indexes the current state's mode list, which is 0 for photo and 1 for video in both
     * states. A position outside that list throws IndexOutOfBoundsException. The branch is chosen
     * by the item's string resource, not by the index.
     */
    public final void selectMode(int position) {
        CameraModeItem modeItem = internalState.getValue().getModes().get(position);

        switch (modeItem.getTextRes()) {
            case R.string.photo:
                takePhoto();
                break;
            case R.string.video:
                switchToVideo();
                break;
        }
    }

    /**
     * When leaving video mode, an active recording first enqueues Done, and then the state resets
     * to Idle. In Idle nothing happens, so selecting photo again does nothing.
     */
    private void takePhoto() {
        CaptureState state = internalState.getValue();

        if (state instanceof CaptureState.Recording) {
            if (((CaptureState.Recording) state).isRecording()) {
                navigateBack();
            }
            internalState.setValue(new CaptureState.Idle());
        }
    }

    /**
     * Only Idle switches. Selecting video while already in Recording keeps the current flag.
     */
    private void switchToVideo() {
        CaptureState state = internalState.getValue();

        if (state instanceof CaptureState.Idle) {
            internalState.setValue(new CaptureState.Recording());
        }
    }

    /**
     * Works as the shutter in both modes. In video mode it sets the recording flag and enqueues
     * StartRecord with a new cache file, and a second call while recording is ignored. In Idle it
     * enqueues ModeAction.Make with a new JPG file and leaves the state unchanged.
     */
    public final void startRecording() {
        CaptureState value = internalState.getValue();

        if (value instanceof CaptureState.Recording) {
            CaptureState.Recording state = (CaptureState.Recording) value;

            if (!state.isRecording()) {
                internalState.setValue(state.withRecording(true));
                getEvents().enqueue(new RecordAction.StartRecord(createVideoFile()));
            }
        } else if (value instanceof CaptureState.Idle) {
            getEvents().enqueue(new ModeAction.Make(createPhotoFile()));
        }
    }

    public final void stopRecording() {
        CaptureState value = internalState.getValue();

        if (value instanceof CaptureState.Recording) {
            CaptureState.Recording state = (CaptureState.Recording) value;

            if (state.isRecording()) {
                // StopRecord is enqueued before the flag clears. A call when not recording does
                // nothing.
                getEvents().enqueue(RecordAction.StopRecord.INSTANCE);
                internalState.setValue(state.withRecording(false));
            }
        }
    }

    private File createVideoFile() {
        // Both the video and the photo files are created in the shared cache directory.
        return MediaType2.VIDEO.createFile(CacheDirHolder.INSTANCE.getCacheDir(), null, false);
    }

    private File createPhotoFile() {
        return MediaType2.IMAGE_JPG.createFile(CacheDirHolder.INSTANCE.getCacheDir(), null, false);
    }

    /**
     * Opens the selfie review destination for the given file; showResult enqueues the same event.
     */
    public final void showFile(File file) {
        getEvents().enqueue(new GoToNextScreen(new Destination.WorldDestination.WorldSelfieReview(file)));
    }

    public final void handleBack() {
        CaptureState value = internalState.getValue();

        CaptureState.Recording recording = value instanceof CaptureState.Recording
                ? (CaptureState.Recording) value
                : null;

        // Back during an active recording clears the flag and enqueues Done without StopRecord.
        // Any other state exits the screen.
        if (recording != null && recording.isRecording()) {
            internalState.setValue(recording.withRecording(false));
            navigateBack();
        } else {
            getEvents().enqueue(ExitEvent.INSTANCE);
        }
    }

    private void navigateBack() {
        getEvents().enqueue(RecordAction.Done.INSTANCE);
    }

    public final void showResult(File file) {
        getEvents().enqueue(new GoToNextScreen(new Destination.WorldDestination.WorldSelfieReview(file)));
    }
}
