package app.midetra.data.works;

import kotlin.b0.d.t;

/**
 * Zero-argument function object that always yields false, shared through the single INSTANCE.
 */
final class FalseSupplier extends t implements kotlin.b0.c.a_2<Boolean> {
    public static final FalseSupplier INSTANCE = new FalseSupplier();

    @Override
    public Boolean invoke() {
        return Boolean.valueOf(isEnabled());
    }

    FalseSupplier() {
        super(0);
    }

    public final boolean isEnabled() {
        return false;
    }
}
