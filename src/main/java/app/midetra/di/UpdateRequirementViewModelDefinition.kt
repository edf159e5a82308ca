/*
 * Supplies the Koin factory that builds UpdateRequirementViewModel from the application plus
 * StickerPackRepository, AvatarAssetMapper, RestApi and AppSettings, all resolved from the scope.
 */
package app.midetra.di

import app.midetra.asset_loading.update_requirement.UpdateRequirementViewModel
import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.data.rest.RestApi
import app.midetra.mapper.AvatarAssetMapper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * The AppSettings instance is passed as settingsRepository. The parameters are not read.
 */
internal object UpdateRequirementViewModelDefinition : Function2<Scope, DefinitionParameters, UpdateRequirementViewModel> {
    /**
     * Each lookup runs only when this factory is invoked and uses a null qualifier. A missing
     * binding for any of the four types therefore makes creation fail at that point.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = UpdateRequirementViewModel(
            scope.androidApplication(),
            scope.get(StickerPackRepository::class, null, null),
            scope.get(AvatarAssetMapper::class, null, null),
            scope.get(RestApi::class, null, null),
            scope.get(AppSettings::class, null, null)
    )
}
