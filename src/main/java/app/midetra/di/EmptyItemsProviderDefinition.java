/*
 * A Koin definition function that returns a new EmptyItemsProvider and needs nothing from the
 * scope or the parameters. The platform module registers it as a singleton that also answers
 * ItemsSource.
 */
package app.midetra.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import app.midetra.util.EmptyItemsProvider;



final class EmptyItemsProviderDefinition extends Lambda<EmptyItemsProvider> implements Function2<Scope, DefinitionParameters, EmptyItemsProvider> {
    public static final EmptyItemsProviderDefinition INSTANCE = new EmptyItemsProviderDefinition();

    EmptyItemsProviderDefinition() {
        // Arity 2 matches invoke's scope and parameters arguments.
        super(2);
    }

    @Override
    public final EmptyItemsProvider invoke(Scope scope, DefinitionParameters parameters) {
        return new EmptyItemsProvider();
    }
}
