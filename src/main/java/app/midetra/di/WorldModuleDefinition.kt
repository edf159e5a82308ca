/*
 * Registers WorldClient as a Koin single, so every lookup in the container shares one instance
 * created by WorldClientDefinition.
 */
package app.midetra.di

import app.zaltavan.client.WorldClient
import org.koin.core.module.Module

internal object WorldModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val definition = WorldClientDefinition

        module.single<WorldClient>(definition = definition)
    }
}
