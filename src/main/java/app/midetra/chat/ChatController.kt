/*
 * Runs the chat screen by wiring the message list, top bar, chat bar and popup menus to a
 * ChatViewModel that Koin resolves against this controller's view-model store. onViewReady sets up
 * a reversed RecyclerView, click listeners and flow collectors, then observes the view model's
 * paged messages, top-bar state, bottom-bar state and sticker suggestions. Paged data goes through
 * PagingDataObserver to the MessageAdapter. The autoScroll flag, changed by sends, the scroll-down
 * button and user drags, decides whether a new page pulls the list back to position 0. Message and
 * user menus open as popup bubbles whose selections come back as action ids, and a sticker board
 * opened through navigateTo leaves a dismiss action that the next back press runs once.
 */
package app.midetra.chat

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.ViewIds
import app.midetra.chat.recycler.MessageItem
import app.midetra.data.model.Sticker
import app.midetra.keyboard.StickerBoardController
import app.midetra.screens.base.BaseController
import app.midetra.view.chat.MagicChatBar
import io.magic.views.MagicEditText
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import android.content.Intent
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.midetra.R
import app.midetra.chat.recycler.MessageAdapter
import app.midetra.chat.state.ChatBottomBarState
import app.midetra.chat.state.ChatTopBarState
import app.midetra.data.TypingApi
import app.midetra.navigation.Destination
import app.midetra.navigation.DestinationsKt
import app.midetra.screens.base.PermissionRequest
import app.midetra.util.SpeechPlaybackController
import app.midetra.view.chat.StickerView
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.facebook.imagepipeline.request.ImageRequest
import io.magic.common.MagicDraweeView
import io.magic.common.util.safeStartActivity
import io.magic.views.popup.MenuView
import io.magic.views.popup.PopupBubble
import io.magic.views.popup.PopupController
import org.koin.core.parameter.parametersOf

/**
 * The chat with one companion: the message list, the top bar with the companion and the typing
 * state, and the chat bar that sends, replies and edits. Arguments: "chat_id" and/or "user_id".
 */
private fun <T : View> View.findCachedView(id: Int): T? = findViewById(id)

/**
 * Implements MessageAdapter.MessageListener, so the adapter's row callbacks below land here. The
 * controller is also the CoroutineScope for the launch and launchIn calls made in its own members.
 */
class ChatController(bundle: Bundle) : BaseController(R.layout.controller_chat, TAG, bundle), MessageAdapter.MessageListener {

    // Built on first access through ViewModelFactory, so the bundle is read at that point. A
    // missing user_id reaches the view model as 0, the default of Bundle.getLong.
    public override val viewModel: ChatViewModel by lazy {
        ViewModelFactory(this) { parametersOf(args.getString("chat_id") ?: "", args.getLong("user_id")) }.invoke()
    }

    val presenter get() = viewModel

    private val fileStateProvider = FileStateProvider()

    val pagingDiffer: MessageAdapter by lazy {
        // The speech playback controller is fetched from Koin's global context when the adapter is
        // first built, which happens in onViewReady when it is set on the recycler.
        MessageAdapter(this, GlobalContext.get().get(SpeechPlaybackController::class), fileStateProvider).apply {
            // submitData suspends while its page data is live: the empty check runs on each page update instead
            addOnPagesUpdatedListener { updateEmptyState(itemCount == 0) }
        }
    }

