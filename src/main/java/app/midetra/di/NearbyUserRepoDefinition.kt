/*
 * Builds a NearbyUserRepo from the single ProfileModule resolved out of the scope by class, with a
 * null qualifier and null parameters. The DefinitionParameters are not consulted.
 */
package app.midetra.di

import app.midetra.data.repository.NearbyUserRepo
import app.midetra.protocol.modules.ProfileModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NearbyUserRepoDefinition : Function2<Scope, DefinitionParameters, NearbyUserRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): NearbyUserRepo {
        return NearbyUserRepo(scope.get(ProfileModule::class, null, null))
    }
}
