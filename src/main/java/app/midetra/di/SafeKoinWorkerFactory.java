package app.midetra.di;

import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;



public final class SafeKoinWorkerFactory extends WorkerFactory implements KoinComponent {
    // Looks up the worker registered in Koin under its class name
    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        Koin koin = getKoin();
        // A worker must be registered under a qualifier equal to its fully qualified class name,
        // or the lookup for this name returns null.
        StringQualifier qualifier = QualifierKt.named(workerClassName);
        // The parameters are wrapped lazily, so they are built only when the definition asks for
        // them.
        ParametersSupplier parameters = new ParametersSupplier(workerParameters);
        return (ListenableWorker) koin.getOrNull(Reflection.getOrCreateKotlinClass(ListenableWorker.class), qualifier, parameters);
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
