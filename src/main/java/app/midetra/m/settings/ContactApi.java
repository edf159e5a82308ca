/*
 * Suspending calls that save a Dialog2 as a contact or delete a contact by string id.
 */
package app.midetra.m.settings;

import app.midetra.data.model.Dialog2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ContactApi {

    Object saveContact(Dialog2 contact, Continuation<? super Unit> continuation);

    Object deleteContact(String id, Continuation<? super Unit> continuation);

}
