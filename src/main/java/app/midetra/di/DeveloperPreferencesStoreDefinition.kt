/*
 * Gives Koin a DeveloperPreferencesStore built on the scope's Android context, with no other
 * dependencies. It ignores the DefinitionParameters and fails if Koin was started without an
 * Android context.
 */
package app.midetra.di

import app.midetra.data.repository.DeveloperPreferencesStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeveloperPreferencesStoreDefinition : Function2<Scope, DefinitionParameters, DeveloperPreferencesStore> {
    // Built on the Android context held by the scope
    override fun invoke(scope: Scope, params: DefinitionParameters): DeveloperPreferencesStore = DeveloperPreferencesStore(scope.androidContext())
}
