@file:JvmName("RepositoriesModuleKt")

package app.midetra.di

import android.app.Application
import android.content.Context
import app.midetra.avatars.Secret
import app.midetra.avatars.data.AvatarAssetBuilder
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AccessoryRepo
import app.midetra.data.repository.AddressRepo
import app.midetra.data.repository.AppUpdateAvailabilityRepo
import app.midetra.data.repository.AppUpdateRepository
import app.midetra.data.repository.AttachmentRepo
import app.midetra.data.repository.AvatarAssetRepo
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.data.repository.CacheRepo
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.ConfigRepo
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
import app.remoteconfig.b_2
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
 */
private const val CONTENT_HIGHLIGHT_TIME_IN_MILLIS = 86_400_000L // 24 hours

/**
 * Every binding is a Koin single, so each type gets one instance per Koin container, created on
 * first get. A missing binding for any requested type only fails at that first resolution.
 */
val repoModule: Module = module {
    single { SettingsData(androidContext(), get<Secret>()) }
    single { ContentHighlightStore(androidContext(), ContentHighlightStore.Config(CONTENT_HIGHLIGHT_TIME_IN_MILLIS)) }
    single {
        StickerDownloadHandlerImpl(
            get<StickerAssetRepo>(),
            get<StickerAssetMapper>(),
            get<AvatarTrackRepository>(),
            get<ProfileRepository>(),
            get<ContentHighlightStore>(),
        )
    }
    single { StorageRepository(get<DatabaseBoxes>(), get<AvatarMapper>()) }
    single { AvatarAssetRepo(get<DatabaseBoxes>(), get<AvatarAssetMapper>()) }
    // UserMapper and UserMapper2 take the same two dependencies but are separate bindings with
    // separate instances.
    single { UserMapper(get<DatabaseBoxes>(), get<AssetRepository>()) }
    single { UserMapper2(get<DatabaseBoxes>(), get<AssetRepository>()) }
    single { ConversationMemberDataSource(get<OrderRepository>()) }
    // ConversationMapper pulls in ChatRepository, so ChatRepository and its own dependencies are
    // created first.
    single {
        ConversationMapper(
            get<UserRepo>(),
            get<AssetApi>(),
            get<ChatRepository>(),
            get<ConversationMemberDataSource>(),
            get<DatabaseBoxes>(),
        )
    }
    single { AccessoryRepo(androidApplication(), get<BitmapEncoder>(), get<AvatarAssetBuilder>()) }
    // The 1024 is passed positionally to PcaBitmapProducerImpl.
    single { PcaBitmapProducerImpl(get<AvatarAssetsRepository>(), get<AvatarLoader>(), 1024) }
    single { NotifyRepo(get<DatabaseBoxes>(), get<DialogModule>()) }
    single { AddressRepo() }
    single { CacheRepo(androidApplication()) }
    single { UserSettingsRepo(androidApplication(), get<ProfileModule>()) }
    // The lambda calls get inside the factory scope, so b_2 does not need to be resolvable when
    // this repo is built, only when the lambda runs.
    single {
        // the remote config is resolved lazily, each time the repo asks for it
        AppUpdateAvailabilityRepo(get<Context>(), { get<b_2>().e() })
    }
    single { AppUpdateRepository(get<Application>()) }
    // MessageBuilder is built inline rather than taken from the container, so this repo gets its
    // own instance that nothing else shares.
    single { ChatRepository(get<DatabaseBoxes>(), get<ProtocolModule>(), MessageBuilder(), get<MessageMapper>()) }
    single {
        // The file namer comes from CacheDirHolder.FileNamer.create() at construction, so this
        // repo holds the one namer made when it was first resolved.
        AttachmentRepo(
            get<DatabaseBoxes>(),
            get<FileTransferManager>(),
            get<AttachmentMapper>(),
            CacheDirHolder.FileNamer.create(),
        )
    }
    single { ConfigRepo(get<MessagesModule>()) }
}
