/*
 * Declares suspending calls that load all contacts or one contact by id as WorldTemplateModel
 * values, and inherits the members of AvatarSyncScheduler.
 */
package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.WorldTemplateModel;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Контактные списки.
 */
public interface ContactsApi extends AvatarSyncScheduler {

    /**
     * Yields a bare list rather than a Result, unlike fetchContact.
     */
    Object fetchContacts(Continuation<? super List<WorldTemplateModel>> continuation);

    Object fetchContact(String contactId, Continuation<? super Result<WorldTemplateModel>> continuation);

}
