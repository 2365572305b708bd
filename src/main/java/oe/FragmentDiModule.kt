package oe

import app.di.ModuleDefinitions
import org.koin.dsl.module

/** Coverage and the map. */
object FragmentDiModule {
    /**
     * Same pattern as ActivityDiModule, which passes 1 instead of 4.
     */
    @JvmField val module = module { ModuleDefinitions(4)(this) }
}
