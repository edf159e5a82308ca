/*
 * Drives NotificationsViewModel with JDK proxy fakes of its repositories: a shared flow feeds
 * unread notifications, a list records which ids are marked read, and a user lookup succeeds only
 * for user 7. The tests read the view model's prepared notification and its events, and use settle
 * to wait for results that arrive asynchronously.
 */
package app.midetra

import android.net.Uri
import app.midetra.assets.unpack.settle
import app.midetra.data.NotificationApi
import app.midetra.data.OrderRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.midetra.domain.model2.NotificationAction
import app.midetra.domain.model2.NotificationModel
import app.midetra.domain.repository.WorldRepository
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** In-app notifications: an unread message shows its sender's photo; a click marks it read and opens its screen. */
@RunWith(RobolectricTestRunner::class)
class NotificationsViewModelTest {
    /**
     * A replay of one keeps the last emitted notification, so tryEmit succeeds even before any
     * collector exists, and a later collector still receives it.
     */
    private val unread = MutableSharedFlow<NotificationModel>(replay = 1)
    /**
     * Holds the ids passed to markNotificationRead, in call order; the list accepts adds from any
     * thread.
     */
    private val markedRead = CopyOnWriteArrayList<Long>()

    /**
     * Every call on the proxy goes to answer with the method's name and arguments; a call with no
     * arguments gets an empty array instead of null.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    private val notifications = fake<NotificationApi> { name, args ->
        when (name) {
            "observeUnread" -> unread
            "observeFiltered" -> emptyFlow<NotificationModel>()
            "markNotificationRead" -> markedRead.add(args[0] as Long).let { Unit }
            else -> Unit
        }
    }

    // Only user 7 has a profile; any other fetch fails.
    private val users = fake<OrderRepository> { name, args ->
        if (name == "fetchOrder" && args[0] == 7L) Result.success(UserModel(7, Uri.parse("file:///photos/7.jpg"), "", "Ann", "", "ann", "", 0, true,
            ConversationMemberInfo.MemberRole.DEFAULT, 0, false, 0, false, null, null, 0))
        else Result.failure<UserModel>(AppError.UnknownError())
    }

    private val viewModel = NotificationsViewModel(RuntimeEnvironment.getApplication(), notifications, users, fake<WorldRepository> { _, _ -> Unit })

    private fun notification(id: Long, action: NotificationAction) = NotificationModel(id, 0, "Ann", "hello", "", 0, action)

    @Test
    fun unreadMessageShowsItsSendersPhotoOrNoneWhenTheSenderIsUnknown() {
        // An empty permanent observer keeps the LiveData active, so its value is updated.
        val shown = viewModel.preparedNotification.apply { observeForever { } }
        unread.tryEmit(notification(1, NotificationAction.ShowMessage(7, "m1")))
        settle { shown.value?.id == 1L }
        assertEquals("file:///photos/7.jpg", shown.value!!.imageUri)

        // A chat request is a message too; its sender could not be fetched.
        unread.tryEmit(notification(2, NotificationAction.UserRequest(8)))
        // User 8 has no profile, so the fetch fails and the image URI stays empty.
        settle { shown.value?.id == 2L }
        assertEquals("", shown.value!!.imageUri)
    }

    @Test
    fun clickMarksReadAndOpensTheScreenOfItsAction() {
        viewModel.onClick(notification(3, NotificationAction.UserRequest(8)))
        viewModel.onClick(notification(4, NotificationAction.UserJoined(9)))
        viewModel.onClick(notification(5, NotificationAction.RateProfile(7, "")))
        // This is asserted without waiting, so the marking must already have happened when each
        // click returns.
        assertEquals(listOf(3L, 4L, 5L), markedRead)

        // Events arrive asynchronously, so the wait ends only once the three clicks have produced
        // three events.
        settle { viewModel.events.value?.size == 3 }
        val opened = viewModel.events.value!!.filterIsInstance<GoToNextScreen>().map { it.destination }
        assertEquals(3, opened.size)
        // A chat request opens the single ChatRequests destination, compared by identity.
        assertTrue(opened[0] === Destination.Chat.ChatRequests)
        // Any other message opens the chat with its sender.
        assertTrue(opened[1] is Destination.Chat)
        // The chat destination keys the sender's id as user_id, while the profile below uses
        // USER_ID.
        assertEquals(9L, opened[1].bundle!!.get("user_id"))
        assertTrue(opened[2] is Destination.ProfileAlien)
        assertEquals(7L, opened[2].bundle!!.get("USER_ID"))
    }

    @Test
    fun swipingANotificationAwayMarksItRead() {
        // markAsRead records the id just as a click does.
        viewModel.markAsRead(notification(6, NotificationAction.UserRequest(8)))
        assertEquals(listOf(6L), markedRead)
    }
}
