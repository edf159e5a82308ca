/*
 * Drives a one-to-one chat screen: it resolves the conversation, pages its messages, and keeps the
 * top and bottom bar state in LiveData for the screen. The init coroutine must set currentChatId
 * before paging starts, because every later call reads it. After that it starts parallel
 * collectors for the draft, typing, comment updates and picked attachments, then follows the
 * conversation itself. That last step fills the companion and both bars. User actions change
 * quoteState or topBarState through the local copy helpers, call the interactors and repositories
 * in coroutines, or queue navigation events.
 */
package app.midetra.chat

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.core.net.toFile
import app.midetra.R
import app.midetra.assembly.SpeechThumbnailGenerator
import app.midetra.chat.recycler.MessageItem
import app.midetra.chat.recycler.MessageItemFactory
import app.midetra.chat.state.ChatBottomBarState
import app.midetra.chat.state.ChatTopBarState
import app.midetra.data.AccountApi
import app.midetra.data.AttachmentApi
import app.midetra.data.CommentApi
import app.midetra.data.CurrentUserStore
import app.midetra.data.MediaApi
import app.midetra.data.OrderRepository
import app.midetra.data.RatingRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.TypingApi
import app.midetra.data.datasource.MessagePagingSource.ListItem
import app.midetra.data.model.Sticker
import app.midetra.data.model.StickerMeta
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.domain.model.Album
import app.midetra.domain.model.ConversationMember
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.DraftMessageModel
import app.midetra.domain.model.MessagePart
import app.midetra.domain.model.MessageQuoteModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.StickerModel
import app.midetra.domain.model.WorldModel
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.formatting.AvatarIds
import app.midetra.formatting.getDisplayName
import app.midetra.formatting.getDisplayNickname
import app.midetra.formatting.getLastActivity
import app.midetra.interactors.CreateConversation
import app.midetra.interactors.RemoveConversation
import app.midetra.interactors.SuggestSticker
import app.midetra.mapper.StickerMapper
import app.midetra.navigation.Destination
import app.midetra.newmessage.MessageDestination
import app.midetra.screens.base.BaseViewModel
import app.midetra.view.chat.MagicChatBar
import io.magic.common.util.jobDelegate
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The chat with one companion: its message pages, top and bottom bar states, and the actions on
 * messages (send, reply, edit, forward, delete, read marks, typing and the draft).
 */
