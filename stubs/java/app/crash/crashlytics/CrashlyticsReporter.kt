/*
 * Stand-in for the app's Firebase Crashlytics backend: Crashlytics is a Firebase service and this
 * machine has no Firebase project, so reports are written to the log instead of being uploaded.
 */
package app.crash.crashlytics

import android.content.Context
import android.util.Log
import app.reporting.CrashReporter

class CrashlyticsReporter : CrashReporter.Reporter {
    override fun enableCollection(context: Context) = Unit

    override fun logException(throwable: Throwable, vararg params: String) {
        Log.w("crashlytics", params.joinToString(), throwable)
    }
}
