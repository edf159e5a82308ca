package app.midetra.data.repository

import app.midetra.data.ProfileRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.StickerOrder
import app.midetra.data.model.StickerOrderEntityInfo
import app.midetra.domain.model.StickerOrderModel
import app.midetra.protocol.modules.DialogModule
import io.objectbox.query.QueryBuilder

/**
 * The order in which a dialog's stickers are offered, as the server ranks them. The last order
 * fetched is kept per dialog, and answered from the store while the server can't be reached.
 */
class NotifyRepo(
    private val box: DatabaseBoxes,
    private val dialogModule: DialogModule,
) : ProfileRepository {

    override suspend fun getProfile(dialogId: String): StickerOrderModel {
        val response = dialogModule.getStickersOrder(dialogId).getOrNull()
        val stored = box.queryStickerOrder { it.equal(StickerOrderEntityInfo.dialogIdProperty, dialogId, QueryBuilder.StringOrder.CASE_SENSITIVE) }.findFirst()
        if (response != null) {
            val order = StickerOrder(dialogId, response.id.stickers.map { it.sticker }, System.currentTimeMillis())
            stored?.let { order.internalId = it.internalId }
            box.put(order)
            return StickerOrderModel(order.dialogId, order.orderedIds, order.timestamp)
        }
        return stored?.let { StickerOrderModel(it.dialogId, it.orderedIds, it.timestamp) }
            ?: StickerOrderModel(dialogId, emptyList(), 0L)
    }

    override suspend fun sync() {
        box.boxStore.boxFor(StickerOrder::class.java).removeAll()
    }
}
