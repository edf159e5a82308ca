/*
 * A single suspending upload call that takes a topic id and a typing state.
 */
package app.midetra.m.settings;

import app.midetra.data.TypingApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface UploadApi {

    Object uploadFile(String topicId, TypingApi.TypingState state, Continuation<? super Unit> continuation);

}
