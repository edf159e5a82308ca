/*
 * Stand-in for the app's Firebase Analytics tracker: Firebase Analytics is not served on Maven
 * Central and this machine has no Firebase project, so events and properties are written to the log
 * instead of being sent.
 */
package app.analytics.firebase

import android.app.Application
import android.util.Log
import app.analytics.AnalyticsEvent
import app.analytics.UserProperty
import app.analytics.EventTracker

class FirebaseAnalyticsTracker : EventTracker.Service {
    override val name: String = "firebase"

    override fun attach(app: Application) = Unit

    override fun onEvent(event: AnalyticsEvent) {
        Log.d(name, "event ${event.name}")
    }

    override fun onProperty(property: UserProperty) {
        Log.d(name, "property ${property.key}")
    }
}
