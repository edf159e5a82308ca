/*
 * Writes stack traces of crashes and of logged exceptions to timestamped files in a directory
 * under app-private storage. enableCollection must run first: it sets that directory and installs
 * a default uncaught-exception handler that saves the crash and then passes it on to the handler
 * installed before. Logged exceptions use a separate file prefix from fatal crashes.
 */
package app.reporting

import android.content.Context
import android.util.Log
import app.reporting.CrashReporter
import io.magic.common.NetworkTime
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

internal class FileDumpReporter : CrashReporter.Reporter {
    /**
     * Set only by enableCollection; reading it before then throws, which logException catches and
     * logs.
     */
    private lateinit var crashStorageDirectory: File

    override fun logException(throwable: Throwable, vararg params: String) {
        try {
            val crashFile = crashFile(isCritical = false)
            writeStackTrace(throwable, crashFile)
        } catch (exception: Exception) {
            Log.e(TAG, "something went wrong with report")
            exception.printStackTrace()
        }
    }

    override fun enableCollection(context: Context) {
        crashStorageDirectory = File(context.filesDir, CRASH_LOGS_DIR)
        val originalHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, throwable ->
            try {
                saveCrash(throwable)
            } catch (e: Throwable) {
                Log.e(TAG, "Failed to save report", e)
            } finally {
                // Runs in finally so the previous handler still receives the crash even when
                // saving fails.
                originalHandler?.uncaughtException(t, throwable)
            }
        }
    }

    private fun saveCrash(throwable: Throwable) {
        val crashFile = crashFile()
        writeStackTrace(throwable, crashFile)
    }

    /**
     * The name is the chosen prefix format filled with the current NetworkTime value, so two
     * reports with the same time string write the same file.
     */
    private fun crashFile(isCritical: Boolean = true): File {
        val file = File(
            crashStorageDirectory,
            String.format(
                if (isCritical) CRASH_FILE_FORMAT else CRASH_NON_FATAL_FILE_FORMAT,
                NetworkTime.getCurrentTime().toString()
            )
        )
        // Creates the crash directory on first use.
        file.parentFile?.mkdirs()
        return file
    }

    companion object {
        private const val TAG = "FileDumpReporter"
        private const val CRASH_LOGS_DIR = "midetra_crash_logs"
        private const val CRASH_FILE_FORMAT = "crash_%s"
        private const val CRASH_NON_FATAL_FILE_FORMAT = "nfcrash_%s"

        private fun writeStackTrace(throwable: Throwable, file: File) {
            val stackTraceInBytes =
                throwable.stackTraceToString().toByteArray(Charsets.UTF_8)
            // FileOutputStream truncates any existing file; use closes the stream even if copying
            // fails.
            FileOutputStream(file).use { ByteArrayInputStream(stackTraceInBytes).copyTo(it) }
        }
    }
}
