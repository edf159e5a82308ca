package io.magic.common

import io.magic.common.util.exceptionHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Session-scoped (i.e. ephemeral and volatile) application-global coroutine scope.
 */
object SessionScope : CoroutineScope {
    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings or the scope itself.
     */
    private val job = SupervisorJob()

    /** Callers reach the scope under these names too. */
    val instance: SessionScope get() = this
    val scope: CoroutineScope get() = this

    fun cancelAll() {
        // Only the children are cancelled; the scope itself stays usable.
        job.cancelChildren()
    }

    /**
     * Every launch runs on the IO dispatcher, and uncaught failures go to the shared handler.
     */
    override val coroutineContext: CoroutineContext = job +
            Dispatchers.IO +
            exceptionHandler() +
            CoroutineName("SessionScope")
}
