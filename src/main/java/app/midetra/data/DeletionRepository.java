package app.midetra.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Users' online marks: mark every online user offline, or mark the listed users online or offline.
 */
public interface DeletionRepository {
    Object markAllOffline(Continuation<? super Unit> continuation);

    Object setOnline(boolean online, List<Long> userIds, Continuation<? super Unit> continuation);
}
