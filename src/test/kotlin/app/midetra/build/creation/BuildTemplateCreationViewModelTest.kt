/*
 * Checks that BuildTemplateCreationViewModel reports a failed upload. A dynamic proxy stands in
 * for MediaRepository and answers every call with the current value of answer. The test sets
 * answer to a failure, confirms a title, and waits on the main looper until the event queue is
 * non-empty. It then expects exactly one GenericError.
 */
package app.midetra.build.creation

import android.os.Looper
import app.midetra.data.MediaRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.events2.GenericError
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Creating a build template: an upload that fails is reported (the creation itself runs from the start in ZaltaVanActivityTest). */
@RunWith(RobolectricTestRunner::class)
class BuildTemplateCreationViewModelTest {
    /**
     * The proxy reads this field on each call, so a value set before an action applies to every
     * repository call that action makes.
     */
    private var answer: Result<EmptyModel> = Result.success(EmptyModel)

    /**
     * Every method of the interface, whatever its arguments, returns the same Result.
     */
    private val templates = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, _, _ ->
        answer
    } as MediaRepository

    private val viewModel = BuildTemplateCreationViewModel(RuntimeEnvironment.getApplication(), templates)

    /**
     * Unlike settle, this waits until the looper is also idle, so work posted alongside the first
     * event has run before the check. It gives up after 500 rounds of 10 ms.
     */
    private fun idleUntil(done: () -> Boolean) {
        var waited = 0
        while (!(done() && shadowOf(Looper.getMainLooper()).isIdle) && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aFailedUploadReportsTheError() {
        answer = Result.failure(AppError.UnknownError())
        viewModel.onTitleConfirmClick("Tower")
        idleUntil { viewModel.events.value?.isNotEmpty() == true }
        // single() also fails the test if the failure produced more than one event.
        assertEquals(GenericError.INSTANCE, viewModel.events.value!!.single())
    }
}
