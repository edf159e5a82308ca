/*
 * Builds the WorldClient with a coroutine context of its own and the process-wide AssetLoader
 * instance, using no scope lookups or parameters.
 */
package app.midetra.di

import app.zaltavan.client.WorldClient
import app.midetra.avatars.data.AssetLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorldClientDefinition : Function2<Scope, DefinitionParameters, WorldClient> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): WorldClient = WorldClient(
        coroutineContext = Dispatchers.Default + Job(),
        assetLoader = AssetLoader.INSTANCE
    )
}
