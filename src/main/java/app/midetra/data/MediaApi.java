/*
 * Declares access to ConversationModel records. Flows observe a single record, all records, their
 * paths, or a per-chat count. Suspending calls fetch, rename, preview, delete, hide, page, count
 * and search them. Ids appear as long in some methods and as String in others, so callers must
 * pass the form each method expects.
 */
package app.midetra.data;

import app.midetra.domain.model.ConversationModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface MediaApi {

    /**
     * Takes a numeric chat id, while observeDialog and observeMediaCount take the chat id as a
     * String.
     */
    Flow<ConversationModel> observeMediaForChat(long chatId);

    /**
     * Emits the conversation with this id, a chat request too, and updates as it changes.
     */
    Flow<ConversationModel> observeDialog(String chatId);

    Object fetchMediaById(long mediaId, Continuation<? super Result<ConversationModel>> continuation);

    /**
     * Yields a bare list with no Result, unlike fetchMediaById.
     */
    Object fetchMediaForChat(long chatId, Continuation<? super List<ConversationModel>> continuation);

    Flow<Integer> observeMediaCount(String chatId);

    Flow<List<ConversationModel>> observeAllMedia();

    Flow<List<String>> observeMediaPaths();

    Object fetchAllMedia(Continuation<? super List<ConversationModel>> continuation);

    Object fetchMediaByName(String name, Continuation<? super Result<ConversationModel>> continuation);

    Object renameMedia(String mediaId, String newName, Continuation<? super Result<EmptyModel>> continuation);

    Object fetchMediaPreview(String mediaId, Continuation<? super Result<EmptyModel>> continuation);

    /**
     * Wraps a ConversationModel in its Result, where renameMedia wraps only EmptyModel.
     */
    Object deleteMedia(long mediaId, Continuation<? super Result<ConversationModel>> continuation);

    /**
     * Takes the same offset and limit as fetchMediaPage but completes with Unit.
     */
    Object clearMediaCache(int offset, int limit, Continuation<? super Unit> continuation);

    Object fetchMediaPage(int offset, int limit, Continuation<? super Result<ReadOnlyModelList<ConversationModel>>> continuation);

    /**
     * The count comes back as a boxed Long through the continuation.
     */
    Object countMedia(Continuation<? super Long> continuation);

    Object hideMedia(String mediaId, int flags, Continuation<? super Unit> continuation);

    /**
     * The query comes first, before offset and limit, whereas searchWorldsPage takes its query
     * last.
     */
    Object searchMedia(String query, int offset, int limit, Continuation<? super Result<ReadOnlyModelList<ConversationModel>>> continuation);
}
