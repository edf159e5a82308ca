package app.midetra.di;

import app.midetra.util.SmsReceiverFactory;

import i.b.c.l.a_2;

import kotlin.b0.c.p;
import kotlin.b0.d.t;

/**
 * Creates the SmsReceiverFactory singleton, also exposed as LocalStoreBinding; its arguments are
 * not used.
 */
final class SmsReceiverFactoryDefinition extends t<SmsReceiverFactory> implements p<a_2, i.b.c.i.a_2, SmsReceiverFactory> {
    public static final SmsReceiverFactoryDefinition INSTANCE = new SmsReceiverFactoryDefinition();

    SmsReceiverFactoryDefinition() {
        super(2);
    }

    @Override
    public final SmsReceiverFactory invoke(a_2 receiver, i.b.c.i.a_2 it) {
        return new SmsReceiverFactory();
    }
}
