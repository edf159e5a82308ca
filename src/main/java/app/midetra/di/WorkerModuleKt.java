package app.midetra.di;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.midetra.data.repository.AvatarTrackRepository;
import app.midetra.data.repository.ProfileRepository;
import app.midetra.data.repository.StateRepository;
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
import app.midetra.protocol.ItemModule;
import app.midetra.protocol.ProfileModule;
import app.midetra.protocol.SessionModule;
import app.midetra.protocol.modules.MessagesModule;
import app.midetra.protocol.utils.FileTransferManager;

import i.b.c.h.a_2;

import io.magic.common.network.NetworkClient;

import java.util.List;

import kotlin.b0.c.l;
import kotlin.b0.c.p;
import kotlin.b0.d.k0;
import kotlin.u;

/**
 * Holds the dependency definitions for every background worker, so a worker can be built with its
 * collaborators from the container instead of through a no-argument constructor.
 */
public final class WorkerModuleKt {
    // Every worker is registered as a factory named after its class and bound to ListenableWorker.
    private static final a_2 workerModule = i.b.d.b_2.b(false, false, new l<a_2, u>() {
        @Override
        public final u invoke(a_2 module) {
            // Every block below shares this kind, so each resolution builds a new worker instead
            // of reusing a shared one, as a worker runs once per scheduled job.
            i.b.c.e.d_2 kind = i.b.c.e.d_2.Factory;
            {
                // The qualifier is the worker's own class, which keeps the definitions apart even
                // though all of them are also exposed under the one ListenableWorker type.
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(AvatarDownloadWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, AvatarDownloadWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, AvatarDownloadWork>() {
                    @Override
                    public final AvatarDownloadWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        // The worker parameters are not in the container; the caller must pass
                        // them as the first resolution argument. A missing argument or one of
                        // another type fails here, before the worker is built.
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // The first constructor argument is resolved from the scope itself rather
                        // than by type, and the worker parameters always come last, matching the
                        // worker constructor's argument order.
                        return new AvatarDownloadWork(i.b.a.b.b.b_2.b(scope), (RestApi) scope.g(k0.b(RestApi.class), null, null), (StickerPackRepository) scope.g(k0.b(StickerPackRepository.class), null, null), (NetworkClient) scope.g(k0.b(NetworkClient.class), null, null), (AvatarAssetMapper) scope.g(k0.b(AvatarAssetMapper.class), null, null), (SaveAvatarAsset) scope.g(k0.b(SaveAvatarAsset.class), null, null), (DeleteAvatarAsset) scope.g(k0.b(DeleteAvatarAsset.class), null, null), (PreferenceStore) scope.g(k0.b(PreferenceStore.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                // The list of extra types starts empty; the ListenableWorker type is added
                // afterwards so that the list is not shared with other definitions.
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                // The trailing 128 and null leave the remaining definition settings at their
                // defaults.
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(AvatarDownloadWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                // The definition has to be added to the module before it gets the extra type, so
                // that it is registered under its own class either way.
                i.b.c.h.b_2.a(module.a(), definition);
                // Also binds the definition to ListenableWorker, so a lookup by worker class name
                // plus this base type finds it; removing this line makes the worker impossible to
                // create that way.
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(StickersDownloadWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, StickersDownloadWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, StickersDownloadWork>() {
                    @Override
                    public final StickersDownloadWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // Unlike the avatar download, this worker takes no network client or
                        // preference store, only the REST API and the repositories for stickers,
                        // scenes and tracks.
                        return new StickersDownloadWork(i.b.a.b.b.b_2.b(scope), (RestApi) scope.g(k0.b(RestApi.class), null, null), (StickerUploader) scope.g(k0.b(StickerUploader.class), null, null), (SceneRepository) scope.g(k0.b(SceneRepository.class), null, null), (TrackRepository) scope.g(k0.b(TrackRepository.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(StickersDownloadWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(WorldTemplatesDownloadWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, WorldTemplatesDownloadWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, WorldTemplatesDownloadWork>() {
                    @Override
                    public final WorldTemplatesDownloadWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // The order repository is shared with the owner update worker; both
                        // resolve the same type from the scope.
                        return new WorldTemplatesDownloadWork(i.b.a.b.b.b_2.b(scope), (RestApi) scope.g(k0.b(RestApi.class), null, null), (OrderRepository) scope.g(k0.b(OrderRepository.class), null, null), (WorldTemplateRepository) scope.g(k0.b(WorldTemplateRepository.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(WorldTemplatesDownloadWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(UploadMediaWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, UploadMediaWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, UploadMediaWork>() {
                    @Override
                    public final UploadMediaWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // This worker is built without the REST API and uploads through the file
                        // transfer manager and the session module.
                        return new UploadMediaWork(i.b.a.b.b.b_2.b(scope), (FileTransferManager) scope.g(k0.b(FileTransferManager.class), null, null), (SessionModule) scope.g(k0.b(SessionModule.class), null, null), (AttachmentRepository) scope.g(k0.b(AttachmentRepository.class), null, null), (ImageEncoder) scope.g(k0.b(ImageEncoder.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(UploadMediaWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(StatesDownloadWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, StatesDownloadWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, StatesDownloadWork>() {
                    @Override
                    public final StatesDownloadWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // The three repositories are passed in the same order as the constructor
                        // declares them; swapping two of the same type would still compile, so
                        // keep the order.
                        return new StatesDownloadWork(i.b.a.b.b.b_2.b(scope), (RestApi) scope.g(k0.b(RestApi.class), null, null), (AvatarTrackRepository) scope.g(k0.b(AvatarTrackRepository.class), null, null), (ProfileRepository) scope.g(k0.b(ProfileRepository.class), null, null), (StateRepository) scope.g(k0.b(StateRepository.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(StatesDownloadWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(OwnerUpdateWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, OwnerUpdateWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, OwnerUpdateWork>() {
                    @Override
                    public final OwnerUpdateWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // The file transfer manager is resolved here as well as in the upload,
                        // attachment download and media message workers, so it has to be declared
                        // in the container for all of them.
                        return new OwnerUpdateWork(i.b.a.b.b.b_2.b(scope), (ProfileModule) scope.g(k0.b(ProfileModule.class), null, null), (OrderRepository) scope.g(k0.b(OrderRepository.class), null, null), (FileTransferManager) scope.g(k0.b(FileTransferManager.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(OwnerUpdateWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(CustomAvatarWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, CustomAvatarWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, CustomAvatarWork>() {
                    @Override
                    public final CustomAvatarWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // Needs the item module, the sticker repository and the avatar mapper,
                        // with no network client resolved directly.
                        return new CustomAvatarWork(i.b.a.b.b.b_2.b(scope), (ItemModule) scope.g(k0.b(ItemModule.class), null, null), (StickerRepository) scope.g(k0.b(StickerRepository.class), null, null), (AvatarMapper) scope.g(k0.b(AvatarMapper.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(CustomAvatarWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(AttachmentDownloadWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, AttachmentDownloadWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, AttachmentDownloadWork>() {
                    @Override
                    public final AttachmentDownloadWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // Takes only the attachment repository and the file transfer manager in
                        // addition to the scope value and the worker parameters.
                        return new AttachmentDownloadWork(i.b.a.b.b.b_2.b(scope), (AttachmentRepository) scope.g(k0.b(AttachmentRepository.class), null, null), (FileTransferManager) scope.g(k0.b(FileTransferManager.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(AttachmentDownloadWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(WorldThumbnailUploadWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, WorldThumbnailUploadWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, WorldThumbnailUploadWork>() {
                    @Override
                    public final WorldThumbnailUploadWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // The smallest of the workers: one repository besides the scope value and
                        // the worker parameters.
                        return new WorldThumbnailUploadWork(i.b.a.b.b.b_2.b(scope), (WorldRepo) scope.g(k0.b(WorldRepo.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(WorldThumbnailUploadWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(SendMediaMessageWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, SendMediaMessageWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, SendMediaMessageWork>() {
                    @Override
                    public final SendMediaMessageWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // Combines the collaborators of the upload and plain message workers; each
                        // one must resolve, or creating this worker fails before it starts.
                        return new SendMediaMessageWork(i.b.a.b.b.b_2.b(scope), (AttachmentRepository) scope.g(k0.b(AttachmentRepository.class), null, null), (AttachmentMapper) scope.g(k0.b(AttachmentMapper.class), null, null), (FeedApi) scope.g(k0.b(FeedApi.class), null, null), (ImageEncoder) scope.g(k0.b(ImageEncoder.class), null, null), (MessagesModule) scope.g(k0.b(MessagesModule.class), null, null), (FileTransferManager) scope.g(k0.b(FileTransferManager.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(SendMediaMessageWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }

            {
                i.b.c.j.d_2 qualifier = new i.b.c.j.d_2(k0.b(SendMessageWork.class));
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                p<i.b.c.l.a_2, i.b.c.i.a_2, SendMessageWork> function2 = new p<i.b.c.l.a_2, i.b.c.i.a_2, SendMessageWork>() {
                    @Override
                    public final SendMessageWork invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 params) {
                        WorkerParameters parameters = (WorkerParameters) params.a(0, k0.b(WorkerParameters.class));
                        // Only the feed API is resolved, in contrast to the media message worker
                        // above.
                        return new SendMessageWork(i.b.a.b.b.b_2.b(scope), (FeedApi) scope.g(k0.b(FeedApi.class), null, null), parameters);
                    }
                };

                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, k0.b(SendMessageWork.class), qualifier, function2, kind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                i.b.d.a_2.a(definition, k0.b(ListenableWorker.class));
            }
            // The body only registers definitions; it returns the unit value because the declaring
            // function expects a function returning it.
            return u.a;
        }
    }, 3, null);

    /**
     * Returns the same module instance on every call; it is created once when the class is loaded.
     */
    public static final a_2 getWorkerModule() {
        return workerModule;
    }
}
