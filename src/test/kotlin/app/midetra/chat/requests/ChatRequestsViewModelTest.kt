package app.midetra.chat.requests

import android.net.Uri
import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.midetra.chat.requests.item.RequestItem
import app.midetra.data.FeedApi
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.RatingRepository
import app.midetra.domain.model.ConversationMember
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Incoming chat requests: each shows its sender and unread count, and a tap opens the chat with that user. */
@RunWith(RobolectricTestRunner::class)
class ChatRequestsViewModelTest {
    private val request = ConversationModel(
        "c9",
        listOf(ConversationMember(9, Uri.EMPTY, "Eve", "", "eve", 0, true, ConversationMemberInfo.MemberRole.DEFAULT, false)),
        0, 4, null, ConversationModel.AuthorizeKind.INCOMING_REQUEST
    )

    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    private val viewModel = ChatRequestsViewModel(
        RuntimeEnvironment.getApplication(),
        fake<RatingRepository> { name, args ->
            when (name) {
                "listRatings" -> Result.success(ReadOnlyModelList(if (args[0] == 0) listOf(request) else emptyList()))
                "observeRatings" -> emptyFlow<Int>()
                else -> Unit
            }
        },
        fake<OrderHistoryRepository> { _, _ -> emptyFlow<Any>() },
        fake<FeedApi> { _, _ -> emptyFlow<Int>() },
    )
    private val viewState = viewModel.getViewState().apply { observeForever { } }

    @Test
    fun requestShowsItsSenderAndOpensTheChat() {
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<RequestItem>() {
            override fun areItemsTheSame(oldItem: RequestItem, newItem: RequestItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: RequestItem, newItem: RequestItem) = oldItem == newItem
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }, Dispatchers.Main, Dispatchers.Main)
        val end = System.currentTimeMillis() + 60_000
        var submitted: Any? = null
        while (differ.itemCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            val data = viewState.value?.requests
            if (data != null && data !== submitted) {
                submitted = data
                GlobalScope.launch(Dispatchers.Main) { differ.submitData(data) }
            }
        }
        val item = differ.snapshot().items.single()!!
        assertEquals(listOf("Eve", 9L, 4), listOf(item.name, item.userId, item.unreadCount))

        viewModel.openConversation(item.userId)
        shadowOf(Looper.getMainLooper()).idle()
        val open = viewModel.events.value!!.filterIsInstance<GoToNextScreen>().single()
        assertEquals(9L, (open.destination as Destination.Chat).bundle!!.get("user_id"))
    }
}
