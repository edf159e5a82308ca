/*
 * Declares, beside AvatarSyncScheduler, a suspending read of an EmptyModel result by id and of
 * ConversationModel pages by page and size. It also has a suspending setRating taking two ints and
 * a Flow of Integer values.
 */
package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.ConversationModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface RatingRepository extends AvatarSyncScheduler {
    Object getRating(String id, Continuation<? super Result<EmptyModel>> continuation);

    Object listRatings(int page, int pageSize, Continuation<? super Result<ReadOnlyModelList<ConversationModel>>> continuation);

    Object setRating(int i, int i2, Continuation<? super Unit> continuation);

    Flow<Integer> observeRatings();
}
