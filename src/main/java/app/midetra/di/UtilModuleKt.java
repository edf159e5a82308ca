/*
 * Registers a Koin module of mappers, image and video generators for avatars and stickers, a
 * recorder, a playback controller and a few shared channels and stores. The module is built once,
 * when this class initialises, by running the declaration lambda. Each entry then follows the same
 * four steps: write a factory lambda, build Options from the module flags, wrap both in a
 * BeanDefinition for the root scope, and add it to the module's definition set, sometimes followed
 * by bind to expose extra types. No instance is created here; every lambda runs later, when a
 * consumer resolves its type or, for the one eager entry, at Koin start.
 */
package app.midetra.di;

import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import org.koin.dsl.DefinitionBindingKt;
import app.midetra.assembly.AvatarImageGenerator;
import app.midetra.assembly.SpeechThumbnailGenerator;
import app.midetra.assembly.StateImageGenerator;
import app.midetra.data.StickerImageGeneratorImpl;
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
     * Image sides and JPEG quality passed to the generator definitions below.
     */
    private static final int AUDIO_STICKER_IMAGE_SIZE = 512;
    /**
     * Only AvatarImageGenerator receives this value, so changing it leaves state images alone even
     * though both sizes are currently 1024.
     */
    private static final int AVATAR_IMAGE_SIZE = 1024;
    /**
     * The double side is twice the single side (1024 = 2 × 512); both go only to
     * StickerImageGeneratorImpl, as its first two constructor arguments.
     */
    private static final int DOUBLE_STICKER_SIDE = 1024;
    private static final int SINGLE_STICKER_SIDE = 512;
    /**
     * Only StateImageGenerator receives this value, as its last constructor argument.
     */
    private static final int STATE_IMAGE_SIZE = 1024;
    /**
     * Passed only to StickerImageGeneratorImpl; StickerVideoProducer and the other generators take
     * none of these constants.
     */
    private static final int STICKER_JPEG_QUALITY = 70;

    /**
     * With createdAtStart and override both false at module level, every makeOptions call below
     * inherits false for both flags unless it passes true itself. Koin's addDefinition then throws
     * if a second definition with the same primary type, qualifier and scope is added without
     * override, so duplicate registrations in this lambda fail while the module is being built.
     */
    private static final Module utilModule = org.koin.dsl.ModuleKt.module(false, false, new Function1<Module, Unit>() {
        // Runs once, immediately inside module(...), during class initialisation of UtilModuleKt;
        // it only records definitions and returns Unit.
        public final Unit invoke(final Module module) {
            // Koin calls each such lambda with the resolving scope and any caller parameters; none
            // of the lambdas in this module reads the parameters.
            Function2<Scope, DefinitionParameters, NameValidator> nameValidatorDefinition = new Function2<Scope, DefinitionParameters, NameValidator>() {
                public final NameValidator invoke(Scope scope, DefinitionParameters parameters) {
                    // androidContext only succeeds if the Koin application was started with an
                    // Android context; otherwise resolving NameValidator throws instead of
                    // returning.
                    return new NameValidator(ModuleExtKt.androidContext(scope));
                }
            };
            // makeOptions ORs the module flags with the arguments, here giving eager creation off
            // and override off for this definition.
            Options options = module.makeOptions(false, false);
            Definitions definitions = Definitions.INSTANCE;
            // Registering in the root scope makes the definition visible from every scope that
            // falls back to the root.
            Qualifier rootScope = module.getRootScope();
            // Starts with no extra types; a later bind call on the same definition appends to this
            // list.
            List secondaryTypes = CollectionsKt.emptyList();
            // A null qualifier means the entry is looked up by type alone, which matches the
            // scope.get(type, null, null) calls used throughout. Kind.Single keeps one
            // NameValidator, with its context, for the life of the container.
            BeanDefinition definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(NameValidator.class), null, nameValidatorDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, AvatarSceneMapperImpl> avatarSceneMapperDefinition = new Function2<Scope, DefinitionParameters, AvatarSceneMapperImpl>() {
                public final AvatarSceneMapperImpl invoke(Scope scope, DefinitionParameters parameters) {
                    return new AvatarSceneMapperImpl();
                }
            };
            // Options, scope qualifier and secondary list are rebuilt for each definition so no
            // two BeanDefinitions share the same Options or list object.
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Kind.Factory runs the lambda again on every resolution, so each consumer gets a
            // separate AvatarSceneMapperImpl.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AvatarSceneMapperImpl.class), null, avatarSceneMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            // bind changes the definition already held in the module's set; secondary types are
            // indexed only when the module is loaded into a container, so adding before binding
            // still lets consumers ask for AvatarSceneMapper and receive a new
            // AvatarSceneMapperImpl.
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(AvatarSceneMapper.class));
            Function2<Scope, DefinitionParameters, AvatarTrackMapperImpl> avatarTrackMapperDefinition = new Function2<Scope, DefinitionParameters, AvatarTrackMapperImpl>() {
                public final AvatarTrackMapperImpl invoke(Scope scope, DefinitionParameters parameters) {
                    return new AvatarTrackMapperImpl();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AvatarTrackMapperImpl.class), null, avatarTrackMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            // Same add-then-bind order as the scene mapper: a request for AvatarTrackMapper yields
            // a fresh AvatarTrackMapperImpl.
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(AvatarTrackMapper.class));
            Function2<Scope, DefinitionParameters, NotificationMapper> notificationMapperDefinition = new Function2<Scope, DefinitionParameters, NotificationMapper>() {
                public final NotificationMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new NotificationMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(NotificationMapper.class), null, notificationMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, StickerAssetMapper> stickerAssetMapperDefinition = new Function2<Scope, DefinitionParameters, StickerAssetMapper>() {
                public final StickerAssetMapper invoke(Scope scope, DefinitionParameters parameters) {
                    // Both repositories are resolved from the container each time a mapper is
                    // built; neither is declared in this module, so resolution succeeds only if
                    // the loading container also holds them.
                    return new StickerAssetMapper((SceneRepository) scope.get(Reflection.getOrCreateKotlinClass(SceneRepository.class), null, null), (TrackRepository) scope.get(Reflection.getOrCreateKotlinClass(TrackRepository.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // As a Factory, this mapper is rebuilt per request, except where a Single consumer
            // such as EmptyStateStickerLoader captures one instance and keeps it.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(StickerAssetMapper.class), null, stickerAssetMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, StateImageGenerator> stateImageGeneratorDefinition = new Function2<Scope, DefinitionParameters, StateImageGenerator>() {
                public final StateImageGenerator invoke(Scope scope, DefinitionParameters parameters) {
                    // AvatarMapper comes from the Factory definition further down in this module,
                    // so each generator gets its own mapper.
                    return new StateImageGenerator((AvatarAssetsRepository) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null), (AvatarLoader) scope.get(Reflection.getOrCreateKotlinClass(AvatarLoader.class), null, null), (AvatarMapper) scope.get(Reflection.getOrCreateKotlinClass(AvatarMapper.class), null, null), STATE_IMAGE_SIZE);
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Every request builds a new generator and, through it, new AvatarMapper objects,
            // since both are Factories.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(StateImageGenerator.class), null, stateImageGeneratorDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, AvatarImageGenerator> avatarImageGeneratorDefinition = new Function2<Scope, DefinitionParameters, AvatarImageGenerator>() {
                public final AvatarImageGenerator invoke(Scope scope, DefinitionParameters parameters) {
                    // The second collaborator is resolved from the container, while the size is
                    // fixed at AVATAR_IMAGE_SIZE rather than taken from the caller's parameters.
                    return new AvatarImageGenerator((AvatarAssetsRepository) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null), (MakeAvatarImage) scope.get(Reflection.getOrCreateKotlinClass(MakeAvatarImage.class), null, null), AVATAR_IMAGE_SIZE);
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AvatarImageGenerator.class), null, avatarImageGeneratorDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, SpeechThumbnailGenerator> speechThumbnailGeneratorDefinition = new Function2<Scope, DefinitionParameters, SpeechThumbnailGenerator>() {
                public final SpeechThumbnailGenerator invoke(Scope scope, DefinitionParameters parameters) {
                    // Needs only the asset repository plus AUDIO_STICKER_IMAGE_SIZE; unlike the
                    // other generators it resolves no loader or mapper.
                    return new SpeechThumbnailGenerator((AvatarAssetsRepository) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null), AUDIO_STICKER_IMAGE_SIZE);
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(SpeechThumbnailGenerator.class), null, speechThumbnailGeneratorDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, StickerImageGeneratorImpl> stickerImageGeneratorDefinition = new Function2<Scope, DefinitionParameters, StickerImageGeneratorImpl>() {
                public final StickerImageGeneratorImpl invoke(Scope scope, DefinitionParameters parameters) {
                    // Arguments are positional: swapping the first two would render single stickers at
                    // 1024 and double ones at 512.
                    return new StickerImageGeneratorImpl(SINGLE_STICKER_SIDE, DOUBLE_STICKER_SIDE, STICKER_JPEG_QUALITY, (PersBundleLoader) scope.get(Reflection.getOrCreateKotlinClass(PersBundleLoader.class), null, null), (StickerAssembler) scope.get(Reflection.getOrCreateKotlinClass(StickerAssembler.class), null, null), (TagRepository) scope.get(Reflection.getOrCreateKotlinClass(TagRepository.class), null, null), (AssetRepository) scope.get(Reflection.getOrCreateKotlinClass(AssetRepository.class), null, null), (BitmapEncoder) scope.get(Reflection.getOrCreateKotlinClass(BitmapEncoder.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Registered under the implementation class; consumers that depend on the interface
            // reach it through the bind below.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(StickerImageGeneratorImpl.class), null, stickerImageGeneratorDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            // Requests for ItemFlowSource are answered with a new StickerImageGeneratorImpl each
            // time, because the definition is a Factory.
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ItemFlowSource.class));
            Function2<Scope, DefinitionParameters, StickerVideoProducer> stickerVideoProducerDefinition = new Function2<Scope, DefinitionParameters, StickerVideoProducer>() {
                public final StickerVideoProducer invoke(Scope scope, DefinitionParameters parameters) {
                    // Takes the same tag, asset, assembler and bundle collaborators as the image
                    // generator, in a different order, but no BitmapEncoder and no size or quality
                    // constants.
                    return new StickerVideoProducer((TagRepository) scope.get(Reflection.getOrCreateKotlinClass(TagRepository.class), null, null), (AssetRepository) scope.get(Reflection.getOrCreateKotlinClass(AssetRepository.class), null, null), (StickerAssembler) scope.get(Reflection.getOrCreateKotlinClass(StickerAssembler.class), null, null), (PersBundleLoader) scope.get(Reflection.getOrCreateKotlinClass(PersBundleLoader.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(StickerVideoProducer.class), null, stickerVideoProducerDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            // Binding to ItemExporter means code that asks for ItemExporter gets a fresh
            // StickerVideoProducer on every resolution.
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ItemExporter.class));
            Function2<Scope, DefinitionParameters, SoundRecorderImpl> soundRecorderDefinition = new Function2<Scope, DefinitionParameters, SoundRecorderImpl>() {
                public final SoundRecorderImpl invoke(Scope scope, DefinitionParameters parameters) {
                    return new SoundRecorderImpl();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Kind.Single keeps one recorder for the whole container, so every consumer shares its
            // state.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(SoundRecorderImpl.class), null, soundRecorderDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            // After this bind, asking for RecordingSource and asking for SoundRecorderImpl both
            // return that same single recorder instance.
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(RecordingSource.class));
            Function2<Scope, DefinitionParameters, SpeechPlaybackController> speechPlaybackControllerDefinition = new Function2<Scope, DefinitionParameters, SpeechPlaybackController>() {
                public final SpeechPlaybackController invoke(Scope scope, DefinitionParameters parameters) {
                    // AssetLoader.INSTANCE is a Kotlin object handed over directly, not resolved
                    // through the container, so a Koin definition cannot replace it here;
                    // androidApplication needs the Koin app to have been started with an Android
                    // context.
                    return new SpeechPlaybackController(ModuleExtKt.androidApplication(scope), AssetLoader.INSTANCE);
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Single, so one controller built from the application context is shared by every
            // caller.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(SpeechPlaybackController.class), null, speechPlaybackControllerDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(SpeechPlaybackController.class));
            Function2<Scope, DefinitionParameters, EmptyStateStickerLoader> emptyStateStickerLoaderDefinition = new Function2<Scope, DefinitionParameters, EmptyStateStickerLoader>() {
                public final EmptyStateStickerLoader invoke(Scope scope, DefinitionParameters parameters) {
                    // Five collaborators are resolved once, the first time the loader is
                    // requested, and then held for as long as the container lives.
                    return new EmptyStateStickerLoader((OrderRepository) scope.get(Reflection.getOrCreateKotlinClass(OrderRepository.class), null, null), (TagRepository) scope.get(Reflection.getOrCreateKotlinClass(TagRepository.class), null, null), (StickerAssetMapper) scope.get(Reflection.getOrCreateKotlinClass(StickerAssetMapper.class), null, null), (PersBundleLoader) scope.get(Reflection.getOrCreateKotlinClass(PersBundleLoader.class), null, null), (StickerAssembler) scope.get(Reflection.getOrCreateKotlinClass(StickerAssembler.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Because this is a Single, the StickerAssetMapper it received from its Factory
            // definition is created once and reused instead of being rebuilt per request.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(EmptyStateStickerLoader.class), null, emptyStateStickerLoaderDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, WorldContentMapper> worldContentMapperDefinition = new Function2<Scope, DefinitionParameters, WorldContentMapper>() {
                public final WorldContentMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new WorldContentMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // A Factory with no dependencies: each request simply constructs a new mapper.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(WorldContentMapper.class), null, worldContentMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, BuildTemplateMapper> buildTemplateMapperDefinition = new Function2<Scope, DefinitionParameters, BuildTemplateMapper>() {
                public final BuildTemplateMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new BuildTemplateMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(BuildTemplateMapper.class), null, buildTemplateMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, HomeTabChannel> homeTabChannelDefinition = new Function2<Scope, DefinitionParameters, HomeTabChannel>() {
                public final HomeTabChannel invoke(Scope scope, DefinitionParameters parameters) {
                    return new HomeTabChannel();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Single, so every component that resolves HomeTabChannel gets the same instance;
            // switching to Factory would give each requester its own separate object.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(HomeTabChannel.class), null, homeTabChannelDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, AvatarAssetMapper> avatarAssetMapperDefinition = new Function2<Scope, DefinitionParameters, AvatarAssetMapper>() {
                public final AvatarAssetMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new AvatarAssetMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AvatarAssetMapper.class), null, avatarAssetMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, AvatarMapper> avatarMapperDefinition = new Function2<Scope, DefinitionParameters, AvatarMapper>() {
                public final AvatarMapper invoke(Scope scope, DefinitionParameters parameters) {
                    // Resolved on demand, so StateImageGenerator above can depend on it even
                    // though this definition is added later; each AvatarMapper receives the
                    // database boxes and the file transfer manager.
                    return new AvatarMapper((DatabaseBoxes) scope.get(Reflection.getOrCreateKotlinClass(DatabaseBoxes.class), null, null), (FileTransferManager) scope.get(Reflection.getOrCreateKotlinClass(FileTransferManager.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AvatarMapper.class), null, avatarMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, StickerMapper> stickerMapperDefinition = new Function2<Scope, DefinitionParameters, StickerMapper>() {
                public final StickerMapper invoke(Scope scope, DefinitionParameters parameters) {
                    // Needs only DatabaseBoxes; as a Factory, each request creates a new
                    // StickerMapper around whatever DatabaseBoxes the container supplies.
                    return new StickerMapper((DatabaseBoxes) scope.get(Reflection.getOrCreateKotlinClass(DatabaseBoxes.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(StickerMapper.class), null, stickerMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, PersonalizationMapper> personalizationMapperDefinition = new Function2<Scope, DefinitionParameters, PersonalizationMapper>() {
                public final PersonalizationMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new PersonalizationMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(PersonalizationMapper.class), null, personalizationMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, AdvertMapper> advertMapperDefinition = new Function2<Scope, DefinitionParameters, AdvertMapper>() {
                public final AdvertMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new AdvertMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AdvertMapper.class), null, advertMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, AttachmentMapper> attachmentMapperDefinition = new Function2<Scope, DefinitionParameters, AttachmentMapper>() {
                public final AttachmentMapper invoke(Scope scope, DefinitionParameters parameters) {
                    return new AttachmentMapper();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(AttachmentMapper.class), null, attachmentMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, MessageMapper> messageMapperDefinition = new Function2<Scope, DefinitionParameters, MessageMapper>() {
                public final MessageMapper invoke(Scope scope, DefinitionParameters parameters) {
                    // Each new MessageMapper is built around the CurrentUserStore resolved at that
                    // moment.
                    return new MessageMapper((CurrentUserStore) scope.get(Reflection.getOrCreateKotlinClass(CurrentUserStore.class), null, null));
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(MessageMapper.class), null, messageMapperDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            Function2<Scope, DefinitionParameters, MediaSource> mediaSourceDefinition = new Function2<Scope, DefinitionParameters, MediaSource>() {
                public final MediaSource invoke(Scope scope, DefinitionParameters parameters) {
                    // The instance comes from AnalyticsFactory.createProvider rather than a
                    // constructor, and since this is a Factory the provider is asked for a new
                    // MediaSource on every resolution.
                    return ((AnalyticsFactory) scope.get(Reflection.getOrCreateKotlinClass(AnalyticsFactory.class), null, null)).createProvider();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(MediaSource.class), null, mediaSourceDefinition, Kind.Factory, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(MediaSource.class));
            Function2<Scope, DefinitionParameters, RateAppRepository> rateAppRepositoryDefinition = new Function2<Scope, DefinitionParameters, RateAppRepository>() {
                public final RateAppRepository invoke(Scope scope, DefinitionParameters parameters) {
                    // Built by NetworkStoreBinding.createService instead of a constructor, so how
                    // the repository is set up is decided by that binding.
                    return ((NetworkStoreBinding) scope.get(Reflection.getOrCreateKotlinClass(NetworkStoreBinding.class), null, null)).createService();
                }
            };
            // Создаётся сразу при старте
            options = module.makeOptions(false, true);
            // The true passed as second argument to makeOptions is the eager-creation flag;
            // override stays false like the rest of the module.
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Eager Singles are instantiated when Koin creates its start-up instances, so
            // NetworkStoreBinding must already be resolvable at that point, and any exception from
            // createService surfaces during start-up rather than on first use.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(RateAppRepository.class), null, rateAppRepositoryDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(RateAppRepository.class));
            Function2<Scope, DefinitionParameters, NetworkEvents> networkEventsDefinition = new Function2<Scope, DefinitionParameters, NetworkEvents>() {
                public final NetworkEvents invoke(Scope scope, DefinitionParameters parameters) {
                    // Built once, on first request, by LocalStoreBinding.createReceiver; later
                    // requests return that same receiver.
                    return ((LocalStoreBinding) scope.get(Reflection.getOrCreateKotlinClass(LocalStoreBinding.class), null, null)).createReceiver();
                }
            };
            options = module.makeOptions(false, false);
            rootScope = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            // Unlike RateAppRepository this Single is lazy, so nothing is created until a consumer
            // asks for NetworkEvents.
            definition = new BeanDefinition(rootScope, Reflection.getOrCreateKotlinClass(NetworkEvents.class), null, networkEventsDefinition, Kind.Single, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(NetworkEvents.class));

            // Returning from the declaration lambda leaves module holding every definition added
            // above, and module(...) hands that object back for storage in utilModule.
            return Unit.INSTANCE;
        }
    });

    /**
     * Returns the single Module object built during class initialisation, so repeated calls never
     * redeclare the definitions.
     */
    public static final Module getUtilModule() {
        return utilModule;
    }
}
