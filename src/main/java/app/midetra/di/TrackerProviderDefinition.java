package app.midetra.di;

import app.midetra.util.TrackerProvider;

import i.b.c.l.a_2;

import kotlin.b0.c.p;
import kotlin.b0.d.t;

/**
 * Factory for the TrackerProvider singleton; the scope and parameters are ignored, and Single
 * makes Koin call it only once.
 */
final class TrackerProviderDefinition extends t<TrackerProvider> implements p<a_2, i.b.c.i.a_2, TrackerProvider> {
    public static final TrackerProviderDefinition INSTANCE = new TrackerProviderDefinition();

    TrackerProviderDefinition() {
        super(2);
    }

    @Override
    public final TrackerProvider invoke(a_2 receiver, i.b.c.i.a_2 it) {
        return new TrackerProvider();
    }
}
