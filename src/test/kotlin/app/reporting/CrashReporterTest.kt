/*
 * Checks that, once CrashReporter is initialized with a FileDumpReporter, a handled report and an
 * uncaught exception each become a file under midetra_crash_logs in the app's files folder, named
 * with nfcrash_ and crash_. The default uncaught handler is saved first and restored afterwards,
 * as the test relies on initialize installing its own.
 */
package app.reporting

import android.content.Context
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {

    @Test
    fun handledAndUncaughtErrorsAreDumpedToFiles() {
        val context = RuntimeEnvironment.getApplication()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            CrashReporter.instance.initialize(context, listOf(FileDumpReporter()))
            val dir = File(context.filesDir, "midetra_crash_logs")

            CrashReporter.report(IllegalStateException("handled one"), "extra")
            // single() needs the folder to hold just this file, so no earlier report may have
            // written there.
            val nonFatal = dir.listFiles()!!.single()
            assertTrue(nonFatal.name.startsWith("nfcrash_"))
            assertTrue(nonFatal.readText().startsWith("java.lang.IllegalStateException: handled one"))

            Thread.sleep(2) // a new file name, as names are the time in milliseconds
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("fatal"))
            val fatal = dir.listFiles()!!.single { it.name.startsWith("crash_") }
            assertTrue(fatal.readText().contains("RuntimeException: fatal"))
            // The non-fatal file stays beside the fatal one.
            assertEquals(2, dir.listFiles()!!.size)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
            // Re-initializes with an empty reporter list, so reports made after this test get no
            // file reporter.
            CrashReporter.initialize(RuntimeEnvironment.getApplication(), emptyList())
        }
    }
}
