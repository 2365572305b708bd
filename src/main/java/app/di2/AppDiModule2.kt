package app.di2

import app.config.ConfigRepository
import app.data.PreferenceStore
import app.di.ModuleDefinitions
import events.Bus
import gateway.Gateway
import network.Writer
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import sdk.SdkManager

/**
 * Device, database, HTTP, location and the performance config (ModuleDefinitions' last branch),
 * and the types those definitions resolve that no other definition builds.
 */
object AppDiModule2 {
    @JvmField val module = module {
        ModuleDefinitions(5)(this)
        // Each single is built once, when it is first resolved, and that one instance is shared by
        // every definition that asks for it.
        single { Gateway() }
        single { Writer() }
        single { SdkManager() }
        single { Bus() }
        single { PreferenceStore(androidContext()) }
        single { ConfigRepository() }
    }
}
