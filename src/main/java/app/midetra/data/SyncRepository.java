package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.IdModel;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Adds a fetch of a user's last-seen time, the own online status and a one-shot sync to the
 * scheduler contract.
 */
public interface SyncRepository extends AvatarSyncScheduler {
    Object fetchLastSeen(long userId, Continuation<? super Result<IdModel>> continuation);

    Object setOwnOnline(boolean online, Continuation<? super Unit> continuation);

    Object sync(Continuation<? super Unit> continuation);
}
