/*
 * Declares the feed. It offers a flow of feed messages, suspending calls that fetch, delete, hide,
 * like and unlike posts, a per-message like-count flow, and a per-chat FeedScope setting. It also
 * inherits the members of AvatarSyncScheduler. Most post calls address a post by a chat id string,
 * while likes take the whole MessageModel.
 */
package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.MessageModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface FeedApi extends AvatarSyncScheduler {

    public Flow<List<MessageModel>> observeFeed();

    /**
     * Takes a token string and yields a single MessageModel inside the Result, not a list.
     */
    public Object fetchFeedPosts(String token, Continuation<? super Result<MessageModel>> continuation);

    public Object fetchPost(String chatId, Continuation<? super Result<MessageModel>> continuation);

    public Object fetchPostPage(String chatId, Continuation<? super Result<ReadOnlyModelList<MessageModel>>> continuation);

    public Object deletePost(String chatId, Continuation<? super Result<EmptyModel>> continuation);

    public Object hidePost(String chatId, Continuation<? super Result<EmptyModel>> continuation);

    public Object likePost(MessageModel item, Continuation<? super Result<EmptyModel>> continuation);

    public Object unlikePost(MessageModel item, Continuation<? super Result<EmptyModel>> continuation);

    public Flow<Integer> observeLikeCount(String messageId);

    public Object setFeedScope(String chatId, FeedScope scope, Continuation<? super Result<EmptyModel>> continuation);

    /**
     * The two audiences that setFeedScope can choose between.
     */
    public enum FeedScope {
        FOR_BOTH,
        FOR_YOU
    }
}
