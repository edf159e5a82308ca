/*
 * Initializes WorkManager with a DelegatingWorkerFactory that holds SafeKoinWorkerFactory, so
 * workers are created from the definitions Koin has registered under their class names.
 */
package app.midetra.di;

import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.DelegatingWorkerFactory;
import androidx.work.WorkManager;



public final class SafeKoinWorkerFactoryKt {
    private static final void createSafeWorkManagerFactory(KoinApplication koinApplication) {
        DelegatingWorkerFactory factory = new DelegatingWorkerFactory();
        factory.addFactory(new SafeKoinWorkerFactory());
        Configuration configuration = new Configuration.Builder().setWorkerFactory(factory).build();
        // Context is fetched from Koin, so androidContext must be set first.
        // WorkManager.initialize throws if WorkManager is already initialized, so this may run
        // only once per process.
        WorkManager.initialize((Context) koinApplication.getKoin().get(Reflection.getOrCreateKotlinClass(Context.class), null, null), configuration);
    }

    public static final void safeWorkManagerFactory(KoinApplication koinApplication) {
        createSafeWorkManagerFactory(koinApplication);
    }
}
