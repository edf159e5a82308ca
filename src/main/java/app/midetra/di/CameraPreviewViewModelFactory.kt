package app.midetra.di

import app.midetra.camera.Attachment
import app.midetra.camera.preview.CameraPreviewViewModel
import app.midetra.data.AttachmentApi
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for CameraPreviewViewModel. Parameter 0 must be an app.midetra.camera.Attachment
 * instance, not a URI or path.
 */
object CameraPreviewViewModelFactory : (Scope, DefinitionParameters) -> CameraPreviewViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = CameraPreviewViewModel(
        attachment = params.elementAt(0, Attachment::class),
        savedStateHandle = b_2.a(scope),
        attachmentApi = scope.get(AttachmentApi::class, null, null)
    )
}
