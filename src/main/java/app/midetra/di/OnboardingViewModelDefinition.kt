package app.midetra.di

import app.midetra.domain.repository.WorldRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import app.midetra.search2.OnboardingViewModel
import app.midetra.worlds.list.WorldContentMapper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds OnboardingViewModel from the scope only, taking stats, chat, content mapper and sms call
 * dependencies; the parameters are not read.
 */
object OnboardingViewModelDefinition : Function2<Scope, DefinitionParameters, OnboardingViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = OnboardingViewModel(
        scope.androidApplication(),
        scope.get(StatsApi::class, null, null),
        scope.get(WorldRepository::class, null, null),
        scope.get(WorldContentMapper::class, null, null),
        scope.get(SmsCallRepository::class, null, null)
    )
}
