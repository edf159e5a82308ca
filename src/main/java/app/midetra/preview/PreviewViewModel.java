/*
 * Backs the preview screen for a single file. The constructor classifies that file once as a photo
 * or a video, and the two actions enqueue an exit event or a share event for the same file.
 */
package app.midetra.preview;

import android.app.Application;
import android.graphics.BitmapFactory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.midetra.events2.ExitEvent;
import app.midetra.events2.ShareEvent;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.util.NonNullLiveData;

import java.io.File;

public final class PreviewViewModel extends BaseViewModel {

    private final File previewFile;
    private final NonNullLiveData<PreviewState> internalState;

    public PreviewViewModel(Application application, File previewFile) {
        super(application);

        this.previewFile = previewFile;

        // Decode only the bounds: a file that yields no size is treated as a video
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile reads only the header and returns no bitmap, and it
        // leaves outWidth and outHeight at -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(previewFile.getPath(), options);
        boolean isImage = options.outWidth != -1 && options.outHeight != -1;
        PreviewState initialState = isImage
                ? new PreviewState.Photo(previewFile)
                : new PreviewState.Video(previewFile);

        internalState = new NonNullLiveData<>(initialState);
    }

    public final LiveData<PreviewState> observeState() {
        // Each call wraps internalState in a new distinct LiveData. No method here changes the
        // state after construction, so observers get only the initial state.
        return Transformations.distinctUntilChanged(internalState);
    }

    public final void goBack() {
        getEvents().enqueue(ExitEvent.INSTANCE);
    }

    public final void editPreview() {
        // Shares the original file whether it was classified as a photo or a video.
        getEvents().enqueue(new ShareEvent.Files(previewFile));
    }
}
