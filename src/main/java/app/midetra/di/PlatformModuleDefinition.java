package app.midetra.di;

import app.midetra.util.ActivityItemsProvider;
import app.midetra.util.EmptyItemsProvider;
import app.midetra.util.GoogleServicesProviderFactory;
import app.midetra.util.ServiceFactory;
import app.midetra.util.SmsReceiverFactory;
import app.midetra.util.TrackerProvider;
import app.midetra.util.bindings.ActivityItemsSource;
import app.midetra.util.bindings.AnalyticsFactory;
import app.midetra.util.bindings.AppSettingsBinding;
import app.midetra.util.bindings.ItemsSource;
import app.midetra.util.bindings.LocalStoreBinding;
import app.midetra.util.bindings.NetworkStoreBinding;

import di.properties.c_2;
import di.properties.d_2;
import di.properties.e_2;
import i.b.c.h.a_2;
import i.b.c.h.b_2;

import kotlin.b0.c.l;
import kotlin.b0.d.k0;
import kotlin.b0.d.t;
import kotlin.u;
import kotlin.collections.CollectionsKt;

final class PlatformModuleDefinition extends t implements l {
    public static final PlatformModuleDefinition INSTANCE = new PlatformModuleDefinition();

    PlatformModuleDefinition() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke((a_2) o);
        return u.a;
    }

    // Registers each platform singleton and binds it to its secondary type
    public final void invoke(a_2 receiver) {
        TrackerProviderDefinition trackerDefinition = TrackerProviderDefinition.INSTANCE;
        // Options are fetched fresh for every bean, with both flags false, so no bean shares
        // another's options object.
        e_2 options = receiver.e(false, false);
        c_2 definitions = c_2.a;
        i.b.c.j.a_2 scopeQualifier = receiver.b();
        // The 128 mask leaves the last constructor argument at its default; CollectionsKt.emptyList() is an empty list
        // that the secondary type is added to afterwards.
        i.b.c.e.a_2 trackerBean = new i.b.c.e.a_2<>(scopeQualifier, k0.b(TrackerProvider.class), null, trackerDefinition, d_2.Single, CollectionsKt.emptyList(), options, null, 128, null);
        b_2.a(receiver.a(), trackerBean);
        // Adds AppSettingsBinding as a second type, so injecting it returns the same
        // TrackerProvider singleton.
        i.b.d.a_2.a(trackerBean, k0.b(AppSettingsBinding.class));
        GoogleServicesProviderFactoryDefinition googleDefinition = GoogleServicesProviderFactoryDefinition.INSTANCE;
        e_2 options1 = receiver.e(false, false);
        i.b.c.j.a_2 scopeQualifier1 = receiver.b();
        i.b.c.e.a_2 googleBean = new i.b.c.e.a_2<>(scopeQualifier1, k0.b(GoogleServicesProviderFactory.class), null, googleDefinition, d_2.Single, CollectionsKt.emptyList(), options1, null, 128, null);
        b_2.a(receiver.a(), googleBean);
        // AnalyticsFactory resolves to the same GoogleServicesProviderFactory instance.
        i.b.d.a_2.a(googleBean, k0.b(AnalyticsFactory.class));
        ServiceFactoryDefinition serviceDefinition = ServiceFactoryDefinition.INSTANCE;
        e_2 options3 = receiver.e(false, false);
        i.b.c.j.a_2 scopeQualifier3 = receiver.b();
        i.b.c.e.a_2 serviceBean = new i.b.c.e.a_2<>(scopeQualifier3, k0.b(ServiceFactory.class), null, serviceDefinition, d_2.Single, CollectionsKt.emptyList(), options3, null, 128, null);
        b_2.a(receiver.a(), serviceBean);
        // NetworkStoreBinding resolves to the shared ServiceFactory.
        i.b.d.a_2.a(serviceBean, k0.b(NetworkStoreBinding.class));
        SmsReceiverFactoryDefinition smsDefinition = SmsReceiverFactoryDefinition.INSTANCE;
        e_2 options4 = receiver.e(false, false);
        i.b.c.j.a_2 scopeQualifier4 = receiver.b();
        i.b.c.e.a_2 smsBean = new i.b.c.e.a_2<>(scopeQualifier4, k0.b(SmsReceiverFactory.class), null, smsDefinition, d_2.Single, CollectionsKt.emptyList(), options4, null, 128, null);
        b_2.a(receiver.a(), smsBean);
        // LocalStoreBinding resolves to the shared SmsReceiverFactory instance.
        i.b.d.a_2.a(smsBean, k0.b(LocalStoreBinding.class));
        ActivityItemsProviderDefinition activityDefinition = ActivityItemsProviderDefinition.INSTANCE;
        e_2 options5 = receiver.e(false, false);
        i.b.c.j.a_2 scopeQualifier5 = receiver.b();
        i.b.c.e.a_2 activityBean = new i.b.c.e.a_2<>(scopeQualifier5, k0.b(ActivityItemsProvider.class), null, activityDefinition, d_2.Single, CollectionsKt.emptyList(), options5, null, 128, null);
        b_2.a(receiver.a(), activityBean);
        // ActivityItemsSource and ItemsSource below each bind to their own provider; a second
        // binding of the same type would clash.
        i.b.d.a_2.a(activityBean, k0.b(ActivityItemsSource.class));
        EmptyItemsProviderDefinition emptyDefinition = EmptyItemsProviderDefinition.INSTANCE;
        e_2 options6 = receiver.e(false, false);
        i.b.c.j.a_2 scopeQualifier6 = receiver.b();
        i.b.c.e.a_2 emptyBean = new i.b.c.e.a_2<>(scopeQualifier6, k0.b(EmptyItemsProvider.class), null, emptyDefinition, d_2.Single, CollectionsKt.emptyList(), options6, null, 128, null);
        b_2.a(receiver.a(), emptyBean);
        i.b.d.a_2.a(emptyBean, k0.b(ItemsSource.class));
    }
}
