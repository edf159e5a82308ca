/*
 * Declares, beside Syncable's sync and AvatarSyncScheduler, suspending reads of order items and of
 * a receipt by user id. It also has a suspending update with a blocked flag and a timestamp, and a
 * Flow of UserModel lists.
 */
package app.midetra.data;

import java.util.List;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.UserModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface OrderHistoryRepository extends Syncable, AvatarSyncScheduler {
    Object getOrderItems(long userId, Continuation<? super Result<EmptyModel>> continuation);

    Object getReceipt(long userId, Continuation<? super Result<EmptyModel>> continuation);

    Flow<List<UserModel>> observeHistory();

    Object updateOrder(long userId, boolean isBlocked, long timestamp, Continuation<? super Unit> continuation);
}
