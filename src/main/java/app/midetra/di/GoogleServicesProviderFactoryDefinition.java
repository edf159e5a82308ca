package app.midetra.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import app.midetra.util.GoogleServicesProviderFactory;



/**
 * Builds GoogleServicesProviderFactory from a value that androidApplication resolves from the scope, so that
 * value must already be registered when this singleton is first requested.
 */
final class GoogleServicesProviderFactoryDefinition extends Lambda<GoogleServicesProviderFactory> implements Function2<Scope, DefinitionParameters, GoogleServicesProviderFactory> {
    public static final GoogleServicesProviderFactoryDefinition INSTANCE = new GoogleServicesProviderFactoryDefinition();

    GoogleServicesProviderFactoryDefinition() {
        super(2);
    }

    @Override
    public final GoogleServicesProviderFactory invoke(Scope scope, DefinitionParameters parameters) {
        return new GoogleServicesProviderFactory(ModuleExtKt.androidApplication(scope));
    }
}
