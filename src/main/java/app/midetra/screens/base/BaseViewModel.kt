/*
 * A base ViewModel that serves as its own coroutine scope, bound to a Job that onCleared cancels.
 * Failed Results are turned into one-shot error events on the events queue, which the UI consumes.
 * The Flow helper starts collection in the same scope, so that collection stops when the ViewModel
 * is cleared.
 */
package app.midetra.screens.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import app.midetra.domain.model.AppError
import app.midetra.domain.model.DomainModel
import app.midetra.domain.model.Result
import app.midetra.events2.EventQueueLiveData
import app.midetra.events2.GenericError
import app.midetra.events2.NoConnection
import io.magic.common.util.AppDispatchers
import io.objectbox.reactive.DataSubscriptionList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseViewModel(
    application: Application
) : AndroidViewModel(application), CoroutineScope {
    val events = EventQueueLiveData()

    private var subscriptions: DataSubscriptionList? = DataSubscriptionList()

    private var job: CompletableJob = Job()
    /**
     * The context is rebuilt on every access but always holds the same job, so every launched
     * coroutine is a child of it. Later elements replace earlier ones with the same key, so a
     * dispatcher inside commonContext would override Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + AppDispatchers.commonContext() + CoroutineName("${javaClass.simpleName}-scope")

    /**
     * The job is cancelled and never replaced, so anything launched after this starts out
     * cancelled. Setting subscriptions to null makes a repeated call skip the cancel.
     */
    override fun onCleared() {
        subscriptions?.run {
            cancel()
            subscriptions = null
        }
        job.cancel()
    }

    protected fun handleError(error: AppError) {
        when (error) {
            is AppError.ConnectionError -> events.enqueue(NoConnection.INSTANCE)
            else -> events.enqueue(GenericError.INSTANCE)
        }
    }

    /**
     * The receiver is returned unchanged so calls can be chained. A failed Result without an error
     * makes requireNotNull throw IllegalArgumentException.
     */
    protected fun <T : DomainModel> Result<T>.defaultErrorHandle(): Result<T> {
        if (!isSuccess) {
            handleError(requireNotNull(errorOrNull()))
        }
        return this
    }

    protected fun requireContext(): Context = getApplication<Application>()

    protected fun requireApplication(): Application = getApplication()

    /**
     * Returns the Job from launchIn. Collection runs until the flow completes or the ViewModel's
     * job is cancelled.
     */
    protected fun <T> Flow<T>.observe(block: suspend (T) -> Unit) = onEach(block)
        .launchIn(this@BaseViewModel)
}
