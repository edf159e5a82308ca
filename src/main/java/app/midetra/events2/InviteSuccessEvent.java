/*
 * A long-duration message event for a successful invite. It fills the invite string with the
 * nickname, prefixed by an at sign, and the world title.
 */
package app.midetra.events2;

import app.midetra.R;

import platform.core.toast.ToastFactory.Duration;

import kotlin.jvm.internal.Intrinsics;

public final class InviteSuccessEvent extends MessageEvent {

    public InviteSuccessEvent(String nickname, String worldTitle) {
        super(
                R.string.invite_to_island_success,
                new Object[]{"@"+nickname, worldTitle},
                Duration.LONG
        );
        // Java requires the super call first, so the argument array is built before these checks
        // run.
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(worldTitle, "worldTitle");
    }
}
