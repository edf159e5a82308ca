/*
 * Declares a suspending StickerOrderModel lookup by dialog id, beside Syncable's sync.
 */
package app.midetra.data;

import app.midetra.domain.model.StickerOrderModel;

import kotlin.coroutines.Continuation;

public interface ProfileRepository extends Syncable {
    Object getProfile(String dialogId, Continuation<? super StickerOrderModel> continuation);
}
