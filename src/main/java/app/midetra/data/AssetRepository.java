/*
 * Declares storage for PersonalizationModel assets beside Syncable's sync. It offers a synchronous
 * File lookup for a model, suspending reads by numeric id or by string unique id, and a suspending
 * save.
 */
package app.midetra.data;

import app.midetra.domain.model.PersonalizationModel;
import app.midetra.domain.model.Result;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AssetRepository extends Syncable {
    /**
     * Refers to the single Companion.INSTANCE, whose private constructor allows no other instance;
     * the companion holds no members.
     */
    public static final Companion Companion = AssetRepository.Companion.INSTANCE;

    File getAssetFile(PersonalizationModel personalizationModel);

    Object getAssetById(long id, Continuation<? super Result<PersonalizationModel>> continuation);

    Object saveAsset(PersonalizationModel personalizationModel, Continuation<? super Unit> continuation);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    Object fetchAsset(String uniqueId, Continuation<? super Result<PersonalizationModel>> continuation);
}
