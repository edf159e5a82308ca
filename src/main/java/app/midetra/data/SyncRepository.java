package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.IdModel;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Adds a remote fetch by numeric id, an auto-sync switch and a one-shot sync to the scheduler
 * contract.
 */
public interface SyncRepository extends AvatarSyncScheduler {
    Object fetchRemote(long j, Continuation<? super Result<IdModel>> continuation);

    Object setAutoSync(boolean z, Continuation<? super Unit> continuation);

    Object sync(Continuation<? super Unit> continuation);
}
