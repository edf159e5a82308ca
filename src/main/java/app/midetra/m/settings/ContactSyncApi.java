/*
 * Suspending calls that sync a Dialog2 contact or fetch one by contact id, returning no value.
 */
package app.midetra.m.settings;

import app.midetra.data.model.Dialog2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ContactSyncApi {

    Object syncContact(Dialog2 contact, Continuation<? super Unit> continuation);

    Object fetchContact(String contactId, Continuation<? super Unit> continuation);

}
