/*
 * Stores notifications in the database and exposes them as flows, dropping any notification that a
 * registered filter strategy accepts. Strategies are kept in a mutable list, and applyFilter
 * sweeps the stored rows as soon as one is added. Notifications deleted by marking read, fetching
 * or that sweep are sent on a broadcast channel, which observeFiltered turns into domain models.
 * The store-backed flows re-query on each change signal and delete any matching row they read.
 * Incoming remote notifications are saved only when no strategy accepts them.
 */
package app.midetra.data.repository

import app.midetra.data.NotificationApi
import app.midetra.data.NotificationApi.NotificationFilter
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.toFlow
import app.midetra.data.model.NotificationData
import app.midetra.data.model.NotificationDataEntityInfo as NotificationData_
import app.midetra.data.remote_notification.RemoteNotification
import app.midetra.domain.model2.NotificationModel
import app.midetra.domain.model2.NotificationsModel
import app.midetra.mapper.NotificationMapper
import app.midetra.protocol.modules.AuthModule
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

public class NotificationRepo(
    private val box: DatabaseBoxes,
    private val authModule: AuthModule,
    private val mapper: NotificationMapper,
) : NotificationApi {

    /**
     * Shared by every read path; a notification is dropped when any single strategy accepts it, so
     * the order of entries does not matter.
     */
    private val strategies = mutableListOf<NotificationFilter>()
    /**
     * Subscribers of a broadcast channel receive only items sent after they subscribe.
     * sendBlocking blocks the caller while the buffer is full.
     */
    private val channel = BroadcastChannel<NotificationData>(Channel.BUFFERED)

    override fun dismissNotification(id: Long) {
        deleteById(id)
    }

    override fun markNotificationRead(id: Long) {
        // Removes every notification sharing the found row's groupId, not just this id, and
        // broadcasts each removed one. An unknown id does nothing.
        findById(id)?.let { notification ->
            removeAllByGroupId(notification.groupId).forEach {
                channel.sendBlocking(it)
            }
        }
    }

    /**
     * Fetching consumes the row: it is deleted, broadcast, then mapped. The result is null when no
     * row has this id.
     */
    override suspend fun fetchNotification(id: Long): NotificationModel? =
        deleteById(id)?.let { notification ->
            channel.sendBlocking(notification)
            mapper.toDomain(notification)
        }

    override fun applyFilter(strategy: NotificationFilter) {
        strategies.add(strategy)
        filterStored()
    }

    /**
     * Removing a strategy does not bring back rows it already deleted.
     */
    override fun setFilter(strategy: NotificationFilter) {
        strategies.remove(strategy)
    }

    override fun observeNotifications(): Flow<NotificationsModel> =
        box.boxStore.boxFor(NotificationData::class.java).store.subscribe(NotificationData::class.java)
            .toFlow()
            .map {
                // Queries all rows on every change. Deleting a matched row changes the store
                // again, which triggers another emission.
                NotificationsModel(
                    box.queryNotification {}.find().mapNotNull { notification ->
                        mapper.toDomain(notification).discardIfMatched()
                    }
                )
            }

    override fun observeFiltered(): Flow<NotificationModel> = channel.asFlow().map {
        mapper.toDomain(it)
    }

    /**
     * Emits only when the id of the row returned by findLatest differs from the previous one.
     */
    override fun observeUnread(): Flow<NotificationModel> =
        box.boxStore.boxFor(NotificationData::class.java).store.subscribe(NotificationData::class.java)
            .toFlow()
            .mapNotNull { findLatest() }
            .distinctUntilChangedBy { it.id }
            .mapNotNull {
                mapper.toDomain(it).discardIfMatched()
            }

    // Deletes the stored notification when any registered strategy matches it.
    private fun NotificationModel.discardIfMatched(): NotificationModel? {
        if (anyStrategyMatches()) {
            deleteById(id)
            return null
        }
        return this
    }

    private fun NotificationModel.anyStrategyMatches(): Boolean = strategies.any { it.accepts(this) }

    private fun filterStored() {
        runBlocking {
            box.queryNotification {}.find().map {
                val notification = mapper.toDomain(it)
                // A null result means a strategy matched and the row was deleted, so only deleted
                // rows are broadcast.
                if (notification.discardIfMatched() == null) {
                    channel.sendBlocking(it)
                }
            }
        }
    }

    private fun findById(id: Long) = box.queryNotification {
        it.equal(NotificationData_.id, id)
    }.findFirst()

    public suspend fun exists(id: Long) = findById(id) != null

    /**
     * Takes the first row in timestamp order.
     */
    private fun findLatest() = box.queryNotification {
        it.order(NotificationData_.timestamp)
    }.findFirst()

    private fun removeAllByGroupId(id: Long) = box.queryNotification {
        it.equal(NotificationData_.groupId, id)
    }.find().also { notifications ->
        box.removeAll(notifications)
    }

    /**
     * Returns the removed entity, or null when no row has this id.
     */
    private fun deleteById(id: Long): NotificationData? = box.queryNotification {
        it.equal(NotificationData_.id, id)
    }.findFirst()?.also(box::remove)

    private fun saveNotification(data: NotificationData) {
        box.run {
            putAndGetId(data)
        }
    }

    public suspend fun saveFcmToken(token: String, appId: String) {
        authModule.subscribeNotifications(
            pushToken = token,
            voipToken = null,
            provider = appId,
        ).asSuccess()!!
    }

    public suspend fun saveRemoteNotification(notification: RemoteNotification) = mapper.toData(
        notification,
    ).let {
        val domain = mapper.toDomain(it)
        // Checking before saving means a matched notification is never stored and never reaches
        // the observers.
        if (!domain.anyStrategyMatches()) {
            saveNotification(it)
        }
    }

    companion object

}
