/*
 * Turns the server's protocol streams into local storage writes, and keeps the owner's avatar and
 * personalization in step with the server. `start()` builds a fresh coroutine scope and launches
 * one collector per module stream. Each collector converts raw module output into typed events
 * with a `transform…Events()` extension and sends every event to the matching repository,
 * interactor or `WorldClient` call, inside `NonCancellable`. `goOffline()` marks everyone offline
 * and cancels that scope. The internal suspend functions handle the owner's profile: `updateOwner`
 * compares old and new personalization and picks one of three local update paths.
 */
package app.midetra.assembly

import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import app.midetra.events.AvatarEvent
import app.midetra.events.BlockEvent
import app.midetra.events.ContactEvent
import app.midetra.events.DialogEvent
import app.midetra.events.MessageEvent
import app.midetra.events.ProfileEvent
import app.midetra.events.SettingsEvent
import app.midetra.events.TemplateEvent
import app.midetra.events.WorldEvent
import app.midetra.events.transformBlackListEvents
import app.midetra.events.transformBuildTemplateEvents
import app.midetra.events.transformContactEvents
import app.midetra.events.transformDialogEvents
import app.midetra.events.transformMessageEvents
import app.midetra.events.transformProfileEvents
import app.midetra.events.transformSkinEvents
import app.midetra.events.transformUserSettingsEvents
import app.midetra.events.transformUserStateEvents
import app.midetra.events.transformWorldEvents
import app.midetra.mapper.AvatarMapper
import app.midetra.domain.model.cache.UserMapper
import app.midetra.m.settings.AssetApi
import app.midetra.m.settings.ChatApi
import app.midetra.m.settings.ContactApi
import app.midetra.m.settings.ContactSyncApi
import app.midetra.m.settings.MessageStatusApi
import app.midetra.m.settings.StickerApi
import app.midetra.m.settings.UploadApi
import app.midetra.data.AlbumRepository
import app.midetra.data.AssetRepository
import app.midetra.data.DeletionRepository
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.OrderRepository
import app.midetra.data.SettingsRepository
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.data.TypingApi
import app.midetra.formatting.AvatarIds
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.SaveAvatar
import app.midetra.data.model.MessageData
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.User
import app.midetra.data.model.PersonalizationMappersKt.toPersonalizationData
import app.midetra.data.model.PersonalizationMappersKt.toPersonalizationModel
import app.midetra.domain.model.AvatarAssetModel
import app.midetra.domain.model.AvatarModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.asSuccess
import app.midetra.protocol.ProtocolModule.ItemModule
import app.midetra.protocol.modules.BlackListModule
import app.midetra.protocol.modules.BuildTemplateModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.modules.UserStateChannel
import app.midetra.protocol.modules.WorldModule
import app.midetra.protocol.result.ProtocolStatus
import app.zaltavan.client.WorldClient
import com.facebook.drawee.backends.pipeline.Fresco
import io.magic.common.util.AppDispatchers
import io.magic.common.util.isFile
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServerActor(
    private val assetsModule: ItemModule,
    private val profileModule: ProfileModule,
    private val blackListModule: BlackListModule,
    private val messagesModule: MessagesModule,
    private val dialogModule: DialogModule,
    private val userStateModule: UserStateChannel,
    private val contactModule: ContactModule,
    private val worldModule: WorldModule,
    private val buildTemplateModule: BuildTemplateModule,
    private val avatarMapper: AvatarMapper,
    private val userMapper: UserMapper,
    private val avatarRepository: StickerRepository,
    private val userRepo: OrderRepository,
    private val blackListRepository: OrderHistoryRepository,
    private val serverUserRepo: AssetApi,
    private val userSettingsRepository: SettingsRepository,
    private val personalizationRepository: AssetRepository,
    private val messageRepository: MessageStatusApi,
    private val serverConversationRepository: ContactApi,
    private val serverRequestsRepository: ContactSyncApi,
    private val chatStatusRepository: UploadApi,
    private val contactRepository: StickerApi,
    private val onlineStatusRepository: DeletionRepository,
    private val buildTemplateRepository: ChatApi,
    private val assetRepository: StickerPackRepository,
    private val avatarStatesRepository: AlbumRepository,
    private val avatarStateImageGenerator: StateImageGenerator,
    private val worldsUpdatesInteractor: CategoryBroadcaster,
    private val worldClient: WorldClient,
    private val saveAvatar: SaveAvatar,
    private val coroutineScope: CoroutineScope,
) {
    // Set once at construction and replaced by `start()`. A cancelled scope cannot launch new
    // coroutines, so after `goOffline()` only a new scope from `createScope()` can host the
    // collectors again.
    private var scope: CoroutineScope = createScope()

    // The offline marking is launched on the injected `coroutineScope`, not on `scope`. `launch`
    // returns before the work runs, and `scope` is cancelled on the next line, so a job launched
    // there could be cancelled before `markAllOffline()` executes.
    fun goOffline() {
        coroutineScope.launch {
            onlineStatusRepository.markAllOffline()
        }
        scope.cancel()
    }

    // The previous scope is not cancelled here. Collectors from an earlier `start()` therefore
    // keep running unless `goOffline()` ran first, and a second `start()` would add a second set
    // of collectors for every stream.
    fun start() {
        scope = createScope()
        handleCustomSkinsEvents()
        handleProfileEvents()
        handleBlackListEvents()
        // Subscribes to `profileModule.observe()` a second time. Profile and settings events are
        // filtered out of separate subscriptions of the same module.
        handleSettingsEvents()
        handleMessages()
        handleUserStateEvents()
        handleContactEvents()
        handleWorldEvents()
        handleBuildTemplateEvents()
        handleDialogEvents()
    }

    // Each call makes a new `Job`, so cancelling one scope does not touch `coroutineScope` or
    // older scopes. It is a plain `Job`, not a supervisor, so an uncaught exception in one
    // collector cancels the Job and every sibling collector in that scope.
    private fun createScope(): CoroutineScope {
        return CoroutineScope(
            Dispatchers.IO +
                    Job() +
                    CoroutineName(ServerActor::class.java.simpleName + "-scope") +
                    AppDispatchers.handler()
        )
    }

    // Applies avatar (skin) events to the sticker repository. The body runs in `NonCancellable`,
    // so an event already being written finishes even if `goOffline()` cancels `scope` mid-write.
    private fun handleCustomSkinsEvents() {
        assetsModule.observe().transformSkinEvents()
            .onEach { event ->
                withContext(NonCancellable) {
                    when (event) {
                        is AvatarEvent.Created -> {
                            val data = avatarMapper.mapToData(event.avatar)
                            val existing = avatarRepository.findSticker(data.id)
                            // A successful lookup means the avatar is already stored locally.
                            // Duplicate or replayed Created events are then dropped instead of
                            // overwriting the existing record.
                            if (existing.isSuccess) return@withContext
                            saveAvatar.saveAvatarRecord(avatarMapper.mapToDomain(data))
                        }

                        is AvatarEvent.Updated -> {
                            // Updates apply only when strictly newer than the stored copy; a
                            // missing local record counts as timestamp 0. For example, stored 100
                            // and event 100 is skipped, while event 101 is saved.
                            val current = avatarRepository.findSticker(event.avatar.id).asSuccess()
                            val lastUpdated = current?.lastUpdated ?: 0L
                            val newUpdated = event.avatar.updateTimestamp
                            if (lastUpdated >= newUpdated) return@withContext

                            val data = avatarMapper.mapToData(event.avatar)
                            val model = avatarMapper.mapToDomain(data)
                            // The personalization arrives as a relation target. When it is absent,
                            // only the avatar record is saved and no image is produced.
                            val persData = data.persData.target as PersonalizationData?
                            val persModel = persData?.let(::toPersonalizationModel)

                            if (persModel != null) {
                                saveAvatar.saveAvatarWithImage(model, persModel)
                            } else {
                                saveAvatar.saveAvatarRecord(model)
                            }
                        }

                        is AvatarEvent.Removed -> avatarRepository.removeSticker(event.avatarId)
                    }
                }
            }
            .launchIn(scope)
    }

    private fun handleProfileEvents() {
        profileModule.observe().transformProfileEvents()
            .onEach { event ->
                withContext(NonCancellable) {
                    // `ProfileRemoved` only triggers `fetchAsset` for that profile id; nothing is
                    // deleted here.
                    when (event) {
                        is ProfileEvent.ProfileRemoved ->
                            serverUserRepo.fetchAsset(event.profileId)

                        is ProfileEvent.ProfileUpdated -> {
                            val newUser = with(userMapper) { event.profileData.toNewUser() }

                            // Without a current user the whole event is dropped, including the
                            // storing of other users' profiles below.
                            val currentUser = userRepo.getCurrentOrder() ?: return@withContext

                            // The owner record is rewritten only for the same user id and a
                            // strictly larger `lastUpdated`. An equal or older timestamp leaves
                            // local owner data as is.
                            if (newUser.userId == currentUser.userId && newUser.lastUpdated > currentUser.lastUpdated) {
                                updateOwner(currentUser, newUser)
                            }

                            if (newUser.userId != currentUser.userId) {
                                // Only users other than the local device user are stored here.
                                serverUserRepo.storeAsset(event.profileData, !newUser.isTrusted)
                            }
                        }
                    }
                }
            }.launchIn(scope)
    }

    private fun handleBlackListEvents() {
        blackListModule.observe().transformBlackListEvents()
            .onEach { event ->
                withContext(NonCancellable) {
                    // Both branches call the same `updateOrder`; the boolean is the blocked state
                    // and the event timestamp is passed along with it.
                    when (event) {
                        is BlockEvent.Blocked ->
                            blackListRepository.updateOrder(event.userId, true, event.timestamp)

                        is BlockEvent.Unblocked ->
                            blackListRepository.updateOrder(event.userId, false, event.timestamp)
                    }
                }
            }
            .launchIn(scope)
    }

    private fun handleSettingsEvents() {
        profileModule.observe().transformUserSettingsEvents()
            .onEach { event ->
                withContext(NonCancellable) {
                    // Any other settings event type is ignored.
                    if (event is SettingsEvent.SettingsUpdated) {
                        userSettingsRepository.saveSettings(
                            event.userSettings
                        )
                    }
                }
            }
            .launchIn(scope)
    }

    private fun handleMessages() {
        messagesModule.observe().transformMessageEvents()
            .onEach { messageEvent ->
                withContext(NonCancellable) {
                    // Typing activity goes through `uploadFile` with the mapped typing state.
                    // Delivered and Displayed become the remote Delivered and Seen statuses. New
                    // and edited messages share `handleServerEvent`. Event types not listed are
                    // ignored.
                    when (messageEvent) {
                        is MessageEvent.InProcess -> chatStatusRepository.uploadFile(
                            messageEvent.dialogId,
                            mapTypingStatus(messageEvent.action)
                        )

                        is MessageEvent.StatusDelivered ->
                            messageRepository.updateStatus(
                                messageEvent.messageId,
                                ProtocolStatus.Remote.Delivered
                            )

                        is MessageEvent.StatusSent ->
                            messageRepository.sendMessage(messageEvent.messageData)

                        is MessageEvent.StatusDisplayed ->
                            messageRepository.updateStatus(
                                messageEvent.messageId,
                                ProtocolStatus.Remote.Seen
                            )

                        is MessageEvent.MessageRemoved ->
                            messageRepository.markRead(messageEvent.messageId)

                        is MessageEvent.MessageEdited ->
                            handleServerEvent(messageEvent.messageData)

                        is MessageEvent.NewMessage ->
                            handleServerEvent(messageEvent.messageData)

                        else -> return@withContext
                    }
                }
            }.launchIn(scope)
    }

    // One-to-one mapping between the protocol typing actions and the repository's typing states.
    // Because this `when` is an expression with no `else`, a new `TypingAction` value will not
    // compile until it is mapped here.
    private fun mapTypingStatus(action: MessageEvent.TypingAction) = when (action) {
        MessageEvent.TypingAction.TYPING -> TypingApi.TypingState.TYPING
        MessageEvent.TypingAction.SENDING_PHOTO -> TypingApi.TypingState.SENDING_PHOTO
        MessageEvent.TypingAction.SENDING_VIDEO -> TypingApi.TypingState.SENDING_VIDEO
        MessageEvent.TypingAction.RECORDING_AUDIO -> TypingApi.TypingState.RECORDING_AUDIO
        MessageEvent.TypingAction.RECORDING_CHUMOJI -> TypingApi.TypingState.RECORDING_CHUMOJI
        MessageEvent.TypingAction.SENDING_FILE -> TypingApi.TypingState.SENDING_FILE
    }

    private fun handleUserStateEvents() {
        userStateModule.observe().transformUserStateEvents()
            .onEach { event ->
                withContext(NonCancellable) {
                    // One event carries a single online flag for a whole list of user ids.
                    onlineStatusRepository.setOnline(event.isOnline, event.userIds)
                }
            }
            .launchIn(scope)
    }

    private fun handleContactEvents() {
        contactModule.observe().transformContactEvents()
            .onEach { contact ->
                withContext(NonCancellable) {
                    // Items are written one at a time. If a repository call throws partway through
                    // a list, the rest of that batch is not applied.
                    when (contact) {
                        is ContactEvent.Added -> contact.contacts.forEach {
                            contactRepository.saveSticker(it)
                        }

                        is ContactEvent.Updated -> contact.contacts.forEach {
                            contactRepository.updateSticker(it)
                        }

                        is ContactEvent.Removed -> contact.idList.forEach {
                            contactRepository.deleteSticker(it)
                        }
                    }
                }
            }.launchIn(scope)
    }

    private fun handleWorldEvents() {
        worldModule.observe().transformWorldEvents()
            .onEach { world ->
                withContext(NonCancellable) {
                    // Member changes and updates refresh all world categories. A new world
                    // refreshes only the personal and recent ones. A removal uses
                    // `resendAllCategories`.
                    when (world) {

                        is WorldEvent.MemberLeft,
                        is WorldEvent.MemberJoined ->
                            worldsUpdatesInteractor.sendAllCategories()

                        is WorldEvent.WorldCreated ->
                            worldsUpdatesInteractor.sendPersonalAndRecent()

                        is WorldEvent.WorldRemoved ->
                            worldsUpdatesInteractor.resendAllCategories()

                        is WorldEvent.WorldUpdated -> {
                            worldsUpdatesInteractor.sendAllCategories()

                            // The microphone is adjusted only when the updated world is the one
                            // the world client is currently in.
                            if (worldClient.worldId == world.world.id) {
                                val currentUserId = userRepo.getCurrentOrder()?.userId ?: 0L
                                // isBuildingAllowed is nullable; only an explicit true counts as open.
                                val isSpeaker =
                                    world.world.isBuildingAllowed == true ||
                                            world.world.ownerId == currentUserId
                                // Example: with `isBuildingAllowed` null or false, the mic stays
                                // enabled only when the current user owns the world. With
                                // `isBuildingAllowed` true, everyone in the world gets the mic.
                                worldClient.setMicEnabled(isSpeaker)
                            }
                        }
                    }
                }
            }
            .launchIn(scope)
    }

    private fun handleBuildTemplateEvents() {
        buildTemplateModule.observe().transformBuildTemplateEvents()
            .onEach { buildEvent ->
                withContext(NonCancellable) {
                    // Created stores the server template through `sendRequest`; Removed passes
                    // only the template id to `sendText`.
                    when (buildEvent) {
                        is TemplateEvent.Created -> buildTemplateRepository.sendRequest(buildEvent.serverTemplate)
                        is TemplateEvent.Removed -> buildTemplateRepository.sendText(buildEvent.templateId)
                    }
                }
            }.launchIn(scope)
    }

    private fun handleDialogEvents() {
        dialogModule.observe().transformDialogEvents()
            .onEach { dialogEvent ->
                withContext(NonCancellable) {
                    when (dialogEvent) {
                        is DialogEvent.Created -> when (dialogEvent.dialogData.isFlagEnabled) {
                            true -> serverRequestsRepository.syncContact(dialogEvent.dialogData)
                            else -> serverConversationRepository.saveContact(dialogEvent.dialogData)
                        }

                        is DialogEvent.Removed ->
                            serverConversationRepository.deleteContact(dialogEvent.dialogId)

                        is DialogEvent.Accepted ->
                            serverRequestsRepository.fetchContact(dialogEvent.dialogId)

                        else -> {}
                    }
                }
            }
            .launchIn(scope)
    }

    // Every message type other than the user-joined event goes to `editMessage`, for both new and
    // edited messages.
    internal suspend fun handleServerEvent(message: MessageData) {
        when (
            message.type != MessageData.MessageType.USER_JOINED_EVENT
        ) {
            true -> messageRepository.editMessage(message)
            // USER_JOINED_EVENT messages are only logged, not stored.
            else -> Log.d(
                "ServerActor",
                "Received ${MessageData.MessageType.USER_JOINED_EVENT}: $message"
            )
        }
    }

    // Throws `IllegalArgumentException` when no default avatar can be read. Called from the
    // profile collector, such an exception ends that collector and, through the shared `Job`, the
    // other collectors too.
    internal suspend fun setOwnerAvatarLocally(avatarId: String, avatarStateId: String) {
        val defaultResult = avatarRepository.getDefaultSticker()
        val default =
            defaultResult.asSuccess()
                ?: throw IllegalArgumentException(
                    "failed to get ${AvatarModel::class.simpleName}. ${
                        defaultResult.errorOrNull()
                    }"
                )

        // When the default avatar already has this id, the method returns at once, so
        // `setOwnerState` is not reached on this path either.
        if (default.id == avatarId) {
            return
        }

        // 1. Update AvatarModel ID to match new Avatar.
        avatarRepository.renameSticker(avatarId)

        // 2. Update new avatar asset
        setOwnerState(avatarStateId)
    }

    // Needs both the default avatar and the default asset pack, and throws
    // `IllegalArgumentException` if either lookup fails. The album found for this state id and
    // avatar id supplies the image that is copied onto the owner's avatar image.
    internal suspend fun setOwnerState(avatarStateId: String) {
        val defaultResult = avatarRepository.getDefaultSticker()
        val default = defaultResult.asSuccess()
                ?: throw IllegalArgumentException("failed to get ${AvatarModel::class.simpleName}. ${defaultResult.errorOrNull()}")

        val packResult = assetRepository.getDefaultPack()
        val packModel = packResult.asSuccess()
                ?: throw IllegalArgumentException("failed to get ${AvatarAssetModel::class.simpleName}. ${packResult.errorOrNull()}")

        val albom = avatarStatesRepository.findAlbum(avatarStateId, default.id)

        val pcaFile = albom
            ?.also { assetModel ->
                if (assetModel.isReady && assetModel.image.length() == 0L) {
                    avatarStateImageGenerator.prepareImage(assetModel, packModel.assetDir, default)
                }
            }
            ?.image

        // If the avatar cannot be loaded, nothing is copied and the user is not updated.
        avatarRepository.loadSticker(default).asSuccess()
            ?.let { loadedModel ->
                if (loadedModel.image.isFile && pcaFile != null) {
                    // The image is copied only when the loaded avatar's URI points to a file and
                    // an album image exists. The parent directories are created first so that
                    // opening the output stream does not fail on a missing folder.
                    loadedModel.image.toFile().run {
                        pcaFile.inputStream().use {
                            parentFile?.mkdirs()
                            outputStream().use { fileOutputStream -> it.copyTo(fileOutputStream) }
                        }
                    }
                }

                // The file is overwritten at the same URI, so the cached Fresco decode is evicted
                // to make views reload the new bytes.
                Fresco.getImagePipeline().evictFromCache(loadedModel.image)

                // Takes only the first emission of the orders stream, the current user snapshot,
                // and attaches the loaded avatar to that user id.
                userRepo
                    .observeOrders()
                    .first()
                    .let {
                        userRepo.attachOrderAsset(
                            it.userId,
                            loadedModel
                        )
                    }
            }
    }

    // Saves the personalization first, then re-renders every affected avatar with it, then
    // attaches it to the current user.
    internal suspend fun updateDefaultPersDataLocally(persModel: PersonalizationModel) {
        personalizationRepository.saveAsset(persModel)

        val avatarModel = avatarRepository
            .findSticker(persModel.id)
            .asSuccess()

        // If no avatar has the personalization's id, a minimal avatar is built from the asset pack
        // that `AvatarIds.assetIdOf` gives for this personalization. If that pack is missing too,
        // no avatar is rendered for this step.
        val avatarSkinModel =
            avatarModel ?: assetRepository
                .getPack(AvatarIds.assetIdOf(persModel))
                .asSuccess()
                ?.let { assetModel ->
                    AvatarModel(
                        assetModel.id, assetModel.order, Uri.EMPTY, false, false, false, 0L,
                        assetModel.isReady, null,
                        assetModel.id
                    )
                }

        avatarSkinModel?.run {
            saveAvatar.saveAvatarWithImage(this, persModel)
        }

        // Re-save every non-custom favorite with the new personalization.
        avatarRepository
            .observeFavorites()
            .first()
            .filter { !it.isCustom }
            .forEach { skin ->
                val patchedPers = persModel.copy(skin.id, persModel.image, persModel.pcaFile, persModel.uniqueId)
                // Each favorite gets a copy of the personalization whose first argument is the
                // favorite's own id. One personalization can then be stored per skin while sharing
                // image, pca file and unique id.
                saveAvatar.saveAvatarWithImage(skin, patchedPers)
            }

        userRepo
            .observeOrders()
            .first()
            .let {
                userRepo.attachOrderAsset(it.userId, persModel)
            }
    }

    // Writes the old record with profile fields taken from the new user. A null avatar state is
    // stored as an empty string. The personalization comparison below then picks at most one local
    // update path.
    internal suspend fun updateOwner(old: UserModel, new: User) {
        userRepo.placeOrder(
            old.copy(
                phone = new.phone,
                name = new.name,
                lastName = new.lastName,
                nickname = new.nickname,
                avatarState = new.avatarState ?: "",
                lastSeen = new.lastSeen,
                lastUpdated = new.lastUpdated,
                moodData = new.moodData,
            )
        )
        // This is computed from the state before the write above, by comparing the old record with
        // the incoming value.
        val avatarStateChanged = old.avatarState != new.avatarState

        // The latest stored asset is converted to personalization data; it is null when no asset
        // can be read.
        userRepo.getLatestAsset().asSuccess()
            ?.let(::toPersonalizationData)
            .let { persData ->
                val newPers = new.personalization.target as PersonalizationData?

                var inPersId = false
                var inPersImage = false

                // Both personalizations must be present for either flag to be set. With one side
                // missing, only the avatar state change can trigger an update.
                if (newPers != null && persData != null) {
                    inPersId = newPers.id != persData.id
                    val avatar = avatarRepository.findSticker(newPers.id).asSuccess()

                    // Image bytes are compared only for a non-custom avatar found under the new
                    // personalization id. Custom avatars and unknown ids leave `inPersImage`
                    // false.
                    if (avatar?.isCustom == false) {
                        val newImage = newPers.pcaFile.readBytes()
                        val oldImage = avatarRepository.loadSticker(avatar)
                            .asSuccess()
                            ?.pcaFile
                            ?.takeIf(Uri::isFile)
                            ?.toFile()
                            ?.readBytes()

                        // When the old image cannot be read, or its URI is not a file, `oldImage`
                        // is null and `contentEquals` returns false. The image then counts as
                        // changed.
                        inPersImage = !newImage.contentEquals(oldImage)
                    }
                }

                when {
                    // The branches are checked in order and only the first true one runs. For
                    // example, if both the id and the image changed, only the personalization
                    // re-render runs, and the avatar rename and state update are skipped.
                    // `requireNotNull` holds because both flags are set only when `newPers` is
                    // non-null.
                    inPersImage -> updateDefaultPersDataLocally(requireNotNull(newPers).let(::toPersonalizationModel))
                    inPersId -> setOwnerAvatarLocally(
                        requireNotNull(newPers).id,
                        new.avatarState ?: ""
                    )

                    avatarStateChanged -> setOwnerState(new.avatarState ?: "")
                }
            }
    }

    companion object
}
