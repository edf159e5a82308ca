package app.midetra.di

import app.midetra.onboarding.smscode.EnterCodeViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object EnterCodeViewModelDefinition : Function2<Scope, DefinitionParameters, EnterCodeViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): EnterCodeViewModel {
        // Parameters are read by position: phone number first, debug code second. Both are
        // Strings, so swapping them compiles but mixes up the values.
        val (phoneNumber: String, debugCode: String) = params
        return EnterCodeViewModel(
                context = b_2.a(scope),
                persBundleLoader = scope.get(),
                feedApi = scope.get(),
                avatarSyncScheduler = scope.get(),
                saveNewScan = scope.get(),
                notificationApi = scope.get(),
                phoneNumber = phoneNumber,
                debugCode = debugCode
        )
    }
}
