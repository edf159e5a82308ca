/*
 * Waits a fixed delay, then suspends until the activity has a router with an empty backstack, and
 * finally runs the action.
 */
package app.zaltavan

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

internal suspend fun ZaltaVanActivity.waitForEmptyBackstack(
    delayMillis: Long,
    action: () -> Unit,
) {
    delay(delayMillis)
    coroutineScope {
        suspend fun waitBackstack() {
            val currentRouter = router

            // Fast path: returns at once when a router already exists with an empty backstack.
            if (currentRouter == null || currentRouter.backstackSize != 0) {
                // Long.MAX_VALUE sets no practical limit. The loop polls by yielding rather than
                // sleeping, and cancelling the caller ends it.
                withTimeout(Long.MAX_VALUE) {
                    while (isActive) {
                        val requestedRouter = router
                        if (requestedRouter != null && requestedRouter.backstackSize == 0) {
                            break
                        }
                        yield()
                    }
                }
            }
        }
        waitBackstack()
    }

    // Runs only after the wait completes; cancellation throws earlier, so the action is skipped.
    action()
}
