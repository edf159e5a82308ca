package app.midetra.di

import app.midetra.search.TransferViewModel
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds TransferViewModel from p1 only, with MediaApi and the sms call repository; p2 is not
 * read.
 */
object TransferViewModelDefinition : Function2<a_2, i.b.c.i.a_2, TransferViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = TransferViewModel(
            scope = b_2.a(p1),
            mediaApi = p1.g(MediaApi::class, null, null),
            smsCallRepository = p1.g(SmsCallRepository::class, null, null)
    )
}
