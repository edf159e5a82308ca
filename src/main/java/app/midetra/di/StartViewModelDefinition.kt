package app.midetra.di

import app.midetra.data.StickerPackRepository
import app.midetra.onboarding.controller.StartViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds StartViewModel with only the scope and the sticker pack repository; p2 is not read.
 */
object StartViewModelDefinition : Function2<a_2, i.b.c.i.a_2, StartViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = StartViewModel(
            scope = b_2.a(p1),
            stickerPackRepository = p1.g(StickerPackRepository::class, null, null)
    )
}
