/*
 * Builds one Koin module whose definitions ModuleDefinitions(1) adds.
 */
package re

import app.di.ModuleDefinitions
import org.koin.dsl.module

/** Location and permissions. */
object ActivityDiModule {
    @JvmField val module = module { ModuleDefinitions(1)(this) }
}
