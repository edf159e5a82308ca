/*
 * Turns a stream of users into a stream of personalization models. For each upstream user, it
 * fetches the latest asset through the authorization handler's user repository and emits that
 * asset. The user value itself is never read, and a failed fetch emits nothing.
 */
package app.midetra.interactors

import app.midetra.data.interactors.AuthorizationHandler
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedNotNullFlow(private val upstream: Flow<UserModel>, private val authorizationHandler: AuthorizationHandler) : Flow<PersonalizationModel> {


    override suspend fun collect(collector: FlowCollector<PersonalizationModel>) {
        // Nothing runs until a collector subscribes, and each upstream value waits for its fetch
        // and downstream emit before the next is handled.
        upstream.collect(MappedNotNullCollector(collector = collector, flow = this))
    }

    // Each upstream value triggers a fetch of the latest asset; failed fetches are skipped.
    class MappedNotNullCollector(
        private val collector: FlowCollector<PersonalizationModel>,
        private val flow: MappedNotNullFlow,
    ) : FlowCollector<UserModel> {
        override suspend fun emit(value: UserModel) {
            val person = flow.authorizationHandler.userRepo.getLatestAsset().getOrNull() ?: return
            collector.emit(person)
        }
    }


}
