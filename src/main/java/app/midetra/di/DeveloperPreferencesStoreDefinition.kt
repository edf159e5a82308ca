package app.midetra.di

import app.midetra.data.repository.DeveloperPreferencesStore
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Needs only the context and ignores the parameters argument.
 */
internal object DeveloperPreferencesStoreDefinition : Function2<a_2, i.b.c.i.a_2, DeveloperPreferencesStore> {
    // Built on the Android context held by the scope
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): DeveloperPreferencesStore = DeveloperPreferencesStore(b_2.b(scope))
}
