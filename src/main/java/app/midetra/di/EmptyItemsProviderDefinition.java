package app.midetra.di;

import app.midetra.util.EmptyItemsProvider;

import i.b.c.l.a_2;

import kotlin.b0.c.p;
import kotlin.b0.d.t;

/**
 * Creates the EmptyItemsProvider singleton, also exposed as ItemsSource; the scope and parameters
 * are not used.
 */
final class EmptyItemsProviderDefinition extends t<EmptyItemsProvider> implements p<a_2, i.b.c.i.a_2, EmptyItemsProvider> {
    public static final EmptyItemsProviderDefinition INSTANCE = new EmptyItemsProviderDefinition();

    EmptyItemsProviderDefinition() {
        super(2);
    }

    @Override
    public final EmptyItemsProvider invoke(a_2 receiver, i.b.c.i.a_2 it) {
        return new EmptyItemsProvider();
    }
}
