/*
 * Checks that typing in the conversation search sends the text to the repository's search and
 * shows the matching companions, that clearing the text returns the screen to idle, and that
 * opening a found companion leads to their chat. MediaApi and SmsCallRepository are built as
 * reflective proxies. The MediaApi proxy records every query and filters two fixed conversations
 * by nickname. The view model's paged result is collected through an AsyncPagingDataDiffer.
 * Robolectric's paused main looper is advanced by hand while the test waits.
 */
package app.midetra.conversation_list.search

import android.net.Uri
import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.midetra.conversations.items.ConversationItem
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import app.midetra.domain.model.ConversationMember
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.search.SearchState
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Conversation search: typed text reaches the repository's search, the found companions show, an empty query goes idle. */
@RunWith(RobolectricTestRunner::class)
class ConversationSearchViewModelTest {
    /**
     * Every query the search proxy receives, in call order, so the test can check which text
     * reached the repository first.
     */
    private val queries = mutableListOf<String>()
    /**
     * Two companions: "ann" contains the query "an" and "bob" does not, so a correct search yields
     * exactly one row.
     */
    private val conversations = listOf(conversation(7, "Ann", "Lee", "ann"), conversation(8, "", "", "bob"))

    private fun conversation(userId: Long, name: String, lastName: String, nickname: String) = ConversationModel(
        "c$userId",
        listOf(ConversationMember(userId, Uri.EMPTY, name, lastName, nickname, 0, true, ConversationMemberInfo.MemberRole.DEFAULT, false)),
        0, 1, null, ConversationModel.AuthorizeKind.AUTHORIZED
    )

    /** The repository's search, the only member the pager calls: matches the nickname, one page. */
    private val mediaApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaApi::class.java)) { _, method, args ->
        check(method.name == "searchMedia") { method.name }
        val query = args[0] as String
        queries += query
        // Only a call whose second argument is 0 gets the matches and every other call gets an
        // empty list, so the pager reaches the end after one page instead of repeating the same
        // matches.
        val found = if (args[1] == 0) conversations.filter { it.members.first().nickname.contains(query) } else emptyList()
        Result.success(ReadOnlyModelList(found))
    } as MediaApi

    /**
     * Every method of this proxy, whatever it is, answers with an empty flow, so the view model
     * never sees connection events.
     */
    private val connection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SmsCallRepository::class.java)) { _, _, _ ->
        emptyFlow<Unit>()
    } as SmsCallRepository

    /**
     * The forever observer keeps viewState active for the whole test, so its value keeps updating
     * without a lifecycle owner.
     */
    private val viewModel = ConversationSearchViewModel(RuntimeEnvironment.getApplication(), mediaApi, connection)
        .apply { viewState.observeForever { } }

    /**
     * Polls for up to 60 seconds. Each turn sleeps 10 ms of real time for background work and
     * moves the paused main looper 10 ms forward, so posted and delayed main-thread tasks run. It
     * returns the last value even after a timeout, and the caller's cast or assertion then fails.
     */
    private fun awaitState(done: (SearchState?) -> Boolean): SearchState? {
        val end = System.currentTimeMillis() + 60_000
        while (!done(viewModel.viewState.value) && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        }
        return viewModel.viewState.value
    }

    private fun names(state: SearchState.Search): List<String> {
        // Both callbacks use plain equality, and the ListUpdateCallback ignores every change: only
        // the differ's snapshot is read.
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<ConversationItem>() {
            override fun areItemsTheSame(oldItem: ConversationItem, newItem: ConversationItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: ConversationItem, newItem: ConversationItem) = oldItem == newItem
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }, Dispatchers.Main, Dispatchers.Main)
        // submitData suspends for as long as the PagingData is live, so it runs in its own job
        // that is cancelled once the first items are presented.
        val job = GlobalScope.launch(Dispatchers.Main) { differ.submitData(state.pagingData) }
        val end = System.currentTimeMillis() + 60_000
        // The wait stops as soon as any item is presented, so a search that returns nothing only
        // ends after 60 seconds, with an empty list.
        while (differ.itemCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        job.cancel()
        return differ.snapshot().items.map { it.name }
    }

    @Test
    fun typedQueryFindsCompanionsAndEmptyQueryGoesIdle() {
        // Before any typing the state is already the Idle singleton.
        assertEquals(SearchState.Idle.INSTANCE, viewModel.viewState.value)

        viewModel.onSearchQueryChange("an")
        val found = awaitState { it is SearchState.Search } as SearchState.Search
        // Only "ann" matches "an", and the row's name joins the first and last name with a space:
        // "Ann Lee".
        assertEquals(listOf("Ann Lee"), names(found))
        // The first call to the repository already carried the full query "an".
        assertEquals("an", queries.first())

        viewModel.onSearchQueryChange("")
        assertEquals(SearchState.Idle.INSTANCE, awaitState { it == SearchState.Idle.INSTANCE })

        // A found companion opens the chat with that user.
        viewModel.openConversation(7)
        // The navigation event is posted to the main looper, so it must be idled before events is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // There must be exactly one GoToNextScreen among the events, and the Chat bundle must
        // carry user_id as the Long 7.
        val open = viewModel.events.value!!.filterIsInstance<GoToNextScreen>().single()
        assertTrue(open.destination is Destination.Chat)
        assertEquals(7L, open.destination.bundle!!.get("user_id"))
    }
}
