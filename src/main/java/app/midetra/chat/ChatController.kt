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

class ChatController {

    class ViewModelFactory(private val controller: BaseController, private val ownerProvider: ParametersDefinition) : () -> ViewModel {

        override fun invoke(): ChatViewModel = GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(controller.viewModelStore) },
            clazz = ChatViewModel::class,
            parameters = ownerProvider
        )
    }

    class SetupButtonsObserver(private val chat: ChatController) : suspend (Unit) -> Unit {

        override suspend fun invoke(value: Unit) {
            chat.scrollToTop()
        }
    }

    // Runs when the button flow completes, with or without an error.
    class ButtonFlowErrorHandler(private val controller: b.l.a.e_2, private val listener: b.l.a.b_2.l) : suspend (FlowCollector<Unit>, Throwable?) -> Unit {

        override suspend fun invoke(collector: FlowCollector<Unit>, cause: Throwable?) {
            controller.k(listener)
        }
    }

    inner class PagingDataObserver : Observer<Any> {
        override fun onChanged(it: Any?) {
            it?.let {
                // The cast is unchecked because of erasure: any Pair passes here, and a mismatched
                // element type only fails later when it is read; anything that is not a Pair is
                // dropped silently.
                val dataPagingPair = it as? Pair<PagingData<MessageItem>, Boolean>
                dataPagingPair?.let {
                    val pagingData: PagingData<MessageItem> = it.first
                    val pinToBottom = it.second
                    // The job is kept in pagingJob so a later emission can replace it; the label
                    // and pin state are set before submitData, which suspends until the page is
                    // applied, so the empty check below sees the new item count.
                    pagingJob = launch {
                        val last: MessageItem? = lastItem()
                        updateStatusLabel(last?.key)
                        autoScrollObserver()?.setPinnedToBottom(pinToBottom)
                        pagingDiffer.submitData(pagingData)
                        updateEmptyState(pagingDiffer.itemCount == 0)
                    }
                }
            }
        }
    }

    class StickerClickListener(private val sticker: Sticker, private val position: Int, private val chat: ChatController) : View.OnClickListener {

        override fun onClick(v: View) {
            chat.viewModel.sendSuggestedSticker(sticker)
            // After sending, the whole input text is selected.
            chat.findViewCached<MagicChatBar>(ViewIds.chatBar)?.let { it.findCachedView<MagicEditText>(ViewIds.messageInput)?.let { it.selectAll() } }
            chat.getPopup()?.isDismissed()
        }
    }

    class MagicBarObserver(private val chat: ChatController) : suspend (Unit) -> Unit {

        override suspend fun invoke(value: Unit) {
            chat.viewModel.clearPendingAction()
        }
    }

    class GoToNextScreenCoroutine(private val keyboard: StickerBoardController, private val chat: ChatController) {
        suspend fun run(scope: CoroutineScope) {

            // Each scroll value becomes the chat bar's bottom margin; the layout params are
            // reassigned so the change triggers a new layout. Collection lives as long as the
            // given scope.
            keyboard.getScrollFlow().onEach(
                action = { margin ->
                    chat.findViewCached<MagicChatBar>(ViewIds.chatBar)?.let {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = margin
                        it.layoutParams = params
                    }

                }
            ).launchIn(scope)


            // Suspends until the board reports one touch event; only Dismiss clears the keyboard
            // action and hides the keyboard, any other event just ends this run.
            val deferred = keyboard.getTouchDeferred()
            val event = deferred.await()
            if (event == StickerBoardController.ControllerEvent.Dismiss) {
                chat.updateKeyboardAction(null)
                chat.hideKeyboard()
                return
            }
            if (event is StickerBoardController.ControllerEvent.TouchOutside) {
                // Touches outside the board are ignored.
            }
        }
    }

    class KeyboardClearAction(private val keyboard: StickerBoardController) : () -> Unit {

        override fun invoke() {
            keyboard.clear()
        }
    }

    class ChatScrollListener(private val view: RecyclerView, private val chat: ChatController) : RecyclerView.OnScrollListener() {

        override
        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = view.layoutManager as LinearLayoutManager
            // Position of the first fully visible item; with no visible item the layout manager
            // reports -1, which getOrNull turns into a null quote target.
            val firstCompletelyVisibleItemPosition = manager.Z1()
            // Scroll state 1 is dragging, so the quote target and auto scroll follow only user
            // drags, not flings or programmatic scrolls.
            if (recyclerView.scrollState == 1) {
                chat.setAutoScroll(true)
                chat.viewModel.setQuoteTarget(chat.pagingDiffer.snapshot().getOrNull(firstCompletelyVisibleItemPosition)?.id, firstCompletelyVisibleItemPosition)
            }
            // The scroll-down button is shown and enabled only once more than the first two items
            // are out of full view; positions 0 and 1 keep it hidden.
            if (firstCompletelyVisibleItemPosition > 1) {
                chat.findViewCached<ImageView>(ViewIds.scrollDownButton)?.isEnabled = true
                chat.buttonAlpha()?.t(1f)

            } else {
                chat.findViewCached<ImageView>(ViewIds.scrollDownButton)?.isEnabled = false
                chat.buttonAlpha()?.t(0f)
            }
            chat.findTopItem(view)?.let {
                chat.viewModel.onMessageSeen(it.key, it.id)
            }

        }
    }

    class LongPressObserver(private val chat: ChatController, private val view: View, private val item: MessageItem.ContentItem) : suspend (Int) -> Unit {
        inner class LongPressDelayedRunnable(private val position: Int) : Runnable {

            override fun run() {
                chat.performLongPress(view, position, item)
            }
        }

        override suspend fun invoke(value: Int) {
            val intValue = value
            // Special actions wait 200 ms on the handler view's queue before the long press runs;
            // all other values run it at once on the current call.
            if (isSpecialAction(intValue)) {
                chat.getHandlerView().postDelayed(LongPressDelayedRunnable(intValue), 200)
            } else {
                chat.performLongPress(view, intValue, item)
            }
        }

    }

    class UserMenuObserver(private val chat: ChatController) : suspend (Int) -> Unit {

        override suspend fun invoke(value: Int) {
            val i = value
            // Ids are matched against the menu items at call time; an id outside the three items
            // throws instead of being ignored.
            when (i) {
                publicChatItem().id -> {
                    chat.viewModel.onPublicChatClick()
                }
                privateChatItem().id -> {
                    chat.viewModel.onPrivateChatClick()
                }
                clearChatItem().id -> {
                    chat.viewModel.onClearChat()
                }
                else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in ${chat.javaClass}")
            }
        }
    }

    class JobCancelOnDetach(job: Job) : View.OnAttachStateChangeListener {
        /**
         * The job is held weakly so the listener keeps no finished job alive; if it was already
         * collected nothing is cancelled.
         */
        private val jobRef: WeakReference<Job> = WeakReference(job)

        override fun onViewAttachedToWindow(v: View?) {}

        override fun onViewDetachedFromWindow(v: View?) {
            jobRef.get()?.cancel()
            // The listener removes itself after the first detach, so a re-attached view no longer
            // cancels anything.
            v?.removeOnAttachStateChangeListener(this)
        }
    }

    class ScrollToTopRunnable(private val recyclerView: RecyclerView) : Runnable {
        override fun run() {
            recyclerView.t1(0)
        }
    }

}
