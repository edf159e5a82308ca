/*
 * A Runnable that makes the activity refresh its layout when run.
 */
package app.zaltavan

import android.view.View

internal class PostedLayoutRunnable(
    private val view: View,
    private val activity: ZaltaVanActivity,
) : Runnable {

    override fun run() {
        activity.refreshLayout()
    }
}
