/*
 * Fills the platform Koin module with six singleton definitions in the root scope, each bound to a
 * second type so that both types resolve to one shared instance. Every registration repeats the
 * same steps: take the definition lambda's INSTANCE, make options with both flags false, and build
 * a BeanDefinition of kind Single with a null qualifier and an empty secondary-type list. The code
 * then adds that definition to the module and binds the extra type to it. Koin runs the erased
 * invoke with the module while building it.
 */
package app.midetra.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.dsl.DefinitionBindingKt;
import app.midetra.util.ActivityItemsProvider;
import app.midetra.util.EmptyItemsProvider;
import app.midetra.util.GoogleServicesProviderFactory;
import app.midetra.util.ServiceFactory;
import app.midetra.util.SmsReceiverFactory;
import app.midetra.util.TrackerProvider;
import app.midetra.util.providers.ActivityItemsSource;
import app.midetra.util.providers.AnalyticsFactory;
import app.midetra.util.providers.AppSettingsBinding;
import app.midetra.util.providers.ItemsSource;
import app.midetra.util.providers.LocalStoreBinding;
import app.midetra.util.providers.NetworkStoreBinding;


import kotlin.collections.CollectionsKt;

final class PlatformModuleDefinition extends Lambda implements Function1 {
    public static final PlatformModuleDefinition INSTANCE = new PlatformModuleDefinition();

    PlatformModuleDefinition() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // Koin passes the module it is building, so the cast holds. Any other argument would throw
        // ClassCastException.
        invoke((Module) module);
        return Unit.INSTANCE;
    }

    // Registers each platform singleton and binds it to its secondary type
    public final void invoke(Module receiver) {
        TrackerProviderDefinition trackerDefinition = TrackerProviderDefinition.INSTANCE;
        // The two false flags mean no override of an existing definition and no creation at start,
        // so each instance is built on its first request.
        Options options = receiver.makeOptions(false, false);
        Definitions definitions = Definitions.INSTANCE;
        // Using the root scope makes the singleton global instead of tied to a child scope.
        Qualifier scopeQualifier = receiver.getRootScope();
        // CollectionsKt.emptyList() is an empty list
        // that the secondary type is added to afterwards.
        BeanDefinition trackerBean = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(TrackerProvider.class), null, trackerDefinition, Kind.Single, CollectionsKt.emptyList(), options, new Properties());
        // Adding the definition to the module is what makes TrackerProvider resolvable at all.
        // bind only adds a secondary type to the same BeanDefinition.
        org.koin.core.module.ModuleKt.addDefinition(receiver.getDefinitions(), trackerBean);
        // After this call, a request for AppSettingsBinding returns the same TrackerProvider
        // instance.
        DefinitionBindingKt.bind(trackerBean, Reflection.getOrCreateKotlinClass(AppSettingsBinding.class));
        GoogleServicesProviderFactoryDefinition googleDefinition = GoogleServicesProviderFactoryDefinition.INSTANCE;
        Options options1 = receiver.makeOptions(false, false);
        Qualifier scopeQualifier1 = receiver.getRootScope();
        BeanDefinition googleBean = new BeanDefinition<>(scopeQualifier1, Reflection.getOrCreateKotlinClass(GoogleServicesProviderFactory.class), null, googleDefinition, Kind.Single, CollectionsKt.emptyList(), options1, new Properties());
        org.koin.core.module.ModuleKt.addDefinition(receiver.getDefinitions(), googleBean);
        // AnalyticsFactory resolves to the GoogleServicesProviderFactory singleton, whose
        // definition reads the Android application from the scope.
        DefinitionBindingKt.bind(googleBean, Reflection.getOrCreateKotlinClass(AnalyticsFactory.class));
        ServiceFactoryDefinition serviceDefinition = ServiceFactoryDefinition.INSTANCE;
        Options options3 = receiver.makeOptions(false, false);
        Qualifier scopeQualifier3 = receiver.getRootScope();
        BeanDefinition serviceBean = new BeanDefinition<>(scopeQualifier3, Reflection.getOrCreateKotlinClass(ServiceFactory.class), null, serviceDefinition, Kind.Single, CollectionsKt.emptyList(), options3, new Properties());
        org.koin.core.module.ModuleKt.addDefinition(receiver.getDefinitions(), serviceBean);
        // NetworkStoreBinding resolves to the ServiceFactory singleton.
        DefinitionBindingKt.bind(serviceBean, Reflection.getOrCreateKotlinClass(NetworkStoreBinding.class));
        SmsReceiverFactoryDefinition smsDefinition = SmsReceiverFactoryDefinition.INSTANCE;
        Options options4 = receiver.makeOptions(false, false);
        Qualifier scopeQualifier4 = receiver.getRootScope();
        BeanDefinition smsBean = new BeanDefinition<>(scopeQualifier4, Reflection.getOrCreateKotlinClass(SmsReceiverFactory.class), null, smsDefinition, Kind.Single, CollectionsKt.emptyList(), options4, new Properties());
        org.koin.core.module.ModuleKt.addDefinition(receiver.getDefinitions(), smsBean);
        // LocalStoreBinding resolves to the SmsReceiverFactory singleton.
        DefinitionBindingKt.bind(smsBean, Reflection.getOrCreateKotlinClass(LocalStoreBinding.class));
        ActivityItemsProviderDefinition activityDefinition = ActivityItemsProviderDefinition.INSTANCE;
        Options options5 = receiver.makeOptions(false, false);
        Qualifier scopeQualifier5 = receiver.getRootScope();
        BeanDefinition activityBean = new BeanDefinition<>(scopeQualifier5, Reflection.getOrCreateKotlinClass(ActivityItemsProvider.class), null, activityDefinition, Kind.Single, CollectionsKt.emptyList(), options5, new Properties());
        org.koin.core.module.ModuleKt.addDefinition(receiver.getDefinitions(), activityBean);
        // ActivityItemsSource resolves to the ActivityItemsProvider singleton.
        DefinitionBindingKt.bind(activityBean, Reflection.getOrCreateKotlinClass(ActivityItemsSource.class));
        EmptyItemsProviderDefinition emptyDefinition = EmptyItemsProviderDefinition.INSTANCE;
        Options options6 = receiver.makeOptions(false, false);
        Qualifier scopeQualifier6 = receiver.getRootScope();
        BeanDefinition emptyBean = new BeanDefinition<>(scopeQualifier6, Reflection.getOrCreateKotlinClass(EmptyItemsProvider.class), null, emptyDefinition, Kind.Single, CollectionsKt.emptyList(), options6, new Properties());
        org.koin.core.module.ModuleKt.addDefinition(receiver.getDefinitions(), emptyBean);
        // ItemsSource resolves to the EmptyItemsProvider singleton.
        DefinitionBindingKt.bind(emptyBean, Reflection.getOrCreateKotlinClass(ItemsSource.class));
    }
}
