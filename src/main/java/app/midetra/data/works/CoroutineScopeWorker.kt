/*
 * Runs a suspending onDoWork inside WorkManager's blocking doWork, and gives subclasses a
 * coroutine scope on the IO dispatcher that is bound to one Job. That Job is cancelled when the
 * work is stopped or throws.
 */
package app.midetra.data.works

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.reporting.CrashReporter
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent

/**
 * Base worker class that has job.
 * It gets cancelled on onStopped callback
 */
abstract class CoroutineScopeWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters), KoinComponent, CoroutineScope {

    private val job = Job()
    open val retryResult: Result = Result.retry()


    override fun doWork(): Result = runBlocking {
        try {
            onDoWork()
        } catch (e: Exception) {
            Log.e("happy", "Worker ${this@CoroutineScopeWorker} caught exception $e in $this")
            // Cancellations, timeouts and refused connections go unreported, but every caught
            // exception still ends the work with retryResult.
            if (e !is CancellationException && e !is SocketTimeoutException && e !is ConnectException) {
                CrashReporter.instance.report(e)
                e.printStackTrace()
            }
            // Stops coroutines started in this worker's own scope, whose context carries this job.
            job.cancel()
            retryResult
        }
    }

    @Throws(Exception::class)
    abstract suspend fun onDoWork(): Result

    protected val isJobActive: Boolean get() = job.isActive
    /**
     * A function with the same name as the property's getter would clash on the JVM, so it is
     * compiled as jobActive.
     */
    @JvmName("jobActive") protected fun isJobActive(): Boolean = job.isActive

    override val coroutineContext: CoroutineContext = Dispatchers.IO + job

    override fun onStopped() {
        job.cancel()
    }

}
