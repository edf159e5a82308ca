/*
 * Exposes the GPU face tracking setting as an availability check, reading it from the toggle
 * settings on every call.
 */
package app.midetra.devmenu;

import app.midetra.data.ToggleSettings;
import app.midetra.face.Availability;

import kotlin.jvm.internal.Intrinsics;

public final class DeveloperMenuFeatureFlag implements Availability {
    private final ToggleSettings repository;

    public DeveloperMenuFeatureFlag(ToggleSettings developerMenuRepository) {
        Intrinsics.checkNotNullParameter(developerMenuRepository, "developerMenuRepository");
        this.repository = developerMenuRepository;
    }

    @Override
    public boolean isAvailable() {
        // Only the GPU flag is read; the new processor setting, which decides whether the menu
        // shows the GPU switch, is not consulted.
        return this.repository.isFaceTrackingGpuEnabled();
    }
}
