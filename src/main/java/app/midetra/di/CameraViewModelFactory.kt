/*
 * Creates a CameraViewModel for Koin from the Android application and an unqualified BitmapEncoder
 * binding. It reads no caller parameters, so any values passed are ignored.
 */
package app.midetra.di

import app.midetra.camera.CameraViewModel
import app.midetra.m.session.BitmapEncoder
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CameraViewModelFactory : (Scope, DefinitionParameters) -> CameraViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = CameraViewModel(
        scope.androidApplication(),
        scope.get(BitmapEncoder::class, null, null)
    )
}
