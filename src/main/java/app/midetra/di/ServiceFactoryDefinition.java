package app.midetra.di;

import app.midetra.util.ServiceFactory;

import i.b.c.l.a_2;

import kotlin.b0.c.p;
import kotlin.b0.d.t;

/**
 * Creates the ServiceFactory singleton with no dependencies; the scope and parameters passed in
 * are not used.
 */
final class ServiceFactoryDefinition extends t<ServiceFactory> implements p<a_2, i.b.c.i.a_2, ServiceFactory> {
    public static final ServiceFactoryDefinition INSTANCE = new ServiceFactoryDefinition();

    ServiceFactoryDefinition() {
        super(2);
    }

    @Override
    public final ServiceFactory invoke(a_2 receiver, i.b.c.i.a_2 it) {
        return new ServiceFactory();
    }
}
