package app.midetra.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import i.b.c.c.a_2;
import i.b.c.j.b_2;
import i.b.c.j.c_2;

import kotlin.b0.d.k0;

public final class SafeKoinWorkerFactory extends WorkerFactory implements a_2 {
    // Looks up the worker registered in Koin under its class name
    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        i.b.c.a_2 koin = getKoin();
        // A worker must be registered under a qualifier equal to its fully qualified class name,
        // or the lookup for this name fails.
        c_2 qualifier = b_2.b(workerClassName);
        // The parameters are wrapped lazily, so they are built only when the definition asks for
        // them.
        ParametersSupplier parameters = new ParametersSupplier(workerParameters);
        return (ListenableWorker) koin.c().i().i(k0.b(ListenableWorker.class), qualifier, parameters);
    }

    @Override
    public i.b.c.a_2 getKoin() {
        return a_2.a_3.a(this);
    }
}
