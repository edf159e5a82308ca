package app.midetra.di;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.DelegatingWorkerFactory;
import androidx.work.WorkManager;

import i.b.c.b_2;

import kotlin.b0.d.k0;

public final class SafeKoinWorkerFactoryKt {
    /**
     * The Koin factory sits inside a DelegatingWorkerFactory, so WorkManager creates workers
     * through the delegate chain.
     */
    private static final void createSafeWorkManagerFactory(b_2 koinApplication) {
        DelegatingWorkerFactory factory = new DelegatingWorkerFactory();
        factory.addFactory(new SafeKoinWorkerFactory());
        Configuration configuration = new Configuration.Builder().setWorkerFactory(factory).build();
        // Context comes from Koin, so it must be registered before this call;
        // WorkManager.initialize throws if it runs twice.
        WorkManager.initialize((Context) koinApplication.c().c().i().g(k0.b(Context.class), null, null), configuration);
    }

    public static final void safeWorkManagerFactory(b_2 koinApplication) {
        createSafeWorkManagerFactory(koinApplication);
    }
}
