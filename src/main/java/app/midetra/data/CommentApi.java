/*
 * Declares suspending calls that load comments around a message id, either as a list or as a
 * placeholder page, and a call that subscribes to a chat's comment updates. CommentDirection
 * chooses whether loading runs before or after the given message.
 */
package app.midetra.data;

import app.midetra.domain.model.MessageModel;
import app.midetra.domain.model.PlaceholderModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface CommentApi {

    public Object fetchComments(String chatId, long messageId, CommentDirection direction, int limit, String mode, Continuation<? super Result<ReadOnlyModelList<MessageModel>>> continuation);

    /**
     * Suspends to hand back the flow itself, and each emitted Unit signals a change with no
     * payload.
     */
    public Object observeCommentUpdates(String chatId, Continuation<? super Flow<Unit>> continuation);

    public Object fetchCommentsPage(String chatId, long baseMessageId, String mode, CommentDirection direction, int limit, Continuation<? super Result<PlaceholderModel>> continuation);

    public enum CommentDirection {
        BEFORE,
        AFTER
    }
}
