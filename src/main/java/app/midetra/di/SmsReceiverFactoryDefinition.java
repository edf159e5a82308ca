/*
 * A Koin definition function that creates a new SmsReceiverFactory without using the scope or
 * parameters. PlatformModuleDefinition registers it as a singleton that is also bound to
 * LocalStoreBinding.
 */
package app.midetra.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import app.midetra.util.SmsReceiverFactory;



final class SmsReceiverFactoryDefinition extends Lambda<SmsReceiverFactory> implements Function2<Scope, DefinitionParameters, SmsReceiverFactory> {
    public static final SmsReceiverFactoryDefinition INSTANCE = new SmsReceiverFactoryDefinition();

    SmsReceiverFactoryDefinition() {
        // Arity 2 matches invoke's two arguments.
        super(2);
    }

    @Override
    public final SmsReceiverFactory invoke(Scope scope, DefinitionParameters parameters) {
        return new SmsReceiverFactory();
    }
}
