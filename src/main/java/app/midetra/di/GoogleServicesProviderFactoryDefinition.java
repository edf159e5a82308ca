package app.midetra.di;

import app.midetra.util.GoogleServicesProviderFactory;

import i.b.a.b.b.b_2;
import i.b.c.l.a_2;

import kotlin.b0.c.p;
import kotlin.b0.d.t;

/**
 * Builds GoogleServicesProviderFactory from a value that b_2.b resolves from the scope, so that
 * value must already be registered when this singleton is first requested.
 */
final class GoogleServicesProviderFactoryDefinition extends t<GoogleServicesProviderFactory> implements p<a_2, i.b.c.i.a_2, GoogleServicesProviderFactory> {
    public static final GoogleServicesProviderFactoryDefinition INSTANCE = new GoogleServicesProviderFactoryDefinition();

    GoogleServicesProviderFactoryDefinition() {
        super(2);
    }

    @Override
    public final GoogleServicesProviderFactory invoke(a_2 receiver, i.b.c.i.a_2 it) {
        return new GoogleServicesProviderFactory(b_2.b(receiver));
    }
}
