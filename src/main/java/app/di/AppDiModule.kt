package app.di

import org.koin.dsl.module

/** Settings, history, analytics, consent and onboarding. */
object AppDiModule {
    /**
     * Branch 0 of ModuleDefinitions adds its definitions to this module.
     */
    @JvmField val module = module { ModuleDefinitions(0)(this) }
}
