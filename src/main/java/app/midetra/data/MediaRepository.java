package app.midetra.data;

import app.midetra.domain.model.BuildTemplateModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.OptionalModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Media created from raw bytes, with paging and a refresh signal like RefreshableSource.
 */
public interface MediaRepository {
    Object createMedia(byte[] bArr, Continuation<? super Result<OptionalModel<BuildTemplateModel>>> continuation);

    Object getMedia(String str, Continuation<? super Result<EmptyModel>> continuation);

    Object getMediaPage(int i, int i2, Continuation<? super Result<ReadOnlyModelList<BuildTemplateModel>>> continuation);

    Flow<Unit> observeRefresh();

    Object refreshPage(int i, int i2, Continuation<? super Unit> continuation);

    /**
     * Three string fields plus the payload bytes.
     */
    Object uploadMedia(String str, String str2, String str3, byte[] bArr, Continuation<? super Result<EmptyModel>> continuation);
}
