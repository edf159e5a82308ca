/*
 * Declares listener registration with ChangeListener alongside a Flow of Unit change signals. It
 * has a send keyed by a long and a ContactChannel, plus suspending history, status, SMS and call
 * requests, the last two taking two strings each.
 */
package app.midetra.data;

import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.PushRegistrationModel;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface SmsCallRepository {

    /**
     * Exactly two channels; sendMessage takes one of them per call.
     */
    public enum ContactChannel {
        SMS,
        CALL
    }

    public interface ChangeListener {
        void onChanged();
    }

    void addListener(ChangeListener callback);

    Flow<Unit> observeChanges();

    Object sendMessage(long j, ContactChannel contactChannel, Continuation<? super Result<PushRegistrationModel>> continuation);

    void removeListener(ChangeListener listener);

    Object getHistory(Continuation<? super Result<EmptyModel>> continuation);

    Object getStatus(Continuation<? super Result<EmptyModel>> continuation);

    Object sendSms(String str, String str2, Continuation<? super Result<EmptyModel>> continuation);

    Object startCall(String str, String str2, Continuation<? super Result<EmptyModel>> continuation);
}
