/*
 * Declares paged reads of AdvertModel lists by page and size, a suspending refresh taking the same
 * pair, and a Flow of Unit signals.
 */
package app.midetra.data;

import app.midetra.domain.model.AdvertModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface RefreshableSource {
    Object fetchPage(int page, int pageSize, Continuation<? super Result<ReadOnlyModelList<AdvertModel>>> continuation);

    Object refresh(int page, int pageSize, Continuation<? super Unit> continuation);

    Flow<Unit> observeRefresh();
}
