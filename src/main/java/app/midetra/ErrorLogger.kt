/*
 * Reports a transaction callback's error, if any, to the crash reporter with data's text.
 */
package app.midetra

import io.objectbox.TxCallback
import app.reporting.CrashReporter

object ErrorLogger : TxCallback<Any?> {
    override fun txFinished(data: Any?, error: Throwable?) {
        error?.let { CrashReporter.instance.report(it, data?.toString() ?: "") }
    }
}
