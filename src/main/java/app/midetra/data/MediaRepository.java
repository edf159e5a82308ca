/*
 * Declares media operations over BuildTemplateModel: creating one from a hash, fetching by id,
 * uploading with a title, a thumbnail path and a file path, and reading pages by page number and
 * size. A suspending refreshPage with the same page pair sits alongside a Flow of Unit signals.
 */
package app.midetra.data;

import app.midetra.domain.model.BuildTemplateModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.OptionalModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface MediaRepository {
    Object createMedia(byte[] hash, Continuation<? super Result<OptionalModel<BuildTemplateModel>>> continuation);

    Object getMedia(String id, Continuation<? super Result<EmptyModel>> continuation);

    Object getMediaPage(int page, int pageSize, Continuation<? super Result<ReadOnlyModelList<BuildTemplateModel>>> continuation);

    Flow<Unit> observeRefresh();

    Object refreshPage(int page, int pageSize, Continuation<? super Unit> continuation);

    Object uploadMedia(String title, String thumbPath, String filePath, byte[] hash, Continuation<? super Result<EmptyModel>> continuation);
}
