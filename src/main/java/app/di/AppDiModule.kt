package app.di

import org.koin.dsl.module

/** ServiceDefinition builds what ModuleDefinitions registers as DefinitionFactory. */
typealias DefinitionFactory = ServiceDefinition

/** Settings, history, analytics, consent and onboarding. */
object AppDiModule {
    @JvmField val module = module { ModuleDefinitions(0)(this) }
}
