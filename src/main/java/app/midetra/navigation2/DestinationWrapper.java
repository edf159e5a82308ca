/*
 * Carries one home-tab destination as AlertContent, so a tab can pass through code that accepts
 * alert content; the constructor rejects null, and the tab cannot change afterwards.
 */
package app.midetra.navigation2;

import app.midetra.events2.AlertContent;
import app.midetra.home2.HomeTabChannel;

import kotlin.jvm.internal.Intrinsics;

/** Обёртка над пунктом назначения. */
public final class DestinationWrapper implements AlertContent {
    private final HomeTabChannel.Tab destination;

    public DestinationWrapper(HomeTabChannel.Tab destination) {
        Intrinsics.checkNotNullParameter(destination, "destination");
        this.destination = destination;
    }

    public final HomeTabChannel.Tab getDestination() {
        return destination;
    }
}
