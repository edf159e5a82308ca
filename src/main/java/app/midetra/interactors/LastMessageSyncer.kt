/*
 * Keeps each conversation's stored last-message reference in step with the latest feed post for
 * that chat. syncAll collects two streams, media paths and feed items, and each emission triggers
 * syncLastMessage for every chat id it carries. collectLatest cancels unfinished syncs when a
 * newer emission arrives.
 */
package app.midetra.interactors

import app.midetra.data.FeedApi
import app.midetra.data.MediaApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class LastMessageSyncer(
    private val messageRepository: FeedApi,
    private val conversationRepository: MediaApi,
) {

    /**
     * supervisorScope suspends until both collectors finish, and a failure in one does not cancel
     * the other.
     */
    suspend fun syncAll(): Job = supervisorScope {
        launch {
            conversationRepository.observeMediaPaths()
                .collectLatest { chats ->
                    // Each sync runs as a child of this collection on the default dispatcher
                    val scope = CoroutineScope(currentCoroutineContext())
                    // awaitAll makes this emission's handling wait for every chat's sync, so
                    // collectLatest can cancel them all together.
                    chats.map {
                        scope.async(Dispatchers.Default) {
                            syncLastMessage(it)
                        }
                    }.awaitAll()
                }
        }
        launch {
            messageRepository.observeFeed()
                .collectLatest { messages ->
                    val scope = CoroutineScope(currentCoroutineContext())
                    messages.map {
                        scope.async(Dispatchers.Default) {
                            syncLastMessage(it.dialogId)
                        }
                    }.awaitAll()
                }
        }
    }

    private suspend fun syncLastMessage(chatId: String) {
        // A failed fetch on either side becomes null and skips this chat without throwing.
        val lastMessage = messageRepository.fetchFeedPosts(chatId).getOrNull()
        val conversation = conversationRepository.fetchMediaByName(chatId).getOrNull()
        if (lastMessage == null || conversation == null) return

        val storedTimestamp = conversation.lastMessageTimestamp
        val messageTimestamp = lastMessage.timestamp

        // Stored 100 and post 120 rename to the post id, as does a missing stored timestamp; equal
        // timestamps leave the conversation untouched.
        if (storedTimestamp == null || messageTimestamp != storedTimestamp) {
            conversationRepository.renameMedia(chatId, lastMessage.id)
        }
    }

}
