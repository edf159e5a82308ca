package app.midetra.di

import app.midetra.data.repository.NearbyUserRepo
import app.midetra.protocol.modules.ProfileModule
import i.b.c.l.a_2

/**
 * Network-only repository here: its sole dependency is the profile protocol module.
 */
internal object NearbyUserRepoDefinition : Function2<a_2, i.b.c.i.a_2, NearbyUserRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): NearbyUserRepo {
        return NearbyUserRepo(scope.g(ProfileModule::class, null, null))
    }
}
