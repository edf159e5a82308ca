package app.midetra.di;

import app.midetra.util.ActivityItemsProvider;

import i.b.c.l.a_2;

import kotlin.b0.c.p;
import kotlin.b0.d.t;

/**
 * Creates the ActivityItemsProvider singleton, also exposed as ActivityItemsSource; the scope and
 * parameters are not used.
 */
final class ActivityItemsProviderDefinition extends t<ActivityItemsProvider> implements p<a_2, i.b.c.i.a_2, ActivityItemsProvider> {
    public static final ActivityItemsProviderDefinition INSTANCE = new ActivityItemsProviderDefinition();

    ActivityItemsProviderDefinition() {
        super(2);
    }

    @Override
    public final ActivityItemsProvider invoke(a_2 receiver, i.b.c.i.a_2 it) {
        return new ActivityItemsProvider();
    }
}
