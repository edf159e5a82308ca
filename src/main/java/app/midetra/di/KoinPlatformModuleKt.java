/*
 * Holds the platform Koin module, which is built once when the class loads from
 * PlatformModuleDefinition and is returned by getPlatformModule.
 */
package app.midetra.di;

import org.koin.core.module.Module;


public final class KoinPlatformModuleKt {
    /**
     * Built with default flags.
     */
    private static final Module platformModule = org.koin.dsl.ModuleKt.module(false, false, PlatformModuleDefinition.INSTANCE);

    public static final Module getPlatformModule() {
        return platformModule;
    }
}
