package app.midetra.di

import app.midetra.data.repository.AccessoryRepo
import app.midetra.data.repository.AddressRepo
import app.midetra.data.repository.AdvertsRepo
import app.midetra.data.repository.AppUpdateAvailabilityRepo
import app.midetra.data.repository.AppUpdateRepository
import app.midetra.data.repository.AttachmentRepo
import app.midetra.data.repository.AuthRepo
import app.midetra.data.repository.AvatarAssetRepo
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.data.repository.BuildTemplateRepo
import app.midetra.data.repository.CacheRepo
import app.midetra.data.repository.CallRepository
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.ConfigRepo
import app.midetra.data.repository.ContactRepository
import app.midetra.data.repository.ContactRepository2
import app.midetra.data.repository.ContentHighlightStore
import app.midetra.data.repository.ConversationRepo
import app.midetra.data.repository.DeveloperPreferencesStore
import app.midetra.data.repository.DraftMessageRepositoryImpl
import app.midetra.data.repository.NearbyUserRepo
import app.midetra.data.repository.NotificationRepo
import app.midetra.data.repository.NotifyRepo
import app.midetra.data.repository.OnlineStatusRepo
import app.midetra.data.repository.PersonalizationRepo
import app.midetra.data.repository.ProfileRepository
import app.midetra.data.repository.SettingsData
import app.midetra.data.repository.StickerAssetRepo
import app.midetra.data.repository.StickerRepo
import app.midetra.data.repository.StorageRepository
import app.midetra.data.repository.UserRepo
import app.midetra.data.repository.UserSettingsRepo
import app.midetra.data.repository.WorldPreferencesStore
import app.midetra.data.repository.WorldRepo
import app.midetra.data.repository.WorldTemplateRepository
import app.midetra.assembly.EmojiSuggester
import app.midetra.assembly.PcaBitmapProducerImpl
import app.midetra.assembly.StickerUploader
import app.midetra.mapper.ConversationMapper
import app.midetra.mapper.TemplateMapper
import app.midetra.mapper.WorldMapper
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.data.datasource.ConversationMemberDataSource
import app.midetra.data.repository.BaseUserRepo
import app.midetra.avatars.storage.BitmapRenderer
import app.midetra.avatars.storage.StringSplitter
import app.midetra.data.AccountApi
import app.midetra.domain.repository.AddressRepository
import app.midetra.data.AlbumRepository
import app.midetra.domain.repository.AppUpdateAvailabilitySource
import app.midetra.data.AssetRepository
import app.midetra.data.AttachmentApi
import app.midetra.data.AttachmentRepository
import app.midetra.domain.repository.AuthRepository
import app.midetra.data.AvatarRepository
import app.midetra.data.CollectionRepository
import app.midetra.data.ContactsApi
import app.midetra.data.FileUploader
import app.midetra.data.FlagsStore
import app.midetra.data.Marker
import app.midetra.data.NotificationApi
import app.midetra.domain.repository.NotifyRepository
import app.midetra.data.RefreshableSource
import app.midetra.data.SceneRepository
import app.midetra.data.SettingsRepository
import app.midetra.data.StatsApi
import app.midetra.data.StickerPackRepository
import app.midetra.data.StickerRepository
import app.midetra.data.TagRepository
import app.midetra.data.ToggleSettings
import app.midetra.data.TrackRepository
import app.midetra.domain.repository.WorldRepository
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

internal val repoModule = module {
    single { SettingsData() } binds arrayOf()
    single { ContentHighlightStore() } bind Marker::class
    single { UserRepo() } binds arrayOf()
    single { ContactRepository2() } binds arrayOf()
    single { OnlineStatusRepo() } binds arrayOf()
    single { AuthRepo() } bind AuthRepository::class
    single { ConversationRepo() } binds arrayOf()
    single { PersonalizationRepo() } bind AssetRepository::class
    single { StickerAssetRepo() } bind TagRepository::class
    single { BaseUserRepo() } bind StickerUploader::class
    single { StorageRepository() } bind StickerRepository::class
    single { AvatarAssetRepo() } bind StickerPackRepository::class
    single { UserMapper() }
    single { UserMapper2() }
    single { ConversationMemberDataSource() }
    single { ConversationMapper() }
    single { AccessoryRepo() } bind AvatarRepository::class
    single { PcaBitmapProducerImpl(get(), get()) } bind BitmapRenderer::class
    single { NotifyRepo() } bind NotifyRepository::class
    single { AddressRepo() } bind AddressRepository::class
    single { CacheRepo() } bind FileUploader::class
    single { UserSettingsRepo() } bind SettingsRepository::class
    single { AppUpdateAvailabilityRepo() } bind AppUpdateAvailabilitySource::class
    single { AppUpdateRepository() } bind AttachmentApi::class
    single { ChatRepository() } binds arrayOf()
    single { AttachmentRepo() } bind AttachmentRepository::class
    single { ConfigRepo() } binds arrayOf()
    single { EmojiSuggester() } bind StringSplitter::class
    single { ProfileRepository() } bind SceneRepository::class
    single { AvatarTrackRepository(get(), get()) } bind TrackRepository::class
    single { ContactRepository() } bind AlbumRepository::class
    single { DraftMessageRepositoryImpl() } bind AccountApi::class
    single { WorldMapper() }
    single { WorldRepo() } bind WorldRepository::class
    single { WorldTemplateRepository() } bind ContactsApi::class
    single { NotificationRepo() } bind NotificationApi::class
    single { NearbyUserRepo() } bind StatsApi::class
    single { WorldPreferencesStore() } bind FlagsStore::class
    single { CallRepository() } binds arrayOf()
    single { BuildTemplateRepo() } binds arrayOf()
    single { TemplateMapper() }
    single { AdvertsRepo() } bind RefreshableSource::class
    single { StickerRepo() } bind CollectionRepository::class
    single { DeveloperPreferencesStore() } bind ToggleSettings::class
}
