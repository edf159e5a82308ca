/*
 * Registers eleven background worker classes with a Koin module so each can be built with its
 * dependencies injected. A single initializer lambda runs once, when the class loads, and adds one
 * factory definition per worker to the module. Each factory reads the WorkerParameters from the
 * first injected parameter, pulls the Android application and the remaining collaborators from the
 * resolving scope, and calls the worker's constructor. Each definition is then also bound to
 * ListenableWorker, so a caller holding only a worker's class-based qualifier can ask for a
 * ListenableWorker and receive the concrete worker. The module is exposed through one getter and
 * works only when loaded with the modules that define the injected repositories, APIs, mappers and
 * protocol types.
 */
package app.midetra.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.TypeQualifier;
import org.koin.core.scope.Scope;
import org.koin.dsl.DefinitionBindingKt;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.midetra.data.repository.AvatarTrackRepository;
import app.midetra.data.repository.ProfileRepository;
import app.midetra.data.repository.ContactRepository;
import app.midetra.data.repository.WorldRepo;
import app.midetra.data.repository.WorldTemplateRepository;
import app.midetra.data.rest.RestApi;
import app.midetra.data.works.AttachmentDownloadWork;
import app.midetra.data.works.AvatarDownloadWork;
import app.midetra.data.works.CustomAvatarWork;
import app.midetra.data.works.OwnerUpdateWork;
import app.midetra.data.works.SendMediaMessageWork;
import app.midetra.data.works.SendMessageWork;
import app.midetra.data.works.StatesDownloadWork;
import app.midetra.data.works.StickersDownloadWork;
import app.midetra.data.works.UploadMediaWork;
import app.midetra.data.works.WorldTemplatesDownloadWork;
import app.midetra.data.works.WorldThumbnailUploadWork;
import app.midetra.interactors.DeleteAvatarAsset;
import app.midetra.interactors.SaveAvatarAsset;
import app.midetra.data.AttachmentRepository;
import app.midetra.data.FeedApi;
import app.midetra.data.OrderRepository;
import app.midetra.data.PreferenceStore;
import app.midetra.data.SceneRepository;
import app.midetra.data.StickerPackRepository;
import app.midetra.data.StickerRepository;
import app.midetra.data.TrackRepository;
import app.midetra.assembly.StickerUploader;
import app.midetra.mapper.AttachmentMapper;
import app.midetra.mapper.AvatarAssetMapper;
import app.midetra.mapper.AvatarMapper;
import app.midetra.m.session.ImageEncoder;
import app.midetra.protocol.ProtocolModule.ItemModule;
import app.midetra.protocol.ProtocolModule.ProfileModule;
import app.midetra.protocol.ProtocolModule.SessionModule;
import app.midetra.protocol.modules.MessagesModule;
import app.midetra.protocol.utils.FileTransferManager;


import io.magic.common.network.ContentDownloader;

import java.util.List;


/**
 * Static holder for one module and its getter. The module is built during class initialization, so
 * the first touch of this class runs the whole registration body once, and later calls reuse the
 * same object.
 */
