package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.NotificationRepo
import app.midetra.mapper.NotificationMapper
import app.midetra.protocol.modules.AuthModule
import i.b.c.l.a_2

/**
 * Combines storage, the auth protocol module and the notification mapper, each resolved by type.
 */
internal object NotificationRepoDefinition : Function2<a_2, i.b.c.i.a_2, NotificationRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): NotificationRepo {
        // Order follows the constructor: storage, auth module, mapper.
        return NotificationRepo(
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(AuthModule::class, null, null), 
            scope.g(NotificationMapper::class, null, null)
        )
    }
}
