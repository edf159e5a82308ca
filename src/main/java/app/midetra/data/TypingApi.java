/*
 * Declares a per-chat activity state as a TypingState value, with a flow that observes it and a
 * suspending call that sets it and returns a Result.
 */
package app.midetra.data;

import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Состояния активности в чате (набор текста, отправка медиа).
 */
public interface TypingApi {

    enum TypingState {
        NONE,
        TYPING,
        SENDING_PHOTO,
        SENDING_VIDEO,
        RECORDING_AUDIO,
        RECORDING_CHUMOJI,
        SENDING_FILE
    }

    Flow<TypingState> observeTypingState(String chatId);

    Object setTypingState(String chatId, TypingState state, Continuation<? super Result<EmptyModel>> continuation);
}
