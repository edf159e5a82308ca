package app.midetra.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Bulk removal: wipe everything, or flag the listed ids with a boolean.
 */
public interface DeletionRepository {
    Object clearAll(Continuation<? super Unit> continuation);

    Object markDeleted(boolean z, List<Long> list, Continuation<? super Unit> continuation);
}
