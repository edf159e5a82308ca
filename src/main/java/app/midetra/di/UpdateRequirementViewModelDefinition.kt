package app.midetra.di

import app.midetra.asset_loading.update_requirement.UpdateRequirementViewModel
import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.data.rest.RestApi
import app.midetra.mapper.AvatarAssetMapper
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * The AppSettings instance is passed as assetLoadingStorage, so that constructor parameter
 * receives the settings object. p2 is not read.
 */
object UpdateRequirementViewModelDefinition : Function2<a_2, i.b.c.i.a_2, UpdateRequirementViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = UpdateRequirementViewModel(
            scope = b_2.a(p1),
            stickerPackRepository = p1.g(StickerPackRepository::class, null, null),
            avatarAssetMapper = p1.g(AvatarAssetMapper::class, null, null),
            restApi = p1.g(RestApi::class, null, null),
            assetLoadingStorage = p1.g(AppSettings::class, null, null)
    )
}
