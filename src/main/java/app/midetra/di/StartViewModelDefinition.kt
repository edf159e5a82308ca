package app.midetra.di

import app.midetra.data.StickerPackRepository
import app.midetra.onboarding.controller.StartViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds StartViewModel with only the scope and the sticker pack repository; the parameters are not read.
 */
object StartViewModelDefinition : Function2<Scope, DefinitionParameters, StartViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = StartViewModel(
            scope.androidApplication(),
            scope.get(StickerPackRepository::class, null, null)
    )
}
