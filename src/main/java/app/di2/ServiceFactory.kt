package app.di2

import android.content.Context
import app.config.ConfigRepository
import app.context.ContextProvider
import app.data.PreferenceStore
import app.inject.androidContext
import app.measurement.MeasurementRepository
import app.parameters.ParametersHolder
import speedtest.performance.PerformanceConfigLoader
import app.scope.Scope
import app.tasks.RunningTasksDataSource
import app.tasks.RunningTasksRepository

/** Creates the single instance selected by [id]. */
class ServiceFactory(private val id: Int) : Function2<Scope, ParametersHolder, Any> {

    /**
     * Id 0 builds the performance config loader, id 1 the measurement repository. Any other id
     * builds a running-tasks repository, so unknown ids never fail.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return when (id) {
            0 -> PerformanceConfigLoader(scope.androidContext())
            1 -> MeasurementRepository(
                scope.androidContext(),
                scope.get(null, PreferenceStore::class, null) as PreferenceStore,
                ContextProvider(scope.get(null, Context::class, null) as Context, 4),
                scope.get(null, ConfigRepository::class, null) as ConfigRepository,
            )
            else -> {
                // A fresh data source is created on each call, so each instance gets its own.
                val runningTasksDataSource = RunningTasksDataSource(0)
                RunningTasksRepository(runningTasksDataSource)
            }
        }
    }
}
