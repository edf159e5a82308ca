/*
 * Declares suspending calls that fetch, update and delete an account, each delivering a Result
 * through its Continuation, with the account carried as a DraftMessageModel.
 */
package app.midetra.data;

import app.midetra.domain.model.DraftMessageModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;

import kotlin.coroutines.Continuation;

/**
 * Учётные записи и черновики сообщений.
 */
public interface AccountApi {

    /**
     * The account is looked up by username string, while deleteAccount takes an account id.
     */
    public Object fetchAccount(String username, Continuation<? super Result<DraftMessageModel>> continuation);

    public Object updateAccount(DraftMessageModel model, Continuation<? super Result<EmptyModel>> continuation);

    public Object deleteAccount(String accountId, Continuation<? super Result<EmptyModel>> continuation);

}
