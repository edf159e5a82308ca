package app.midetra.di;

import app.midetra.assembly.ServerActor;
import app.midetra.assembly.StateImageGenerator;
import app.midetra.mapper.AvatarMapper;
import app.midetra.domain.model.cache.UserMapper;
import app.midetra.m.settings.AssetApi;
import app.midetra.m.settings.ChatApi;
import app.midetra.m.settings.ContactApi;
import app.midetra.m.settings.ContactSyncApi;
import app.midetra.m.settings.MessageStatusApi;
import app.midetra.m.settings.StickerApi;
import app.midetra.m.settings.UploadApi;
import app.midetra.data.rest.ApiClient;
import app.midetra.data.rest.ContentApi;
import app.midetra.data.rest.FeedbackApi;
import app.midetra.data.rest.RestApi;
import app.midetra.data.AlbumRepository;
import app.midetra.data.AssetRepository;
import app.midetra.data.CurrentUserStore;
import app.midetra.data.DeletionRepository;
import app.midetra.data.OrderHistoryRepository;
import app.midetra.data.OrderRepository;
import app.midetra.data.SettingsRepository;
import app.midetra.data.SmsCallRepository;
import app.midetra.data.StickerPackRepository;
import app.midetra.data.StickerRepository;
import app.midetra.interactors.CategoryBroadcaster;
import app.midetra.interactors.SaveAvatar;
import app.midetra.domain.interactors.SessionInteractor;
import app.midetra.network.ProtocolSession;
import app.midetra.network.StringConverterFactory;
import app.midetra.protocol.ProtocolModule;
import app.midetra.protocol.ProtocolSocket;
import app.midetra.protocol.modules.AssetsModule;
import app.midetra.protocol.modules.AuthModule;
import app.midetra.protocol.modules.BlackListModule;
import app.midetra.protocol.modules.BuildTemplateModule;
import app.midetra.protocol.modules.ConnectionModule;
import app.midetra.protocol.modules.ContactModule;
import app.midetra.protocol.modules.DialogModule;
import app.midetra.protocol.modules.LinkModule;
import app.midetra.protocol.modules.MessagesModule;
import app.midetra.protocol.modules.ProfileModule;
import app.midetra.protocol.modules.PromoAdModule;
import app.midetra.protocol.modules.UserStateChannel;
import app.midetra.protocol.modules.WorldModule;
import app.midetra.protocol.utils.FileTransferManager;
import app.midetra.protocol.utils.NetworkClient;
import app.midetra.protocol.utils.TlsSocketFactory;
import app.midetra.util.DownloadManagerImpl;
import app.midetra.util.http.PreferredIpDns;
import app.midetra.util.http.RequestInterceptor;
import app.zaltavan.client.WorldClient;

import i.b.c.h.a_2;
import i.b.d.b_2;

import io.magic.common.JsonProvider;
import io.magic.common.MediaSource;
import io.magic.common.SessionScope;
import io.magic.common.network.ContentDownloader;
import io.magic.common.network.NetworkMonitor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.b0.d.k0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import kotlinx.serialization.json.Json;

import retrofit2.t;