public final class WorkerModuleKt {
    // Every worker is registered as a factory named after its class and bound to ListenableWorker.
    private static final Module workerModule = org.koin.dsl.ModuleKt.module(false, false, new Function1<Module, Unit>() {
        // Module body, called with the fresh Module to fill. The two false flags passed to
        // module() leave createdAtStart and override off for the module as a whole. It returns
        // Unit because the Koin DSL expects a Kotlin lambda result.
        @Override
        public final Unit invoke(Module module) {
            // Factory kind is shared by every definition below. Each resolution runs the factory
            // again and yields a new worker object, and no worker instance is cached or reused
            // between runs.
            Kind kind = Kind.Factory;
            {
                // The qualifier comes from the worker class itself, which keeps this definition's
                // ListenableWorker binding apart from the ten other workers bound to the same
                // supertype. A lookup needs this exact qualifier to reach AvatarDownloadWork.
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(AvatarDownloadWork.class));
                // Per-definition options turn off both override and createdAtStart. A factory is
                // never created eagerly anyway, so the second flag changes nothing for these
                // definitions.
                Options options = module.makeOptions(false, false);
                // The factory is only stored here. Koin calls it later whenever this worker, or
                // ListenableWorker with this qualifier, is resolved. A dependency missing from the
                // graph therefore fails at that moment, not when the module loads.
                Function2<Scope, DefinitionParameters, AvatarDownloadWork> factory = new Function2<Scope, DefinitionParameters, AvatarDownloadWork>() {
                    @Override
                    public final AvatarDownloadWork invoke(Scope scope, DefinitionParameters params) {
                        // The caller must pass the WorkerParameters as the first injected
                        // parameter. Index 0 is read and checked against that type, so passing
                        // nothing, or some other type first, leaves the worker unbuildable.
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Dependencies are fetched with no qualifier and no parameters, so each
                        // resolves to the default definition of its type and never sees the
                        // WorkerParameters. androidApplication needs the application to have been
                        // given to Koin at startup. Arguments must follow the constructor order:
                        // application, seven collaborators, then the parameters last.
                        return new AvatarDownloadWork(ModuleExtKt.androidApplication(scope), (RestApi) scope.get(Reflection.getOrCreateKotlinClass(RestApi.class), null, null), (StickerPackRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerPackRepository.class), null, null), (ContentDownloader) scope.get(Reflection.getOrCreateKotlinClass(ContentDownloader.class), null, null), (AvatarAssetMapper) scope.get(Reflection.getOrCreateKotlinClass(AvatarAssetMapper.class), null, null), (SaveAvatarAsset) scope.get(Reflection.getOrCreateKotlinClass(SaveAvatarAsset.class), null, null), (DeleteAvatarAsset) scope.get(Reflection.getOrCreateKotlinClass(DeleteAvatarAsset.class), null, null), (PreferenceStore) scope.get(Reflection.getOrCreateKotlinClass(PreferenceStore.class), null, null), parameters);
                    }
                };

                // Placing the definition in the module's root scope makes it resolvable from the
                // global Koin scope rather than only inside a named scope.
                Qualifier rootScope = module.getRootScope();
                // Starts with no secondary types; the ListenableWorker type is added by the bind
                // call at the end of the block.
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                // Combines primary type, qualifier, factory, kind and options into one definition.
                // The Properties object starts empty, and nothing in this module reads it.
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(AvatarDownloadWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                // Adds the definition to the module's definition set. Each block uses a different
                // primary type and qualifier, so the eleven entries stay distinct.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // Appends ListenableWorker to this definition's secondary types, so a request for
                // the supertype with this qualifier returns an AvatarDownloadWork.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                // Same shape as the block above; only the primary type, qualifier and constructor
                // arguments differ. Adding another worker means copying a block and changing those
                // three parts together, or the qualifier and the built class drift apart.
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(StickersDownloadWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, StickersDownloadWork> factory = new Function2<Scope, DefinitionParameters, StickersDownloadWork>() {
                    @Override
                    public final StickersDownloadWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Takes RestApi, StickerUploader, SceneRepository and TrackRepository.
                        // RestApi is also injected into three other workers; whether they share
                        // one instance depends on that type's own definition, not on anything
                        // here.
                        return new StickersDownloadWork(ModuleExtKt.androidApplication(scope), (RestApi) scope.get(Reflection.getOrCreateKotlinClass(RestApi.class), null, null), (StickerUploader) scope.get(Reflection.getOrCreateKotlinClass(StickerUploader.class), null, null), (SceneRepository) scope.get(Reflection.getOrCreateKotlinClass(SceneRepository.class), null, null), (TrackRepository) scope.get(Reflection.getOrCreateKotlinClass(TrackRepository.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(StickersDownloadWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // Without this binding, StickersDownloadWork would be reachable only under its own
                // type and not through the shared ListenableWorker lookup.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                // Qualifier for WorldTemplatesDownloadWork; it must name the same class as the
                // BeanDefinition two statements below, or lookups by qualifier would reach the
                // wrong worker.
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(WorldTemplatesDownloadWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, WorldTemplatesDownloadWork> factory = new Function2<Scope, DefinitionParameters, WorldTemplatesDownloadWork>() {
                    @Override
                    public final WorldTemplatesDownloadWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // OrderRepository is also requested by OwnerUpdateWork. Both receive
                        // whatever instance the default OrderRepository definition produces at
                        // resolution time.
                        return new WorldTemplatesDownloadWork(ModuleExtKt.androidApplication(scope), (RestApi) scope.get(Reflection.getOrCreateKotlinClass(RestApi.class), null, null), (OrderRepository) scope.get(Reflection.getOrCreateKotlinClass(OrderRepository.class), null, null), (WorldTemplateRepository) scope.get(Reflection.getOrCreateKotlinClass(WorldTemplateRepository.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(WorldTemplatesDownloadWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(UploadMediaWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, UploadMediaWork> factory = new Function2<Scope, DefinitionParameters, UploadMediaWork>() {
                    @Override
                    public final UploadMediaWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // UploadMediaWork is one of four workers that take FileTransferManager. It
                        // also needs the nested SessionModule type, AttachmentRepository and
                        // ImageEncoder; ImageEncoder is shared with SendMediaMessageWork.
                        return new UploadMediaWork(ModuleExtKt.androidApplication(scope), (FileTransferManager) scope.get(Reflection.getOrCreateKotlinClass(FileTransferManager.class), null, null), (SessionModule) scope.get(Reflection.getOrCreateKotlinClass(SessionModule.class), null, null), (AttachmentRepository) scope.get(Reflection.getOrCreateKotlinClass(AttachmentRepository.class), null, null), (ImageEncoder) scope.get(Reflection.getOrCreateKotlinClass(ImageEncoder.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                // As in every block, the primary type given here must match the class the factory
                // returns, because Koin casts the factory result to this type when it is requested
                // directly.
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(UploadMediaWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(StatesDownloadWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, StatesDownloadWork> factory = new Function2<Scope, DefinitionParameters, StatesDownloadWork>() {
                    @Override
                    public final StatesDownloadWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Needs RestApi plus three repositories, AvatarTrackRepository,
                        // ProfileRepository and ContactRepository. None of these three appears in
                        // any other worker here.
                        return new StatesDownloadWork(ModuleExtKt.androidApplication(scope), (RestApi) scope.get(Reflection.getOrCreateKotlinClass(RestApi.class), null, null), (AvatarTrackRepository) scope.get(Reflection.getOrCreateKotlinClass(AvatarTrackRepository.class), null, null), (ProfileRepository) scope.get(Reflection.getOrCreateKotlinClass(ProfileRepository.class), null, null), (ContactRepository) scope.get(Reflection.getOrCreateKotlinClass(ContactRepository.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(StatesDownloadWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                // Qualifier for OwnerUpdateWork, the second worker that depends on
                // FileTransferManager.
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(OwnerUpdateWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, OwnerUpdateWork> factory = new Function2<Scope, DefinitionParameters, OwnerUpdateWork>() {
                    @Override
                    public final OwnerUpdateWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // ProfileModule here is the nested protocol type, distinct from the
                        // ProfileRepository used by StatesDownloadWork. Both are resolved by exact
                        // type, so mixing them up would fail at resolution.
                        return new OwnerUpdateWork(ModuleExtKt.androidApplication(scope), (ProfileModule) scope.get(Reflection.getOrCreateKotlinClass(ProfileModule.class), null, null), (OrderRepository) scope.get(Reflection.getOrCreateKotlinClass(OrderRepository.class), null, null), (FileTransferManager) scope.get(Reflection.getOrCreateKotlinClass(FileTransferManager.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(OwnerUpdateWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(CustomAvatarWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, CustomAvatarWork> factory = new Function2<Scope, DefinitionParameters, CustomAvatarWork>() {
                    @Override
                    public final CustomAvatarWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Needs the nested ItemModule, StickerRepository and AvatarMapper.
                        // StickerRepository is a separate type from the StickerPackRepository that
                        // AvatarDownloadWork takes.
                        return new CustomAvatarWork(ModuleExtKt.androidApplication(scope), (ItemModule) scope.get(Reflection.getOrCreateKotlinClass(ItemModule.class), null, null), (StickerRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerRepository.class), null, null), (AvatarMapper) scope.get(Reflection.getOrCreateKotlinClass(AvatarMapper.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(CustomAvatarWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(AttachmentDownloadWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, AttachmentDownloadWork> factory = new Function2<Scope, DefinitionParameters, AttachmentDownloadWork>() {
                    @Override
                    public final AttachmentDownloadWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Only AttachmentRepository and FileTransferManager are injected. Both are
                        // shared with SendMediaMessageWork, and AttachmentRepository is shared
                        // with UploadMediaWork as well.
                        return new AttachmentDownloadWork(ModuleExtKt.androidApplication(scope), (AttachmentRepository) scope.get(Reflection.getOrCreateKotlinClass(AttachmentRepository.class), null, null), (FileTransferManager) scope.get(Reflection.getOrCreateKotlinClass(FileTransferManager.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(AttachmentDownloadWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(WorldThumbnailUploadWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, WorldThumbnailUploadWork> factory = new Function2<Scope, DefinitionParameters, WorldThumbnailUploadWork>() {
                    @Override
                    public final WorldThumbnailUploadWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // The smallest dependency list: WorldRepo alone, between the application
                        // and the WorkerParameters that every worker here receives.
                        return new WorldThumbnailUploadWork(ModuleExtKt.androidApplication(scope), (WorldRepo) scope.get(Reflection.getOrCreateKotlinClass(WorldRepo.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(WorldThumbnailUploadWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(SendMediaMessageWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, SendMediaMessageWork> factory = new Function2<Scope, DefinitionParameters, SendMediaMessageWork>() {
                    @Override
                    public final SendMediaMessageWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Six collaborators in constructor order: AttachmentRepository,
                        // AttachmentMapper, FeedApi, ImageEncoder, MessagesModule and
                        // FileTransferManager. Since all are looked up by type alone, swapping two
                        // arguments of different types fails to compile rather than silently
                        // misbinding.
                        return new SendMediaMessageWork(ModuleExtKt.androidApplication(scope), (AttachmentRepository) scope.get(Reflection.getOrCreateKotlinClass(AttachmentRepository.class), null, null), (AttachmentMapper) scope.get(Reflection.getOrCreateKotlinClass(AttachmentMapper.class), null, null), (FeedApi) scope.get(Reflection.getOrCreateKotlinClass(FeedApi.class), null, null), (ImageEncoder) scope.get(Reflection.getOrCreateKotlinClass(ImageEncoder.class), null, null), (MessagesModule) scope.get(Reflection.getOrCreateKotlinClass(MessagesModule.class), null, null), (FileTransferManager) scope.get(Reflection.getOrCreateKotlinClass(FileTransferManager.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(SendMediaMessageWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }

            {
                TypeQualifier qualifier = new TypeQualifier(Reflection.getOrCreateKotlinClass(SendMessageWork.class));
                Options options = module.makeOptions(false, false);
                Function2<Scope, DefinitionParameters, SendMessageWork> factory = new Function2<Scope, DefinitionParameters, SendMessageWork>() {
                    @Override
                    public final SendMessageWork invoke(Scope scope, DefinitionParameters params) {
                        WorkerParameters parameters = (WorkerParameters) params.elementAt(0, Reflection.getOrCreateKotlinClass(WorkerParameters.class));
                        // Needs only FeedApi, which SendMediaMessageWork also takes, so both
                        // message workers go through the same default FeedApi definition.
                        return new SendMessageWork(ModuleExtKt.androidApplication(scope), (FeedApi) scope.get(Reflection.getOrCreateKotlinClass(FeedApi.class), null, null), parameters);
                    }
                };

                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                BeanDefinition definition = new BeanDefinition<>(rootScope, Reflection.getOrCreateKotlinClass(SendMessageWork.class), qualifier, factory, kind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // Final binding; after this all eleven workers are reachable as ListenableWorker
                // under their own class qualifiers.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ListenableWorker.class));
            }
            // Ends the body; the eleven definitions added above are all that this module holds.
            return Unit.INSTANCE;
        }
    });

    /**
     * Returns the single module built at class initialization, so every caller gets the same
     * object and no definitions are rebuilt.
     */
    public static final Module getWorkerModule() {
        return workerModule;
    }
}
