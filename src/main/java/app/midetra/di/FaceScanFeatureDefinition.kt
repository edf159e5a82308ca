/*
 * Koin factory for FaceScanFeature, which takes the application, six by-type scope lookups and a
 * scan mode chosen by the requester.
 */
package app.midetra.di

import app.midetra.face_scan.FaceScanFeature
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FaceScanFeatureDefinition : Function2<Scope, DefinitionParameters, FaceScanFeature> {
    override fun invoke(scope: Scope, params: DefinitionParameters): FaceScanFeature {
        // The scan mode must be the first definition parameter; omitting it or passing another
        // type fails before the feature is built.
        val (pcaScanMode: FaceScanFeature.PcaScanMode) = params
        return FaceScanFeature(
            scope.androidApplication(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            pcaScanMode
        )
    }
}