public final class NetworkModuleKt {
    private static final long OKHTTP_CONNECT_TIMEOUT_SECONDS = 30L;
    private static final long OKHTTP_WRITE_TIMEOUT_SECONDS = 45L;
    private static final long OKHTTP_READ_TIMEOUT_SECONDS = 45L;
    private static final boolean OKHTTP_DEBUG_REQUESTS = false;

    
    /**
     * Built once when the class loads. Every definition below is registered in the order written,
     * but resolution happens later, on lookup, so the order of the blocks does not set
     * construction order.
     */
    private static final a_2 networkModule = b_2.b(false, false, new Function1() {
        
        // This bridge only forwards to the typed overload and always returns Unit.
        public Object invoke(Object module) {
            invoke((a_2) module);
            return Unit.INSTANCE;
        }

        // Every block follows the same steps: build options, take the root scope, start with an
        // empty secondary-type list, create the definition, register it, then optionally bind it
        // to one extra type. Keep the extra binding after registration, as every block here does.
        public final void invoke(a_2 module) {
            // All definitions share this Single kind except OkHttpClient, which uses Factory.
            i.b.c.e.d_2 singleKind = i.b.c.e.d_2.Single;
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(FileTransferManager.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, FileTransferManager>() {
                    @Override
                    public final FileTransferManager invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // FileTransferManager needs both a NetworkClient and the ListModule
                        // binding, which is the LinkModule. Both must be registered before it is
                        // first resolved.
                        return new FileTransferManager((NetworkClient) scope.g(k0.b(NetworkClient.class), null, null), (ProtocolModule.ListModule) scope.g(k0.b(ProtocolModule.ListModule.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(DownloadManagerImpl.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, DownloadManagerImpl>() {
                    @Override
                    public final DownloadManagerImpl invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // DownloadManagerImpl gets its own OkHttpClient, because that type is a
                        // Factory.
                        return new DownloadManagerImpl((OkHttpClient) scope.g(k0.b(OkHttpClient.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // DownloadManagerImpl is also what callers receive when they ask for
                // ContentDownloader.
                i.b.d.a_2.a(definition, k0.b(ContentDownloader.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(TlsSocketFactory.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, TlsSocketFactory>() {
                    @Override
                    public final TlsSocketFactory invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // TlsSocketFactory takes no dependencies. It is a Single, so
                        // ProtocolSocket always gets the same instance.
                        return new TlsSocketFactory();
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ProtocolSocket.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ProtocolSocket>() {
                    @Override
                    public final ProtocolSocket invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // The host and port are fixed here. Because the socket is a Single, every
                        // protocol module below shares this one connection.
                        return new ProtocolSocket(System.getProperty("midetra.server.host", "im2.useast.prod.messenger.example"), Integer.getInteger("midetra.server.port", 9193), (TlsSocketFactory) scope.g(k0.b(TlsSocketFactory.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ConnectionModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ConnectionModule>() {
                    @Override
                    public final ConnectionModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // ConnectionModule watches NetworkMonitor's shared state flow directly
                        // rather than getting it from the container.
                        return new ConnectionModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null), NetworkMonitor.INSTANCE.getStateFlow());
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(AuthModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AuthModule>() {
                    @Override
                    public final AuthModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new AuthModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // AuthModule is also what ProtocolSession receives when it asks for
                // ProtocolModule.AccountModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.AccountModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ProfileModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ProfileModule>() {
                    @Override
                    public final ProfileModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new ProfileModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // ProfileModule is reachable both as itself and as ProtocolModule.ProfileModule,
                // and both lookups give the same single instance.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.ProfileModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(BlackListModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, BlackListModule>() {
                    @Override
                    public final BlackListModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new BlackListModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // BlackListModule is the object returned for ProtocolModule.BlockModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.BlockModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(LinkModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, LinkModule>() {
                    @Override
                    public final LinkModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new LinkModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // Lookups of ProtocolModule.ListModule resolve to this LinkModule, and
                // FileTransferManager receives it through that type.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.ListModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ContactModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ContactModule>() {
                    @Override
                    public final ContactModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new ContactModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // ContactModule is the object returned for ProtocolModule.ContactsModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.ContactsModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(DialogModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, DialogModule>() {
                    @Override
                    public final DialogModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new DialogModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // Lookups of ProtocolModule.WorldModule resolve to this DialogModule, not to the
                // WorldModule class registered next. Keep the two bindings in mind when renaming
                // either one.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.WorldModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(WorldModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, WorldModule>() {
                    @Override
                    public final WorldModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new WorldModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // WorldModule is reachable as ProtocolModule.WorldsModule; the singular interface
                // name is already taken by DialogModule above.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.WorldsModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(BuildTemplateModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, BuildTemplateModule>() {
                    @Override
                    public final BuildTemplateModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new BuildTemplateModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // BuildTemplateModule is the object returned for ProtocolModule.TemplateModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.TemplateModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(MessagesModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, MessagesModule>() {
                    @Override
                    public final MessagesModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new MessagesModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // MessagesModule is the object returned for ProtocolModule.SessionModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.SessionModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(UserStateChannel.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, UserStateChannel>() {
                    @Override
                    public final UserStateChannel invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new UserStateChannel((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // UserStateChannel is the object returned for ProtocolModule.EventModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.EventModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(AssetsModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, AssetsModule>() {
                    @Override
                    public final AssetsModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new AssetsModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // AssetsModule is the object returned for ProtocolModule.ItemModule. ServerActor
                // asks for that interface rather than the concrete class.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.ItemModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(PromoAdModule.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, PromoAdModule>() {
                    @Override
                    public final PromoAdModule invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return new PromoAdModule((ProtocolSocket) scope.g(k0.b(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // PromoAdModule is the object returned for ProtocolModule.CountModule.
                i.b.d.a_2.a(definition, k0.b(ProtocolModule.CountModule.class));
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ServerActor.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ServerActor>() {
                    @Override
                    public final ServerActor invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // ServerActor pulls about thirty dependencies, many of them defined in
                        // other modules. Resolution fails if any of them is not registered when
                        // ServerActor is first requested. SessionScope is passed as a static
                        // instance, not through a lookup.
                        return new ServerActor((ProtocolModule.ItemModule) scope.g(k0.b(ProtocolModule.ItemModule.class), null, null), (ProfileModule) scope.g(k0.b(ProfileModule.class), null, null), (BlackListModule) scope.g(k0.b(BlackListModule.class), null, null), (MessagesModule) scope.g(k0.b(MessagesModule.class), null, null), (DialogModule) scope.g(k0.b(DialogModule.class), null, null), (UserStateChannel) scope.g(k0.b(UserStateChannel.class), null, null), (ContactModule) scope.g(k0.b(ContactModule.class), null, null), (WorldModule) scope.g(k0.b(WorldModule.class), null, null), (BuildTemplateModule) scope.g(k0.b(BuildTemplateModule.class), null, null), (AvatarMapper) scope.g(k0.b(AvatarMapper.class), null, null), (UserMapper) scope.g(k0.b(UserMapper.class), null, null), (StickerRepository) scope.g(k0.b(StickerRepository.class), null, null), (OrderRepository) scope.g(k0.b(OrderRepository.class), null, null), (OrderHistoryRepository) scope.g(k0.b(OrderHistoryRepository.class), null, null), (AssetApi) scope.g(k0.b(AssetApi.class), null, null), (SettingsRepository) scope.g(k0.b(SettingsRepository.class), null, null), (AssetRepository) scope.g(k0.b(AssetRepository.class), null, null), (MessageStatusApi) scope.g(k0.b(MessageStatusApi.class), null, null), (ContactApi) scope.g(k0.b(ContactApi.class), null, null), (ContactSyncApi) scope.g(k0.b(ContactSyncApi.class), null, null), (UploadApi) scope.g(k0.b(UploadApi.class), null, null), (StickerApi) scope.g(k0.b(StickerApi.class), null, null), (DeletionRepository) scope.g(k0.b(DeletionRepository.class), null, null), (ChatApi) scope.g(k0.b(ChatApi.class), null, null), (StickerPackRepository) scope.g(k0.b(StickerPackRepository.class), null, null), (AlbumRepository) scope.g(k0.b(AlbumRepository.class), null, null), (StateImageGenerator) scope.g(k0.b(StateImageGenerator.class), null, null), (CategoryBroadcaster) scope.g(k0.b(CategoryBroadcaster.class), null, null), (WorldClient) scope.g(k0.b(WorldClient.class), null, null), (SaveAvatar) scope.g(k0.b(SaveAvatar.class), null, null), SessionScope.INSTANCE);
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                // This is the only definition that calls module.e with (false, true); every other
                // block passes (false, false). Keep that flag if the block is moved or copied.
                i.b.c.e.e_2 options = module.e(false, true);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ProtocolSession.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ProtocolSession>() {
                    @Override
                    public final ProtocolSession invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // Its first argument comes from the resolving scope itself; the rest are
                        // lookups. ProtocolModule.AccountModule resolves to the AuthModule above.
                        return new ProtocolSession(i.b.a.b.b.b_2.a(scope), (ConnectionModule) scope.g(k0.b(ConnectionModule.class), null, null), (ProtocolModule.AccountModule) scope.g(k0.b(ProtocolModule.AccountModule.class), null, null), (CurrentUserStore) scope.g(k0.b(CurrentUserStore.class), null, null), (SessionInteractor) scope.g(k0.b(SessionInteractor.class), null, null), (MediaSource) scope.g(k0.b(MediaSource.class), null, null), (ServerActor) scope.g(k0.b(ServerActor.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
                // ProtocolSession is also the object returned when SmsCallRepository is requested.
                // Anything that depends on SmsCallRepository therefore gets this session.
                i.b.d.a_2.a(definition, k0.b(SmsCallRepository.class));
            }
        {
                // This block is the only one that builds its options through a_2.f with a trailing
                // mask, instead of module.e.
                i.b.c.e.e_2 options = a_2.f(module, false, false, 2, null);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(OkHttpClient.class);
                // OkHttpClient uses the Factory kind, so each lookup runs the lambda again.
                // DownloadManagerImpl, NetworkClient and the t builder each resolve their own
                // client here. Switching to Single would make them share one client and one
                // interceptor instance.
                i.b.c.e.d_2 factoryKind = i.b.c.e.d_2.Factory;
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, OkHttpClient>() {
                    @Override
                    public final OkHttpClient invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // The timeouts are 30 s to connect and 45 s each for write and read. Every
                        // client gets a fresh RequestInterceptor.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(45, TimeUnit.SECONDS).readTimeout(45, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor());
                        {
                                // Name resolution prefers IPv4 addresses over IPv6.
                                final PreferredIpDns.Mode ipMode = PreferredIpDns.Mode.IPV4_FIRST;
                                builder.dns(new PreferredIpDns(ipMode));
                        }
                        return builder.build();
                    }
                }, factoryKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(NetworkClient.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, NetworkClient>() {
                    @Override
                    public final NetworkClient invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // NetworkClient is a Single, so it holds on to the one client it resolved
                        // first.
                        return new NetworkClient((OkHttpClient) scope.g(k0.b(OkHttpClient.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(t.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, t>() {
                    @Override
                    public final t invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        t.b_2 retrofitBuilder = new t.b_2();
                        // The base URL ends with a slash, so relative endpoint paths resolve
                        // beneath it.
                        retrofitBuilder.b("https://api.messenger.example/");
                        retrofitBuilder.f((OkHttpClient) scope.g(k0.b(OkHttpClient.class), null, null));
                        // The string converter is added before the JSON converter built from
                        // JsonProvider's Json.
                        retrofitBuilder.a(new StringConverterFactory());
                        Json json = JsonProvider.getJson();
                        // parse returns null for a malformed media type. That case throws below,
                        // so a bad literal fails on the first lookup of t, not at startup.
                        MediaType type = MediaType.Companion.parse("application/json");
                        if (type != null) {
                            retrofitBuilder.a(d.d.a.a.a.a.c_2.a(json, type));
                            return retrofitBuilder.d();
                        }
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(RestApi.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, RestApi>() {
                    @Override
                    public final RestApi invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        // RestApi, ContentApi, FeedbackApi and ApiClient are all built from the
                        // same single t instance. They therefore share its base URL, converters
                        // and client.
                        return ((t) scope.g(k0.b(t.class), null, null)).b(RestApi.class);
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ContentApi.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ContentApi>() {
                    @Override
                    public final ContentApi invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return ((t) scope.g(k0.b(t.class), null, null)).b(ContentApi.class);
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(FeedbackApi.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, FeedbackApi>() {
                    @Override
                    public final FeedbackApi invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return ((t) scope.g(k0.b(t.class), null, null)).b(FeedbackApi.class);
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
            {
                i.b.c.e.e_2 options = module.e(false, false);
                i.b.c.j.a_2 rootScope = module.b();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.g0.c_2 clazz = k0.b(ApiClient.class);
                i.b.c.e.a_2 definition = new i.b.c.e.a_2<>(rootScope, clazz, null, new Function2<i.b.c.l.a_2, i.b.c.i.a_2, ApiClient>() {
                    @Override
                    public final ApiClient invoke(i.b.c.l.a_2 scope, i.b.c.i.a_2 it) {
                        return ((t) scope.g(k0.b(t.class), null, null)).b(ApiClient.class);
                    }
                }, singleKind, secondaryTypes, options, null, 128, null);
                i.b.c.h.b_2.a(module.a(), definition);
            }
        }
    }, 3, null);

    /**
     * This returns the same module object each time it is called.
     */
    public static final a_2 getNetworkModule() {
        return networkModule;
    }
}
