/*
 * Builds coroutine helpers: an exception handler that logs, reports to CrashReporter and prints
 * the stack trace; a property delegate that holds one Job and cancels the old one on reassignment;
 * and a single-thread dispatcher with an optional thread name. The top-level aliases and the
 * AppDispatchers object only forward to these three builders, so each call returns a new,
 * independent instance.
 */
package io.magic.common.util

import android.util.Log
import app.reporting.CrashReporter
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Default [CoroutineExceptionHandler] instance for the application.
 */
fun exceptionHandler(): CoroutineExceptionHandler {
    // Registering under the CoroutineExceptionHandler key makes coroutines find it as their
    // handler and lets a later handler added with + replace it.
    class ExceptionHandler(key: CoroutineContext.Key<CoroutineExceptionHandler>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("happy", "caught exception in $context")
            // The context's string form goes along as the second argument so the report shows
            // which coroutine failed.
            CrashReporter.logException(exception, context.toString())
            exception.printStackTrace()
        }
    }

    // A new handler per call; combining two in one context keeps only the rightmost, since both
    // use the same key.
    return ExceptionHandler(CoroutineExceptionHandler)
}

fun jobDelegate(): ReadWriteProperty<Any?, Job?> {
    // Cancels the previously stored job whenever a new one is assigned.
    class JobDelegate : ReadWriteProperty<Any?, Job?> {
        /**
         * State is per delegate instance, so each delegated property tracks its own job.
         */
        private var job: Job? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): Job? = job

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Job?) {
            // E.g. assigning a second launched job cancels the first before storing the second;
            // assigning null cancels the current job and leaves the property empty.
            job?.cancel()
            job = value
        }
    }

    return JobDelegate()
}

fun newSingleThreadDispatcher(name: String?): ExecutorCoroutineDispatcher {
    class CustomThreadFactory(private val name: String?) : ThreadFactory {
        /**
         * With a null name the thread gets the JVM's default name, such as Thread-0.
         */
        override fun newThread(runnable: Runnable?): Thread = if (name != null) {
            Thread(runnable, name)
        } else {
            Thread(runnable)
        }
    }

    // All coroutines on this dispatcher run one at a time on the single thread; closing the
    // dispatcher shuts the executor down.
    return Executors.newSingleThreadExecutor(CustomThreadFactory(name)).asCoroutineDispatcher()
}

/**
 * Returns a fresh exception handler only, no dispatcher.
 */
fun ioContext(): CoroutineExceptionHandler = exceptionHandler()

/**
 * These three each return a new, separate delegate with its own stored job.
 */
fun autoCancel(): ReadWriteProperty<Any?, Job?> = jobDelegate()

fun observableJob(): ReadWriteProperty<Any?, Job?> = jobDelegate()

fun nullable(): ReadWriteProperty<Any?, Job?> = jobDelegate()

/** The helpers above under the names callers reach them through. */
object AppDispatchers {
    // The full package path calls the top-level builder; an unqualified call would resolve to this
    // member and recurse forever.
    fun exceptionHandler(): CoroutineExceptionHandler = io.magic.common.util.exceptionHandler()
    fun get() = exceptionHandler()
    fun context() = exceptionHandler()
    fun handler() = exceptionHandler()
    fun commonContext() = exceptionHandler()
    fun io() = exceptionHandler()
    fun dispatcher() = exceptionHandler()

    // Qualified for the same reason, to reach the top-level builder rather than this member.
    fun jobDelegate(): ReadWriteProperty<Any?, Job?> = io.magic.common.util.jobDelegate()
    fun jobProperty() = jobDelegate()
    fun property() = jobDelegate()
    fun scope() = jobDelegate()
    fun propertyDelegate() = jobDelegate()

    // Qualified again; named forwards here, so both produce a new executor and thread per call.
    fun newSingleThreadDispatcher(name: String?) = io.magic.common.util.newSingleThreadDispatcher(name)
    fun named(name: String?) = newSingleThreadDispatcher(name)
}
