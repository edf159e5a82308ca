package app.midetra.data.repository

import app.midetra.data.model.AvatarAsset
import app.midetra.data.model.AvatarAssetEntityInfo
import io.objectbox.query.QueryBuilder

/**
 * Query filter matching the avatar asset whose id is given by the constructor argument, used by
 * AvatarAssetRepo for lookups by asset id.
 */
internal class AvatarAssetByIdQuery(
    private val assetId: String
) : (QueryBuilder<AvatarAsset>) -> Unit {

    override fun invoke(receiver: QueryBuilder<AvatarAsset>) {
        receiver.equal(AvatarAssetEntityInfo.idProperty, assetId)
    }
}
