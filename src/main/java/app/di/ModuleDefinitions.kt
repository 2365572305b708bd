/*
 * Registers app-wide dependency definitions with Koin and also provides one Boolean test, choosing
 * which by the index fixed at construction. The instance works as a one-argument function, and
 * invoke runs the branch for that index. Indices 0, 1, 2 and 4, and every other value, cast the
 * argument to a Module and add definitions to it. Each definition is keyed by its primary type, an
 * optional text qualifier and the root scope, and a DefinitionFactory or ServiceFactory number
 * decides what gets built. Index 3 instead takes an OperatorNetwork and returns a Boolean.
 */
package app.di

import monitoring.AnalyticsTracker
import android.telephony.TelephonyManager
import repository.ConnectivityObserver
import persistence.ConsentManager
import support.CoverageDataSource
import maps.MapHelper
import app.tasks.RunningTasksRepository
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import device.DeviceRepository
import dao.AppChoiceDao
import app.di2.ServiceFactory
import container.HistoryRepository
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import com.google.android.gms.location.FusedLocationProviderClient
import settings.Settings as LocationRepository
import mapstats.MapStatsViewModel
import broadcast.MeasurementManager
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import org.koin.core.module.Module
import org.koin.core.annotation.KoinInternalApi
import request.Ratio as NetworkTypeMapper
import request.NetworkTypeMonitor
import request.NetworkTypeProvider
import request.NetworkTypeRepository
import okhttp3.OkHttpClient
import coordinator.OnboardingInteractor
import speedtest.performance.PerformanceConfigLoader
import tracking.Tracker as PermissionChecker
import sdk.values.TextValue
import registry.ScopeRegistry
import app.measurement.MeasurementRepository
import remote.ResultRepository
import remote.ResultStore
import sdk.core.DeviceSdkInfo
import location.ServerSelector
import transfer.SettingsDataSource
import transfer.SettingsRepository
import network.SpeedTestRepository
import network.SpeedTestRunner
import selection.TestFlowInteractor

