/*
 * Runs SendMessageWork directly with a FeedApi Proxy whose deletePost returns a Result chosen per
 * run and records the message uuid it received. Each Result the call gives is checked against the
 * ListenableWorker.Result the work returns, and all runs share sent.
 */
package app.midetra.data.works

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.midetra.data.FeedApi
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Executors

/** The workers' outcomes, run directly as WorkManager runs them. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val sent = mutableListOf<String>()

    private fun messages(result: Result<EmptyModel>) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeedApi::class.java)) { _, method, args ->
        check(method.name == "deletePost")
        sent += args[0] as String
        result
    } as FeedApi

    /**
     * Each call builds a new work whose input maps "SendMessageWork.MESSAGE_UUID" to "m1", then
     * runs doWork on this thread.
     */
    private fun sendMessage(result: Result<EmptyModel>) = SendMessageWork(
        RuntimeEnvironment.getApplication(), messages(result), params(workDataOf("SendMessageWork.MESSAGE_UUID" to "m1"))
    ).doWork()

    // Task executor, factory and updaters are left out: doWork runs the worker on this thread.
    private fun params(input: Data) = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), input,
        emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null) as WorkerParameters

    @Test
    fun aMessageIsSentAndRetriedOnlyWhenTheConnectionFailed() {
        assertEquals(ListenableWorker.Result.success(), sendMessage(Result.success(EmptyModel)))
        // ConnectionError maps to retry and NotFoundError to failure. All three runs reach
        // deletePost, hence three "m1" entries.
        assertEquals(ListenableWorker.Result.retry(), sendMessage(Result.failure(AppError.ConnectionError.INSTANCE)))
        assertEquals(ListenableWorker.Result.failure(), sendMessage(Result.failure(AppError.NotFoundError())))
        assertEquals(listOf("m1", "m1", "m1"), sent)
    }
}
