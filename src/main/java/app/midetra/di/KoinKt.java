package app.midetra.di;

import android.content.Context;

import i.b.a.b.b.a_2;
import i.b.c.b_2;

import io.objectbox.BoxStore;

import kotlin.b0.c.l;
import kotlin.b0.d.t;
import kotlin.u;
import kotlin.collections.CollectionsKt;

public final class KoinKt {
    /**
     * Starts Koin once at app start; the block runs against the Koin application before any module
     * is resolved.
     */
    public static final void startKoin(Context context, BoxStore objectBox, boolean enableLog) {
        final class StartKoinBlock extends t implements l {
            final Context appContext;
            final BoxStore store;
            final boolean logEnabled;

            StartKoinBlock(Context appContext, BoxStore store, boolean logEnabled) {
                super(1);
                this.appContext = appContext;
                this.store = store;
                this.logEnabled = logEnabled;
            }

            public final void invoke(b_2 koinApplication) {
                Context applicationContext = appContext.getApplicationContext();
                // The application context is registered first so that later definitions, including
                // WorkManager setup, can resolve Context.
                a_2.a(koinApplication, applicationContext);
                // WorkManager is initialized here, before the modules load, so it must not also be
                // initialized elsewhere, or initialization fails.
                SafeKoinWorkerFactoryKt.safeWorkManagerFactory(koinApplication);
                koinApplication.g(CollectionsKt.listOf(new i.b.c.h.a_2[]{NetworkModuleKt.getNetworkModule(), WorkerModuleKt.getWorkerModule(),
                        MainModuleKt.getMainModule(), ObjectBoxModuleKt.buildBoxModule(store),
                        RepositoriesModuleKt.getRepoModule(), ViewModelsModuleKt.getVmModule(),
                        UseCaseModuleKt.getUseCaseModule(), UtilModuleKt.getUtilModule(),
                        KoinPlatformModuleKt.getPlatformModule(), WorldModuleKt.getWorldModule()}));
                // Android logger when logging is enabled, a silent logger otherwise
                koinApplication.f(logEnabled ? new i.b.a.c.b_2(null, 1, null) : new i.b.c.g.a_2());
            }

            @Override
            public Object invoke(Object o) {
                invoke((b_2) o);
                return u.a;
            }
        }
        // The trailing 1 and null are a default-argument mask with its placeholder for the omitted
        // first parameter.
        i.b.c.d.b_2.b(null, new StartKoinBlock(context, objectBox, enableLog), 1, null);
    }

    /**
     * Runs the block with a throwaway component whose getKoin resolves the global Koin instance,
     * so Koin must already be started.
     */
    public static final void withKoin(l<? super i.b.c.c.a_2, u> block) {
        block.invoke(new i.b.c.c.a_2() {
            @Override
            public i.b.c.a_2 getKoin() {
                return i.b.c.c.a_2.a_3.a(this);
            }
        });
    }
}