// Each index fills one dependency module; index 3 is a filter on operator networks.
@OptIn(KoinInternalApi::class)
class ModuleDefinitions(val index: Int) : (Any?) -> Any? {
    /**
     * What p1 must be depends on the branch, and an argument of the wrong type fails at that
     * branch's cast. Module branches return Unit and the test branch returns Boolean, so the
     * declared return type has to be Any?.
     */
    override fun invoke(p1: Any?): Any? = when (index) {
        // Registers six definitions, DefinitionFactory 0 to 5 in order: four singletons that are
        // built once and shared, and two factories that build a new instance on every request.
        0 -> {
            // After this cast p1 is smart-cast to Module for the calls below, so a non-Module
            // argument throws before anything is registered.
            p1 as Module
            // from settings
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(0), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = SettingsRepository::class)))
            // Registering only records a definition and builds nothing, so the order of these
            // calls does not limit which definition may depend on which. secondaryTypes is empty
            // throughout, so each definition is found only by its primaryType, never by a
            // supertype or interface.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(1), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = SettingsDataSource::class)))
            // from history
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(2), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = HistoryRepository::class)))
            // from analytics
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(3), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = AnalyticsTracker::class)))
            // from consent
            p1.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(definition = DefinitionFactory(4), kind = Kind.Factory, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = ConsentManager::class)))
            // from onboarding
            p1.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(definition = DefinitionFactory(5), kind = Kind.Factory, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = OnboardingInteractor::class)))
            // Unit gives every module branch the same result that a Koin module-declaration lambda
            // returns.
            Unit
        }
        // Registers two singletons, DefinitionFactory 6 and 7, under the import aliases
        // LocationRepository and PermissionChecker. Their real types are settings.Settings and
        // tracking.Tracker, and lookups must use those types.
        1 -> {
            p1 as Module
            // from location
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(6), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = LocationRepository::class)))
            // from permissions
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(7), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = PermissionChecker::class)))
            Unit
        }
        // Registers eleven definitions, ten singletons and one factory. The factory numbers run
        // 10, 12 to 18, 8, 9, 11, so a definition's position in this list does not match its
        // DefinitionFactory number, and an edit must keep each number paired with its type.
        2 -> {
            p1 as Module
            // Every scopeQualifier here is the root scope, so these instances live as long as the
            // container, not any narrower scope.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(10), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = SpeedTestRepository::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(12), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = NetworkTypeProvider::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(13), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = NetworkTypeRepository::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(14), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = ResultStore::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(15), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = NetworkTypeMonitor::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(16), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = ResultRepository::class)))
            // This definition and the next share the primary type request.Ratio, imported as
            // NetworkTypeMapper. Their different text qualifiers keep their index keys apart, so
            // neither overwrites the other, and a caller must name the qualifier to get one.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(17), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = TextValue("selected-network-type-mapper"), secondaryTypes = emptyList(), primaryType = NetworkTypeMapper::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(18), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = TextValue("network-type-request-mapper"), secondaryTypes = emptyList(), primaryType = NetworkTypeMapper::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(8), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = SpeedTestRunner::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(9), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = MeasurementManager::class)))
            // TestFlowInteractor is the only factory in this branch, so each request gets a new
            // instance while sharing the singletons registered above.
            p1.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(definition = DefinitionFactory(11), kind = Kind.Factory, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = TestFlowInteractor::class)))
            Unit
        }
        3 -> {
            // Unlike the other branches, this cast expects an OperatorNetwork, and a Module, null
            // or any other argument throws here.
            p1 as OperatorNetwork
            // The result is true only when type is exactly 0. For example, 0 gives true, while 1
            // or -1 gives false. Nothing is registered on this path.
            p1.type == 0
        }
        4 -> {
            p1 as Module
            // MapHelper uses DefinitionFactory 19 and MapStatsViewModel uses 20.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(19), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = MapHelper::class)))
            // MapStatsViewModel is a factory, so per-request state is not shared; MapHelper
            // above is a single shared instance.
            p1.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(definition = DefinitionFactory(20), kind = Kind.Factory, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = MapStatsViewModel::class)))
            Unit
        }
        else -> {
            // Any index outside 0 to 4, negative ones included, reaches this branch, so such an
            // index still registers these twelve definitions rather than failing.
            p1 as Module
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(24), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = DeviceSdkInfo::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(27), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = CoverageDataSource::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(28), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = DeviceRepository::class)))
            // ServerSelector is the only factory in this branch, and the other eleven definitions
            // are singletons.
            p1.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(definition = DefinitionFactory(29), kind = Kind.Factory, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = ServerSelector::class)))
            // These three use ServiceFactory, whose numbering starts again at 0 and is
            // separate from DefinitionFactory numbers; ServiceFactory(0) and
            // DefinitionFactory(0) build different things.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = ServiceFactory(0), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = PerformanceConfigLoader::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = ServiceFactory(1), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = MeasurementRepository::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = ServiceFactory(2), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = RunningTasksRepository::class)))
            // Registered by the OkHttpClient type from okhttp3 as it stands, with no qualifier, so only one
            // definition of that type may exist in the root scope.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(21), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = OkHttpClient::class)))
            // Like TelephonyManager below, this library type is registered under its own class
            // with no qualifier, so the singleton is shared by every resolution of that type.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(22), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = FusedLocationProviderClient::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(23), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = AppChoiceDao::class)))
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(25), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = ConnectivityObserver::class)))
            // After this line, each DefinitionFactory number from 0 to 29 has been used exactly
            // once across all the branches, for thirty definitions, alongside ServiceFactory 0 to
            // 2.
            p1.indexPrimaryType(SingleInstanceFactory(BeanDefinition(definition = DefinitionFactory(26), kind = Kind.Singleton, scopeQualifier = ScopeRegistry.rootScopeQualifier, qualifier = null, secondaryTypes = emptyList(), primaryType = TelephonyManager::class)))
            // Returns Unit for the same reason as the other module branches.
            Unit
        }
    }
}
