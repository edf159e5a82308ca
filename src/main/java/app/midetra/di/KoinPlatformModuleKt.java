package app.midetra.di;

import i.b.c.h.a_2;
import i.b.d.b_2;

public final class KoinPlatformModuleKt {
    /**
     * Built with default flags; the 3 is the default-argument mask covering the two false values.
     */
    private static final a_2 platformModule = b_2.b(false, false, PlatformModuleDefinition.INSTANCE, 3, null);

    public static final a_2 getPlatformModule() {
        return platformModule;
    }
}
