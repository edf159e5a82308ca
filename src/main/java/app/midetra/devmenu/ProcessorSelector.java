/*
 * Neither method creates anything: each returns one of the two instances passed in, chosen by
 * reading the new processor setting at call time. The new processor must therefore serve as both a
 * session job and a controller, and so must the old one.
 */
package app.midetra.devmenu;

import app.midetra.avatars.cnn.NetController;
import app.midetra.avatars.cnn.NetFactory;
import app.midetra.avatars.cnn.NetProcessor;
import app.midetra.avatars.cnn.SessionJob;
import app.midetra.data.ToggleSettings;
import app.midetra.face.NeuralNetworkProcessor;

import kotlin.jvm.internal.Intrinsics;

/** Picks the new or the old neural network processor depending on the developer menu setting. */
public final class ProcessorSelector implements NetFactory {
    private final NeuralNetworkProcessor newProcessor;
    private final NetProcessor oldProcessor;
    private final ToggleSettings repository;

    public ProcessorSelector(NeuralNetworkProcessor neuralNetworkProcessor, NetProcessor netProcessor, ToggleSettings developerMenuRepository) {
        Intrinsics.checkNotNullParameter(neuralNetworkProcessor, "newProcessor");
        Intrinsics.checkNotNullParameter(netProcessor, "oldProcessor");
        Intrinsics.checkNotNullParameter(developerMenuRepository, "developerMenuRepository");
        this.newProcessor = neuralNetworkProcessor;
        this.oldProcessor = netProcessor;
        this.repository = developerMenuRepository;
    }

    @Override
    public SessionJob createSession() {
        // The setting is read on each call, so a session and a controller obtained on either side
        // of a toggle can come from different processors.
        return this.repository.isNewProcessorEnabled() ? this.newProcessor : this.oldProcessor;
    }

    @Override
    public NetController createController() {
        return this.repository.isNewProcessorEnabled() ? this.newProcessor : this.oldProcessor;
    }
}
