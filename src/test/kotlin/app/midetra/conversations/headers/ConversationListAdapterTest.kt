/*
 * Checks the row for pending chat requests in the conversation list adapter. A count of 3 adds a
 * second row after the header, of the request-button type, whose button reads "Chat requests (3)"
 * and calls the listener when clicked. A count of 0 leaves only the header. The adapter's list is
 * diffed off the main thread, so awaitItemCount alternates real sleeps with idling the main looper
 * until the row count settles.
 */
package app.midetra.conversations.headers

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import app.midetra.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationListAdapterTest {

    /**
     * Counts the calls that reach onRequestButtonClick through the listener.
     */
    private var requestClicks = 0
    private val adapter = ConversationListAdapter(object : ConversationListAdapter.ListInteractionListener {
        override fun onHeaderClick() {}
        override fun onRequestButtonClick() { requestClicks++ }
    })

    /** The list differ works off the main thread and posts its result back to it. */
    private fun awaitItemCount(count: Int) {
        val end = System.currentTimeMillis() + 60_000
        // Stops when the count matches or after 60 seconds. The assertion after the loop then
        // reports the count that was actually reached.
        while (adapter.itemCount != count && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(count, adapter.itemCount)
    }

    @Test
    fun pendingChatRequestsShowACountedButtonThatOpensThem() {
        // One header plus one request button makes two rows, and the button is at position 1.
        adapter.updateRequestsCount(3)
        awaitItemCount(2)
        assertEquals(ConversationListAdapter.ItemType.REQUEST_BUTTON.code, adapter.getItemViewType(1))

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // The view holder is created and bound by hand against a plain FrameLayout parent, outside
        // any RecyclerView.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        val button = holder.itemView.findViewById<TextView>(ViewIds.item_conversation_request_button)
        // The pending count is part of the button text.
        assertEquals("Chat requests (3)", button.text.toString())
        button.performClick()
        assertEquals(1, requestClicks)

        // With no requests left only the header stays.
        adapter.updateRequestsCount(0)
        awaitItemCount(1)
    }
}
