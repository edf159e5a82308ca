/*
 * Declares a suspending AvatarTrack lookup by name and int version. A DefaultImpls bridge lets
 * Java callers omit the version, and an empty Companion singleton is attached.
 */
package app.midetra.data;

import app.midetra.domain.model.AvatarTrack;
import app.midetra.domain.model.Result;

import kotlin.coroutines.Continuation;

public interface TrackRepository {
    public static final Companion Companion = TrackRepository.Companion.INSTANCE;

    Object findTrack(String name, int version, Continuation<? super Result<AvatarTrack>> continuation);

    // Default-argument bridge: an omitted second argument becomes -1.
    public static final class DefaultImpls {
        /**
         * Example: mask 2 yields findTrack(name, -1, continuation), while mask 0 keeps the
         * caller's version. A non-null final argument throws UnsupportedOperationException and the
         * lookup is never reached.
         */
        public static Object findTrack$default(TrackRepository trackRepository, String str, int i, Continuation continuation, int i2, Object obj) {
            if (obj == null) {
                if ((i2 & 2) != 0) {
                    i = -1;
                }
                return trackRepository.findTrack(str, i, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: findTrack");
        }
    }

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
