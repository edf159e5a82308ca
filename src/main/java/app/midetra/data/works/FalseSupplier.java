/*
 * A no-argument Kotlin function object whose single shared INSTANCE always yields false, boxed
 * from the constant returned by isEnabled.
 */
package app.midetra.data.works;

import kotlin.jvm.internal.Lambda;

final class FalseSupplier extends Lambda<Boolean> implements kotlin.jvm.functions.Function0<Boolean> {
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
