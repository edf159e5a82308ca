package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ContactRepository2
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.ProfileModule
import i.b.c.l.a_2

/**
 * Same six-dependency shape as UserRepo but starts with ContactModule; each is resolved by type
 * with no qualifier.
 */
internal object ContactRepository2Definition : Function2<a_2, i.b.c.i.a_2, ContactRepository2> {
    /**
     * Order: contact module, profile module, UserMapper2, UserMapper, storage, current user store.
     */
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): ContactRepository2 = ContactRepository2(
        scope.g(ContactModule::class, null, null),
        scope.g(ProfileModule::class, null, null),
        scope.g(UserMapper2::class, null, null),
        scope.g(UserMapper::class, null, null),
        scope.g(DatabaseBoxes::class, null, null),
        scope.g(CurrentUserStore::class, null, null)
    )
}
