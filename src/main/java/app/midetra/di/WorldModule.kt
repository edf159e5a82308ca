/*
 * Builds the world Koin module once and hands out that same instance.
 */
package app.midetra.di

import org.koin.dsl.module

private val worldModule = module(moduleDeclaration = WorldModuleDefinition)

fun getWorldModule() = worldModule
