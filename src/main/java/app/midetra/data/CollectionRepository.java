/*
 * Declares, beside Syncable's sync, a suspending creation of a StickerModel from an asset string
 * and personalizations, and a Flow of sticker lists for those personalizations.
 */
package app.midetra.data;

import java.util.List;

import app.midetra.domain.model.PersonalizationModel;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.StickerModel;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface CollectionRepository extends Syncable {
    Object createCollection(String asset, List<PersonalizationModel> personalizations, Continuation<? super Result<StickerModel>> continuation);

    Flow<List<StickerModel>> observeStickers(List<PersonalizationModel> personalizations);
}
