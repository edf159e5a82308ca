package app.midetra

import io.objectbox.l
import app.reporting.CrashReporter

object ErrorLogger : l<Any?> {
    override fun a(data: Any?, error: Throwable?) {
        // Only non-null errors are reported; a null data becomes an empty string.
        error?.let { CrashReporter.instance.report(it, data?.toString() ?: "") }
    }
}
