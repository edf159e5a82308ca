/*
 * A Koin definition function that builds a new ActivityItemsProvider and ignores both the scope
 * and the parameters. PlatformModuleDefinition registers it as a singleton that is also bound to
 * ActivityItemsSource.
 */
package app.midetra.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import app.midetra.util.ActivityItemsProvider;



final class ActivityItemsProviderDefinition extends Lambda<ActivityItemsProvider> implements Function2<Scope, DefinitionParameters, ActivityItemsProvider> {
    public static final ActivityItemsProviderDefinition INSTANCE = new ActivityItemsProviderDefinition();

    ActivityItemsProviderDefinition() {
        // The arity 2 given to Lambda matches the two arguments that invoke takes.
        super(2);
    }

    @Override
    public final ActivityItemsProvider invoke(Scope scope, DefinitionParameters parameters) {
        return new ActivityItemsProvider();
    }
}
