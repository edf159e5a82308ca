package app.midetra.di

import app.midetra.face_scan.FaceScanFeature
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object FaceScanFeatureDefinition : Function2<Scope, DefinitionParameters, FaceScanFeature> {
    override fun invoke(scope: Scope, params: DefinitionParameters): FaceScanFeature {
        // The caller must pass the PcaScanMode as the first definition parameter. Omitting it or
        // passing another type makes resolution fail before the feature is built.
        val (pcaScanMode: FaceScanFeature.PcaScanMode) = params
        return FaceScanFeature(
            context = b_2.a(scope),
            handlePcaAfterScan = scope.get(),
            persBundleLoader = scope.get(),
            saveNewScan = scope.get(),
            saveCustomPersonalization = scope.get(),
            settingsRepository = scope.get(),
            toggleSettings = scope.get(),
            pcaScanMode = pcaScanMode
        )
    }
}
