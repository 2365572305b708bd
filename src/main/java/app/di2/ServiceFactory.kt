/*
 * Builds one of three objects for a dependency-injection definition, chosen by the integer given
 * at construction; the scope supplies dependencies and the parameters go unused. Id 0 gives a
 * PerformanceConfigLoader, 1 a MeasurementRepository, and any other id a RunningTasksRepository
 * over a new data source.
 */
package app.di2

import android.content.Context
import app.config.ConfigRepository
import app.context.ContextProvider
import app.data.PreferenceStore
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import app.measurement.MeasurementRepository
import org.koin.core.parameter.ParametersHolder
import speedtest.performance.PerformanceConfigLoader
import org.koin.core.scope.Scope
import json.RunningTasksDataSource
import app.tasks.RunningTasksRepository

/** Creates the single instance selected by [id]. */
class ServiceFactory(private val id: Int) : Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return when (id) {
            0 -> PerformanceConfigLoader(scope.androidApplication())
            // Each dependency is fetched from the scope at call time, so PreferenceStore, Context
            // and ConfigRepository definitions must be resolvable whenever id 1 is invoked.
            1 -> MeasurementRepository(
                scope.androidContext(),
                scope.get(PreferenceStore::class, null, null) as PreferenceStore,
                ContextProvider(scope.get(Context::class, null, null) as Context, 4),
                scope.get(ConfigRepository::class, null, null) as ConfigRepository,
            )
            else -> {
                val runningTasksDataSource = RunningTasksDataSource(0)
                RunningTasksRepository(runningTasksDataSource)
            }
        }
    }
}
