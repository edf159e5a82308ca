/*
 * A Koin definition function that makes a new ServiceFactory and ignores its scope and parameters.
 * The platform module registers it as a singleton that also answers NetworkStoreBinding.
 */
package app.midetra.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import app.midetra.util.ServiceFactory;



final class ServiceFactoryDefinition extends Lambda<ServiceFactory> implements Function2<Scope, DefinitionParameters, ServiceFactory> {
    public static final ServiceFactoryDefinition INSTANCE = new ServiceFactoryDefinition();

    /**
     * Arity 2 matches the two arguments of invoke.
     */
    ServiceFactoryDefinition() {
        super(2);
    }

    @Override
    public final ServiceFactory invoke(Scope scope, DefinitionParameters parameters) {
        return new ServiceFactory();
    }
}
