/*
 * Keeps a local ObjectBox store of promo adverts in step with the server, page by page, and serves
 * pages from that store. refresh pulls one page from the count module and swaps it into the store
 * inside one transaction. fetchPage reads the same index-ordered slice back and maps it to domain
 * models. observeRefresh signals when the set of stored ids changes, so callers know to fetch
 * again. The stored index ties both sides together: refresh writes page*pageSize plus the position
 * in the page, and both reads order by it.
 */
package app.midetra.data.repository

import app.midetra.mapper.AdvertMapper
import app.midetra.data.RefreshableSource
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.observeBox
import app.midetra.data.model.AdvertData
import app.midetra.data.model.AdvertDataEntityInfo as AdvertData_
import app.midetra.domain.model.AdvertModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.protocol.ProtocolModule.CountModule
import app.protocol.Envelope
import io.objectbox.query.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AdvertsRepo(
    private val box: DatabaseBoxes,
    private val promoAdModule: CountModule,
    private val mapper: AdvertMapper
) : RefreshableSource {

    /**
     * A getter, so a fresh query is built on every access.
     */
    private val indexOrderedAdvertsQuery: Query<AdvertData>
        get() = box.queryAdvert { it.order(AdvertData_.indexProperty) }

    override suspend fun refresh(page: Int, pageSize: Int) {
        // If any step of this chain yields null, the method returns and the stored adverts stay as
        // they were.
        val list = (promoAdModule.getPromoAds(page, pageSize)
            .asSuccess() as Envelope.Payload.PromoAdResponsePayload?)
            ?.id
            ?.promo_ads
            ?: return
        // Replace the stored adverts of this page with the fetched ones.
        box.runInTx {
            // With page 2 and pageSize 10 the offset is 20, so the 20th to 29th adverts by index
            // are removed and the new ones get indexes 20 onward.
            val offset = page * pageSize
            val ids = indexOrderedAdvertsQuery.findIds(offset.toLong(), pageSize.toLong())
            box.queryAdvert { it.`in`(AdvertData_.internalIdProperty, ids) }.remove()
            val data = list.mapIndexed { index, mypromo_ad ->
                mapper.toAdvertData(mypromo_ad, offset + index)
            }
            box.putAll(data)
        }
    }

    // Emits once per change of the stored advert ids.
    override fun observeRefresh(): Flow<Unit> = box
        .observeBox<AdvertData>()
        .map { box.queryAdvert {}.findIds() }
        .distinctUntilChanged { old, new ->
            old.contentEquals(new)
        }
        .map { }

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): Result<ReadOnlyModelList<AdvertModel>> {
        // Int times Long gives a Long offset, so a large page times pageSize does not wrap around
        // as an Int.
        val dataList = indexOrderedAdvertsQuery.find(page * pageSize.toLong(), pageSize.toLong())
        val domainList = dataList.map { advertData ->
            mapper.toAdvertDomain(advertData)
        }
        return Result.success(ReadOnlyModelList(domainList))
    }
}
