/*
 * Builds the Koin module that tells the container how to create each repository, mapper and data
 * source, and under which interfaces callers may request them. Every entry is a single, so Koin
 * creates the object once, on first request, and hands out that same object afterwards. Each bind
 * adds another type under which that same object can be looked up. Dependencies are fetched with
 * get when an object is first created, not when the module loads, so the order of definitions
 * below does not matter, but a type nobody registers fails only once it is requested.
 */
@file:JvmName("RepositoriesModuleKt")

package app.midetra.di

import android.app.Application
import android.content.Context
import app.midetra.avatars.Secret
import app.midetra.avatars.data.AvatarAssetBuilder
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AccessoryRepo
import app.midetra.data.repository.AppUpdateAvailabilityRepo
import app.midetra.data.repository.MediaPickerRepo
import app.midetra.data.repository.AttachmentRepo
import app.midetra.data.repository.AvatarAssetRepo
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.ChatStatusRepo
import app.midetra.data.repository.ContentHighlightStore
import app.midetra.data.repository.NotifyRepo
import app.midetra.data.repository.ProfileRepository
import app.midetra.data.repository.SettingsData
import app.midetra.data.repository.StickerAssetRepo
import app.midetra.data.repository.StorageRepository
import app.midetra.data.repository.UserRepo
import app.midetra.data.repository.UserSettingsRepo
import app.midetra.assembly.MessageBuilder
import app.midetra.assembly.PcaBitmapProducerImpl
import app.midetra.data.datasource.ConversationMemberDataSource
import app.midetra.mapper.AttachmentMapper
import app.midetra.mapper.AvatarAssetMapper
import app.midetra.mapper.AvatarMapper
import app.midetra.mapper.ConversationMapper
import app.midetra.mapper.MessageMapper
import app.midetra.mapper.StickerAssetMapper
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.m.session.AvatarLoader
import app.midetra.m.session.BitmapEncoder
import app.midetra.m.session.CacheDirHolder
import app.midetra.m.session.StickerDownloadHandlerImpl
import app.midetra.m.settings.AssetApi
import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.avatars.storage.AvatarAssetsRepository
import app.midetra.data.AssetRepository
import app.midetra.data.OrderRepository
import app.remoteconfig.RateAppRepository
import app.midetra.avatars.storage.BitmapRenderer
import app.midetra.avatars.storage.StringSplitter
import app.midetra.data.AccountApi
import app.midetra.data.AlbumRepository
import app.midetra.data.BillingClient as AppUpdateAvailabilitySource
import app.midetra.data.AttachmentApi
import app.midetra.data.AttachmentRepository
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.AvatarRepository
import app.midetra.data.CollectionRepository
import app.midetra.data.ContactsApi
import app.midetra.data.FlagsStore
import app.midetra.data.Marker
import app.midetra.data.NotificationApi
import app.midetra.data.ProfileRepository as NotifyRepository
import app.midetra.data.RefreshableSource
import app.midetra.data.SceneRepository
import app.midetra.data.SettingsRepository
import app.midetra.data.StatsApi
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.data.TagRepository
import app.midetra.data.ToggleSettings
import app.midetra.data.TrackRepository
import app.midetra.data.AppSettings
import app.midetra.data.CurrentUserStore
import app.midetra.data.DeletionRepository
import app.midetra.data.MediaApi
import app.midetra.data.MediaRepository
import app.midetra.data.PlaybackTimer
import app.midetra.data.PreferenceStore
import app.midetra.data.RatingRepository
import app.midetra.data.SyncRepository
import app.midetra.data.TypingApi
import app.midetra.data.UserApi
import app.midetra.assembly.StickerUploader
import app.midetra.m.settings.ChatApi
import app.midetra.m.settings.ContactApi
import app.midetra.m.settings.ContactSyncApi
import app.midetra.m.settings.StickerApi
import app.midetra.m.settings.UploadApi
import app.midetra.domain.repository.WorldRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * 24 × 60 × 60 × 1,000 = 86,400,000 milliseconds; it is used only as the ContentHighlightStore
 * config value on the next definitions.
 */
private const val CONTENT_HIGHLIGHT_TIME_IN_MILLIS = 86_400_000L // 24 hours

