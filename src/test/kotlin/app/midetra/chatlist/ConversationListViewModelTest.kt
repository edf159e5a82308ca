/*
 * Robolectric test of ConversationListViewModel with its dependencies faked by dynamic proxies.
 * The MediaApi fake returns the three stored conversations for page 0 and empty lists for any
 * other page, and the rating fake emits 3. The test then loops: it idles the main looper and hands
 * each new paging value from viewState to an AsyncPagingDataDiffer. The loop stops once the differ
 * holds three items and requestsCount is 3, or after 60 s. It then checks the names and user ids
 * shown for each conversation.
 */
package app.midetra.chatlist

import android.net.Uri
import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.midetra.conversations.items.ConversationItem
import app.midetra.data.MediaApi
import app.midetra.data.RatingRepository
import app.midetra.data.SyncRepository
import app.midetra.domain.model.ConversationMember
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messenger tab: stored conversations by their companion's name, and the pending chat requests count. */
@RunWith(RobolectricTestRunner::class)
class ConversationListViewModelTest {
    /**
     * Fills only the id, name and nickname; every other member field is fixed, since the test
     * reads just names and ids.
     */
    private fun member(userId: Long, name: String, nickname: String) =
        ConversationMember(userId, Uri.EMPTY, name, "", nickname, 0, true, ConversationMemberInfo.MemberRole.DEFAULT, false)

    // A companion without a name shows the nickname, a conversation without members a placeholder.
    private val stored = listOf(
        ConversationModel("c1", listOf(member(7, "Ann", "ann")), 0, 2, null, ConversationModel.AuthorizeKind.AUTHORIZED),
        ConversationModel("c2", listOf(member(8, "", "bob")), 0, 0, null, ConversationModel.AuthorizeKind.AUTHORIZED),
        ConversationModel("c3", emptyList(), 0, 0, null, ConversationModel.AuthorizeKind.AUTHORIZED),
    )

    /**
     * Creates a java.lang.reflect.Proxy for interface T that sends every call to answer with the
     * method's name. Calls with no arguments arrive with null args, which become an empty array.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    /**
     * args[0] is boxed, so it equals 0 only for an Int page number of 0; that page gets the stored
     * list and every other value an empty one.
     */
    private val conversations = fake<MediaApi> { name, args ->
        when (name) {
            "fetchMediaPage" -> Result.success(ReadOnlyModelList(if (args[0] == 0) stored else emptyList()))
            "observeAllMedia" -> emptyFlow<List<ConversationModel>>()
            else -> Unit
        }
    }

    /**
     * Every call to the rating fake returns a flow of 3, which is the value the test waits for as
     * requestsCount.
     */
    private val viewModel = ConversationListViewModel(
        RuntimeEnvironment.getApplication(),
        conversations,
        fake<SyncRepository> { _, _ -> Unit },
        fake<RatingRepository> { _, _ -> flowOf(3) },
    )

    // Each read of viewState is a new distinct-until-changed view of the state, as the screen observes it once.
    private val viewState = viewModel.viewState.apply { observeForever { } }

    @Test
    fun storedConversationsShowByCompanionAndRequestsAreCounted() {
        // Items count as the same, and as unchanged, only when they are equal.
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<ConversationItem>() {
            override fun areItemsTheSame(oldItem: ConversationItem, newItem: ConversationItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: ConversationItem, newItem: ConversationItem) = oldItem == newItem
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }, Dispatchers.Main, Dispatchers.Main)
        // A 60 s deadline; if it passes, the loop exits and the assertions below fail.
        val end = System.currentTimeMillis() + 60_000
        var submitted: Any? = null
        while ((differ.itemCount < 3 || viewState.value?.requestsCount != 3) && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            val data = viewState.value?.conversations
            // The identity check hands each distinct PagingData to the differ only once, however
            // often the loop polls.
            if (data != null && data !== submitted) {
                submitted = data
                // submitData suspends, so it runs in a coroutine on Main and moves forward as the
                // looper is idled.
                GlobalScope.launch(Dispatchers.Main) { differ.submitData(data) }
            }
        }
        // Example: c2's member has an empty name, so it shows the nickname "bob"; c3 has no
        // members, so it shows the placeholder.
        assertEquals(listOf("Ann", "bob", "?????"), differ.snapshot().items.map { it.name })
        // The conversation without members is expected to carry user id -1.
        assertEquals(listOf(7L, 8L, -1L), differ.snapshot().items.map { it.userId })
        assertEquals(3, viewState.value!!.requestsCount)
    }
}
