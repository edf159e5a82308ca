/*
 * Shows the progress indicator after a delay; cancelling during the delay skips showing it.
 */
package app.zaltavan

import kotlinx.coroutines.delay

internal suspend fun ZaltaVanActivity.showProgressDelayed(
    delayMillis: Long,
) {
    delay(delayMillis)
    progressIndicator.show()
}
