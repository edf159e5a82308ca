package app.midetra.di;

import app.midetra.assembly.AvatarImageGenerator;
import app.midetra.assembly.SpeechThumbnailGenerator;
import app.midetra.assembly.StateImageGenerator;
import app.midetra.assembly.StickerImageGenerator;
import app.midetra.assembly.StickerVideoProducer;
import app.midetra.mapper.AdvertMapper;
import app.midetra.mapper.AttachmentMapper;
import app.midetra.mapper.AvatarAssetMapper;
import app.midetra.mapper.AvatarMapper;
import app.midetra.mapper.AvatarSceneMapper;
import app.midetra.mapper.AvatarSceneMapperImpl;
import app.midetra.mapper.AvatarTrackMapper;
import app.midetra.mapper.AvatarTrackMapperImpl;
import app.midetra.mapper.MessageMapper;
import app.midetra.mapper.NotificationMapper;
import app.midetra.mapper.PersonalizationMapper;
import app.midetra.mapper.StickerAssetMapper;
import app.midetra.mapper.StickerMapper;
import app.midetra.m.session.AvatarLoader;
import app.midetra.m.session.BitmapEncoder;
import app.midetra.m.session.NetworkEvents;
import app.midetra.m.session.StickerAssembler;
import app.midetra.avatars.data.AssetLoader;
import app.midetra.build.mapper.BuildTemplateMapper;
import app.midetra.chat.RecordingSource;
import app.midetra.data.database.DatabaseBoxes;
import app.midetra.home2.HomeTabChannel;
import app.midetra.protocol.utils.FileTransferManager;
import app.midetra.emptystate.EmptyStateStickerLoader;
import app.midetra.avatars.storage.AvatarAssetsRepository;
import app.midetra.avatars.storage.ItemExporter;
import app.midetra.avatars.storage.ItemFlowSource;
import app.midetra.interactors.MakeAvatarImage;
import app.midetra.interactors.PersBundleLoader;
import app.midetra.data.AssetRepository;
import app.midetra.data.CurrentUserStore;
import app.midetra.data.OrderRepository;
import app.midetra.data.SceneRepository;
import app.midetra.data.TagRepository;
import app.midetra.data.TrackRepository;
import app.midetra.username.NameValidator;
import app.midetra.util.SoundRecorderImpl;
import app.midetra.util.SpeechPlaybackController;
import app.midetra.util.providers.AnalyticsFactory;
import app.midetra.util.providers.LocalStoreBinding;
import app.midetra.util.providers.NetworkStoreBinding;
import app.midetra.worlds.list.WorldContentMapper;
import app.remoteconfig.RateAppRepository;
import di.properties.c_2;
import di.properties.d_2;
import di.properties.e_2;
import i.b.c.h.a_2;
import i.b.d.b_2;
import io.magic.common.MediaSource;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * DI-модуль с мапперами, генераторами изображений и видео стикеров и вспомогательными сервисами.
 */
public final class UtilModuleKt {
    /**
     * Constant values kept for reference. The generator definitions below pass the same numbers as
     * inline literals and do not read these fields, so changing a constant here changes nothing
     * until the matching literal is changed too.
     */
    private static final int AUDIO_STICKER_IMAGE_SIZE = 512;
    private static final int AVATAR_IMAGE_SIZE = 1024;
    private static final int DOUBLE_STICKER_SIDE = 1024;
    private static final int SINGLE_STICKER_SIDE = 512;
    private static final int STATE_IMAGE_SIZE = 1024;
    private static final int STICKER_JPEG_QUALITY = 70;

