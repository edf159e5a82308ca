package app.midetra.di

import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import app.midetra.search2.OnboardingViewModel
import app.midetra.worlds.list.WorldContentMapper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds OnboardingViewModel from p1 only, taking stats, chat, content mapper and sms call
 * dependencies; p2 is not read.
 */
object OnboardingViewModelDefinition : Function2<Scope, DefinitionParameters, OnboardingViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = OnboardingViewModel(
        p1.androidApplication(),
        p1.get(StatsApi::class, null, null),
        p1.get(ChatRepository::class, null, null),
        p1.get(WorldContentMapper::class, null, null),
        p1.get(SmsCallRepository::class, null, null)
    )
}
