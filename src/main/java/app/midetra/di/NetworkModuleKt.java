/*
 * Builds the app's networking object graph as one Koin Module, assembled when the class is
 * initialised. Each definition pairs a type with a lambda that pulls its constructor arguments
 * from the Scope by type, and some add a second lookup type with bind. One shared ProtocolSocket
 * feeds every protocol module. Those modules, plus repositories and APIs, feed ServerActor and
 * then ProtocolSession, the only definition built at container start. A separate HTTP branch makes
 * OkHttp clients per lookup for the download manager, NetworkClient and a single Retrofit that
 * creates the REST interfaces; resolution is lazy and by type, so declaration order does not
 * matter.
 */
package app.midetra.di;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import org.koin.dsl.DefinitionBindingKt;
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
import app.midetra.data.interactors.AuthorizationHandler;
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


import io.magic.common.JsonProvider;
import io.magic.common.MediaSource;
import io.magic.common.SessionScope;
import io.magic.common.network.ContentDownloader;
import io.magic.common.network.NetworkMonitor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import kotlinx.serialization.json.Json;

import retrofit2.Retrofit;
import com.jakewharton.retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

/**
 * Holds the module in a static field, so every caller of getNetworkModule receives the same Module
 * object and the definitions are declared once per class load.
 */
