package app.midetra.build.creation

import android.os.Looper
import app.midetra.build.creation.event.BuildTemplateCreationEvent
import app.midetra.data.MediaRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.events2.GenericError
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Creating a build template: capture its thumbnail and data, name it, upload it. */
@RunWith(RobolectricTestRunner::class)
class BuildTemplateCreationViewModelTest {
    private val uploads = mutableListOf<List<Any?>>()
    private var answer: Result<EmptyModel> = Result.success(EmptyModel)

    private val templates = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, method, args ->
        if (method.name == "uploadMedia") uploads += args.dropLast(1)
        answer
    } as MediaRepository

    private val viewModel = BuildTemplateCreationViewModel(RuntimeEnvironment.getApplication(), templates)

    private fun idleUntil(done: () -> Boolean) {
        var waited = 0
        while (!(done() && shadowOf(Looper.getMainLooper()).isIdle) && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun capturedTemplateIsNamedAndUploadedWithItsFilesAndHash() {
        viewModel.onAddTemplateToCollectionClick(byteArrayOf(1, 2))
        idleUntil { viewModel.events.value?.size == 1 }
        viewModel.onCaptureClick(byteArrayOf(3))
        idleUntil { viewModel.events.value?.size == 2 }
        val screens = viewModel.events.value!!.map { (it as GoToNextScreen).destination }
        assertEquals(listOf(Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationPreview,
            Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationTitle), screens)
        assertArrayEquals(byteArrayOf(1, 2), File(viewModel.dataFilePath).readBytes())

        viewModel.setHash(byteArrayOf(9))
        viewModel.onTitleConfirmClick("Tower")
        idleUntil { viewModel.events.value?.size == 3 }
        assertEquals("Tower", (viewModel.events.value!!.last() as BuildTemplateCreationEvent.ShowTitle).title)
        val (title, thumb, data, hash) = uploads.single()
        assertEquals("Tower", title)
        assertArrayEquals(byteArrayOf(3), File(thumb as String).readBytes())
        assertEquals(viewModel.dataFilePath, data)
        assertArrayEquals(byteArrayOf(9), hash as ByteArray)
        assertTrue(!viewModel.uiState.value.isLoading)
    }

    @Test
    fun aFailedUploadReportsTheError() {
        answer = Result.failure(AppError.UnknownError())
        viewModel.onTitleConfirmClick("Tower")
        idleUntil { viewModel.events.value?.isNotEmpty() == true }
        assertEquals(GenericError.INSTANCE, viewModel.events.value!!.single())
    }
}
