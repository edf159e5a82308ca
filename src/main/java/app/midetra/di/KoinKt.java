/*
 * Starts the global Koin container and provides a helper that passes a KoinComponent to a block.
 * startKoin wraps its arguments in a one-argument lambda that Koin runs against its
 * KoinApplication. That lambda sets the Android context, initializes WorkManager with a
 * Koin-backed worker factory, and loads ten modules, one of which is built from the given
 * BoxStore. It then picks the logger.
 */
package app.midetra.di;

import android.content.Context;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.android.logger.AndroidLogger;
import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.logger.EmptyLogger;
import org.koin.core.module.Module;

import io.objectbox.BoxStore;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class KoinKt {
    public static final void startKoin(Context context, BoxStore objectBox, boolean enableLog) {
        final class StartKoinBlock extends Lambda implements Function1 {
            final Context appContext;
            final BoxStore store;
            final boolean logEnabled;

            StartKoinBlock(Context appContext, BoxStore store, boolean logEnabled) {
                super(1);
                this.appContext = appContext;
                this.store = store;
                this.logEnabled = logEnabled;
            }

            public final void invoke(KoinApplication koinApplication) {
                // Koin keeps the application context rather than the caller's context, which may
                // be an Activity.
                Context applicationContext = appContext.getApplicationContext();
                KoinExtKt.androidContext(koinApplication, applicationContext);
                // This step must come after androidContext, because the WorkManager setup resolves
                // Context from this same Koin instance.
                SafeKoinWorkerFactoryKt.safeWorkManagerFactory(koinApplication);
                koinApplication.modules(CollectionsKt.listOf(new Module[]{NetworkModuleKt.getNetworkModule(), WorkerModuleKt.getWorkerModule(),
                        MainModuleKt.getMainModule(), ObjectBoxModuleKt.buildBoxModule(store),
                        RepositoriesModuleKt.getRepoModule(), ViewModelsModuleKt.getVmModule(),
                        UseCaseModuleKt.getUseCaseModule(), UtilModuleKt.getUtilModule(),
                        KoinPlatformModuleKt.getPlatformModule(), WorldModuleKt.getWorldModule()}));
                // Android logger when logging is enabled, a silent logger otherwise
                koinApplication.logger(logEnabled ? new AndroidLogger() : new EmptyLogger());
            }

            @Override
            public Object invoke(Object koinApplication) {
                // Koin calls this erased signature. It forwards to the typed invoke and returns
                // Unit, as a Kotlin Function1 returning Unit must.
                invoke((KoinApplication) koinApplication);
                return Unit.INSTANCE;
            }
        }
        GlobalContextExtKt.startKoin(org.koin.core.context.GlobalContext.INSTANCE, new StartKoinBlock(context, objectBox, enableLog));
    }

    public static final void withKoin(Function1<? super KoinComponent, Unit> block) {
        // The anonymous component gets Koin through DefaultImpls, which reads the global context,
        // so withKoin works only after startKoin has run.
        block.invoke(new KoinComponent() {
            @Override
            public Koin getKoin() {
                return KoinComponent.DefaultImpls.getKoin(this);
            }
        });
    }
}
