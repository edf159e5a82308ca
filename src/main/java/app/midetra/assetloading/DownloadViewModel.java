/*
 * View model for the download screen that starts avatar download work as soon as it is built and
 * reports outcomes by queueing events.
 */
package app.midetra.assetloading;

import android.app.Application;

import app.midetra.data.works.AvatarDownloadWork;
import app.midetra.download.idle.IdleState;
import app.midetra.events2.ExitEvent;
import app.midetra.events2.GoToNextScreen;
import app.midetra.navigation.Destination;
import app.midetra.screens.base.BaseViewModel;

public final class DownloadViewModel extends BaseViewModel {

    public DownloadViewModel(Application application) {
        super(application);

        AvatarDownloadWork.Companion.enqueue();
    }

    public final void emitState(boolean isActive) {
        // True queues ExitEvent and false queues IdleState.
        getEvents().enqueue(isActive ? ExitEvent.INSTANCE : IdleState.INSTANCE);
    }

    public final void navigateNext() {
        // Always targets the asset-loading requirement destination.
        getEvents().enqueue(new GoToNextScreen(Destination.AssetLoadingDestination.AssetLoadingRequirement.INSTANCE));
    }
}
