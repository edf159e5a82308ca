package app.reporting

import android.content.Context
import android.util.Log

/**
 * Hands handled and uncaught errors to the backends given in [initialize]; before that, reports
 * only reach the log.
 */
object CrashReporter {
    /** Java and Kotlin callers reach the same object under these names too. */
    @JvmField
    val instance = this

    @JvmField
    val Companion = this

    interface Backend {
        fun enableCollection(context: Context)
        fun logException(throwable: Throwable, vararg params: String)
    }

    interface Reporter : Backend

    @Volatile
    private var backends: List<Backend> = emptyList()

    fun initialize(context: Context, backends: List<Backend>) {
        backends.forEach { it.enableCollection(context) }
        this.backends = backends
    }

    fun report(throwable: Throwable, vararg params: String?) {
        Log.e("CrashReporter", params.joinToString(), throwable)
        val texts = params.map { it.toString() }.toTypedArray()
        backends.forEach { it.logException(throwable, *texts) }
    }

    fun report(throwable: Throwable, msg: String?, extra: String?) = report(throwable, *arrayOf(msg, extra))

    fun logException(throwable: Throwable, vararg params: String?) = report(throwable, *params)
}
