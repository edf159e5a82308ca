/*
 * Defers wrapping a WorkerParameters into Koin DefinitionParameters until invoke is called.
 * SafeKoinWorkerFactory passes this supplier to Koin, so the worker definition receives the
 * WorkerParameters as its parameter.
 */
package app.midetra.di;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;
import androidx.work.WorkerParameters;



final class ParametersSupplier extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
    final WorkerParameters workerParameters;

    ParametersSupplier(WorkerParameters workerParameters) {
        super(0);
        this.workerParameters = workerParameters;
    }

    @Override
    public final DefinitionParameters invoke() {
        return DefinitionParametersKt.parametersOf(this.workerParameters);
    }
}