public final class NetworkModuleKt {
    private static final long OKHTTP_CONNECT_TIMEOUT_SECONDS = 30L;
    private static final long OKHTTP_WRITE_TIMEOUT_SECONDS = 45L;
    private static final long OKHTTP_READ_TIMEOUT_SECONDS = 45L;
    private static final boolean OKHTTP_DEBUG_REQUESTS = false;

    
    /**
     * module(false, false) sets the module-wide createdAtStart and override flags to false. Koin
     * runs the declaration lambda right away, so the definitions below exist as soon as this field
     * is initialised, but no instance is built until a lookup asks for one or, for the eager
     * definition, until the container starts.
     */
    private static final Module networkModule = org.koin.dsl.ModuleKt.module(false, false, new Function1() {
        
        // Untyped entry point that Koin calls through Function1. It casts the argument to Module,
        // delegates to the typed overload and returns Unit, which the DSL expects from a
        // declaration block.
        public Object invoke(Object module) {
            invoke((Module) module);
            return Unit.INSTANCE;
        }

        // Each braced block below registers one definition and keeps its locals private, so the
        // repeated names options, rootScope, secondaryTypes, clazz and definition never clash. To
        // add a type, copy a block and change the class both in the KClass and in the lambda's
        // return type and constructor.
        public final void invoke(Module module) {
            // Kind.Single makes Koin keep one instance per container for a definition, created on
            // first lookup and returned to every later get. Only the OkHttpClient block replaces
            // it with Kind.Factory.
            Kind singleKind = Kind.Single;
            {
                // makeOptions(false, false) leaves override off and does not ask for creation at
                // start. With override off, registering a second unqualified definition of a type
                // already present makes Koin reject it with an exception.
                Options options = module.makeOptions(false, false);
                // Definitions are attached to the root scope, so their singletons live as long as
                // the Koin container itself.
                Qualifier rootScope = module.getRootScope();
                // Left empty in every block; extra lookup types are attached afterwards with bind
                // instead of being listed here.
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(FileTransferManager.class);
                // FileTransferManager asks for ProtocolModule.ListModule, an interface type. Only
                // the bind in the LinkModule block further down supplies that type, so removing
                // that bind would make this lookup throw when FileTransferManager is first
                // requested.
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, FileTransferManager>() {
                    @Override
                    public final FileTransferManager invoke(Scope scope, DefinitionParameters parameters) {
                        // The NetworkClient passed here wraps an OkHttpClient of its own, because
                        // the client definition is a factory. FileTransferManager therefore does
                        // not share a client with Retrofit or with the download manager.
                        return new FileTransferManager((NetworkClient) scope.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null), (ProtocolModule.ListModule) scope.get(Reflection.getOrCreateKotlinClass(ProtocolModule.ListModule.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                // Nothing is instantiated at this point; the lambda above runs only when the first
                // get for FileTransferManager reaches Koin.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(DownloadManagerImpl.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, DownloadManagerImpl>() {
                    @Override
                    public final DownloadManagerImpl invoke(Scope scope, DefinitionParameters parameters) {
                        // Resolving OkHttpClient here runs the factory again, so the download
                        // manager receives a client of its own with fresh interceptor and DNS
                        // objects.
                        return new DownloadManagerImpl((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // After this bind, get(ContentDownloader) returns this same DownloadManagerImpl
                // singleton rather than a second instance. Code typed against the interface and
                // code typed against the concrete class therefore share one object and its state.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ContentDownloader.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(TlsSocketFactory.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, TlsSocketFactory>() {
                    @Override
                    public final TlsSocketFactory invoke(Scope scope, DefinitionParameters parameters) {
                        // Built with no dependencies. Within this module the ProtocolSocket
                        // definition is its only consumer.
                        return new TlsSocketFactory();
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                // No bind follows, so only the concrete TlsSocketFactory type resolves to this
                // instance.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ProtocolSocket.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ProtocolSocket>() {
                    @Override
                    public final ProtocolSocket invoke(Scope scope, DefinitionParameters parameters) {
                        // Host and port come from JVM system properties, read once when the
                        // singleton is first built; later changes to those properties never reach
                        // the existing socket. Integer.getInteger falls back to 9193 both when
                        // midetra.server.port is unset and when its value does not parse, so a
                        // setting such as "91x3" silently yields 9193.
                        return new ProtocolSocket(System.getProperty("midetra.server.host", "im2.useast.prod.messenger.example"), Integer.getInteger("midetra.server.port", 9193), (TlsSocketFactory) scope.get(Reflection.getOrCreateKotlinClass(TlsSocketFactory.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ConnectionModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ConnectionModule>() {
                    @Override
                    public final ConnectionModule invoke(Scope scope, DefinitionParameters parameters) {
                        // NetworkMonitor is a Kotlin object, so its state flow is passed in
                        // directly rather than resolved through Koin. ConnectionModule and every
                        // protocol module below wrap the one shared ProtocolSocket singleton, not
                        // separate sockets.
                        return new ConnectionModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null), NetworkMonitor.INSTANCE.getStateFlow());
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(AuthModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, AuthModule>() {
                    @Override
                    public final AuthModule invoke(Scope scope, DefinitionParameters parameters) {
                        // Like the other protocol modules, this one takes only the shared
                        // ProtocolSocket; building it opens no second socket definition.
                        return new AuthModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // ProtocolSession resolves ProtocolModule.AccountModule, and this binding makes
                // that lookup return this AuthModule instance.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.AccountModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ProfileModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ProfileModule>() {
                    @Override
                    public final ProfileModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new ProfileModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // With this bind, one ProfileModule answers both its concrete class and
                // ProtocolModule.ProfileModule. ServerActor asks for the concrete class, and both
                // lookups return the same object.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.ProfileModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(BlackListModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, BlackListModule>() {
                    @Override
                    public final BlackListModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new BlackListModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // ServerActor requests BlackListModule by its concrete class, while the
                // BlockModule binding gives interface-typed callers the same instance.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.BlockModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(LinkModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, LinkModule>() {
                    @Override
                    public final LinkModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new LinkModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // This binding is the only source of ProtocolModule.ListModule in this module, and
                // FileTransferManager depends on it.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.ListModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ContactModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ContactModule>() {
                    @Override
                    public final ContactModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new ContactModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // ContactsModule lookups return this ContactModule singleton, the same object
                // handed to ServerActor.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.ContactsModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(DialogModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, DialogModule>() {
                    @Override
                    public final DialogModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new DialogModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // Lookups of the bound interface return this DialogModule singleton, the same
                // object ServerActor receives by concrete class.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.WorldModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(WorldModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, WorldModule>() {
                    @Override
                    public final WorldModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new WorldModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // ServerActor resolves WorldModule by its concrete class, and the WorldsModule
                // binding hands that same instance to interface-typed callers.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.WorldsModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(BuildTemplateModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, BuildTemplateModule>() {
                    @Override
                    public final BuildTemplateModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new BuildTemplateModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // The TemplateModule binding and ServerActor's lookup of BuildTemplateModule
                // resolve to one shared instance.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.TemplateModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(MessagesModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, MessagesModule>() {
                    @Override
                    public final MessagesModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new MessagesModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // Both the concrete MessagesModule and the SessionModule interface map to this one
                // singleton.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.SessionModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(UserStateChannel.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, UserStateChannel>() {
                    @Override
                    public final UserStateChannel invoke(Scope scope, DefinitionParameters parameters) {
                        return new UserStateChannel((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // EventModule lookups receive this UserStateChannel, the same instance that
                // ServerActor gets.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.EventModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(AssetsModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, AssetsModule>() {
                    @Override
                    public final AssetsModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new AssetsModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // ServerActor asks for ProtocolModule.ItemModule, not AssetsModule, so this
                // binding is what satisfies its first constructor argument.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.ItemModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(PromoAdModule.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, PromoAdModule>() {
                    @Override
                    public final PromoAdModule invoke(Scope scope, DefinitionParameters parameters) {
                        return new PromoAdModule((ProtocolSocket) scope.get(Reflection.getOrCreateKotlinClass(ProtocolSocket.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // ServerActor takes neither PromoAdModule nor CountModule, so this singleton is
                // built only when some other caller requests one of those two types.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(ProtocolModule.CountModule.class));
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ServerActor.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ServerActor>() {
                    @Override
                    public final ServerActor invoke(Scope scope, DefinitionParameters parameters) {
                        // Every argument is resolved by type at first lookup, and each singleton
                        // is built on demand. Building ServerActor therefore also builds the
                        // shared ProtocolSocket and nine protocol modules. Mappers, repositories,
                        // the settings APIs and WorldClient come from whatever modules are loaded
                        // into the same container, and a type with no definition there makes this
                        // get throw. SessionScope is a Kotlin object passed directly. The
                        // arguments are positional, so their order must match the constructor
                        // exactly.
                        return new ServerActor((ProtocolModule.ItemModule) scope.get(Reflection.getOrCreateKotlinClass(ProtocolModule.ItemModule.class), null, null), (ProfileModule) scope.get(Reflection.getOrCreateKotlinClass(ProfileModule.class), null, null), (BlackListModule) scope.get(Reflection.getOrCreateKotlinClass(BlackListModule.class), null, null), (MessagesModule) scope.get(Reflection.getOrCreateKotlinClass(MessagesModule.class), null, null), (DialogModule) scope.get(Reflection.getOrCreateKotlinClass(DialogModule.class), null, null), (UserStateChannel) scope.get(Reflection.getOrCreateKotlinClass(UserStateChannel.class), null, null), (ContactModule) scope.get(Reflection.getOrCreateKotlinClass(ContactModule.class), null, null), (WorldModule) scope.get(Reflection.getOrCreateKotlinClass(WorldModule.class), null, null), (BuildTemplateModule) scope.get(Reflection.getOrCreateKotlinClass(BuildTemplateModule.class), null, null), (AvatarMapper) scope.get(Reflection.getOrCreateKotlinClass(AvatarMapper.class), null, null), (UserMapper) scope.get(Reflection.getOrCreateKotlinClass(UserMapper.class), null, null), (StickerRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerRepository.class), null, null), (OrderRepository) scope.get(Reflection.getOrCreateKotlinClass(OrderRepository.class), null, null), (OrderHistoryRepository) scope.get(Reflection.getOrCreateKotlinClass(OrderHistoryRepository.class), null, null), (AssetApi) scope.get(Reflection.getOrCreateKotlinClass(AssetApi.class), null, null), (SettingsRepository) scope.get(Reflection.getOrCreateKotlinClass(SettingsRepository.class), null, null), (AssetRepository) scope.get(Reflection.getOrCreateKotlinClass(AssetRepository.class), null, null), (MessageStatusApi) scope.get(Reflection.getOrCreateKotlinClass(MessageStatusApi.class), null, null), (ContactApi) scope.get(Reflection.getOrCreateKotlinClass(ContactApi.class), null, null), (ContactSyncApi) scope.get(Reflection.getOrCreateKotlinClass(ContactSyncApi.class), null, null), (UploadApi) scope.get(Reflection.getOrCreateKotlinClass(UploadApi.class), null, null), (StickerApi) scope.get(Reflection.getOrCreateKotlinClass(StickerApi.class), null, null), (DeletionRepository) scope.get(Reflection.getOrCreateKotlinClass(DeletionRepository.class), null, null), (ChatApi) scope.get(Reflection.getOrCreateKotlinClass(ChatApi.class), null, null), (StickerPackRepository) scope.get(Reflection.getOrCreateKotlinClass(StickerPackRepository.class), null, null), (AlbumRepository) scope.get(Reflection.getOrCreateKotlinClass(AlbumRepository.class), null, null), (StateImageGenerator) scope.get(Reflection.getOrCreateKotlinClass(StateImageGenerator.class), null, null), (CategoryBroadcaster) scope.get(Reflection.getOrCreateKotlinClass(CategoryBroadcaster.class), null, null), (WorldClient) scope.get(Reflection.getOrCreateKotlinClass(WorldClient.class), null, null), (SaveAvatar) scope.get(Reflection.getOrCreateKotlinClass(SaveAvatar.class), null, null), SessionScope.INSTANCE);
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                // ProtocolSession depends on ServerActor and is created at container start. This
                // singleton and its whole dependency tree are therefore built during start too,
                // not lazily.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                // This is the only definition that calls module.makeOptions with (false, true); every other
                // block passes (false, false). Keep that flag if the block is moved or copied.
                Options options = module.makeOptions(false, true);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ProtocolSession.class);
                // The true second argument to makeOptions is Koin's createdAtStart flag. This
                // instance is built when the container starts instead of on first lookup.
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ProtocolSession>() {
                    @Override
                    public final ProtocolSession invoke(Scope scope, DefinitionParameters parameters) {
                        // androidContext reads the Android Context registered when Koin was
                        // started and throws if none was given. Because this definition is eager,
                        // that failure would surface during start. AccountModule resolves to the
                        // AuthModule instance through its bind.
                        return new ProtocolSession(ModuleExtKt.androidContext(scope), (ConnectionModule) scope.get(Reflection.getOrCreateKotlinClass(ConnectionModule.class), null, null), (ProtocolModule.AccountModule) scope.get(Reflection.getOrCreateKotlinClass(ProtocolModule.AccountModule.class), null, null), (CurrentUserStore) scope.get(Reflection.getOrCreateKotlinClass(CurrentUserStore.class), null, null), (AuthorizationHandler) scope.get(Reflection.getOrCreateKotlinClass(AuthorizationHandler.class), null, null), (MediaSource) scope.get(Reflection.getOrCreateKotlinClass(MediaSource.class), null, null), (ServerActor) scope.get(Reflection.getOrCreateKotlinClass(ServerActor.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
                // Lookups of SmsCallRepository return this same eagerly built ProtocolSession, so
                // no separate object is created for that type.
                DefinitionBindingKt.bind(definition, Reflection.getOrCreateKotlinClass(SmsCallRepository.class));
            }
        {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(OkHttpClient.class);
                // OkHttpClient uses the Factory kind, so each lookup runs the lambda again.
                // DownloadManagerImpl, NetworkClient and the Retrofit builder each resolve their own
                // client here. Switching to Single would make them share one client and one
                // interceptor instance.
                Kind factoryKind = Kind.Factory;
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, OkHttpClient>() {
                    @Override
                    public final OkHttpClient invoke(Scope scope, DefinitionParameters parameters) {
                        // Timeouts are 30 seconds to connect and 45 seconds for each write and
                        // each read. Each built client gets its own RequestInterceptor instance,
                        // because the interceptor is created inside the lambda that runs per
                        // lookup.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(45, TimeUnit.SECONDS).readTimeout(45, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor());
                        {
                                // The DNS mode is a fixed constant, so every client built by this
                                // factory uses IPV4_FIRST. The inner block only limits the scope
                                // of ipMode.
                                final PreferredIpDns.Mode ipMode = PreferredIpDns.Mode.IPV4_FIRST;
                                builder.dns(new PreferredIpDns(ipMode));
                        }
                        // A fresh builder is built on every call. Three lookups therefore yield
                        // three independent clients, each with its own dispatcher and connection
                        // pool.
                        return builder.build();
                    }
                }, factoryKind, secondaryTypes, options, new Properties());
                // No bind follows, so only OkHttpClient itself can be requested, and every such
                // get reruns the lambda above.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(NetworkClient.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, NetworkClient>() {
                    @Override
                    public final NetworkClient invoke(Scope scope, DefinitionParameters parameters) {
                        // NetworkClient is a singleton, so the factory above runs once for it, and
                        // that client stays with it for the life of the container.
                        return new NetworkClient((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null));
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(Retrofit.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, Retrofit>() {
                    @Override
                    public final Retrofit invoke(Scope scope, DefinitionParameters parameters) {
                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                        // Retrofit requires a base URL ending in a slash and throws
                        // IllegalArgumentException otherwise, so an override through
                        // midetra.server.rest must keep the trailing slash. The property is read
                        // once, when the Retrofit singleton is first built.
                        retrofitBuilder.baseUrl(System.getProperty("midetra.server.rest", "https://api.messenger.example/"));
                        // This lookup runs the OkHttpClient factory, so Retrofit gets a client
                        // separate from the ones used by NetworkClient and the download manager.
                        retrofitBuilder.client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null));
                        // Retrofit consults converter factories in the order they were added, and
                        // the first one that returns a converter wins. StringConverterFactory
                        // therefore gets first pick of every type, and the JSON converter handles
                        // only what it declines.
                        retrofitBuilder.addConverterFactory(new StringConverterFactory());
                        // The Json configuration comes from JsonProvider, so REST bodies use the
                        // same serialization settings as other callers of that provider.
                        Json json = JsonProvider.getJson();
                        // parse returns null for a malformed media type. That case throws below,
                        // so a bad literal fails on the first lookup of Retrofit, not at startup.
                        MediaType type = MediaType.Companion.parse("application/json");
                        // Only a non-null media type lets the JSON converter be added and the
                        // builder finish; the throw below is the other branch.
                        if (type != null) {
                            retrofitBuilder.addConverterFactory(KotlinSerializationConverterFactory.create(json, type));
                            return retrofitBuilder.build();
                        }
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                // Whichever API definition is requested first triggers the build of this Retrofit
                // and of its OkHttpClient; later API lookups reuse that instance.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(RestApi.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, RestApi>() {
                    @Override
                    public final RestApi invoke(Scope scope, DefinitionParameters parameters) {
                        // RestApi, ContentApi, FeedbackApi and ApiClient are all built from the
                        // same single Retrofit instance. They therefore share its base URL, converters
                        // and client.
                        return ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), null, null)).create(RestApi.class);
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ContentApi.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ContentApi>() {
                    @Override
                    public final ContentApi invoke(Scope scope, DefinitionParameters parameters) {
                        // Retrofit.create returns a proxy that checks each method's annotations
                        // lazily on its first call. A malformed ContentApi method therefore fails
                        // when invoked, not when this definition is resolved.
                        return ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), null, null)).create(ContentApi.class);
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(FeedbackApi.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, FeedbackApi>() {
                    @Override
                    public final FeedbackApi invoke(Scope scope, DefinitionParameters parameters) {
                        // Only the interface differs from the neighbouring API blocks, and the
                        // single kind keeps one FeedbackApi proxy per container.
                        return ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), null, null)).create(FeedbackApi.class);
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
            {
                Options options = module.makeOptions(false, false);
                Qualifier rootScope = module.getRootScope();
                List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                KClass clazz = Reflection.getOrCreateKotlinClass(ApiClient.class);
                BeanDefinition definition = new BeanDefinition<>(rootScope, clazz, null, new Function2<Scope, DefinitionParameters, ApiClient>() {
                    @Override
                    public final ApiClient invoke(Scope scope, DefinitionParameters parameters) {
                        // Adding another REST interface means copying this block and naming the
                        // new class in both the KClass and the create call.
                        return ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), null, null)).create(ApiClient.class);
                    }
                }, singleKind, secondaryTypes, options, new Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), definition);
            }
        }
    });

    /**
     * Returns the same static Module on every call. Its definitions, including the eager
     * ProtocolSession, take effect only once the module is passed to Koin at start-up.
     */
    public static final Module getNetworkModule() {
        return networkModule;
    }
}
