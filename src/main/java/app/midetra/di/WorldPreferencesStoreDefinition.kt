/*
 * Provides a WorldPreferencesStore built only from the scope's Android context, so Koin must have
 * been started with one. The DefinitionParameters argument is not used.
 */
package app.midetra.di

import app.midetra.data.repository.WorldPreferencesStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorldPreferencesStoreDefinition : Function2<Scope, DefinitionParameters, WorldPreferencesStore> {
    // Built on the Android context held by the scope
    override fun invoke(scope: Scope, params: DefinitionParameters): WorldPreferencesStore = WorldPreferencesStore(scope.androidContext())
}
