package app.midetra.di;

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

import di.properties.c_2;
import di.properties.d_2;
import di.properties.e_2;
import i.b.c.h.a_2;
import i.b.c.h.b_2;

import io.magic.common.SessionScope;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Holds the application's main dependency module, built once when the class loads and shared by
 * every caller of getMainModule.
 */
public final class MainModuleKt {
    // Dependency module: every definition is registered in the root scope, most as singletons.
    private static final a_2 mainModule = i.b.d.b_2.b(false, false, new Function1<a_2, Unit>() {
        @Override
        public Unit invoke(a_2 module) {
            // Builds the camera from the platform CameraManager. This runs on the first lookup of
            // BaseCamera, not when the module is registered.
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, BaseCamera> cameraDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, BaseCamera>() {
                @Override
                public final BaseCamera invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    BaseCamera.Factory factory = BaseCamera.Companion;
                    // ContextCompat.getSystemService returns null when the service is unavailable.
                    // That case is handled just below rather than passed into the factory.
                    Object cameraManager = ContextCompat.getSystemService(i.b.a.b.b.b_2.a(scope), CameraManager.class);
                    if (cameraManager != null) {
                        return factory.create2((CameraManager) cameraManager);
                    }
                    // With no CameraManager the lookup fails with IllegalArgumentException.
                    // Because the bean is a singleton, that failure surfaces in whichever caller
                    // first asks for BaseCamera, or for MagicCamera, which depends on it.
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
            };
            e_2 cameraOptions = module.e(false, false);
            c_2 definitions = c_2.a;
            i.b.c.j.a_2 cameraScope = module.b();
            List cameraTypes = CollectionsKt.emptyList();
            KClass cameraClass = Reflection.getOrCreateKotlinClass(BaseCamera.class);
            d_2 cameraKind = d_2.Single;
            // Each bean pairs the definition lambda with its kind, from Single or Factory, and its
            // options. Swapping the kind changes whether the lambda runs once or on every lookup.
            i.b.c.e.a_2 cameraBean = new i.b.c.e.a_2(cameraScope, cameraClass, null, cameraDefinition, cameraKind, cameraTypes, cameraOptions, null, 128, null);
            b_2.a(module.a(), cameraBean);
            // Shares the single CpuFrequencyReader with NeuralNetworkProcessor, since both resolve
            // the same singleton bean.
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetProcessor> netProcessorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetProcessor>() {
                @Override
                public final NetProcessor invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new NetProcessor(i.b.a.b.b.b_2.b(scope), (CpuFrequencyReader) scope.g(Reflection.getOrCreateKotlinClass(CpuFrequencyReader.class), null, null));
                }
            };
            d_2 netProcessorKind = d_2.Single;
            e_2 netProcessorOptions = module.e(false, false);
            i.b.c.j.a_2 netProcessorScope = module.b();
            List netProcessorTypes = CollectionsKt.emptyList();
            KClass netProcessorClass = Reflection.getOrCreateKotlinClass(NetProcessor.class);
            i.b.c.e.a_2 netProcessorBean = new i.b.c.e.a_2(netProcessorScope, netProcessorClass, null, netProcessorDefinition, netProcessorKind, netProcessorTypes, netProcessorOptions, null, 128, null);
            b_2.a(module.a(), netProcessorBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, NeuralNetworkProcessor> neuralDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NeuralNetworkProcessor>() {
                @Override
                public final NeuralNetworkProcessor invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // FaceEngine and ModelProvider are resolved through links added to other beans
                    // below, not through their own definitions. Removing those links breaks this
                    // lookup.
                    return new NeuralNetworkProcessor(i.b.a.b.b.b_2.b(scope), (FaceEngine) scope.g(Reflection.getOrCreateKotlinClass(FaceEngine.class), null, null), (ModelProvider) scope.g(Reflection.getOrCreateKotlinClass(ModelProvider.class), null, null), (CpuFrequencyReader) scope.g(Reflection.getOrCreateKotlinClass(CpuFrequencyReader.class), null, null));
                }
            };
            d_2 neuralKind = d_2.Single;
            e_2 neuralOptions = module.e(false, false);
            i.b.c.j.a_2 neuralScope = module.b();
            List neuralTypes = CollectionsKt.emptyList();
            KClass neuralClass = Reflection.getOrCreateKotlinClass(NeuralNetworkProcessor.class);
            i.b.c.e.a_2 neuralBean = new i.b.c.e.a_2(neuralScope, neuralClass, null, neuralDefinition, neuralKind, neuralTypes, neuralOptions, null, 128, null);
            b_2.a(module.a(), neuralBean);
            // Takes both processors and ToggleSettings. Each is a singleton, so the selector
            // always holds the same two processor instances.
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, ProcessorSelector> selectorDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ProcessorSelector>() {
                @Override
                public final ProcessorSelector invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new ProcessorSelector((NeuralNetworkProcessor) scope.g(Reflection.getOrCreateKotlinClass(NeuralNetworkProcessor.class), null, null), (NetProcessor) scope.g(Reflection.getOrCreateKotlinClass(NetProcessor.class), null, null), (ToggleSettings) scope.g(Reflection.getOrCreateKotlinClass(ToggleSettings.class), null, null));
                }
            };
            d_2 selectorKind = d_2.Single;
            e_2 selectorOptions = module.e(false, false);
            i.b.c.j.a_2 selectorScope = module.b();
            List selectorTypes = CollectionsKt.emptyList();
            KClass selectorClass = Reflection.getOrCreateKotlinClass(ProcessorSelector.class);
            i.b.c.e.a_2 selectorBean = new i.b.c.e.a_2(selectorScope, selectorClass, null, selectorDefinition, selectorKind, selectorTypes, selectorOptions, null, 128, null);
            b_2.a(module.a(), selectorBean);
            // Links the selector bean to NetFactory. MagicCamera's NetFactory lookup therefore
            // receives this ProcessorSelector singleton.
            i.b.d.a_2.a(selectorBean, Reflection.getOrCreateKotlinClass(NetFactory.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetworkManager> networkManagerDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetworkManager>() {
                @Override
                public final NetworkManager invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new NetworkManager((Availability) scope.g(Reflection.getOrCreateKotlinClass(Availability.class), null, null));
                }
            };
            d_2 networkManagerKind = d_2.Single;
            e_2 networkManagerOptions = module.e(false, false);
            i.b.c.j.a_2 networkManagerScope = module.b();
            List networkManagerTypes = CollectionsKt.emptyList();
            KClass networkManagerClass = Reflection.getOrCreateKotlinClass(NetworkManager.class);
            i.b.c.e.a_2 networkManagerBean = new i.b.c.e.a_2(networkManagerScope, networkManagerClass, null, networkManagerDefinition, networkManagerKind, networkManagerTypes, networkManagerOptions, null, 128, null);
            b_2.a(module.a(), networkManagerBean);
            // Links NetworkManager to FaceEngine. This is what satisfies the FaceEngine lookup in
            // NeuralNetworkProcessor, so that lookup returns the one NetworkManager instance.
            i.b.d.a_2.a(networkManagerBean, Reflection.getOrCreateKotlinClass(FaceEngine.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, DeveloperMenuFeatureFlag> featureFlagDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, DeveloperMenuFeatureFlag>() {
                @Override
                public final DeveloperMenuFeatureFlag invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new DeveloperMenuFeatureFlag((ToggleSettings) scope.g(Reflection.getOrCreateKotlinClass(ToggleSettings.class), null, null));
                }
            };
            d_2 featureFlagKind = d_2.Single;
            e_2 featureFlagOptions = module.e(false, false);
            i.b.c.j.a_2 featureFlagScope = module.b();
            List featureFlagTypes = CollectionsKt.emptyList();
            KClass featureFlagClass = Reflection.getOrCreateKotlinClass(DeveloperMenuFeatureFlag.class);
            i.b.c.e.a_2 featureFlagBean = new i.b.c.e.a_2(featureFlagScope, featureFlagClass, null, featureFlagDefinition, featureFlagKind, featureFlagTypes, featureFlagOptions, null, 128, null);
            b_2.a(module.a(), featureFlagBean);
            // Links the feature flag to Availability. NetworkManager's Availability lookup
            // therefore gets this DeveloperMenuFeatureFlag singleton.
            i.b.d.a_2.a(featureFlagBean, Reflection.getOrCreateKotlinClass(Availability.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, CpuFrequencyReader> cpuReaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, CpuFrequencyReader>() {
                @Override
                public final CpuFrequencyReader invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new CpuFrequencyReader();
                }
            };
            d_2 cpuReaderKind = d_2.Single;
            e_2 cpuReaderOptions = module.e(false, false);
            i.b.c.j.a_2 cpuReaderScope = module.b();
            List cpuReaderTypes = CollectionsKt.emptyList();
            KClass cpuReaderClass = Reflection.getOrCreateKotlinClass(CpuFrequencyReader.class);
            i.b.c.e.a_2 cpuReaderBean = new i.b.c.e.a_2(cpuReaderScope, cpuReaderClass, null, cpuReaderDefinition, cpuReaderKind, cpuReaderTypes, cpuReaderOptions, null, 128, null);
            b_2.a(module.a(), cpuReaderBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarAssets> avatarAssetsDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarAssets>() {
                @Override
                public final AvatarAssets invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new AvatarAssets();
                }
            };
            d_2 avatarAssetsKind = d_2.Single;
            e_2 avatarAssetsOptions = module.e(false, false);
            i.b.c.j.a_2 avatarAssetsScope = module.b();
            List avatarAssetsTypes = CollectionsKt.emptyList();
            KClass avatarAssetsClass = Reflection.getOrCreateKotlinClass(AvatarAssets.class);
            i.b.c.e.a_2 avatarAssetsBean = new i.b.c.e.a_2(avatarAssetsScope, avatarAssetsClass, null, avatarAssetsDefinition, avatarAssetsKind, avatarAssetsTypes, avatarAssetsOptions, null, 128, null);
            b_2.a(module.a(), avatarAssetsBean);
            // Links AvatarAssets to ModelProvider. NeuralNetworkProcessor's ModelProvider lookup
            // resolves to this AvatarAssets singleton.
            i.b.d.a_2.a(avatarAssetsBean, Reflection.getOrCreateKotlinClass(ModelProvider.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, ContactsLoader> contactsLoaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ContactsLoader>() {
                @Override
                public final ContactsLoader invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // The content resolver and the context passed alongside it come from two
                    // different scope accessors. Keep both when changing this constructor call.
                    ContentResolver contentResolver = i.b.a.b.b.b_2.a(scope).getContentResolver();
                    Context context = i.b.a.b.b.b_2.b(scope);
                    return new ContactsLoader(contentResolver, context);
                }
            };
            d_2 contactsLoaderKind = d_2.Single;
            e_2 contactsLoaderOptions = module.e(false, false);
            i.b.c.j.a_2 contactsLoaderScope = module.b();
            List contactsLoaderTypes = CollectionsKt.emptyList();
            KClass contactsLoaderClass = Reflection.getOrCreateKotlinClass(ContactsLoader.class);
            i.b.c.e.a_2 contactsLoaderBean = new i.b.c.e.a_2(contactsLoaderScope, contactsLoaderClass, null, contactsLoaderDefinition, contactsLoaderKind, contactsLoaderTypes, contactsLoaderOptions, null, 128, null);
            b_2.a(module.a(), contactsLoaderBean);
            // A single MediaActionSound is shared by every caller, so releasing it in one place
            // affects all of them.
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, MediaActionSound> soundDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, MediaActionSound>() {
                @Override
                public final MediaActionSound invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new MediaActionSound();
                }
            };
            d_2 soundKind = d_2.Single;
            e_2 soundOptions = module.e(false, false);
            i.b.c.j.a_2 soundScope = module.b();
            List soundTypes = CollectionsKt.emptyList();
            KClass soundClass = Reflection.getOrCreateKotlinClass(MediaActionSound.class);
            i.b.c.e.a_2 soundBean = new i.b.c.e.a_2(soundScope, soundClass, null, soundDefinition, soundKind, soundTypes, soundOptions, null, 128, null);
            b_2.a(module.a(), soundBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, Secret> secretDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, Secret>() {
                @Override
                public final Secret invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new Secret();
                }
            };
            d_2 secretKind = d_2.Single;
            e_2 secretOptions = module.e(false, false);
            i.b.c.j.a_2 secretScope = module.b();
            List secretTypes = CollectionsKt.emptyList();
            KClass secretClass = Reflection.getOrCreateKotlinClass(Secret.class);
            i.b.c.e.a_2 secretBean = new i.b.c.e.a_2(secretScope, secretClass, null, secretDefinition, secretKind, secretTypes, secretOptions, null, 128, null);
            b_2.a(module.a(), secretBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, DownloadManager> downloadManagerDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, DownloadManager>() {
                @Override
                public final DownloadManager invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // A fresh file namer is created only when the DownloadManager singleton is
                    // first built, so every later user shares that one namer.
                    return new DownloadManager(i.b.a.b.b.b_2.b(scope), CacheDirHolder.FileNamer.create());
                }
            };
            d_2 downloadManagerKind = d_2.Single;
            e_2 downloadManagerOptions = module.e(false, false);
            i.b.c.j.a_2 downloadManagerScope = module.b();
            List downloadManagerTypes = CollectionsKt.emptyList();
            KClass downloadManagerClass = Reflection.getOrCreateKotlinClass(DownloadManager.class);
            i.b.c.e.a_2 downloadManagerBean = new i.b.c.e.a_2(downloadManagerScope, downloadManagerClass, null, downloadManagerDefinition, downloadManagerKind, downloadManagerTypes, downloadManagerOptions, null, 128, null);
            b_2.a(module.a(), downloadManagerBean);
            // DownloadManager also serves lookups of ImageEncoder and BitmapEncoder. All three
            // types resolve to the same instance.
            i.b.d.a_2.a(downloadManagerBean, Reflection.getOrCreateKotlinClass(ImageEncoder.class));
            i.b.d.a_2.a(downloadManagerBean, Reflection.getOrCreateKotlinClass(BitmapEncoder.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, MagicCamera> magicCameraDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, MagicCamera>() {
                @Override
                public final MagicCamera invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // Resolves BaseCamera, and so can fail with the missing-CameraManager
                    // exception above. NetFactory resolves to the ProcessorSelector singleton.
                    return new MagicCamera((BaseCamera) scope.g(Reflection.getOrCreateKotlinClass(BaseCamera.class), null, null), (NetFactory) scope.g(Reflection.getOrCreateKotlinClass(NetFactory.class), null, null));
                }
            };
            d_2 magicCameraKind = d_2.Single;
            e_2 magicCameraOptions = module.e(false, false);
            i.b.c.j.a_2 magicCameraScope = module.b();
            List magicCameraTypes = CollectionsKt.emptyList();
            KClass magicCameraClass = Reflection.getOrCreateKotlinClass(MagicCamera.class);
            i.b.c.e.a_2 magicCameraBean = new i.b.c.e.a_2(magicCameraScope, magicCameraClass, null, magicCameraDefinition, magicCameraKind, magicCameraTypes, magicCameraOptions, null, 128, null);
            b_2.a(module.a(), magicCameraBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarAssetBuilder> assetBuilderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarAssetBuilder>() {
                @Override
                public final AvatarAssetBuilder invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // Passes HeadwearSuggesterImpl.INSTANCE directly instead of looking it up in
                    // the container, so it cannot be replaced through this module.
                    return new AvatarAssetBuilder(HeadwearSuggesterImpl.INSTANCE);
                }
            };
            d_2 assetBuilderKind = d_2.Single;
            e_2 assetBuilderOptions = module.e(false, false);
            i.b.c.j.a_2 assetBuilderScope = module.b();
            List assetBuilderTypes = CollectionsKt.emptyList();
            KClass assetBuilderClass = Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class);
            i.b.c.e.a_2 assetBuilderBean = new i.b.c.e.a_2(assetBuilderScope, assetBuilderClass, null, assetBuilderDefinition, assetBuilderKind, assetBuilderTypes, assetBuilderOptions, null, 128, null);
            b_2.a(module.a(), assetBuilderBean);
            // The next three definitions are factories: a new instance on every lookup.
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarBundleAssemblerImpl> bundleAssemblerDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarBundleAssemblerImpl>() {
                @Override
                public final AvatarBundleAssemblerImpl invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // Each new assembler shares the one AvatarAssetBuilder singleton. Only the
                    // assembler itself is new per lookup.
                    return new AvatarBundleAssemblerImpl((AvatarAssetBuilder) scope.g(Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class), null, null));
                }
            };
            d_2 bundleAssemblerKind = d_2.Factory;
            // Factory beans build their options through a different call than the singletons
            // above. Keep this call paired with the Factory kind.
            e_2 bundleAssemblerOptions = a_2.f(module, false, false, 2, null);
            i.b.c.j.a_2 bundleAssemblerScope = module.b();
            List bundleAssemblerTypes = CollectionsKt.emptyList();
            KClass bundleAssemblerClass = Reflection.getOrCreateKotlinClass(AvatarBundleAssemblerImpl.class);
            i.b.c.e.a_2 bundleAssemblerBean = new i.b.c.e.a_2(bundleAssemblerScope, bundleAssemblerClass, null, bundleAssemblerDefinition, bundleAssemblerKind, bundleAssemblerTypes, bundleAssemblerOptions, null, 128, null);
            b_2.a(module.a(), bundleAssemblerBean);
            // Links the assembler factory to AvatarAssetsRepository. PersBundleLoader is a
            // singleton, so it captures one assembler instance and keeps it.
            i.b.d.a_2.a(bundleAssemblerBean, Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, BundleLoaderAdapter> bundleLoaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, BundleLoaderAdapter>() {
                @Override
                public final BundleLoaderAdapter invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new BundleLoaderAdapter((AvatarAssetBuilder) scope.g(Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class), null, null));
                }
            };
            d_2 bundleLoaderKind = d_2.Factory;
            e_2 bundleLoaderOptions = a_2.f(module, false, false, 2, null);
            i.b.c.j.a_2 bundleLoaderScope = module.b();
            List bundleLoaderTypes = CollectionsKt.emptyList();
            KClass bundleLoaderClass = Reflection.getOrCreateKotlinClass(BundleLoaderAdapter.class);
            i.b.c.e.a_2 bundleLoaderBean = new i.b.c.e.a_2(bundleLoaderScope, bundleLoaderClass, null, bundleLoaderDefinition, bundleLoaderKind, bundleLoaderTypes, bundleLoaderOptions, null, 128, null);
            b_2.a(module.a(), bundleLoaderBean);
            // Links the adapter factory to CacheIndexReader. WorldBundleLoader is a singleton, so
            // it keeps the one adapter made on its first lookup.
            i.b.d.a_2.a(bundleLoaderBean, Reflection.getOrCreateKotlinClass(CacheIndexReader.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarLoaderImpl> avatarLoaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AvatarLoaderImpl>() {
                @Override
                public final AvatarLoaderImpl invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new AvatarLoaderImpl((AvatarAssetBuilder) scope.g(Reflection.getOrCreateKotlinClass(AvatarAssetBuilder.class), null, null));
                }
            };
            d_2 avatarLoaderKind = d_2.Factory;
            e_2 avatarLoaderOptions = a_2.f(module, false, false, 2, null);
            i.b.c.j.a_2 avatarLoaderScope = module.b();
            List avatarLoaderTypes = CollectionsKt.emptyList();
            KClass avatarLoaderClass = Reflection.getOrCreateKotlinClass(AvatarLoaderImpl.class);
            i.b.c.e.a_2 avatarLoaderBean = new i.b.c.e.a_2(avatarLoaderScope, avatarLoaderClass, null, avatarLoaderDefinition, avatarLoaderKind, avatarLoaderTypes, avatarLoaderOptions, null, 128, null);
            b_2.a(module.a(), avatarLoaderBean);
            // Links AvatarLoaderImpl to AvatarLoader. StickerAssembler resolves AvatarLoader, so
            // it gets one AvatarLoaderImpl, created when the StickerAssembler singleton is first
            // built.
            i.b.d.a_2.a(avatarLoaderBean, Reflection.getOrCreateKotlinClass(AvatarLoader.class));
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, PersBundleLoader> persLoaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, PersBundleLoader>() {
                @Override
                public final PersBundleLoader invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // Four repositories are resolved at build time. AvatarAssetsRepository comes
                    // from the bundle-assembler factory link above.
                    return new PersBundleLoader((StickerRepository) scope.g(Reflection.getOrCreateKotlinClass(StickerRepository.class), null, null), (StickerPackRepository) scope.g(Reflection.getOrCreateKotlinClass(StickerPackRepository.class), null, null), (AvatarRepository) scope.g(Reflection.getOrCreateKotlinClass(AvatarRepository.class), null, null), (AvatarAssetsRepository) scope.g(Reflection.getOrCreateKotlinClass(AvatarAssetsRepository.class), null, null));
                }
            };
            d_2 persLoaderKind = d_2.Single;
            e_2 persLoaderOptions = module.e(false, false);
            i.b.c.j.a_2 persLoaderScope = module.b();
            List persLoaderTypes = CollectionsKt.emptyList();
            KClass persLoaderClass = Reflection.getOrCreateKotlinClass(PersBundleLoader.class);
            i.b.c.e.a_2 persLoaderBean = new i.b.c.e.a_2(persLoaderScope, persLoaderClass, null, persLoaderDefinition, persLoaderKind, persLoaderTypes, persLoaderOptions, null, 128, null);
            b_2.a(module.a(), persLoaderBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerAssembler> stickerAssemblerDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, StickerAssembler>() {
                @Override
                public final StickerAssembler invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    return new StickerAssembler((AvatarLoader) scope.g(Reflection.getOrCreateKotlinClass(AvatarLoader.class), null, null));
                }
            };
            d_2 stickerAssemblerKind = d_2.Single;
            e_2 stickerAssemblerOptions = module.e(false, false);
            i.b.c.j.a_2 stickerAssemblerScope = module.b();
            List stickerAssemblerTypes = CollectionsKt.emptyList();
            KClass stickerAssemblerClass = Reflection.getOrCreateKotlinClass(StickerAssembler.class);
            i.b.c.e.a_2 stickerAssemblerBean = new i.b.c.e.a_2(stickerAssemblerScope, stickerAssemblerClass, null, stickerAssemblerDefinition, stickerAssemblerKind, stickerAssemblerTypes, stickerAssemblerOptions, null, 128, null);
            b_2.a(module.a(), stickerAssemblerBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, WorldBundleLoader> worldLoaderDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, WorldBundleLoader>() {
                @Override
                public final WorldBundleLoader invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // CacheIndexReader here resolves to a BundleLoaderAdapter created by the
                    // factory linked above.
                    return new WorldBundleLoader((StickerPackRepository) scope.g(Reflection.getOrCreateKotlinClass(StickerPackRepository.class), null, null), (CacheIndexReader) scope.g(Reflection.getOrCreateKotlinClass(CacheIndexReader.class), null, null));
                }
            };
            d_2 worldLoaderKind = d_2.Single;
            e_2 worldLoaderOptions = module.e(false, false);
            i.b.c.j.a_2 worldLoaderScope = module.b();
            List worldLoaderTypes = CollectionsKt.emptyList();
            KClass worldLoaderClass = Reflection.getOrCreateKotlinClass(WorldBundleLoader.class);
            i.b.c.e.a_2 worldLoaderBean = new i.b.c.e.a_2(worldLoaderScope, worldLoaderClass, null, worldLoaderDefinition, worldLoaderKind, worldLoaderTypes, worldLoaderOptions, null, 128, null);
            b_2.a(module.a(), worldLoaderBean);
            Function2<i.b.c.l.a_2, i.b.c.i.a_2, ContactsChangeObserver> contactsObserverDefinition = new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ContactsChangeObserver>() {
                @Override
                public final ContactsChangeObserver invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 parameters) {
                    // SessionScope.instance is passed directly rather than looked up. The observer
                    // runs its work in that shared scope, not in one owned by the container.
                    return new ContactsChangeObserver(SessionScope.instance, (SynchronizeContacts) scope.g(Reflection.getOrCreateKotlinClass(SynchronizeContacts.class), null, null), (SettingsData) scope.g(Reflection.getOrCreateKotlinClass(SettingsData.class), null, null));
                }
            };
            d_2 contactsObserverKind = d_2.Single;
            e_2 contactsObserverOptions = module.e(false, false);
            i.b.c.j.a_2 contactsObserverScope = module.b();
            List contactsObserverTypes = CollectionsKt.emptyList();
            KClass contactsObserverClass = Reflection.getOrCreateKotlinClass(ContactsChangeObserver.class);
            i.b.c.e.a_2 contactsObserverBean = new i.b.c.e.a_2(contactsObserverScope, contactsObserverClass, null, contactsObserverDefinition, contactsObserverKind, contactsObserverTypes, contactsObserverOptions, null, 128, null);
            b_2.a(module.a(), contactsObserverBean);
            return Unit.INSTANCE;
        }
    }, 3, null);

    /**
     * Returns the same module instance on every call. Loading it twice into one container would
     * register each bean twice.
     */
    public static final a_2 getMainModule() {
        return mainModule;
    }
}
