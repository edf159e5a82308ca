/*
 * Declares suspending calls over user profiles keyed by a numeric user id: reading details,
 * editing, blocking, unblocking, reporting and listing blocked users, plus saving a ContactModel.
 */
package app.midetra.data;

import app.midetra.domain.model.ContactInfoModel;
import app.midetra.domain.model.ContactModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.UserModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Профили пользователей.
 */
public interface UserApi {

    Object fetchProfileDetails(long userId, Continuation<? super Result<ContactInfoModel>> continuation);

    /**
     * block is a Kotlin lambda that receives a UserModelBuilder and returns Unit, so callers
     * change fields on the builder instead of passing a whole model.
     */
    Object updateProfile(
        long userId,
        Function1<? super UserModel.UserModelBuilder, Unit> block,
        Continuation<? super Result<EmptyModel>> continuation
    );

    Object blockUser(long userId, Continuation<? super Result<EmptyModel>> continuation);

    Object unblockUser(long userId, Continuation<? super Result<EmptyModel>> continuation);

    /**
     * The reason and the details travel as two separate strings.
     */
    Object reportUser(long userId, String reason, String details, Continuation<? super Result<EmptyModel>> continuation);

    Object fetchBlockedUsers(Continuation<? super Result<ReadOnlyModelList<ContactModel>>> continuation);

    /**
     * Completes with Unit rather than a Result, unlike the other profile calls.
     */
    Object saveProfile(ContactModel profile, Continuation<? super Unit> continuation);

}
