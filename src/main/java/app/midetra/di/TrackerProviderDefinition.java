/*
 * A Koin definition function that returns a new TrackerProvider and ignores the scope and
 * parameters. The platform module registers it as a singleton that also resolves for
 * AppSettingsBinding.
 */
package app.midetra.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.core.Koin;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import app.midetra.util.TrackerProvider;



final class TrackerProviderDefinition extends Lambda<TrackerProvider> implements Function2<Scope, DefinitionParameters, TrackerProvider> {
    public static final TrackerProviderDefinition INSTANCE = new TrackerProviderDefinition();

    TrackerProviderDefinition() {
        // Arity 2 matches invoke's scope and parameters.
        super(2);
    }

    @Override
    public final TrackerProvider invoke(Scope scope, DefinitionParameters parameters) {
        return new TrackerProvider();
    }
}
