/*
 * Holds the developer menu's state and actions. The constructor builds switch and button items
 * from the toggle settings and publishes them. Switches write straight back to those settings, and
 * buttons share benchmark files, share crash logs or delete crash logs from a folder under the
 * app's files directory. Results reach the screen as queued events: either a share of the files
 * found, or a message when nothing is there or when the logs were cleared. Toggling the new
 * processor rebuilds the list, because the GPU switch appears only while it is on.
 */
package app.midetra.devmenu;

import android.app.Application;

import app.midetra.avatars.cnn.helpers.StepTimer;
import app.midetra.data.ToggleSettings;
import app.midetra.devmenu.items.DeveloperMenuButtonItem;
import app.midetra.devmenu.items.DeveloperMenuItem;
import app.midetra.devmenu.items.DeveloperMenuSwitchItem;
import app.midetra.events2.ShareEvent;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.util.NonNullLiveData;
import app.midetra.util.ValueWrappers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class DeveloperMenuViewModel extends BaseViewModel {
    private final File crashLogsDir;
    private final ToggleSettings repository;
    private final NonNullLiveData<DeveloperMenuViewState> state;

    /**
     * Fields are assigned before buildItems runs, because buildItems reads repository and writes
     * state; the initial empty state is replaced at once by the built list.
     */
    public DeveloperMenuViewModel(Application application, ToggleSettings developerMenuRepository) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(developerMenuRepository, "developerMenuRepository");
        this.repository = developerMenuRepository;
        this.state = ValueWrappers.wrapValue(new DeveloperMenuViewState(null, 1, null));
        // The folder is not created here, so listing it returns null until something else creates
        // it.
        this.crashLogsDir = new File(requireContext().getFilesDir(), "midetra_crash_logs");
        buildItems();
    }

    public final NonNullLiveData<DeveloperMenuViewState> getState() {
        return this.state;
    }

    /**
     * Shared fallback for all three file actions when there is nothing to share or delete.
     */
    private final void showNoFiles() {
        getEvents().enqueue(NoFilesMessage.INSTANCE);
    }

    /** Returns the crash log files, or null when the folder is missing or empty. */
    private final File[] listCrashLogFiles() {
        File[] listFiles = this.crashLogsDir.listFiles();
        if (!(listFiles != null)) {
            return null;
        }
        if (listFiles.length == 0) {
            return null;
        }
        return listFiles;
    }

    /**
     * Deletes every entry the listing returned and then queues the cleared message; when nothing
     * is listed, it queues the no-files message instead.
     */
    private final void onClearCrashLogsClick() {
        File[] listCrashLogFiles = listCrashLogFiles();
        if (listCrashLogFiles != null) {
            for (File file : listCrashLogFiles) {
                file.delete();
            }
            getEvents().enqueue(CrashLogsClearedMessage.INSTANCE);
            return;
        }
        showNoFiles();
    }

    /**
     * Keeps only benchmark files that exist on disk. For example, if two paths come back and one
     * exists, a share of that one file is queued; if none exist, the no-files message is shown.
     */
    private final void onShareBenchmarkClick() {
        Iterable<File> benchmarkFiles = StepTimer.Companion.getAllBenchmarkFiles(requireContext());
        ArrayList<File> existingFiles = new ArrayList<>();
        for (File file : benchmarkFiles) {
            if (file.exists()) {
                existingFiles.add(file);
            }
        }
        List<File> files = !existingFiles.isEmpty() ? existingFiles : null;
        if (files != null) {
            getEvents().enqueue(new ShareEvent.Files(files));
        } else {
            showNoFiles();
        }
    }

    /**
     * The array is turned into a list because the share event takes a List.
     */
    private final void onShareCrashLogsClick() {
        File[] listCrashLogFiles = listCrashLogFiles();
        if (listCrashLogFiles != null) {
            getEvents().enqueue(new ShareEvent.Files(ArraysKt.toList(listCrashLogFiles)));
        } else {
            showNoFiles();
        }
    }

    /**
     * Builds five fixed items, plus the GPU switch as a sixth while the new processor is on, and
     * publishes them as a new state. Each switch starts from the stored setting, and its callback
     * writes the new value back.
     */
    private final void buildItems() {
        NonNullLiveData<DeveloperMenuViewState> nonNullLiveData = this.state;
        List<DeveloperMenuItem> items = CollectionsKt.mutableListOf(new DeveloperMenuItem[]{
                new DeveloperMenuSwitchItem.WriteBenchmarkSwitch(this.repository.isWriteBenchmarkEnabled(), enabled -> {
                    this.repository.setWriteBenchmarkEnabled(enabled);
                    return Unit.INSTANCE;
                }),
                new DeveloperMenuButtonItem.ShareBenchmarkButton(() -> {
                    onShareBenchmarkClick();
                    return Unit.INSTANCE;
                }),
                new DeveloperMenuButtonItem.ShareCrashLogsButton(() -> {
                    onShareCrashLogsClick();
                    return Unit.INSTANCE;
                }),
                new DeveloperMenuButtonItem.ClearCrashLogsButton(() -> {
                    onClearCrashLogsClick();
                    return Unit.INSTANCE;
                }),
                new DeveloperMenuSwitchItem.NewNeuralNetworkSwitch(this.repository.isNewProcessorEnabled(), enabled -> {
                    this.repository.setNewProcessorEnabled(enabled);
                    // The GPU face tracking switch depends on this setting, so the list is rebuilt.
                    buildItems();
                    return Unit.INSTANCE;
                })});
        // The setting is read again on every rebuild, so a rebuild started by the new processor
        // switch sees the value just written.
        if (this.repository.isNewProcessorEnabled()) {
            items.add(new DeveloperMenuSwitchItem.FaceTrackingGpuSwitch(this.repository.isFaceTrackingGpuEnabled(), enabled -> {
                this.repository.setFaceTrackingGpuEnabled(enabled);
                return Unit.INSTANCE;
            }));
        }
        // Publishing a new state replaces the whole list the controller shows.
        nonNullLiveData.setValue(new DeveloperMenuViewState(items));
    }
}
