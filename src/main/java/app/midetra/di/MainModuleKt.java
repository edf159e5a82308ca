/*
 * Builds one Koin module that tells the dependency container how to create the app's camera,
 * face-processing, avatar asset, sticker, download and contacts services. Each entry pairs a
 * creation lambda with a BeanDefinition: eighteen are singletons and three are factories, and
 * several are also bound to an interface type, so asking for that interface returns the concrete
 * object. Nothing is constructed when the module is built. Each lambda runs only when its type is
 * first requested, and it pulls its own dependencies from the same scope through scope.get, so the
 * whole graph is resolved lazily from whatever type is asked for first.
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
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.MediaActionSound;

import androidx.core.content.ContextCompat;

import app.midetra.assembly.AvatarAssets;
import app.midetra.assembly.AvatarBundleAssemblerImpl;
import app.midetra.assembly.BundleLoaderAdapter;
import app.midetra.m.session.AvatarLoader;
import app.midetra.m.session.AvatarLoaderImpl;
import app.midetra.m.session.BitmapEncoder;
import app.midetra.m.session.CacheDirHolder;
import app.midetra.m.session.DownloadManager;
import app.midetra.m.session.ImageEncoder;
import app.midetra.m.session.StickerAssembler;
import app.midetra.avatars.CpuFrequencyReader;
import app.midetra.avatars.MagicCamera;
import app.midetra.avatars.Secret;
import app.midetra.avatars.camera.BaseCamera;
import app.midetra.avatars.cnn.NetFactory;
import app.midetra.avatars.cnn.NetProcessor;
import app.midetra.avatars.data.AvatarAssetBuilder;
import app.midetra.avatars.data.asset_loader.HeadwearSuggesterImpl;
import app.midetra.data.repository.SettingsData;
import app.midetra.devmenu.DeveloperMenuFeatureFlag;
import app.midetra.devmenu.ProcessorSelector;
import app.midetra.avatars.storage.AvatarAssetsRepository;
import app.midetra.avatars.storage.CacheIndexReader;
import app.midetra.interactors.PersBundleLoader;
import app.midetra.interactors.SynchronizeContacts;
import app.midetra.interactors.WorldBundleLoader;
import app.midetra.data.AvatarRepository;
import app.midetra.data.StickerPackRepository;
import app.midetra.data.StickerRepository;
import app.midetra.data.ToggleSettings;
import app.midetra.face.Availability;
import app.midetra.face.FaceEngine;
import app.midetra.face.NetworkManager;
import app.midetra.face.NeuralNetworkProcessor;
import app.midetra.catalog.ModelProvider;
import app.midetra.util.ContactsChangeObserver;
import app.midetra.util.ContactsLoader;


import io.magic.common.SessionScope;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Kotlin file facade holding the single module instance; the module and all its definitions are
 * built once, during static initialisation of this class.
 */