    /**
     * Builds the module once, when the class loads. Every definition is registered into the
     * receiver inside this block, and the block returns Unit because only its side effects matter.
     */
    private static final a_2 utilModule = b_2.b(false, false, new Function1<a_2, Unit>() {
        public final Unit invoke(final a_2 $receiver) {
            // The validator is built from a value obtained through the receiver scope, not from a
            // typed lookup. That value is therefore resolved each time this definition runs, and
            // this is a Single, so it runs once.
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, NameValidator> nameValidatorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NameValidator>() {
                public final NameValidator invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new NameValidator(i.b.a.b.b.b_2.a($receiver));
                }
            };
            // Options for a Single with both flags false. Compare the later RateAppRepository
            // entry, which passes true as the second flag.
            e_2 options = $receiver.e(false, false);
            c_2 definitions = c_2.a;
            i.b.c.j.a_2 rootScope = $receiver.b();
            List secondaryTypes = CollectionsKt.emptyList();
            // Each definition combines the scope, the primary class, no qualifier, the creating
            // function, its kind, secondary types, options and a properties slot. A kind of Single
            // means one shared instance for the scope.
            i.b.c.e.a_2 definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(NameValidator.class), null, nameValidatorDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            // Adds the definition to the module's definition list. Anything left out of this call
            // cannot be resolved by lookups.
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarSceneMapperImpl> avatarSceneMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarSceneMapperImpl>() {
                public final AvatarSceneMapperImpl invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new AvatarSceneMapperImpl();
                }
            };
            // Factory definitions take their options through a helper with default arguments. The
            // literal 2 is the default-argument mask passed by that call form.
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            // Factory kind: the lambda runs again on every lookup. Callers holding an
            // AvatarSceneMapperImpl must not expect shared state.
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AvatarSceneMapperImpl.class), null, avatarSceneMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            // Also binds the definition to the AvatarSceneMapper interface, so code that asks for
            // the interface gets this implementation. Without this binding, only lookups by the
            // concrete class would resolve.
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(AvatarSceneMapper.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarTrackMapperImpl> avatarTrackMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarTrackMapperImpl>() {
                public final AvatarTrackMapperImpl invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new AvatarTrackMapperImpl();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AvatarTrackMapperImpl.class), null, avatarTrackMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            // Same interface binding as above, here for AvatarTrackMapper.
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(AvatarTrackMapper.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, NotificationMapper> notificationMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NotificationMapper>() {
                public final NotificationMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new NotificationMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(NotificationMapper.class), null, notificationMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerAssetMapper> stickerAssetMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerAssetMapper>() {
                public final StickerAssetMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Both repositories are resolved when the mapper is created. If either one has
                    // no definition in a loaded module, creating this mapper fails.
                    return new StickerAssetMapper((SceneRepository) $receiver.g(Reflection.getOrCreateKotlinClass(SceneRepository.class), null, null), (TrackRepository) $receiver.g(Reflection.getOrCreateKotlinClass(TrackRepository.class), null, null));
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(StickerAssetMapper.class), null, stickerAssetMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, StateImageGenerator> stateImageGeneratorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, StateImageGenerator>() {
                public final StateImageGenerator invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // The last argument, 1024, is the image side and matches STATE_IMAGE_SIZE.
                    // AvatarMapper comes from the Factory definition further down in this module,
                    // so each generator gets its own mapper.
                    return new StateImageGenerator((AvatarAssetsRepository) $receiver.g(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null), (AvatarLoader) $receiver.g(Reflection.getOrCreateKotlinClass(AvatarLoader.class), null, null), (AvatarMapper) $receiver.g(Reflection.getOrCreateKotlinClass(AvatarMapper.class), null, null), 1024);
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(StateImageGenerator.class), null, stateImageGeneratorDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarImageGenerator> avatarImageGeneratorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarImageGenerator>() {
                public final AvatarImageGenerator invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // 1024 is the avatar image side and matches AVATAR_IMAGE_SIZE.
                    return new AvatarImageGenerator((AvatarAssetsRepository) $receiver.g(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null), (MakeAvatarImage) $receiver.g(Reflection.getOrCreateKotlinClass(MakeAvatarImage.class), null, null), 1024);
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AvatarImageGenerator.class), null, avatarImageGeneratorDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, SpeechThumbnailGenerator> speechThumbnailGeneratorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, SpeechThumbnailGenerator>() {
                public final SpeechThumbnailGenerator invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // 512 is the thumbnail side and matches AUDIO_STICKER_IMAGE_SIZE.
                    return new SpeechThumbnailGenerator((AvatarAssetsRepository) $receiver.g(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null), 512);
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(SpeechThumbnailGenerator.class), null, speechThumbnailGeneratorDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerImageGenerator> stickerImageGeneratorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerImageGenerator>() {
                public final StickerImageGenerator invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Arguments are positional: 512 is the single sticker side, 1024 the double
                    // sticker side and 70 the JPEG quality, matching SINGLE_STICKER_SIDE,
                    // DOUBLE_STICKER_SIDE and STICKER_JPEG_QUALITY. Swapping the first two would
                    // render single stickers at 1024 and double ones at 512.
                    return new StickerImageGenerator(512, 1024, 70, (PersBundleLoader) $receiver.g(Reflection.getOrCreateKotlinClass(PersBundleLoader.class), null, null), (StickerAssembler) $receiver.g(Reflection.getOrCreateKotlinClass(StickerAssembler.class), null, null), (TagRepository) $receiver.g(Reflection.getOrCreateKotlinClass(TagRepository.class), null, null), (AssetRepository) $receiver.g(Reflection.getOrCreateKotlinClass(AssetRepository.class), null, null), (BitmapEncoder) $receiver.g(Reflection.getOrCreateKotlinClass(BitmapEncoder.class), null, null));
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(StickerImageGenerator.class), null, stickerImageGeneratorDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            // Exposes the generator to lookups for ItemFlowSource. Because this is a Factory,
            // every such lookup gets a new generator.
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(ItemFlowSource.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerVideoProducer> stickerVideoProducerDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerVideoProducer>() {
                public final StickerVideoProducer invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Needs the same repositories, assembler and bundle loader as the image
                    // generator, but in a different constructor order.
                    return new StickerVideoProducer((TagRepository) $receiver.g(Reflection.getOrCreateKotlinClass(TagRepository.class), null, null), (AssetRepository) $receiver.g(Reflection.getOrCreateKotlinClass(AssetRepository.class), null, null), (StickerAssembler) $receiver.g(Reflection.getOrCreateKotlinClass(StickerAssembler.class), null, null), (PersBundleLoader) $receiver.g(Reflection.getOrCreateKotlinClass(PersBundleLoader.class), null, null));
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(StickerVideoProducer.class), null, stickerVideoProducerDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            // Exposes the video producer to lookups for ItemExporter.
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(ItemExporter.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, SoundRecorderImpl> soundRecorderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, SoundRecorderImpl>() {
                public final SoundRecorderImpl invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Single: one recorder for the whole scope. Every RecordingSource consumer
                    // shares this instance and its recording state.
                    return new SoundRecorderImpl();
                }
            };
            options = $receiver.e(false, false);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(SoundRecorderImpl.class), null, soundRecorderDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            // Lets the shared recorder be requested as RecordingSource.
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(RecordingSource.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, SpeechPlaybackController> speechPlaybackControllerDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, SpeechPlaybackController>() {
                public final SpeechPlaybackController invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Takes a scope-derived value plus the AssetLoader object singleton. The
                    // controller is a Single, so all callers share one playback controller.
                    return new SpeechPlaybackController(i.b.a.b.b.b_2.b($receiver), AssetLoader.INSTANCE);
                }
            };
            options = $receiver.e(false, false);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(SpeechPlaybackController.class), null, speechPlaybackControllerDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(SpeechPlaybackController.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, EmptyStateStickerLoader> emptyStateStickerLoaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, EmptyStateStickerLoader>() {
                public final EmptyStateStickerLoader invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Single whose dependencies are resolved once, at first creation. It keeps the
                    // StickerAssetMapper instance it received, even though that mapper is
                    // registered as a Factory.
                    return new EmptyStateStickerLoader((OrderRepository) $receiver.g(Reflection.getOrCreateKotlinClass(OrderRepository.class), null, null), (TagRepository) $receiver.g(Reflection.getOrCreateKotlinClass(TagRepository.class), null, null), (StickerAssetMapper) $receiver.g(Reflection.getOrCreateKotlinClass(StickerAssetMapper.class), null, null), (PersBundleLoader) $receiver.g(Reflection.getOrCreateKotlinClass(PersBundleLoader.class), null, null), (StickerAssembler) $receiver.g(Reflection.getOrCreateKotlinClass(StickerAssembler.class), null, null));
                }
            };
            options = $receiver.e(false, false);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(EmptyStateStickerLoader.class), null, emptyStateStickerLoaderDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, WorldContentMapper> worldContentMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, WorldContentMapper>() {
                public final WorldContentMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Stateless mappers without dependencies are registered as Factory, so a new
                    // instance is made per lookup.
                    return new WorldContentMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(WorldContentMapper.class), null, worldContentMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, BuildTemplateMapper> buildTemplateMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, BuildTemplateMapper>() {
                public final BuildTemplateMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new BuildTemplateMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(BuildTemplateMapper.class), null, buildTemplateMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, HomeTabChannel> homeTabChannelDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, HomeTabChannel>() {
                public final HomeTabChannel invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Single, so every screen that injects HomeTabChannel talks through the same
                    // channel instance.
                    return new HomeTabChannel();
                }
            };
            options = $receiver.e(false, false);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(HomeTabChannel.class), null, homeTabChannelDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarAssetMapper> avatarAssetMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarAssetMapper>() {
                public final AvatarAssetMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new AvatarAssetMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AvatarAssetMapper.class), null, avatarAssetMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarMapper> avatarMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarMapper>() {
                public final AvatarMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Needs DatabaseBoxes and FileTransferManager. Both must be defined in some
                    // loaded module before any AvatarMapper or StateImageGenerator is requested.
                    return new AvatarMapper((DatabaseBoxes) $receiver.g(Reflection.getOrCreateKotlinClass(DatabaseBoxes.class), null, null), (FileTransferManager) $receiver.g(Reflection.getOrCreateKotlinClass(FileTransferManager.class), null, null));
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AvatarMapper.class), null, avatarMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerMapper> stickerMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerMapper>() {
                public final StickerMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new StickerMapper((DatabaseBoxes) $receiver.g(Reflection.getOrCreateKotlinClass(DatabaseBoxes.class), null, null));
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(StickerMapper.class), null, stickerMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, PersonalizationMapper> personalizationMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, PersonalizationMapper>() {
                public final PersonalizationMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new PersonalizationMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(PersonalizationMapper.class), null, personalizationMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AdvertMapper> advertMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AdvertMapper>() {
                public final AdvertMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new AdvertMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AdvertMapper.class), null, advertMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AttachmentMapper> attachmentMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AttachmentMapper>() {
                public final AttachmentMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    return new AttachmentMapper();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(AttachmentMapper.class), null, attachmentMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, MessageMapper> messageMapperDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, MessageMapper>() {
                public final MessageMapper invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Resolves CurrentUserStore each time a MessageMapper is created, because this
                    // definition is a Factory.
                    return new MessageMapper((CurrentUserStore) $receiver.g(Reflection.getOrCreateKotlinClass(CurrentUserStore.class), null, null));
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(MessageMapper.class), null, messageMapperDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, MediaSource> mediaSourceDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, MediaSource>() {
                public final MediaSource invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // The MediaSource comes from AnalyticsFactory.create(). As a Factory, every
                    // lookup calls create() again rather than reusing a previous result.
                    return ((AnalyticsFactory) $receiver.g(Reflection.getOrCreateKotlinClass(AnalyticsFactory.class), null, null)).create();
                }
            };
            options = a_2.f($receiver, false, false, 2, null);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(MediaSource.class), null, mediaSourceDefinition, d_2.Factory, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(MediaSource.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, RateAppRepository> rateAppRepositoryDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, RateAppRepository>() {
                public final RateAppRepository invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // The instance comes from NetworkStoreBinding.create(). Because the options
                    // request creation at start, NetworkStoreBinding must be resolvable when the
                    // container starts, not just later on first use.
                    return ((NetworkStoreBinding) $receiver.g(Reflection.getOrCreateKotlinClass(NetworkStoreBinding.class), null, null)).create();
                }
            };
            // Создаётся сразу при старте
            options = $receiver.e(false, true);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(RateAppRepository.class), null, rateAppRepositoryDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(RateAppRepository.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetworkEvents> networkEventsDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetworkEvents>() {
                public final NetworkEvents invoke(i.b.c.l.a_2 $receiver, i.b.c.i.a_2 it) {
                    // Single built from LocalStoreBinding.create(), so create() is called at most
                    // once for this scope.
                    return ((LocalStoreBinding) $receiver.g(Reflection.getOrCreateKotlinClass(LocalStoreBinding.class), null, null)).create();
                }
            };
            options = $receiver.e(false, false);
            rootScope = $receiver.b();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new i.b.c.e.a_2(rootScope, Reflection.getOrCreateKotlinClass(NetworkEvents.class), null, networkEventsDefinition, d_2.Single, secondaryTypes, options, null, 128, null);
            i.b.c.h.b_2.a($receiver.a(), definition);
            i.b.d.a_2.a(definition, Reflection.getOrCreateKotlinClass(NetworkEvents.class));

            // Unit marks the end of the module body. No value from the block is used.
            return Unit.INSTANCE;
        }
    }, 3, null);

    /**
     * Returns the same module instance on every call. It is built once, in the static initializer.
     */
    public static final a_2 getUtilModule() {
        return utilModule;
    }
}
