/*
 * Keeps the title screen's state in a non-null live value that starts with an empty title. Each
 * updateTitle call replaces that value with a new state holding the given title.
 */
package app.midetra.buildtemplate.title;

import android.app.Application;

import app.midetra.screens.base.BaseViewModel;
import app.midetra.util.NonNullLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class BuildTemplateViewModel extends BaseViewModel {
    private final NonNullLiveData<BuildTemplateTitleState> state;

    public BuildTemplateViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.state = app.midetra.util.ValueWrappers.wrapValue(new BuildTemplateTitleState(null, 1, null));
    }

    public final NonNullLiveData<BuildTemplateTitleState> getState() {
        return this.state;
    }

    public final void updateTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        NonNullLiveData<BuildTemplateTitleState> nonNullLiveData = this.state;
        // Builds the next state from the current value and sets it, leaving the previous state
        // object unchanged.
        nonNullLiveData.setValue(nonNullLiveData.getValue().withTitle(title));
    }
}
