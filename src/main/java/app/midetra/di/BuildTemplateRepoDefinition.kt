/*
 * Produces a BuildTemplateRepo for Koin from the Android application plus four dependencies looked
 * up by class in the given scope, without qualifiers or parameters. The DefinitionParameters
 * argument is ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.BuildTemplateRepo
import app.midetra.mapper.TemplateMapper
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.utils.FileTransferManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BuildTemplateRepoDefinition : Function2<Scope, DefinitionParameters, BuildTemplateRepo> {
    /**
     * Arguments are evaluated in order, so androidApplication() runs first and throws if Koin was
     * started without an Android context, before any other lookup happens.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): BuildTemplateRepo = BuildTemplateRepo(
        // Android application held by the scope
        scope.androidApplication(),
        scope.get(DatabaseBoxes::class, null, null),
        scope.get(BuildTemplateModule::class, null, null),
        scope.get(TemplateMapper::class, null, null),
        scope.get(FileTransferManager::class, null, null)
    )
}
