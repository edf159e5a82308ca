/*
 * Suspending sticker operations: save and update take ContactData, delete takes only a string id,
 * and all complete without a value.
 */
package app.midetra.m.settings;

import app.midetra.data.model.ContactData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StickerApi {

    // Stickers
    Object saveSticker(ContactData contact, Continuation<? super Unit> continuation);

    Object updateSticker(ContactData sticker, Continuation<? super Unit> continuation);

    Object deleteSticker(String id, Continuation<? super Unit> continuation);

}
