/*
 * Produces a WorldConnectionInfo for a world. Both public entry points feed into resolveWorld,
 * which loads the template by templateId, then the world's gateway, appends any args to the
 * gateway address as query parameters and settles on a token. connect first loads the world
 * details to get title and permissions, using defaults if that fails, while connectWithInfo takes
 * them from a LocalConnectionInfo. A failed template or gateway lookup stops the call and returns
 * a failure result, with a not-found template reported as NotSupportedError.
 */
package app.midetra.interactors

import app.midetra.domain.model.AppError
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldConnectionInfo
import app.midetra.domain.model.requireError
import app.midetra.domain.model.requireValue
import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.data.ContactsApi

class ConnectToWorld(
    private val worldRepository: ChatRepository,
    private val worldTemplateRepository: ContactsApi
) {
    /**
     * Details a caller already holds, so connectWithInfo can skip the world lookup; args defaults
     * to empty, which leaves the address unchanged.
     */
    data class LocalConnectionInfo(
        val worldId: String,
        val templateId: String,
        val worldTitle: String,
        val isBuildingAllowed: Boolean,
        val isCreatedByOwner: Boolean,
        val args: Map<String, String> = mapOf()
    )

    suspend fun connectWithInfo(
        info: LocalConnectionInfo,
        token: String?
    ): Result<WorldConnectionInfo> = resolveWorld(
        info.worldId,
        info.templateId,
        info.worldTitle,
        info.isBuildingAllowed,
        info.isCreatedByOwner,
        info.args,
        token
    )

    suspend fun connect(
        worldId: String,
        templateId: String,
        token: String? = null
    ): Result<WorldConnectionInfo> {
        /**
         * The token comes from the caller, else the stored world token, else an empty string; the
         * original, possibly null token is still passed on, so resolveWorld repeats the same
         * fallback.
         */
        val world = worldRepository.getWorld(worldId, token ?: worldRepository.getWorldToken(worldId) ?: "")
            .getOrNull()
        // Fall back to defaults when the world details could not be loaded
        val (worldTitle, isBuildingAllowed, isCreatedByOwner) = Triple(
            world?.title ?: "",
            world?.isBuildingAllowed ?: true,
            world?.isCreatedByOwner ?: false
        )
        /**
         * args is empty here, so the gateway address is used as is.
         */
        return resolveWorld(
            worldId = worldId,
            templateId = templateId,
            worldTitle = worldTitle,
            isBuildingAllowed = isBuildingAllowed,
            isCreatedByOwner = isCreatedByOwner,
            args = emptyMap(),
            token = token
        )
    }

    private suspend fun resolveWorld(
        worldId: String,
        templateId: String,
        worldTitle: String,
        isBuildingAllowed: Boolean,
        isCreatedByOwner: Boolean,
        args: Map<String, String>,
        token: String?
    ): Result<WorldConnectionInfo> {
        val template = worldTemplateRepository.fetchContact(templateId)
        if (!template.isSuccess) {
            // A missing template is reported as an unsupported world
            return if (template.errorOrNull() is AppError.NotFoundError) {
                Result.failure(AppError.NotSupportedError.INSTANCE)
            } else {
                Result.failure(template.requireError())
            }
        }
        val worldAsset = template.requireValue().asset
        // The gateway is only requested once the template has loaded; its error is returned
        // unchanged.
        val gateway = worldRepository.getWorldGateway(worldId)
        if (!gateway.isSuccess) {
            return Result.failure(gateway.requireError())
        }
        val worldToken = token ?: worldRepository.getWorldToken(worldId) ?: ""
        // Each args entry is added as a query parameter, in map order; mapOf("mode" to "view")
        // adds mode=view to the address.
        val worldUri = gateway.requireValue().worldAddress.buildUpon().also {
            args.forEach { (k, v) ->
                it.appendQueryParameter(k, v)
            }
        }.build()
        // A world created by its owner is always reported as buildable, since the flag is
        // isBuildingAllowed || isCreatedByOwner.
        return Result.success(
            WorldConnectionInfo(
                worldUri,
                worldId,
                worldAsset,
                worldTitle,
                isBuildingAllowed || isCreatedByOwner,
                isCreatedByOwner,
                worldToken
            )
        )
    }
}
