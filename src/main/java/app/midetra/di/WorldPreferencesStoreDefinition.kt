package app.midetra.di

import app.midetra.data.repository.WorldPreferencesStore
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Needs only the context; no other scope lookups are made.
 */
internal object WorldPreferencesStoreDefinition : Function2<a_2, i.b.c.i.a_2, WorldPreferencesStore> {
    // Built on the Android context held by the scope
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): WorldPreferencesStore = WorldPreferencesStore(b_2.b(scope))
}