class ChatViewModel internal constructor(
    chatId: String,
    private val userId: Long,
    savedStateHandle: Application,
    private val commentApi: CommentApi,
    private val messageInteractor: MessageInteractor,
    private val attachmentInteractor: AttachmentInteractor,
    private val createConversation: CreateConversation,
    private val typingApi: TypingApi,
    private val mediaApi: MediaApi,
    private val orderRepository: OrderRepository,
    private val accountApi: AccountApi,
    private val ratingRepository: RatingRepository,
    private val removeConversation: RemoveConversation,
    private val currentUserStore: CurrentUserStore,
    private val stickerMapper: StickerMapper,
    private val suggestSticker: SuggestSticker,
    private val attachmentApi: AttachmentApi,
    private val recordingSource: RecordingSource,
    private val speechThumbnailGenerator: SpeechThumbnailGenerator,
    private val stickerPackRepository: StickerPackRepository,
) : BaseViewModel(savedStateHandle) {

    /** The conversation's id; empty until the conversation with [userId] is found or made. */
    private var currentChatId: String = chatId
    /**
     * Getter aliases over the injected APIs; the draft calls below go through accountApi's fetch,
     * update and delete methods, and conversation lookups through mediaApi.
     */
    private val draftMessageRepository get() = accountApi
    private val conversationRepository get() = mediaApi
    private val stickerRepo get() = stickerMapper
    private val itemFactory = MessageItemFactory(currentUserStore)
    /**
     * Null until findDialog's first emission; companionId, clearChat, inviteToWorld and
     * openProfile fall back or return early while it is null.
     */
    private var companion: ConversationMember? = null
    /** The companion's user: the one the chat was opened with, else the conversation's other member; 0 while unknown. */
    private val companionId get() = userId.takeIf { it != 0L } ?: companion?.userId ?: 0L
    /**
     * Null until startPaging runs, so invalidate and setQuoteTarget do nothing before the chat id
     * is resolved.
     */
    private var pagedListFactory: MessagePagedListFactory? = null
    /**
     * Timestamp of the newest incoming message marked read; it only grows, see onMessageSeen.
     */
    private var lastSeenTimestamp = 0L
    private var stickerSearchJob: Job? by jobDelegate()
    /**
     * START replaces this job and the stop signal below; STOP completes the signal and CANCEL
     * cancels the job.
     */
    private var recordJob: Job? = null
    private var recordStopSignal: CompletableDeferred<Unit>? = null

    /**
     * Positional order follows the copy helper below: not blocked, AUTHORIZED, empty nickname, no
     * reply or edit, empty draft. The `!!` reads elsewhere rely on this LiveData always holding a
     * value.
     */
    val quoteState = MutableLiveData(ChatBottomBarState(false, ChatBottomBarState.AuthorizeStatus.AUTHORIZED, "", null, ""))
    /**
     * Positional order: no avatar, 0 conversations with new messages, empty name, nickname and
     * last activity, not verified, not typing, a Midetra user, not deletable until a conversation
     * arrives.
     */
    val topBarState = MutableLiveData(ChatTopBarState(null, 0, "", "", "", false, TypingApi.TypingState.NONE, true, false))
    val stickers = MutableLiveData<List<Sticker>>(emptyList())
    /**
     * Each emission of getPagedListWithScroll, the page data paired with the Boolean the factory
     * sends alongside it.
     */
    val messages = MutableLiveData<Pair<androidx.paging.PagingData<MessageItem>, Boolean>>()

    /**
     * Runs once per instance; if no conversation can be resolved, nothing below starts.
     */
    init {
        launch {
            if (currentChatId.isEmpty()) {
                // Opened with a user only: the conversation with that user is found, or made.
                val found = conversationRepository.fetchMediaForChat(userId).firstOrNull()
                    ?: createConversation.createConversation(userId).getOrNull()
                // Neither found nor created: the whole init coroutine returns, so paging, the
                // collectors and findDialog never start.
                currentChatId = found?.id ?: return@launch
            }
            // Switched to Main because LiveData.observeForever must be called on the main thread.
            withContext(Dispatchers.Main) { startPaging() }
            launch { fetchDraftMessage(currentChatId) }
            launch { observeTyping() }
            // Every comment update rebuilds the pages and asks to scroll to the bottom.
            launch { commentApi.observeCommentUpdates(currentChatId).collect { invalidate(true) } }
            // The picker's send puts the picked files in the store, then clears it: the empty list is skipped, several files go as one message.
            launch { attachmentApi.observeSelections().collect { files -> files.map { MessagePart.MediaPart(it) }.takeIf { it.isNotEmpty() }?.let { messageInteractor.sendMessage(currentChatId, it.singleOrNull() ?: MessagePart.CompositePart(it)).defaultErrorHandle() } } }
            // Not wrapped in launch, so it suspends this coroutine while it collects the
            // conversation for as long as the scope lives.
            findDialog()
        }
    }

    /**
     * Must run after currentChatId is set, since the factory captures the id it has at that
     * moment.
     */
    private fun startPaging() {
        val factory = MessagePagedListFactory(currentChatId, commentApi, this, ::toMessageItem)
        pagedListFactory = factory
        factory.getPagedListWithScroll().observeForever { messages.value = it }
    }

    /**
     * A gap keeps its uuid and timestamp as a threshold item. A message loads each attachment by
     * id and drops those whose load fails; for example, three ids with one failing give two
     * attachments.
     */
    private suspend fun toMessageItem(item: ListItem): MessageItem = when (item) {
        is ListItem.GapItem -> MessageItem.DataThresholdItem(item.messageUuid, item.timestamp)
        is ListItem.MessageItem -> itemFactory.createMessage(
            item.message,
            item.message.attachmentsId.mapNotNull { attachmentInteractor.getAttachment(it).getOrNull() },
            true
        )
    }

    /**
     * A null timestamp means no anchor, so the rebuilt pages start from the latest messages.
     */
    private fun invalidate(scrollToBottom: Boolean) {
        pagedListFactory?.invalidate(MessagePagedListFactory.InvalidateConditions(null, scrollToBottom))
    }

    /**
     * Each typing state replaces only chatStatus in the top bar, on Main for LiveData.setValue.
     */
    private suspend fun observeTyping() {
        typingApi.observeTypingState(currentChatId).collect { state ->
            withContext(Dispatchers.Main) {
                topBarState.value = topBarState.value!!.copy(chatStatus = state)
            }
        }
    }

    /**
     * The first member who is not the current user; null when no such member is listed.
     */
    private val ConversationModel.details get() = members.firstOrNull { it.userId != currentUserStore.userId }

    private val ConversationModel.conversationKind get() = authorizeKind

    /**
     * Only records the member; null details clear the companion.
     */
    private fun createDialogIfNeeded(details: ConversationMember?) {
        companion = details
    }

    /**
     * Returns without touching either bar when the conversation has no other member.
     */
    private fun applyConversation(dialog: ConversationModel) {
        val member = dialog.details ?: return
        companion = member
        topBarState.value = topBarState.value!!.copy(
            companionAvatarImage = member.photoUri,
            companionName = member.getDisplayName(),
            companionNickname = member.getDisplayNickname(),
            companionLastActivity = member.getLastActivity(requireContext()),
            isMidetraUser = member.isMidetraUser,
            canDeleteConversation = true,
        )
        // The bottom bar takes the raw nickname, unlike the top bar's display nickname.
        quoteState.value = quoteState.value!!.copy(
            isCompanionBlocked = member.isBlocked,
            companionNickname = member.nickname,
        )
    }

    /**
     * Exhaustive over the three kinds; for example, INCOMING_REQUEST becomes CAN_ACCEPT so the bar
     * offers to accept.
     */
    private fun mapConversationStatus(kind: ConversationModel.AuthorizeKind) = when (kind) {
        ConversationModel.AuthorizeKind.AUTHORIZED -> ChatBottomBarState.AuthorizeStatus.AUTHORIZED
        ConversationModel.AuthorizeKind.INCOMING_REQUEST -> ChatBottomBarState.AuthorizeStatus.CAN_ACCEPT
        ConversationModel.AuthorizeKind.OUTGOING_REQUEST -> ChatBottomBarState.AuthorizeStatus.SENT_REQUEST
    }

    private fun applyStatus(status: ChatBottomBarState.AuthorizeStatus) {
        quoteState.value = quoteState.value!!.copy(authorizeStatus = status)
    }

    /**
     * Lets callers name only the fields they change. The nine positional arguments match only the
     * class's own copy, and conversationsWithNewMessages and isCompanionVerified are carried over
     * unchanged.
     */
    private fun ChatTopBarState.copy(
        companionAvatarImage: android.net.Uri? = this.companionAvatarImage,
        companionName: String = this.companionName,
        companionNickname: String = this.companionNickname,
        companionLastActivity: String = this.companionLastActivity,
        chatStatus: TypingApi.TypingState = this.chatStatus,
        isMidetraUser: Boolean = this.isMidetraUser,
        canDeleteConversation: Boolean = this.canDeleteConversation,
    ) = copy(
        companionAvatarImage, conversationsWithNewMessages, companionName, companionNickname,
        companionLastActivity, isCompanionVerified, chatStatus, isMidetraUser, canDeleteConversation
    )

    /**
     * Same role for the bottom bar; the positional call resolves to the class's own copy, because
     * Kotlin picks a member over an extension.
     */
    private fun ChatBottomBarState.copy(
        isCompanionBlocked: Boolean = this.isCompanionBlocked,
        authorizeStatus: ChatBottomBarState.AuthorizeStatus = this.authorizeStatus,
        companionNickname: String = this.companionNickname,
        messageInteraction: QuoteTarget? = this.messageInteraction,
        draftMessage: String = this.draftMessage,
    ) = copy(isCompanionBlocked, authorizeStatus, companionNickname, messageInteraction, draftMessage)

    /** The message a reply or an edit is about, with the quote the chat bar shows for it. */
    data class QuoteTarget(val type: QuoteType, val messageUuid: String, val quote: MessageQuoteModel, val text: String) {
        // Chooses the branch in sendMessage: EDIT changes the quoted message, REPLY sends a new
        // one that points to it.
        enum class QuoteType { REPLY, EDIT }
    }

    /**
     * Returns null when the message or its sender cannot be loaded. Only the first attachment goes
     * into the quote, and the message text is kept so an edit can start from it.
     */
    private suspend fun quoteOf(messageUuid: String, type: QuoteTarget.QuoteType): QuoteTarget? {
        val message = messageInteractor.findMessage(messageUuid).getOrNull() ?: return null
        // the store's copy, else the server's (a returning user's own row is stored once it is fetched)
        val sender = orderRepository.fetchOrder(message.senderId).getOrNull()
        val attachment = message.attachmentsId.firstOrNull()?.let { attachmentInteractor.getAttachment(it).getOrNull() }
        // Built on each call from the current context.
        val factory = OutgoingMessageFactory(requireContext())
        val quote = when (type) {
            QuoteTarget.QuoteType.REPLY -> factory.createReply(sender ?: return null, message, attachment)
            QuoteTarget.QuoteType.EDIT -> factory.createEdit(sender ?: return null, message, attachment)
        }
        return QuoteTarget(type, messageUuid, quote, message.text)
    }

    /**
     * Passing null clears any reply or edit from the bar.
     */
    private fun setInteraction(target: QuoteTarget?) {
        quoteState.value = quoteState.value!!.copy(messageInteraction = target)
    }

    /**
     * The lookup runs in the coroutine and the result is set on Main; if it returns null the bar
     * is left as it was.
     */
    fun onReplyClick(messageUuid: String) {
        launch { quoteOf(messageUuid, QuoteTarget.QuoteType.REPLY)?.let { withContext(Dispatchers.Main) { setInteraction(it) } } }
    }

    fun onEditClick(messageUuid: String) {
        launch { quoteOf(messageUuid, QuoteTarget.QuoteType.EDIT)?.let { withContext(Dispatchers.Main) { setInteraction(it) } } }
    }

    fun onForwardClick(messageUuid: String) {
        events.enqueue(GoToNextScreen(Destination.Share(MessageDestination.ForwardDestination(messageUuid))))
    }

    /**
     * forEveryone is passed through unchanged to the interactor.
     */
    fun onDeleteClick(messageUuid: String, forEveryone: Boolean) {
        launch { messageInteractor.deleteMessage(messageUuid, forEveryone).defaultErrorHandle() }
    }

    fun onResendClick(messageUuid: String) {
        launch { messageInteractor.resendMessage(messageUuid).defaultErrorHandle() }
    }

    /** Sends the typed text: as an edit or a reply when the bar holds one, else as a new message. */
    fun sendMessage(text: String) {
        // Blank text such as "  ", or a chat still unresolved, sends nothing and leaves the bar as
        // it is.
        if (text.isBlank() || currentChatId.isEmpty()) return
        // Read before clearPendingAction below clears it, or the reply or edit would be lost.
        val interaction = quoteState.value!!.messageInteraction
        val part = MessagePart.Companion.parse(text)
        clearPendingAction()
        // The bar's text is cleared at once, before the send completes.
        launchInputTextClear()
        launch {
            // A null interaction, meaning neither a reply nor an edit, sends a plain new message.
            when (interaction?.type) {
                QuoteTarget.QuoteType.EDIT -> messageInteractor.editMessage(interaction.messageUuid, part)
                QuoteTarget.QuoteType.REPLY -> messageInteractor.replyMessage(currentChatId, interaction.messageUuid, part)
                null -> messageInteractor.sendMessage(currentChatId, part)
            }.defaultErrorHandle()
            // Empty text makes saveDraftMessage delete the stored draft; typing is reset, and the
            // pages are rebuilt on Main scrolled to the bottom.
            saveDraftMessage(currentChatId, "")
            typingApi.setTypingState(currentChatId, TypingApi.TypingState.NONE)
            withContext(Dispatchers.Main) { invalidate(true) }
        }
    }

    /** The avatars a sticker is made of, as the sticker board takes them: the companion's first, then the user's, each with its user. */
    private suspend fun stickerMembers(): List<Pair<Long, PersonalizationModel>> {
        // The companion's entry is there only when companionId is non-zero and its asset loads.
        // For example, with the companion unknown, the list holds just the user's pair.
        return listOfNotNull(
            companionId.takeIf { it != 0L }?.let { id -> orderRepository.getOrderAsset(id).getOrNull()?.let { id to it } },
            orderRepository.getLatestAsset().getOrNull()?.let { currentUserStore.userId to it },
        )
    }

    /** Sends a suggested sticker as the sticker board sends one: its keyboard name, and the users of its avatars (the last ones: a single one is the user's own). */
    fun sendSuggestedSticker(sticker: Sticker) {
        launch {
            // takeLast keeps the trailing entries: with two members, actorsAmount 1 keeps only the
            // user's and 2 keeps both; a larger count keeps all.
            val members = stickerMembers().takeLast(sticker.asset.target.actorsAmount)
            messageInteractor.sendMessage(
                currentChatId, MessagePart.StickerPart(sticker, metaOf(sticker.asset.target.id, members))
            ).defaultErrorHandle()
        }
    }

    /** A sticker's meta: its name, and its users paired with their avatars, in the same order. */
    private fun metaOf(name: String, members: List<Pair<Long, PersonalizationModel>>) =
        StickerMeta(name, members.map { it.first }, members.map { it.second.pcaFile.toString() }, members.map { it.second.id })

    /** The chat bar's mic: a press records, a release sends the recording, a release aside drops it (as a too short one is). */
    fun onRecordAction(action: MagicChatBar.TouchAction) {
        // STOP and CANCEL before any START find null references and do nothing.
        when (action) {
            MagicChatBar.TouchAction.START -> {
                val stopSignal = CompletableDeferred<Unit>().also { recordStopSignal = it }
                // The new stop signal is handed to exportRecording; the recording is sent only
                // once that call returns inside this job.
                recordJob = launch { sendSpeech(recordingSource.exportRecording(stopSignal)) }
            }
            MagicChatBar.TouchAction.STOP -> recordStopSignal?.complete(Unit)
            // Cancelling the job before exportRecording returns means sendSpeech never runs.
            MagicChatBar.TouchAction.CANCEL -> recordJob?.cancel()
        }
    }

    /** Sends a recording as a voice message: the user's avatar, drawn on its pack, is its picture, and the avatar its meta. */
    private suspend fun sendSpeech(file: File) {
        // Each lookup below returns silently on failure, so a missing asset, pack or thumbnail
        // means nothing is sent.
        val personalization = orderRepository.getLatestAsset().getOrNull() ?: return
        val shared = stickerPackRepository.getDefaultPack().getOrNull()?.assetDir ?: return
        val pack = stickerPackRepository.getPack(AvatarIds.assetIdOf(personalization)).getOrNull()?.assetDir ?: return
        // toFile accepts only a file-scheme Uri, so pcaFile must be one.
        val thumbnail = speechThumbnailGenerator.makeImage(shared, pack, personalization.id, personalization.pcaFile.toFile()) ?: return
        // The meta's name is the recording's file name, with the user as its only member.
        val meta = metaOf(file.name, listOf(currentUserStore.userId to personalization))
        messageInteractor.sendMessage(currentChatId, MessagePart.SpeechPart(Album.MediaFile.AlbumAudio(file), meta, thumbnail)).defaultErrorHandle()
    }

    /** Saves the draft, suggests stickers for it (new text cancels the last search) and tells the companion whether the user is typing. */
    fun onTextChanged(text: String) {
        // The bar's draft text is updated even while the chat id is unresolved.
        quoteState.value = quoteState.value!!.copy(draftMessage = text)
        // The search gets the text, the locale's language tag and the avatars only; the user ids
        // are dropped.
        stickerSearchJob = launch { inputTextStickerSearch(text, requireContext().resources.configuration.locale.toLanguageTag(), stickerMembers().map { it.second }) }
        // Without a chat id there is nowhere to save the draft or send typing to.
        if (currentChatId.isEmpty()) return
        launch {
            saveDraftMessage(currentChatId, text)
            // Empty text deletes the draft and sends NONE; any other text saves it and sends
            // TYPING.
            typingApi.setTypingState(currentChatId, if (text.isEmpty()) TypingApi.TypingState.NONE else TypingApi.TypingState.TYPING)
        }
    }

    /** Marks a shown incoming message as read, once per newer message. */
    fun onMessageSeen(messageUuid: String, item: MessageItem) {
        // Skips non-content items, the user's own messages and messages already read.
        if (item !is MessageItem.ContentItem || item.isFromUser || item.status == MessageItem.ContentItem.DeliveryStatus.READ) return
        // Only newer messages are marked: after one at 100 is marked, a later-seen one at 90 is
        // skipped.
        if (item.timestamp <= lastSeenTimestamp) return
        lastSeenTimestamp = item.timestamp
        launch { messageInteractor.markMessageAsRead(messageUuid) }
    }

    fun setQuoteTarget(messageUuid: String?, position: Int) {
        if (messageUuid == null || position < 0) return
        // The first visible message anchors the pages, so a refresh keeps the reader's place.
        pagedListFactory?.invalidateConditions?.let {
            // Only when the reader is past position 1 and the last rebuild asked to scroll down.
            // The pages are then rebuilt from the last timestamp without scrolling; for example,
            // position 5 after a send re-anchors, while position 0 or 1 changes nothing.
            if (position > 1 && it.needToScrollToBottom) pagedListFactory?.invalidate(MessagePagedListFactory.InvalidateConditions(it.timeStamp, false))
        }
    }

    /**
     * Drops the reply or edit from the bar.
     */
    fun clearPendingAction() = setInteraction(null)

    fun onAcceptRequest() {
        // Set at once, before the request, so the bar shows progress.
        applyStatus(ChatBottomBarState.AuthorizeStatus.ACCEPT_IN_PROGRESS)
        launch {
            val result = ratingRepository.getRating(currentChatId).defaultErrorHandle()
            withContext(Dispatchers.Main) {
                // A failure returns the bar to CAN_ACCEPT, so the user can try again.
                applyStatus(if (result.isSuccess) ChatBottomBarState.AuthorizeStatus.AUTHORIZED else ChatBottomBarState.AuthorizeStatus.CAN_ACCEPT)
            }
        }
    }

    fun onDeclineRequest() = clearChat()

    fun onClearChat() = clearChat()

    /** Removes the conversation with the companion and leaves the chat. */
    fun clearChat() {
        launch {
            // Uses the opened user id, else the companion's; with neither, or if the lookup fails,
            // nothing is removed.
            val user = orderRepository.fetchOrder(userId.takeIf { it != 0L } ?: companion?.userId ?: return@launch).getOrNull() ?: return@launch
            // The screen exits only when removal succeeds.
            if (removeConversation(user).defaultErrorHandle().isSuccess) events.enqueue(ExitEvent.INSTANCE)
        }
    }

    fun onPublicChatClick() = inviteToWorld(WorldModel.PrivacyType.PUBLIC)

    fun onPrivateChatClick() = inviteToWorld(WorldModel.PrivacyType.PRIVATE)

    private fun inviteToWorld(privacyType: WorldModel.PrivacyType) {
        // Before the conversation arrives there is no companion and no invitation.
        val member = companion ?: return
        events.enqueue(GoToNextScreen(Destination.WorldDestination.WorldInvitationList(currentChatId, member.userId, member.nickname, privacyType)))
    }

    fun openMediaPicker() {
        events.enqueue(GoToNextScreen(Destination.ChatAttachmentDestination.ChatAttachmentAlbums))
    }

    fun openAttachmentCamera() {
        events.enqueue(GoToNextScreen(Destination.ChatAttachmentDestination.ChatAttachmentCamera))
    }

    fun openStickerKeyboard() {
        // Only a reply's uuid goes to the sticker board; an edit is not passed.
        val reply = quoteState.value!!.messageInteraction?.takeIf { it.type == QuoteTarget.QuoteType.REPLY }?.messageUuid
        events.enqueue(GoToNextScreen(Destination.StickerBoard(currentChatId, userId = companionId, replyMessageUuid = reply)))
    }

    fun openProfile() {
        val member = companion ?: return
        events.enqueue(GoToNextScreen(Destination.ProfileAlien(member.userId)))
    }

    /** Sends the bottom bar state again, so the screen lays its buttons out anew. */
    fun updateButtons() {
        // postValue resends the same state from any thread, and observers get it later on the main
        // thread.
        quoteState.postValue(quoteState.value)
    }

    fun showButtons() = updateButtons()

    fun download(messageUuid: String) {
        launch { attachmentInteractor.downloadAttachment(messageUuid).defaultErrorHandle() }
    }

    fun cancelDownload(messageUuid: String) {
        launch { attachmentInteractor.cancelAttachmentDownload(messageUuid) }
    }

    fun cancelUpload(messageUuid: String) {
        launch { attachmentInteractor.cancelAttachmentUpload(messageUuid) }
    }

    /**
     * On a failed fetch the bar keeps its current text.
     */
    private suspend fun fetchDraftMessage(chatId: String) {
        val result = draftMessageRepository.fetchAccount(chatId)
        if (result.isSuccess) {
            // requireNotNull throws if a successful result carries null.
            val draft = requireNotNull(result.getOrNull())
            // onReplyClick starts its own lookup, so the restored quote can appear after the text.
            draft.replyingUuid?.let { replyingUuid ->
                onReplyClick(replyingUuid)
            }
            withContext(Dispatchers.Main) {
                quoteState.setValue(
                    quoteState.value!!.copy(
                        draftMessage = draft.body,
                    )
                )
            }
        }
    }

    /**
     * Every emission refreshes the companion, top bar and request status on Main.
     */
    private suspend fun findDialog() {
        // The initial dialog setup runs only for the first emitted dialog
        var hasShown = false
        conversationRepository.observeDialog(currentChatId)
            .collect { dialog ->
                withContext(Dispatchers.Main) {
                    // The flag is local to this call, so only the first emission records the
                    // companion here; applyConversation records it again on each emission.
                    if (!hasShown) {
                        createDialogIfNeeded(dialog.details)
                        hasShown = true
                    }
                    applyConversation(dialog)
                    val status = mapConversationStatus(dialog.conversationKind)
                    applyStatus(status)
                }
            }
    }

    private suspend fun saveDraftMessage(
        dialogId: String,
        text: String,
    ) {
        // Non-empty text is stored with the uuid of the reply in progress, never an edit. For
        // example, "hi" while replying to X stores (chat, "hi", X), while empty text deletes the
        // draft.
        if (text.isNotEmpty()) {
            val draftMessage =
                DraftMessageModel(
                    dialogId,
                    text,
                    quoteState.value!!.messageInteraction?.takeIf { it.type == QuoteTarget.QuoteType.REPLY }?.messageUuid,
                )
            draftMessageRepository.updateAccount(draftMessage)
        } else {
            draftMessageRepository.deleteAccount(dialogId)
        }
    }

    /**
     * Records the conversation's other member as the companion.
     */
    private fun onDialogCreated(dialog: ConversationModel) {
        createDialogIfNeeded(dialog.details)
    }

    /**
     * Clears the reply or edit from the bar.
     */
    private fun sendMessageContentReset(message: MessagePart) {
        quoteState.setValue(
            quoteState.value!!
                .copy(messageInteraction = null),
        )
    }

    private fun sendMessageContentResetAlt(message: MessagePart) {
        quoteState.setValue(
            quoteState.value!!
                .copy(messageInteraction = null),
        )
    }

    /**
     * Clears only the bar's text; the stored draft is left alone.
     */
    private fun launchInputTextClear() {
        quoteState.setValue(
            quoteState.value!!
                .copy(draftMessage = ""),
        )
    }

    /**
     * The arguments are the text, the language tag and the avatars. Each result list replaces
     * stickers, mapped through toData and set on Main.
     */
    private suspend fun inputTextStickerSearch(first: String, second: String, list: List<PersonalizationModel>) {
        suggestSticker(first, second, list)
            .collect { results ->
                withContext(Dispatchers.Main) {
                    stickers.setValue(results.map { stickerRepo.toData(it) })
                }
            }
    }
}
