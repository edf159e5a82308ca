/*
 * Zero-argument action that cancels a data subscription, ending its deliveries. invoke and cancel
 * do the same thing.
 */
package app.midetra.data.repository

import io.objectbox.reactive.DataSubscription

class SubscriptionCancelAction(
    private val subscription: DataSubscription
) : Function0<Unit> {
    override fun invoke() {
        cancel()
    }

    fun cancel() {
        subscription.cancel()
    }
}
