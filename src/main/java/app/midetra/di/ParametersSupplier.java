package app.midetra.di;

import androidx.work.WorkerParameters;

import i.b.c.i.a_2;
import i.b.c.i.b_2;

import kotlin.b0.d.t;

final class ParametersSupplier extends t<a_2> implements kotlin.b0.c.a_2<a_2> {
    final WorkerParameters $workerParameters;

    ParametersSupplier(WorkerParameters workerParameters) {
        super(0);
        this.$workerParameters = workerParameters;
    }

    @Override
    public final a_2 invoke() {
        return b_2.b(this.$workerParameters);
    }
}
