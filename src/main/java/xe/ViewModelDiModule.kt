package xe

import app.di.ModuleDefinitions
import org.koin.dsl.module

/** The speed test, network type, result and test flow definitions. */
object ViewModelDiModule {
    /**
     * Index 2 picks which ModuleDefinitions body fills this module.
     */
    @JvmField val module = module { ModuleDefinitions(2)(this) }
}