    private var pagingJob: Job? = null
    // True means a newly submitted page may scroll to position 0. Sending or tapping the
    // scroll-down button sets it, and a user drag clears it.
    private var autoScroll = true
    // Becomes true once the saved draft has been put into the input, so a later state that still
    // carries the draft never overwrites what the user typed.
    private var shownDraft = false
    // The last quote interaction bound to the bar. Each new state is compared with it, so an
    // edit's text is inserted only when the interaction changes.
    private var shownEdit: ChatViewModel.QuoteTarget? = null
    // Set while a sticker board is open. handleBack runs it once and clears it.
    private var keyboardAction: (() -> Unit)? = null
    // The list last passed to setStickerSuggestions, compared by isSameSuggestion.
    private var stickerSuggestions: List<Sticker> = emptyList()
    // One StickerView per suggestion, rebuilt in the same order as stickerSuggestions.
    private val stickerViews = mutableListOf<View>()
    // Spring on the scroll-down button's alpha. It stays null when the layout has no such button.
    private var scrollButtonAlpha: SpringAnimation? = null

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        val recycler = view.findViewById<RecyclerView>(R.id.chat_recycler)
        // The reverse layout draws adapter position 0 at the bottom, so scrolling to 0 shows the
        // newest end of the list.
        recycler.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, true)
        recycler.adapter = pagingDiffer
        recycler.addOnScrollListener(ChatScrollListener(recycler, this))
        // The button starts disabled, and its spring targets alpha 0 until the scroll listener
        // finds the list moved away from the bottom.
        findViewCached<ImageView>(ViewIds.scrollDownButton)?.let { button ->
            button.isEnabled = false
            scrollButtonAlpha = SpringAnimation(button, DynamicAnimation.ALPHA, 0f)
            button.setOnClickListener { scrollToTop() }
        }
        view.findViewById<View>(R.id.chat_back).setOnClickListener { router.popCurrentController() }
        view.findViewById<View>(R.id.chat_companion).setOnClickListener { viewModel.openProfile() }
        view.findViewById<View>(R.id.chat_menu).setOnClickListener { showUserMenu(it) }
        view.findViewById<View>(R.id.chat_request_accept).setOnClickListener { viewModel.onAcceptRequest() }
        view.findViewById<View>(R.id.chat_request_decline).setOnClickListener { ClearChatObserver(this).run() }
        setupSendAction()
        findViewCached<MagicChatBar>(ViewIds.chatBar)?.let { bar ->
            bar.setTextChangedListener { viewModel.onTextChanged(it) }
            bar.setRecordListener { viewModel.onRecordAction(it) }
            // The click flows are collected in the controller's scope, and each click builds a
            // fresh observer object and runs it.
            bar.stickerClicks().onEach { StickerKeyboardObserver(this).run() }.launchIn(this)
            bar.shareMediaClicks().onEach { ShareMediaObserver(this).run() }.launchIn(this)
            bar.makePhotoClicks().onEach { MakePhotoObserver(this).run() }.launchIn(this)
            bar.closeClicks().onEach(MagicBarObserver(this)).launchIn(this)
        }
        // Observers are added last, after the adapter and the chat bar are in place, since their
        // callbacks read both.
        viewModel.messages.observe(this, PagingDataObserver())
        viewModel.topBarState.observe(this) { bindTopBar(it) }
        viewModel.quoteState.observe(this) { bindBottomBar(it) }
        viewModel.stickers.observe(this, StickerSuggestionObserver<Any>(this))
    }

    fun setupSendAction() {
        // autoScroll is set before sending, so the page that holds the new message scrolls back to
        // position 0 even if the user had dragged the list.
        findViewCached<MagicChatBar>(ViewIds.chatBar)?.setSendListener {
            autoScroll = true
            viewModel.sendMessage(it)
        }
    }

    fun updateButtonsState() {
        // Until the view model has a bottom-bar state, the buttons keep what they show. The
        // request group shows only for CAN_ACCEPT, and accept is disabled while
        // ACCEPT_IN_PROGRESS. The chat bar hides when the companion is blocked or the request
        // still awaits acceptance.
        val state = viewModel.quoteState.value ?: return
        view?.findViewById<View>(R.id.chat_request_group)?.isVisible = state.authorizeStatus == ChatBottomBarState.AuthorizeStatus.CAN_ACCEPT
        view?.findViewById<View>(R.id.chat_request_accept)?.isEnabled = state.authorizeStatus != ChatBottomBarState.AuthorizeStatus.ACCEPT_IN_PROGRESS
        findViewCached<MagicChatBar>(ViewIds.chatBar)?.isVisible = !state.isCompanionBlocked &&
            state.authorizeStatus != ChatBottomBarState.AuthorizeStatus.CAN_ACCEPT
    }

    private fun bindTopBar(state: ChatTopBarState) {
        // While the companion is typing, the status line shows the typing string instead of the
        // last activity. The avatar loads only when the state has an image URI; otherwise the
        // previous image stays.
        val view = view ?: return
        view.findViewById<TextView>(R.id.chat_name).text = state.companionName
        view.findViewById<TextView>(R.id.chat_status).text =
            if (state.chatStatus == TypingApi.TypingState.TYPING) view.resources.getString(R.string.typing) else state.companionLastActivity
        state.companionAvatarImage?.let { view.findViewById<MagicDraweeView>(R.id.chat_avatar).loadImage(ImageRequest.fromUri(it)) }
    }

    private fun bindBottomBar(state: ChatBottomBarState) {
        val bar = findViewCached<MagicChatBar>(ViewIds.chatBar) ?: return
        // The saved draft fills the input once; later states come from the input itself.
        if (!shownDraft && state.draftMessage.isNotEmpty()) {
            shownDraft = true
            bar.setText(state.draftMessage)
        }
        // A null interaction removes the quote; any other interaction shows its quote.
        val interaction = state.messageInteraction
        if (interaction == null) bar.hideQuote() else bar.setMessageQuote(interaction.quote)
        // The edited text fills the input once per edit; the input's own changes come back as states too.
        if (interaction?.type == ChatViewModel.QuoteTarget.QuoteType.EDIT && shownEdit != interaction) bar.setText(interaction.text)
        shownEdit = interaction
        // Button visibility depends on the same state, so it is refreshed on every bind.
        updateButtonsState()
    }

    fun scrollToTop() {
        autoScroll = true
        // Posted to the view's message queue, so the scroll runs after the work already queued on
        // the UI thread.
        view?.findViewById<RecyclerView>(R.id.chat_recycler)?.let { it.post(ScrollToTopRunnable(it)) }
    }

    /** A drag by the user stops new pages from pulling the list to the newest message. */
    fun setAutoScroll(userDragging: Boolean) {
        autoScroll = !userDragging
    }

    // Returns this controller; PagingDataObserver calls setPinnedToBottom through it.
    fun autoScrollObserver(): ChatController? = this

    fun setPinnedToBottom(pinned: Boolean) {
        // Scrolls only when the new data asks to stay pinned and the user has not dragged. For
        // example, pinned true with autoScroll false leaves the position untouched.
        if (pinned && autoScroll) scrollToTop()
    }

    // The item at adapter position 0, the newest end of the reversed list. It is null while
    // nothing is loaded or when that slot is a placeholder.
    fun lastItem(): MessageItem? = pagingDiffer.snapshot().firstOrNull()

    fun updateStatusLabel(messageUuid: String?) {
        // The uuid is stored as the tag of the empty-state view.
        view?.findViewById<View>(R.id.chat_empty)?.tag = messageUuid
    }

    fun updateEmptyState(isEmpty: Boolean) {
        view?.findViewById<View>(R.id.chat_empty)?.isVisible = isEmpty
    }

    fun buttonAlpha(): SpringAnimation? = scrollButtonAlpha

    fun findTopItem(recycler: RecyclerView): MessageItem? {
        // findFirstVisibleItemPosition gives the lowest visible adapter position, which the
        // reversed layout draws lowest on screen. It returns -1 when nothing is laid out, and
        // getOrNull turns that into null.
        val position = (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        return pagingDiffer.snapshot().getOrNull(position)
    }

    // requireNotNull throws IllegalArgumentException when the controller has no view.
    fun getHandlerView(): View = requireNotNull(view)

    fun <T : View> findViewCached(id: Int): T? = view?.findViewById(id)

    // getPopup and findPopup return this same object.
    fun getPopupController(): PopupController? = conductorActivityOrNull

    fun getPopup(): PopupController? = getPopupController()

    fun findPopup(): PopupController? = getPopupController()

    fun updateKeyboardAction(action: (() -> Unit)?) {
        keyboardAction = action
    }

    fun hideKeyboard() {
        findViewCached<MagicChatBar>(ViewIds.chatBar)?.setStickerKeyboardShown(false)
    }

    fun requestPermission(request: PermissionRequest) {
        applyStatusBar(request)
    }

    private fun bubbleOptions(anchor: View): PopupBubble.BubbleOptions {
        // Builds the popup geometry in window coordinates: the anchor's bounds, with the bubble
        // pointing up from the top center. For a 200 by 50 anchor at (100, 400), the bounds are
        // (100, 400, 300, 450) and the point is (200, 400).
        val location = IntArray(2).also { anchor.getLocationInWindow(it) }
        val bounds = RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + anchor.width).toFloat(), (location[1] + anchor.height).toFloat())
        return PopupBubble.BubbleOptions(PopupBubble.Anchor.UP, PointF(bounds.centerX(), bounds.top), bounds)
    }

    private fun showUserMenu(anchor: View) {
        // Selections arrive as action ids, and UserMenuObserver maps them back through the same
        // item builders.
        getPopupController()?.observeSelection(bubbleOptions(anchor), listOf(publicChatItem(), privateChatItem(), clearChatItem()))
            ?.onEach(UserMenuObserver(this))?.launchIn(this)
    }

    /** The actions on a message: copy, reply, forward, and edit or delete for one's own. */
    private fun showMessageMenu(view: View, item: MessageItem.ContentItem) {
        // listOfNotNull drops the entries that do not apply. An own delivered text message gets
        // reply, forward, copy, edit and delete. A failed non-text message from the companion gets
        // reply, forward, resend and delete.
        val items = listOfNotNull(
            MenuView.MenuItem(R.string.reply, ACTION_REPLY),
            MenuView.MenuItem(R.string.forward, ACTION_FORWARD),
            if (item is MessageItem.ContentItem.TextMessageItem) MenuView.MenuItem(R.string.copy, ACTION_COPY) else null,
            if (item.isFromUser && item is MessageItem.ContentItem.TextMessageItem) MenuView.MenuItem(R.string.edit, ACTION_EDIT) else null,
            if (item.status == MessageItem.ContentItem.DeliveryStatus.FAILURE) MenuView.MenuItem(R.string.resend, ACTION_RESEND) else null,
            MenuView.MenuItem(R.string.delete, ACTION_DELETE),
        )
        getPopupController()?.observeSelection(bubbleOptions(view), items)?.onEach(LongPressObserver(this, view, item))?.launchIn(this)
    }

    fun performLongPress(view: View, action: Int, item: MessageItem.ContentItem) {
        // The popup is closed first, for the direct and the delayed path alike.
        getPopupController()?.dismissPopup()
        val uuid = item.messageUuid
        when (action) {
            ACTION_REPLY -> viewModel.onReplyClick(uuid)
            ACTION_EDIT -> viewModel.onEditClick(uuid)
            ACTION_FORWARD -> viewModel.onForwardClick(uuid)
            ACTION_RESEND -> viewModel.onResendClick(uuid)
            // Copy is offered only for text messages, so the cast holds for any menu built by
            // showMessageMenu.
            ACTION_COPY -> (view.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
                .setPrimaryClip(android.content.ClipData.newPlainText("", (item as MessageItem.ContentItem.TextMessageItem).body))
            // Deleting one's own message asks whether it goes for both sides.
            ACTION_DELETE -> viewModel.onDeleteClick(uuid, item.isFromUser)
        }
    }

    // The sticker board is shown by the activity rather than pushed on the router. Its result is
    // awaited in a coroutine, and its dismiss action is stored so back closes it. Any other
    // controller is pushed with one handler for both push and pop, tagged with its own tag.
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        if (controller is StickerBoardController) {
            conductorActivity.showStickerBoard(controller)
            launch { GoToNextScreenCoroutine(controller, this@ChatController).run(this) }
            updateKeyboardAction(KeyboardClearAction(controller))
        } else {
            router.pushController(RouterTransaction.with(controller).pushChangeHandler(changeHandler).popChangeHandler(changeHandler).tag(controller.tag))
        }
    }

    override fun onMessageClick(view: View, item: MessageItem.ContentItem) = showMessageMenu(view, item)

    override fun onItemAction(rootView: View, contentItem: MessageItem.ContentItem, itemId: Long) = showMessageMenu(rootView, contentItem)

    override fun onQuoteClick(item: MessageItem.ContentItem) {
        val target = item.quote?.quoteMessageUuid ?: return
        // Only loaded items are searched, so a quoted message outside the loaded pages gives -1
        // and nothing scrolls.
        val position = pagingDiffer.snapshot().indexOfFirst { it?.messageUuid == target }
        if (position >= 0) view?.findViewById<RecyclerView>(R.id.chat_recycler)?.scrollToPosition(position)
    }

    override fun onLinkClick(linkText: String) {
        // The link text is parsed as a URI and opened with an ACTION_VIEW intent; nothing happens
        // while the controller has no activity.
        activity?.safeStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkText)))
    }

    override fun onRichLinkClick(messageId: String) = onMessageOpen(messageId)

    override fun onMessageOpen(messageUuid: String) = openViewer(messageUuid, null)

    // The viewer's item id is the message id with the numeric item id appended as text. For
    // example, message "m1" with item 7 gives "m17".
    override fun onItemClicked(messageId: String, itemId: Long) = openViewer(messageId, messageId + itemId)

    private fun openViewer(messageUuid: String, itemId: String?) {
        navigateTo(
            DestinationsKt.toController(Destination.Chat.ChatAttachmentViewer(bundleOf("message_uuid" to messageUuid, "item_id" to itemId))),
            null
        )
    }

    override fun onUploadCancel(messageUuid: String) = viewModel.cancelUpload(messageUuid)

    override fun onDownloadClick(messageUuid: String) = viewModel.download(messageUuid)

    override fun onDownloadCancel(messageUuid: String) = viewModel.cancelDownload(messageUuid)

    override fun onDownloadRequested(messageId: String) = viewModel.download(messageId)

    override fun onDownloadCancelled(messageId: String) = viewModel.cancelDownload(messageId)

    override fun handleBack(): Boolean {
        // A pending keyboard action consumes the back press: it runs once, is cleared, and the
        // controller stays. Only without one does back fall through to the base class.
        keyboardAction?.let {
            it()
            keyboardAction = null
            return true
        }
        return super.handleBack()
    }

    companion object {
        const val TAG = "ChatController"
        /**
         * Action ids for the message menu; performLongPress and isSpecialAction switch on them.
         */
        private const val ACTION_REPLY = 1
        private const val ACTION_EDIT = 2
        private const val ACTION_FORWARD = 3
        private const val ACTION_DELETE = 4
        private const val ACTION_COPY = 5
        private const val ACTION_RESEND = 6

        @JvmStatic
        fun isSameSuggestion(chat: ChatController, list: List<Sticker>) = chat.stickerSuggestions == list

        @JvmStatic
        fun getStickerViews(chat: ChatController): List<View> = chat.stickerViews

        @JvmStatic
        fun buildBubbleOptions(chat: ChatController) = chat.bubbleOptions(requireNotNull(chat.findViewCached<View>(ViewIds.chatBar)))

        /**
         * Keeps at most the first MAX_SUGGESTIONS entries, so 8 stickers become the first 5. The
         * chat argument is not read.
         */
        @JvmStatic
        fun filterSuggestions(chat: ChatController, list: List<Sticker>) = list.take(MAX_SUGGESTIONS)

        @JvmStatic
        fun setStickerSuggestions(chat: ChatController, list: List<Sticker>) {
            chat.stickerSuggestions = list
            chat.stickerViews.clear()
            list.forEachIndexed { index, sticker ->
                chat.stickerViews += StickerView(requireNotNull(chat.activity)).apply {
                    bind(sticker, index)
                    setOnClickListener(StickerClickListener(sticker, index, chat))
                }
            }
        }

        private const val MAX_SUGGESTIONS = 5

        fun publicChatItem() = MenuView.MenuItem(R.string.invite_public, R.id.chat_menu_public)

        fun privateChatItem() = MenuView.MenuItem(R.string.invite_private, R.id.chat_menu_private)

        fun clearChatItem() = MenuView.MenuItem(R.string.clear_chat, R.id.chat_menu_clear)

        /** Copy and forward wait for the menu to close before they run. */
        fun isSpecialAction(action: Int) = action == ACTION_COPY || action == ACTION_FORWARD
    }


    // Resolves ChatViewModel through Koin with the controller's viewModelStore as owner. The
    // parameter lambda supplies chat_id and user_id when Koin creates the instance.
    class ViewModelFactory(private val controller: BaseController, private val ownerProvider: ParametersDefinition) : () -> ViewModel {

        override fun invoke(): ChatViewModel = GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(controller.viewModelStore) },
            clazz = ChatViewModel::class,
            parameters = ownerProvider
        )
    }

    // Each Unit it receives scrolls the list back to position 0.
    class SetupButtonsObserver(private val chat: ChatController) : suspend (Unit) -> Unit {

        override suspend fun invoke(value: Unit) {
            chat.scrollToTop()
        }
    }

    // Runs when the button flow completes, with or without an error.
    class ButtonFlowErrorHandler(private val controller: SpringAnimation, private val listener: DynamicAnimation.OnAnimationEndListener) : suspend (FlowCollector<Unit>, Throwable?) -> Unit {

        /**
         * The end listener is removed whatever the cause, including cancellation or normal
         * completion.
         */
        override suspend fun invoke(collector: FlowCollector<Unit>, cause: Throwable?) {
            controller.removeEndListener(listener)
        }
    }

    // Values that are not a Pair are ignored. The generic types in the cast are not checked at run
    // time, so the pair's parts are used as PagingData and Boolean as they come.
    inner class PagingDataObserver : Observer<Any> {
        override fun onChanged(it: Any?) {
            it?.let {
                val dataPagingPair = it as? Pair<PagingData<MessageItem>, Boolean>
                dataPagingPair?.let {
                    val pagingData: PagingData<MessageItem> = it.first
                    val pinToBottom = it.second
                    // The job is kept in pagingJob so a later emission can replace it; the label
                    // and pin state are set before submitData.
                    pagingJob = launch {
                        // Read before submitData, so the label gets the newest item of the data
                        // already shown, not of the incoming page.
                        val last: MessageItem? = lastItem()
                        updateStatusLabel(last?.messageUuid)
                        autoScrollObserver()?.setPinnedToBottom(pinToBottom)
                        pagingDiffer.submitData(pagingData)
                    }
                }
            }
        }
    }

    // Built per suggestion in setStickerSuggestions, holding the sticker it sends.
    class StickerClickListener(private val sticker: Sticker, private val position: Int, private val chat: ChatController) : View.OnClickListener {

        override fun onClick(v: View) {
            chat.viewModel.sendSuggestedSticker(sticker)
            chat.findViewCached<MagicChatBar>(ViewIds.chatBar)?.let { it.findCachedView<MagicEditText>(ViewIds.messageInput)?.let { it.selectAll() } }
            chat.getPopup()?.isDismissed()
        }
    }

    // Runs on each close click from the chat bar.
    class MagicBarObserver(private val chat: ChatController) : suspend (Unit) -> Unit {

        override suspend fun invoke(value: Unit) {
            chat.viewModel.clearPendingAction()
        }
    }

    // Drives an open sticker board: it moves the chat bar along with the board and waits for the
    // board's closing event.
    class GoToNextScreenCoroutine(private val keyboard: StickerBoardController, private val chat: ChatController) {
        suspend fun run(scope: CoroutineScope) {

            // Collected as a child of the caller's coroutine, so each margin the board reports
            // becomes the chat bar's bottom margin. Setting the layout params back triggers a new
            // layout.
            keyboard.getScrollFlow().onEach(
                action = { margin ->
                    chat.findViewCached<MagicChatBar>(ViewIds.chatBar)?.let {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = margin
                        it.layoutParams = params
                    }

                }
            ).launchIn(scope)


            // Suspends until the board reports one touch event; Dismiss (back) and a touch outside
            // both close the board, so either clears the keyboard action and hides the keyboard.
            val deferred = keyboard.getResult()
            val event = deferred.await()
            // Any other event leaves keyboardAction in place, so the next back press still
            // dismisses the board.
            if (event == StickerBoardController.ControllerEvent.Dismiss || event is StickerBoardController.ControllerEvent.ByTouchOutside) {
                chat.updateKeyboardAction(null)
                chat.hideKeyboard()
                return
            }
        }
    }

    // Stored as keyboardAction when the board opens; handleBack invokes it.
    class KeyboardClearAction(private val keyboard: StickerBoardController) : () -> Unit {

        override fun invoke() {
            keyboard.dismiss()
        }
    }

    class ChatScrollListener(private val view: RecyclerView, private val chat: ChatController) : RecyclerView.OnScrollListener() {

        override
        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = view.layoutManager as LinearLayoutManager
            val firstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
            // scrollState 1 is SCROLL_STATE_DRAGGING. While the user drags, autoScroll is turned
            // off on every scroll step. The first completely visible position is passed to
            // setQuoteTarget with its uuid, or with null when no item is fully visible.
            if (recyclerView.scrollState == 1) {
                chat.setAutoScroll(true)
                chat.viewModel.setQuoteTarget(chat.pagingDiffer.snapshot().getOrNull(firstCompletelyVisibleItemPosition)?.messageUuid, firstCompletelyVisibleItemPosition)
            }
            // The button shows once the first completely visible position passes 1. Position 2
            // enables it and springs alpha to 1, while 0, 1 or -1 (nothing fully visible) disable
            // it and fade it out.
            if (firstCompletelyVisibleItemPosition > 1) {
                chat.findViewCached<ImageView>(ViewIds.scrollDownButton)?.isEnabled = true
                chat.buttonAlpha()?.animateToFinalPosition(1f)

            } else {
                chat.findViewCached<ImageView>(ViewIds.scrollDownButton)?.isEnabled = false
                chat.buttonAlpha()?.animateToFinalPosition(0f)
            }
            // The lowest visible item is reported as seen on every scroll callback, not only
            // during drags.
            chat.findTopItem(view)?.let {
                chat.viewModel.onMessageSeen(it.messageUuid, it)
            }

        }
    }

    // Receives the action id chosen in a message menu for one item and its row view.
    class LongPressObserver(private val chat: ChatController, private val view: View, private val item: MessageItem.ContentItem) : suspend (Int) -> Unit {
        inner class LongPressDelayedRunnable(private val position: Int) : Runnable {

            override fun run() {
                chat.performLongPress(view, position, item)
            }
        }

        override suspend fun invoke(value: Int) {
            val intValue = value
            if (isSpecialAction(intValue)) {
                // Copy and forward go through a 200 ms delayed post on the controller's view. The
                // view is looked up immediately, so this throws if the controller has no view at
                // that point.
                chat.getHandlerView().postDelayed(LongPressDelayedRunnable(intValue), 200)
            } else {
                chat.performLongPress(view, intValue, item)
            }
        }

    }

    class UserMenuObserver(private val chat: ChatController) : suspend (Int) -> Unit {

        override suspend fun invoke(value: Int) {
            // Ids are compared with those of freshly built items, which carry the same resource
            // ids. An id matching none of them throws UnsupportedOperationException.
            when (value) {
                publicChatItem().actionId -> {
                    chat.viewModel.onPublicChatClick()
                }
                privateChatItem().actionId -> {
                    chat.viewModel.onPrivateChatClick()
                }
                clearChatItem().actionId -> {
                    chat.viewModel.onClearChat()
                }
                else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in ${chat.javaClass}")
            }
        }
    }

    // Holds the job weakly, so this listener does not keep the job alive. On the first detach it
    // cancels the job if it is still referenced and removes itself, so it fires at most once.
    class JobCancelOnDetach(job: Job) : View.OnAttachStateChangeListener {
        private val jobRef: WeakReference<Job> = WeakReference(job)

        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            jobRef.get()?.cancel()
            v.removeOnAttachStateChangeListener(this)
        }
    }

    // Scrolls to adapter position 0, the bottom edge in the reversed layout.
    class ScrollToTopRunnable(private val recyclerView: RecyclerView) : Runnable {
        override fun run() {
            recyclerView.scrollToPosition(0)
        }
    }

}
