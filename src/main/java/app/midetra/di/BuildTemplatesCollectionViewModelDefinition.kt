/*
 * Creates BuildTemplatesCollectionViewModel for Koin from the Android application plus two scope
 * lookups.
 */
package app.midetra.di

import app.midetra.buildtemplates.collection.BuildTemplatesCollectionViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BuildTemplatesCollectionViewModelDefinition : Function2<Scope, DefinitionParameters, BuildTemplatesCollectionViewModel> {
    /**
     * Each scope.get() infers its type from the constructor parameter it fills, so the two lookups
     * can resolve different definitions.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BuildTemplatesCollectionViewModel(
            scope.androidApplication(),
            scope.get(),
            scope.get(),
    )
}
