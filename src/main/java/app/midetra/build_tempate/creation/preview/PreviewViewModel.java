/*
 * Supplies build shape colors to a preview screen by passing the request straight to the injected
 * WorldBundleLoader. It keeps no other state.
 */
package app.midetra.build_tempate.creation.preview;

import android.app.Application;

import app.midetra.interactors.WorldBundleLoader;
import app.midetra.screens.base.BaseViewModel;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class PreviewViewModel extends BaseViewModel {
    private final WorldBundleLoader worldBundleLoader;

    public PreviewViewModel(Application application, WorldBundleLoader worldBundleLoader) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(worldBundleLoader, "worldBundleLoader");
        this.worldBundleLoader = worldBundleLoader;
    }

    /**
     * This is a Kotlin suspend call as seen from Java: the continuation receives the color list,
     * and the return value is either that list or the coroutine suspension marker.
     */
    public final Object loadBuildShapeColors(Continuation<? super List<Integer>> continuation) {
        return this.worldBundleLoader.getBuildShapeColors(continuation);
    }
}