val repoModule: Module = module {
    // Asking for SettingsData, CurrentUserStore, AppSettings or PlaybackTimer returns the same
    // single object, built from the app context and the resolved Secret.
    single { SettingsData(androidContext(), get<Secret>()) } bind CurrentUserStore::class bind AppSettings::class bind PlaybackTimer::class
    // One ContentHighlightStore serves Marker and PreferenceStore and is also injected directly
    // into StickerDownloadHandlerImpl below.
    single { ContentHighlightStore(androidContext(), ContentHighlightStore.Config(CONTENT_HIGHLIGHT_TIME_IN_MILLIS)) } bind Marker::class bind PreferenceStore::class
    single {
        // Receives the concrete ContentHighlightStore single, the same object that callers of
        // Marker or PreferenceStore get.
        StickerDownloadHandlerImpl(
            get<StickerAssetRepo>(),
            get<StickerAssetMapper>(),
            get<AvatarTrackRepository>(),
            get<ProfileRepository>(),
            get<ContentHighlightStore>(),
        )
    } bind StickerUploader::class
    // StorageRepository and AvatarAssetRepo on the next line both read from the one shared
    // DatabaseBoxes, each with its own mapper.
    single { StorageRepository(get<DatabaseBoxes>(), get<AvatarMapper>()) } bind StickerRepository::class
    single { AvatarAssetRepo(get<DatabaseBoxes>(), get<AvatarAssetMapper>()) } bind StickerPackRepository::class
    // UserMapper and UserMapper2 take the same two dependencies but are separate singles, so each
    // type gets its own object.
    single { UserMapper(get<DatabaseBoxes>(), get<AssetRepository>()) }
    single { UserMapper2(get<DatabaseBoxes>(), get<AssetRepository>()) }
    // OrderRepository is bound on the UserRepoDefinition entry, so this data source receives that
    // entry's object.
    single { ConversationMemberDataSource(get<OrderRepository>()) }
    single {
        // Depends on ChatRepository and ConversationMemberDataSource, which are singles here, so
        // the mapper shares their objects rather than making new ones.
        ConversationMapper(
            get<UserRepo>(),
            get<AssetApi>(),
            get<ChatRepository>(),
            get<ConversationMemberDataSource>(),
            get<DatabaseBoxes>(),
        )
    }
    // Only the AvatarRepository lookup is added; the bitmap encoder and asset builder are resolved
    // from the container.
    single { AccessoryRepo(androidApplication(), get<BitmapEncoder>(), get<AvatarAssetBuilder>()) } bind AvatarRepository::class
    // The 1024 is fixed here, so every BitmapRenderer user gets a producer built with that same
    // value.
    single { PcaBitmapProducerImpl(get<AvatarAssetsRepository>(), get<AvatarLoader>(), 1024) } bind BitmapRenderer::class
    // NotifyRepository is the import alias for app.midetra.data.ProfileRepository, not the
    // app.midetra.data.repository.ProfileRepository injected into the sticker handler.
    single { NotifyRepo(get<DatabaseBoxes>(), get<DialogModule>()) } bind NotifyRepository::class
    // UserSettingsRepo is reachable both by its own type and as SettingsRepository.
    single { UserSettingsRepo(androidApplication(), get<ProfileModule>()) } bind SettingsRepository::class
    // The lambda calls get inside the factory scope, so RateAppRepository does not need to be resolvable when
    // this repo is built, only when the lambda runs.
    single {
        // the remote config is resolved lazily, each time the repo asks for it
        AppUpdateAvailabilityRepo(get<Context>(), { get<RateAppRepository>().getInAppUpdateConfig() })
    } bind AppUpdateAvailabilitySource::class
    // MediaPickerRepo gets the Application through get, while AccessoryRepo above uses
    // androidApplication().
    single { MediaPickerRepo(get<Application>()) } bind AttachmentApi::class
    // MessageBuilder is created inline rather than resolved, so this ChatRepository holds its own
    // builder; the one object answers FeedApi, CommentApi and MessageStatusApi lookups.
    single { ChatRepository(get<DatabaseBoxes>(), get<ProtocolModule.SessionModule>(), MessageBuilder(), get<MessageMapper>()) } bind app.midetra.data.FeedApi::class bind app.midetra.data.CommentApi::class bind app.midetra.m.settings.MessageStatusApi::class
    single {
        // cacheDir is read from CacheDirHolder.INSTANCE once, when the repository is first
        // created; the repository keeps that value.
        AttachmentRepo(
            get<DatabaseBoxes>(),
            get<FileTransferManager>(),
            get<AttachmentMapper>(),
            CacheDirHolder.INSTANCE.cacheDir,
        )
    } bind AttachmentRepository::class
    // Typing and upload lookups both reach this one ChatStatusRepo, which talks to the
    // MessagesModule.
    single { ChatStatusRepo(get<MessagesModule>()) } bind TypingApi::class bind UploadApi::class
    // The other repositories and mappers, each built by its definition in this package
    single(definition = UserRepoDefinition) bind OrderRepository::class bind AssetApi::class
    single(definition = ContactRepository2Definition) bind UserApi::class bind StickerApi::class
    single(definition = OnlineStatusRepoDefinition) bind SyncRepository::class bind DeletionRepository::class
    single(definition = AuthRepoDefinition) bind OrderHistoryRepository::class
    single(definition = ConversationRepoFactory) bind MediaApi::class bind ContactApi::class
    single(definition = PersonalizationRepoFactory) bind AssetRepository::class
    single(definition = StickerAssetRepoFactory) bind TagRepository::class
    single(definition = EmojiSuggesterDefinition) bind StringSplitter::class
    single(definition = ProfileRepositoryDefinition) bind SceneRepository::class
    single(definition = AvatarTrackRepositoryDefinition) bind TrackRepository::class
    single(definition = ContactRepositoryDefinition) bind AlbumRepository::class
    single(definition = DraftMessageRepositoryImplDefinition) bind AccountApi::class
    // With no bind, this entry and TemplateMapperDefinition below can only be looked up by the
    // type their definitions return.
    single(definition = WorldMapperDefinition)
    single(definition = WorldRepoDefinition) bind WorldRepository::class
    single(definition = WorldTemplateRepositoryDefinition) bind ContactsApi::class
    single(definition = NotificationRepoDefinition) bind NotificationApi::class
    single(definition = NearbyUserRepoDefinition) bind StatsApi::class
    single(definition = WorldPreferencesStoreDefinition) bind FlagsStore::class
    // RatingRepository and ContactSyncApi resolve to the same object, so state held there is
    // shared between both kinds of callers.
    single(definition = CallRepositoryDefinition) bind RatingRepository::class bind ContactSyncApi::class
    single(definition = BuildTemplateRepoDefinition) bind MediaRepository::class bind ChatApi::class
    single(definition = TemplateMapperDefinition)
    single(definition = AdvertsRepoDefinition) bind RefreshableSource::class
    single(definition = StickerRepoDefinition) bind CollectionRepository::class
    // ToggleSettings is the only extra lookup type for this last entry; removing a bind here makes
    // get of that type fail at runtime, not at build time.
    single(definition = DeveloperPreferencesStoreDefinition) bind ToggleSettings::class
}
