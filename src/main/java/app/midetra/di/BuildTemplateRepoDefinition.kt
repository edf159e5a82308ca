package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.BuildTemplateRepo
import app.midetra.mapper.TemplateMapper
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.utils.FileTransferManager
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Takes the Android application plus four scope lookups, including the file transfer manager.
 */
internal object BuildTemplateRepoDefinition : Function2<a_2, i.b.c.i.a_2, BuildTemplateRepo> {
    /**
     * Constructor order: application, storage, build template module, mapper, file transfer
     * manager.
     */
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): BuildTemplateRepo = BuildTemplateRepo(
        // Android application held by the scope
        b_2.a(scope),
        scope.g(DatabaseBoxes::class, null, null),
        scope.g(BuildTemplateModule::class, null, null),
        scope.g(TemplateMapper::class, null, null),
        scope.g(FileTransferManager::class, null, null)
    )
}