public final class MainModuleKt {
    // Dependency module: every definition is registered in the root scope, most as singletons.
    private static final Module mainModule = org.koin.dsl.ModuleKt.module(false, false, new Function1<Module, Unit>() {
        @Override
        public Unit invoke(Module module) {
            // Creates the platform camera wrapper from the system CameraManager, taken from the
            // Android context that Koin was started with.
            Function2<Scope, DefinitionParameters, BaseCamera> cameraDefinition = new Function2<Scope, DefinitionParameters, BaseCamera>() {
                @Override
                public final BaseCamera invoke(Scope scope, DefinitionParameters parameters) {
                    BaseCamera.Companion factory = BaseCamera.Companion;
                    CameraManager cameraManager = ContextCompat.getSystemService(ModuleExtKt.androidContext(scope), CameraManager.class);
                    // ContextCompat.getSystemService returns null when the service is unavailable,
                    // so a device or context without camera2 fails here at first lookup and never
                    // reaches the factory.
                    if (cameraManager != null) {
                        return factory.create2(cameraManager);
                    }
                    // Thrown from inside the definition, so it surfaces from the scope.get call
                    // that first asked for BaseCamera (for example while building MagicCamera).
                    // Because the singleton was never stored, a later lookup runs this lambda
                    // again.
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
            };
            // Both flags false: the instance is created on first request rather than at container
            // start, and this definition may not replace an existing unqualified one for the same
            // type.
            Options cameraOptions = module.makeOptions(false, false);
            Definitions definitions = Definitions.INSTANCE;
            // Root scope qualifier: the instance belongs to the container itself and lives as long
            // as Koin is running, not tied to any screen scope.
            Qualifier cameraScope = module.getRootScope();
            // No extra lookup types at first; DefinitionBindingKt.bind below adds interface types
            // to a definition after it is registered.
            List cameraTypes = CollectionsKt.emptyList();
            KClass cameraClass = Reflection.getOrCreateKotlinClass(BaseCamera.class);
            Kind cameraKind = Kind.Single;
            // Null qualifier makes this the default, unnamed definition for BaseCamera, which is
            // what the scope.get(..., null, null) calls elsewhere in this module ask for.
            BeanDefinition cameraBean = new BeanDefinition(cameraScope, cameraClass, null, cameraDefinition, cameraKind, cameraTypes, cameraOptions, new Properties());
            // Only registers the recipe in the module's definition set; the camera is opened when
            // MagicCamera or another caller first resolves BaseCamera.
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), cameraBean);
            // A dependency-free processor; as a singleton, ProcessorSelector and any direct lookup
            // share the one NetProcessor.
            Function2<Scope, DefinitionParameters, NetProcessor> netProcessorDefinition = new Function2<Scope, DefinitionParameters, NetProcessor>() {
                @Override
                public final NetProcessor invoke(Scope scope, DefinitionParameters parameters) {
                    return new NetProcessor();
                }
            };
            Kind netProcessorKind = Kind.Single;
            Options netProcessorOptions = module.makeOptions(false, false);
            Qualifier netProcessorScope = module.getRootScope();
            List netProcessorTypes = CollectionsKt.emptyList();
            KClass netProcessorClass = Reflection.getOrCreateKotlinClass(NetProcessor.class);
            BeanDefinition netProcessorBean = new BeanDefinition(netProcessorScope, netProcessorClass, null, netProcessorDefinition, netProcessorKind, netProcessorTypes, netProcessorOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), netProcessorBean);
            Function2<Scope, DefinitionParameters, NeuralNetworkProcessor> neuralDefinition = new Function2<Scope, DefinitionParameters, NeuralNetworkProcessor>() {
                @Override
                public final NeuralNetworkProcessor invoke(Scope scope, DefinitionParameters parameters) {
                    // Needs the application context plus three services resolved at creation time.
                    // FaceEngine resolves to the NetworkManager singleton through its binding
                    // further down, ModelProvider to AvatarAssets, and CpuFrequencyReader to its
                    // own singleton.
                    return new NeuralNetworkProcessor(ModuleExtKt.androidApplication(scope), (FaceEngine) scope.get(Reflection.getOrCreateKotlinClass(FaceEngine.class), null, null), (ModelProvider) scope.get(Reflection.getOrCreateKotlinClass(ModelProvider.class), null, null), (CpuFrequencyReader) scope.get(Reflection.getOrCreateKotlinClass(CpuFrequencyReader.class), null, null));
                }
            };
            Kind neuralKind = Kind.Single;
            Options neuralOptions = module.makeOptions(false, false);
            Qualifier neuralScope = module.getRootScope();
            List neuralTypes = CollectionsKt.emptyList();
            KClass neuralClass = Reflection.getOrCreateKotlinClass(NeuralNetworkProcessor.class);
            BeanDefinition neuralBean = new BeanDefinition(neuralScope, neuralClass, null, neuralDefinition, neuralKind, neuralTypes, neuralOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), neuralBean);
            // Combines both processors with ToggleSettings. The same singleton is handed out as
            // ProcessorSelector and as NetFactory.
            Function2<Scope, DefinitionParameters, ProcessorSelector> selectorDefinition = new Function2<Scope, DefinitionParameters, ProcessorSelector>() {
                @Override
                public final ProcessorSelector invoke(Scope scope, DefinitionParameters parameters) {
                    // ToggleSettings has no definition in this module, so it must come from
                    // another loaded module; if it is absent, scope.get fails when the selector is
                    // first built.
                    return new ProcessorSelector((NeuralNetworkProcessor) scope.get(Reflection.getOrCreateKotlinClass(NeuralNetworkProcessor.class), null, null), (NetProcessor) scope.get(Reflection.getOrCreateKotlinClass(NetProcessor.class), null, null), (ToggleSettings) scope.get(Reflection.getOrCreateKotlinClass(ToggleSettings.class), null, null));
                }
            };
            Kind selectorKind = Kind.Single;
            Options selectorOptions = module.makeOptions(false, false);
            Qualifier selectorScope = module.getRootScope();
            List selectorTypes = CollectionsKt.emptyList();
            KClass selectorClass = Reflection.getOrCreateKotlinClass(ProcessorSelector.class);
            BeanDefinition selectorBean = new BeanDefinition(selectorScope, selectorClass, null, selectorDefinition, selectorKind, selectorTypes, selectorOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), selectorBean);
            // After this binding, requesting NetFactory (as MagicCamera does) returns this
            // ProcessorSelector. Koin does not create a second instance for the bound type.
            DefinitionBindingKt.bind(selectorBean, Reflection.getOrCreateKotlinClass(NetFactory.class));
            Function2<Scope, DefinitionParameters, NetworkManager> networkManagerDefinition = new Function2<Scope, DefinitionParameters, NetworkManager>() {
                @Override
                public final NetworkManager invoke(Scope scope, DefinitionParameters parameters) {
                    // NetworkManager is the FaceEngine implementation. It gets Availability, which
                    // resolves to the DeveloperMenuFeatureFlag singleton through the binding a few
                    // lines below.
                    return new NetworkManager((Availability) scope.get(Reflection.getOrCreateKotlinClass(Availability.class), null, null));
                }
            };
            Kind networkManagerKind = Kind.Single;
            Options networkManagerOptions = module.makeOptions(false, false);
            Qualifier networkManagerScope = module.getRootScope();
            List networkManagerTypes = CollectionsKt.emptyList();
            KClass networkManagerClass = Reflection.getOrCreateKotlinClass(NetworkManager.class);
            BeanDefinition networkManagerBean = new BeanDefinition(networkManagerScope, networkManagerClass, null, networkManagerDefinition, networkManagerKind, networkManagerTypes, networkManagerOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), networkManagerBean);
            // Binds NetworkManager to FaceEngine, the type NeuralNetworkProcessor asks for. The
            // dependency chain stays acyclic: NeuralNetworkProcessor, then FaceEngine
            // (NetworkManager), then Availability (DeveloperMenuFeatureFlag), then ToggleSettings.
            DefinitionBindingKt.bind(networkManagerBean, Reflection.getOrCreateKotlinClass(FaceEngine.class));
            Function2<Scope, DefinitionParameters, DeveloperMenuFeatureFlag> featureFlagDefinition = new Function2<Scope, DefinitionParameters, DeveloperMenuFeatureFlag>() {
                @Override
                public final DeveloperMenuFeatureFlag invoke(Scope scope, DefinitionParameters parameters) {
                    // Wraps ToggleSettings, so the flag and ProcessorSelector read the same
                    // settings object if that definition is a singleton.
                    return new DeveloperMenuFeatureFlag((ToggleSettings) scope.get(Reflection.getOrCreateKotlinClass(ToggleSettings.class), null, null));
                }
            };
            Kind featureFlagKind = Kind.Single;
            Options featureFlagOptions = module.makeOptions(false, false);
            Qualifier featureFlagScope = module.getRootScope();
            List featureFlagTypes = CollectionsKt.emptyList();
            KClass featureFlagClass = Reflection.getOrCreateKotlinClass(DeveloperMenuFeatureFlag.class);
            BeanDefinition featureFlagBean = new BeanDefinition(featureFlagScope, featureFlagClass, null, featureFlagDefinition, featureFlagKind, featureFlagTypes, featureFlagOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), featureFlagBean);
            // Availability lookups return this flag object, so NetworkManager's availability
            // decisions come from the developer-menu toggle.
            DefinitionBindingKt.bind(featureFlagBean, Reflection.getOrCreateKotlinClass(Availability.class));
            // Stateless construction; held as a singleton and injected into
            // NeuralNetworkProcessor.
            Function2<Scope, DefinitionParameters, CpuFrequencyReader> cpuReaderDefinition = new Function2<Scope, DefinitionParameters, CpuFrequencyReader>() {
                @Override
                public final CpuFrequencyReader invoke(Scope scope, DefinitionParameters parameters) {
                    return new CpuFrequencyReader();
                }
            };
            Kind cpuReaderKind = Kind.Single;
            Options cpuReaderOptions = module.makeOptions(false, false);
            Qualifier cpuReaderScope = module.getRootScope();
            List cpuReaderTypes = CollectionsKt.emptyList();
            KClass cpuReaderClass = Reflection.getOrCreateKotlinClass(CpuFrequencyReader.class);
            BeanDefinition cpuReaderBean = new BeanDefinition(cpuReaderScope, cpuReaderClass, null, cpuReaderDefinition, cpuReaderKind, cpuReaderTypes, cpuReaderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), cpuReaderBean);
            // One shared AvatarAssets instance, which also serves as ModelProvider after the
            // binding below.
            Function2<Scope, DefinitionParameters, AvatarAssets> avatarAssetsDefinition = new Function2<Scope, DefinitionParameters, AvatarAssets>() {
                @Override
                public final AvatarAssets invoke(Scope scope, DefinitionParameters parameters) {
                    return new AvatarAssets();
                }
            };
            Kind avatarAssetsKind = Kind.Single;
            Options avatarAssetsOptions = module.makeOptions(false, false);
            Qualifier avatarAssetsScope = module.getRootScope();
            List avatarAssetsTypes = CollectionsKt.emptyList();
            KClass avatarAssetsClass = Reflection.getOrCreateKotlinClass(AvatarAssets.class);
            BeanDefinition avatarAssetsBean = new BeanDefinition(avatarAssetsScope, avatarAssetsClass, null, avatarAssetsDefinition, avatarAssetsKind, avatarAssetsTypes, avatarAssetsOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), avatarAssetsBean);
            // NeuralNetworkProcessor asks for ModelProvider and receives this same AvatarAssets
            // object, so both types see the same asset state.
            DefinitionBindingKt.bind(avatarAssetsBean, Reflection.getOrCreateKotlinClass(ModelProvider.class));
            Function2<Scope, DefinitionParameters, ContactsLoader> contactsLoaderDefinition = new Function2<Scope, DefinitionParameters, ContactsLoader>() {
                @Override
                public final ContactsLoader invoke(Scope scope, DefinitionParameters parameters) {
                    // Reads the content resolver from the Android context and also passes the
                    // Application. Both calls need Koin to have been started with an Android
                    // context, or creation fails at first lookup.
                    ContentResolver contentResolver = ModuleExtKt.androidContext(scope).getContentResolver();
                    Context context = ModuleExtKt.androidApplication(scope);
                    return new ContactsLoader(contentResolver, context);
                }
            };
            Kind contactsLoaderKind = Kind.Single;
            Options contactsLoaderOptions = module.makeOptions(false, false);
            Qualifier contactsLoaderScope = module.getRootScope();
            List contactsLoaderTypes = CollectionsKt.emptyList();
            KClass contactsLoaderClass = Reflection.getOrCreateKotlinClass(ContactsLoader.class);
            BeanDefinition contactsLoaderBean = new BeanDefinition(contactsLoaderScope, contactsLoaderClass, null, contactsLoaderDefinition, contactsLoaderKind, contactsLoaderTypes, contactsLoaderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), contactsLoaderBean);
            // A single MediaActionSound shared by every caller; because it is a singleton, it is
            // created once and never released by this module.
            Function2<Scope, DefinitionParameters, MediaActionSound> soundDefinition = new Function2<Scope, DefinitionParameters, MediaActionSound>() {
                @Override
                public final MediaActionSound invoke(Scope scope, DefinitionParameters parameters) {
                    return new MediaActionSound();
                }
            };
            Kind soundKind = Kind.Single;
            Options soundOptions = module.makeOptions(false, false);
            Qualifier soundScope = module.getRootScope();
            List soundTypes = CollectionsKt.emptyList();
            KClass soundClass = Reflection.getOrCreateKotlinClass(MediaActionSound.class);
            BeanDefinition soundBean = new BeanDefinition(soundScope, soundClass, null, soundDefinition, soundKind, soundTypes, soundOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), soundBean);
            // Plain no-argument singleton; every lookup of Secret gets this one instance.
            Function2<Scope, DefinitionParameters, Secret> secretDefinition = new Function2<Scope, DefinitionParameters, Secret>() {
                @Override
                public final Secret invoke(Scope scope, DefinitionParameters parameters) {
                    return new Secret();
                }
            };
            Kind secretKind = Kind.Single;
            Options secretOptions = module.makeOptions(false, false);
            Qualifier secretScope = module.getRootScope();
            List secretTypes = CollectionsKt.emptyList();
            KClass secretClass = Reflection.getOrCreateKotlinClass(Secret.class);
            BeanDefinition secretBean = new BeanDefinition(secretScope, secretClass, null, secretDefinition, secretKind, secretTypes, secretOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), secretBean);
            Function2<Scope, DefinitionParameters, DownloadManager> downloadManagerDefinition = new Function2<Scope, DefinitionParameters, DownloadManager>() {
                @Override
                public final DownloadManager invoke(Scope scope, DefinitionParameters parameters) {
                    // The cache directory is read from CacheDirHolder when the singleton is first
                    // created, and that value is kept for the life of the container. If the
                    // holder's directory is set or changed later, this DownloadManager does not
                    // see it.
                    return new DownloadManager(ModuleExtKt.androidApplication(scope), CacheDirHolder.INSTANCE.getCacheDir());
                }
            };
            Kind downloadManagerKind = Kind.Single;
            Options downloadManagerOptions = module.makeOptions(false, false);
            Qualifier downloadManagerScope = module.getRootScope();
            List downloadManagerTypes = CollectionsKt.emptyList();
            KClass downloadManagerClass = Reflection.getOrCreateKotlinClass(DownloadManager.class);
            BeanDefinition downloadManagerBean = new BeanDefinition(downloadManagerScope, downloadManagerClass, null, downloadManagerDefinition, downloadManagerKind, downloadManagerTypes, downloadManagerOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), downloadManagerBean);
            // One DownloadManager instance answers three lookups: DownloadManager, ImageEncoder
            // and BitmapEncoder.
            DefinitionBindingKt.bind(downloadManagerBean, Reflection.getOrCreateKotlinClass(ImageEncoder.class));
            DefinitionBindingKt.bind(downloadManagerBean, Reflection.getOrCreateKotlinClass(BitmapEncoder.class));
            // Top of the camera pipeline. Resolving MagicCamera first opens BaseCamera, then
            // resolves NetFactory as ProcessorSelector. That pulls in NeuralNetworkProcessor,
            // NetProcessor and ToggleSettings, and through them FaceEngine, Availability,
            // ModelProvider and CpuFrequencyReader.
            Function2<Scope, DefinitionParameters, MagicCamera> magicCameraDefinition = new Function2<Scope, DefinitionParameters, MagicCamera>() {
                @Override
                public final MagicCamera invoke(Scope scope, DefinitionParameters parameters) {
                    return new MagicCamera((BaseCamera) scope.get(Reflection.getOrCreateKotlinClass(BaseCamera.class), null, null), (NetFactory) scope.get(Reflection.getOrCreateKotlinClass(NetFactory.class), null, null));
                }
            };
            Kind magicCameraKind = Kind.Single;
            Options magicCameraOptions = module.makeOptions(false, false);
            Qualifier magicCameraScope = module.getRootScope();
            List magicCameraTypes = CollectionsKt.emptyList();
            KClass magicCameraClass = Reflection.getOrCreateKotlinClass(MagicCamera.class);
            BeanDefinition magicCameraBean = new BeanDefinition(magicCameraScope, magicCameraClass, null, magicCameraDefinition, magicCameraKind, magicCameraTypes, magicCameraOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), magicCameraBean);
            Function2<Scope, DefinitionParameters, AvatarAssetBuilder> assetBuilderDefinition = new Function2<Scope, DefinitionParameters, AvatarAssetBuilder>() {
                @Override
                public final AvatarAssetBuilder invoke(Scope scope, DefinitionParameters parameters) {
                    // Passes the process-wide HeadwearSuggesterImpl object directly instead of
                    // asking the scope, so that suggester is not replaceable through Koin.
                    return new AvatarAssetBuilder(HeadwearSuggesterImpl.INSTANCE);
                }
            };
            // The single AvatarAssetBuilder is shared by the three factories below. Each new
            // assembler, adapter or loader wraps this same builder.
            Kind assetBuilderKind = Kind.Single;
            Options assetBuilderOptions = module.makeOptions(false, false);
            Qualifier assetBuilderScope = module.getRootScope();
            List assetBuilderTypes = CollectionsKt.emptyList();
            KClass assetBuilderClass = Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class);
            BeanDefinition assetBuilderBean = new BeanDefinition(assetBuilderScope, assetBuilderClass, null, assetBuilderDefinition, assetBuilderKind, assetBuilderTypes, assetBuilderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), assetBuilderBean);
            // The next three definitions are factories: a new instance on every lookup.
            Function2<Scope, DefinitionParameters, AvatarBundleAssemblerImpl> bundleAssemblerDefinition = new Function2<Scope, DefinitionParameters, AvatarBundleAssemblerImpl>() {
                @Override
                public final AvatarBundleAssemblerImpl invoke(Scope scope, DefinitionParameters parameters) {
                    // Runs on every lookup. Resolving AvatarAssetsRepository twice yields two
                    // distinct AvatarBundleAssemblerImpl objects, both holding the one
                    // AvatarAssetBuilder.
                    return new AvatarBundleAssemblerImpl((AvatarAssetBuilder) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class), null, null));
                }
            };
            Kind bundleAssemblerKind = Kind.Factory;
            Options bundleAssemblerOptions = module.makeOptions(false, false);
            Qualifier bundleAssemblerScope = module.getRootScope();
            List bundleAssemblerTypes = CollectionsKt.emptyList();
            KClass bundleAssemblerClass = Reflection.getOrCreateKotlinClass(AvatarBundleAssemblerImpl.class);
            BeanDefinition bundleAssemblerBean = new BeanDefinition(bundleAssemblerScope, bundleAssemblerClass, null, bundleAssemblerDefinition, bundleAssemblerKind, bundleAssemblerTypes, bundleAssemblerOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), bundleAssemblerBean);
            // AvatarAssetsRepository lookups resolve to this factory, so there is no shared
            // repository instance unless a caller keeps the one it received.
            DefinitionBindingKt.bind(bundleAssemblerBean, Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class));
            Function2<Scope, DefinitionParameters, BundleLoaderAdapter> bundleLoaderDefinition = new Function2<Scope, DefinitionParameters, BundleLoaderAdapter>() {
                @Override
                public final BundleLoaderAdapter invoke(Scope scope, DefinitionParameters parameters) {
                    // Creates a new adapter for every CacheIndexReader or BundleLoaderAdapter
                    // request, each one wrapping the shared builder.
                    return new BundleLoaderAdapter((AvatarAssetBuilder) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class), null, null));
                }
            };
            Kind bundleLoaderKind = Kind.Factory;
            Options bundleLoaderOptions = module.makeOptions(false, false);
            Qualifier bundleLoaderScope = module.getRootScope();
            List bundleLoaderTypes = CollectionsKt.emptyList();
            KClass bundleLoaderClass = Reflection.getOrCreateKotlinClass(BundleLoaderAdapter.class);
            BeanDefinition bundleLoaderBean = new BeanDefinition(bundleLoaderScope, bundleLoaderClass, null, bundleLoaderDefinition, bundleLoaderKind, bundleLoaderTypes, bundleLoaderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), bundleLoaderBean);
            // Because of this binding, WorldBundleLoader, a singleton, receives one
            // BundleLoaderAdapter when it is built and keeps that same one afterwards.
            DefinitionBindingKt.bind(bundleLoaderBean, Reflection.getOrCreateKotlinClass(CacheIndexReader.class));
            Function2<Scope, DefinitionParameters, AvatarLoaderImpl> avatarLoaderDefinition = new Function2<Scope, DefinitionParameters, AvatarLoaderImpl>() {
                @Override
                public final AvatarLoaderImpl invoke(Scope scope, DefinitionParameters parameters) {
                    // Fresh AvatarLoaderImpl per lookup, also reachable as AvatarLoader through
                    // the binding below.
                    return new AvatarLoaderImpl((AvatarAssetBuilder) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class), null, null));
                }
            };
            Kind avatarLoaderKind = Kind.Factory;
            Options avatarLoaderOptions = module.makeOptions(false, false);
            Qualifier avatarLoaderScope = module.getRootScope();
            List avatarLoaderTypes = CollectionsKt.emptyList();
            KClass avatarLoaderClass = Reflection.getOrCreateKotlinClass(AvatarLoaderImpl.class);
            BeanDefinition avatarLoaderBean = new BeanDefinition(avatarLoaderScope, avatarLoaderClass, null, avatarLoaderDefinition, avatarLoaderKind, avatarLoaderTypes, avatarLoaderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), avatarLoaderBean);
            // StickerAssembler asks for AvatarLoader, so it gets its own AvatarLoaderImpl, created
            // once when the assembler singleton is built.
            DefinitionBindingKt.bind(avatarLoaderBean, Reflection.getOrCreateKotlinClass(AvatarLoader.class));
            Function2<Scope, DefinitionParameters, PersBundleLoader> persLoaderDefinition = new Function2<Scope, DefinitionParameters, PersBundleLoader>() {
                @Override
                public final PersBundleLoader invoke(Scope scope, DefinitionParameters parameters) {
                    // Four dependencies are resolved at creation. AvatarAssetsRepository produces
                    // a new AvatarBundleAssemblerImpl from the factory above. The three sticker
                    // and avatar repositories are not defined here and must come from another
                    // loaded module.
                    return new PersBundleLoader((StickerRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerRepository.class), null, null), (StickerPackRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerPackRepository.class), null, null), (AvatarRepository) scope.get(Reflection.getOrCreateKotlinClass(AvatarRepository.class), null, null), (AvatarAssetsRepository) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null));
                }
            };
            // Singleton kind, so the assembler obtained from the factory at creation is the only
            // one this loader ever uses.
            Kind persLoaderKind = Kind.Single;
            Options persLoaderOptions = module.makeOptions(false, false);
            Qualifier persLoaderScope = module.getRootScope();
            List persLoaderTypes = CollectionsKt.emptyList();
            KClass persLoaderClass = Reflection.getOrCreateKotlinClass(PersBundleLoader.class);
            BeanDefinition persLoaderBean = new BeanDefinition(persLoaderScope, persLoaderClass, null, persLoaderDefinition, persLoaderKind, persLoaderTypes, persLoaderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), persLoaderBean);
            Function2<Scope, DefinitionParameters, StickerAssembler> stickerAssemblerDefinition = new Function2<Scope, DefinitionParameters, StickerAssembler>() {
                @Override
                public final StickerAssembler invoke(Scope scope, DefinitionParameters parameters) {
                    // Receives AvatarLoader, which is a factory binding, so this singleton holds
                    // its own private AvatarLoaderImpl.
                    return new StickerAssembler((AvatarLoader) scope.get(Reflection.getOrCreateKotlinClass(AvatarLoader.class), null, null));
                }
            };
            Kind stickerAssemblerKind = Kind.Single;
            Options stickerAssemblerOptions = module.makeOptions(false, false);
            Qualifier stickerAssemblerScope = module.getRootScope();
            List stickerAssemblerTypes = CollectionsKt.emptyList();
            KClass stickerAssemblerClass = Reflection.getOrCreateKotlinClass(StickerAssembler.class);
            BeanDefinition stickerAssemblerBean = new BeanDefinition(stickerAssemblerScope, stickerAssemblerClass, null, stickerAssemblerDefinition, stickerAssemblerKind, stickerAssemblerTypes, stickerAssemblerOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), stickerAssemblerBean);
            Function2<Scope, DefinitionParameters, WorldBundleLoader> worldLoaderDefinition = new Function2<Scope, DefinitionParameters, WorldBundleLoader>() {
                @Override
                public final WorldBundleLoader invoke(Scope scope, DefinitionParameters parameters) {
                    // Combines the sticker-pack repository with a CacheIndexReader. Because
                    // CacheIndexReader is a factory, this loader gets its own BundleLoaderAdapter
                    // instance.
                    return new WorldBundleLoader((StickerPackRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerPackRepository.class), null, null), (CacheIndexReader) scope.get(Reflection.getOrCreateKotlinClass(CacheIndexReader.class), null, null));
                }
            };
            Kind worldLoaderKind = Kind.Single;
            Options worldLoaderOptions = module.makeOptions(false, false);
            Qualifier worldLoaderScope = module.getRootScope();
            List worldLoaderTypes = CollectionsKt.emptyList();
            KClass worldLoaderClass = Reflection.getOrCreateKotlinClass(WorldBundleLoader.class);
            BeanDefinition worldLoaderBean = new BeanDefinition(worldLoaderScope, worldLoaderClass, null, worldLoaderDefinition, worldLoaderKind, worldLoaderTypes, worldLoaderOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), worldLoaderBean);
            Function2<Scope, DefinitionParameters, ContactsChangeObserver> contactsObserverDefinition = new Function2<Scope, DefinitionParameters, ContactsChangeObserver>() {
                @Override
                public final ContactsChangeObserver invoke(Scope scope, DefinitionParameters parameters) {
                    // Passes the process-wide SessionScope object directly and resolves
                    // SynchronizeContacts and SettingsData from the container when the observer is
                    // first requested.
                    return new ContactsChangeObserver(SessionScope.INSTANCE, (SynchronizeContacts) scope.get(Reflection.getOrCreateKotlinClass(SynchronizeContacts.class), null, null), (SettingsData) scope.get(Reflection.getOrCreateKotlinClass(SettingsData.class), null, null));
                }
            };
            // As a singleton, at most one observer is constructed per container, however many
            // callers request it.
            Kind contactsObserverKind = Kind.Single;
            Options contactsObserverOptions = module.makeOptions(false, false);
            Qualifier contactsObserverScope = module.getRootScope();
            List contactsObserverTypes = CollectionsKt.emptyList();
            KClass contactsObserverClass = Reflection.getOrCreateKotlinClass(ContactsChangeObserver.class);
            BeanDefinition contactsObserverBean = new BeanDefinition(contactsObserverScope, contactsObserverClass, null, contactsObserverDefinition, contactsObserverKind, contactsObserverTypes, contactsObserverOptions, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), contactsObserverBean);
            // Kotlin lambdas returning Unit must return the Unit singleton from Java; the module
            // builder ignores the value.
            return Unit.INSTANCE;
        }
    });

    /**
     * Returns the same module on every call. It is typically passed to Koin's module loading at
     * app start, and loading it twice into one container would attempt the same unqualified
     * definitions again.
     */
    public static final Module getMainModule() {
        return mainModule;
    }
}
