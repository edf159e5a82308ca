package app.midetra.di

import app.midetra.data.ChatRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import app.midetra.search2.OnboardingViewModel
import app.midetra.worlds.list.WorldContentMapper
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds OnboardingViewModel from p1 only, taking stats, chat, content mapper and sms call
 * dependencies; p2 is not read.
 */
object OnboardingViewModelDefinition : Function2<a_2, i.b.c.i.a_2, OnboardingViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = OnboardingViewModel(
        scope = b_2.a(p1),
        statsApi = p1.g(StatsApi::class, null, null),
        chatRepository = p1.g(ChatRepository::class, null, null),
        worldContentMapper = p1.g(WorldContentMapper::class, null, null),
        smsCallRepository = p1.g(SmsCallRepository::class, null, null)
    )
}
