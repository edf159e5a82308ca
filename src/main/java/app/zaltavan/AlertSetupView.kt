/*
 * Adapts an Alert into a view callback that binds the alert to the view it receives.
 */
package app.zaltavan

import android.view.View
import app.midetra.events2.Alert

internal class AlertSetupView(
    private val alert: Alert,
) : (View) -> Unit {

    override fun invoke(view: View) {
        alert.bind(view)
    }
}
