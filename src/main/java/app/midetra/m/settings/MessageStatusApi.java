/*
 * Suspending message operations: send and edit take the full MessageData, while marking read and
 * setting a ProtocolStatus act on a message id alone.
 */
package app.midetra.m.settings;

import app.midetra.data.model.MessageData;
import app.midetra.protocol.result.ProtocolStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MessageStatusApi {

    Object sendMessage(MessageData message, Continuation<? super Unit> continuation);

    Object editMessage(MessageData message, Continuation<? super Unit> continuation);

    Object markRead(String id, Continuation<? super Unit> continuation);

    Object updateStatus(String id, ProtocolStatus status, Continuation<? super Unit> continuation);

}
