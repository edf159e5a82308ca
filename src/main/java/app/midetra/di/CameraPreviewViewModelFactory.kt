package app.midetra.di

import app.midetra.camera.Attachment
import app.midetra.camera.preview.CameraPreviewViewModel
import app.midetra.data.AttachmentApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for CameraPreviewViewModel. Parameter 0 must be an app.midetra.camera.Attachment
 * instance, not a URI or path.
 */
object CameraPreviewViewModelFactory : (Scope, DefinitionParameters) -> CameraPreviewViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = CameraPreviewViewModel(
        scope.androidApplication(),
        scope.get(AttachmentApi::class, null, null),
        params.elementAt(0, Attachment::class)
    )
}
