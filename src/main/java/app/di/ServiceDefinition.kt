/*
 * Builds one object per call for a Koin dependency module: invoke casts its first argument to a
 * Scope, then uses the index fixed at construction to pick a branch. Each branch either constructs
 * an object directly or first resolves its collaborators from that same scope with get. Several
 * definitions feed one another. For example, 12 through 16 form a chain in which each wraps the
 * result of the previous one, and 11 and 20 gather objects that other branches build.
 * Collaborators are resolved only when a branch runs, so a type not registered in the scope fails
 * then rather than when the module is declared.
 */
package app.di

import android.os.Build
import android.telephony.TelephonyManager
import gateway.Gateway
import repository.ConnectivityObserver
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import support.CoverageDataSource
import maps.MapHelper
import i9.l_2
import okhttp3.Cache
import okhttp3.OkHttpClient
import com.google.android.gms.location.LocationServices
import monitoring.AnalyticsTracker
import util.ManifestInfo
import sdk.core.DeviceSdkInfo
import sdk.core.SdkApplication
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import request.Ratio
import sdk.SdkManager
import sdk.values.TextValue
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

// Bodies of the dependency module's definitions; index selects which one is built.
@Suppress("UNCHECKED_CAST")
class DefinitionFactory(
    @JvmField val index: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * The result is typed Any?, so the caller must cast it to the type registered for this index.
     * The second argument is not read by any branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (index) {
            0 -> {
                // Every branch performs this cast, even branches that never touch the scope, so
                // passing anything other than a Scope throws ClassCastException for every index.
                val scope = p1 as Scope
                transfer.SettingsRepository()
            }

            1 -> {
                val scope = p1 as Scope
                transfer.SettingsDataSource()
            }

            2 -> {
                val scope = p1 as Scope
                // The HistoryRepository is returned with its impl already assigned. Anything
                // resolving HistoryRepository gets it fully wired.
                val obj2 = container.HistoryRepository()
                val obj = engine.Impl()
                obj2.impl = obj
                obj2
            }

            3 -> {
                val scope = p1 as Scope
                AnalyticsTracker()
            }

            4 -> {
                val scope = p1 as Scope
                // The storage is built from SdkApplication.context() rather than from the scope's
                // Android context.
                val obj = persistence.ConsentManager(storage.Storage(SdkApplication.context()))
                obj
            }

            5 -> {
                val scope = p1 as Scope
                // Indexes 0 to 4 construct the five types resolved here, so building the
                // interactor also triggers those definitions if they have not already been built.
                val store = scope.get<persistence.ConsentManager>()
                val monitor = scope.get<AnalyticsTracker>()
                val source = scope.get<transfer.SettingsRepository>()
                val sink = scope.get<transfer.SettingsDataSource>()
                val holder = scope.get<container.HistoryRepository>()
                val obj = coordinator.OnboardingInteractor(store, monitor, source, sink, holder)
                obj
            }

            6 -> {
                val scope = p1 as Scope
                settings.Settings()
            }

            7 -> {
                val scope = p1 as Scope
                // The first Tracker argument is obtained outside the Koin scope, through a lookup
                // by class object followed by a cast. The cast throws if that lookup returns some
                // other type.
                val instance = (v7.g_2.c().b(l_2::class.java) as l_2).a()
                val out = scope.get<settings.Settings>()
                tracking.Tracker(instance, out)
            }

            8 -> {
                val scope = p1 as Scope
                // The OkHttpClient resolved here is the one built by definition 21, including its
                // disk cache.
                network.SpeedTestRunner(
                    scope.get<OkHttpClient>(),
                    scope.get<Gateway>()
                )
            }

            9 -> {
                val scope = p1 as Scope
                broadcast.MeasurementManager(scope.androidApplication())
            }

            10 -> {
                val scope = p1 as Scope
                network.SpeedTestRepository(scope.androidApplication())
            }

            11 -> {
                val scope = p1 as Scope
                val wrapper = scope.get<device.DeviceRepository>()
                val service = scope.get<location.ServerSelector>()
                val writer = scope.get<network.Writer>()
                // Two Ratio values are resolved by type plus a TextValue qualifier. Which of
                // definitions 17 and 18 answers each qualifier is decided where the definitions
                // are registered, not in this factory.
                val selectedMapper = scope.get<Ratio>(TextValue("selected-network-type-mapper"))
                val client = scope.get<network.SpeedTestRunner>()
                val requestMapper = scope.get<Ratio>(TextValue("network-type-request-mapper"))
                val receiver = scope.get<broadcast.MeasurementManager>()
                val tracker = scope.get<tracking.Tracker>()
                // The constructor takes requestMapper before client, which differs from the order
                // in which they were resolved above, so these arguments must not be reordered to
                // match that order.
                selection.TestFlowInteractor(
                    wrapper,
                    service,
                    writer,
                    selectedMapper,
                    requestMapper,
                    client,
                    receiver,
                    tracker
                )
            }

            12 -> {
                val scope = p1 as Scope
                // Only Build.MODEL is URL-encoded as UTF-8, since model names may contain spaces
                // or other characters unsafe in a URL. The endpoint goes through URLEncoder instead,
                // and the SDK level is passed as a raw Int.
                val obj = request.NetworkTypeProvider(
                    ManifestInfo.getVersionNameFromManifest(scope.androidApplication()),
                    URLEncoder.encode((scope.get<SdkManager>()).config.endpoint),
                    URLEncoder.encode(Build.MODEL, "UTF-8"),
                    Build.VERSION.SDK_INT
                )
                obj
            }

            13 -> {
                val scope = p1 as Scope
                // Resolving remote.ResultRepository from 16 builds the whole chain on demand: 16
                // needs 15, 15 needs 14, 14 needs 13, and 13 needs the provider from 12.
                val out = scope.get<request.NetworkTypeProvider>()
                request.NetworkTypeRepository(out)
            }

            14 -> {
                val scope = p1 as Scope
                val out = scope.get<request.NetworkTypeRepository>()
                remote.ResultStore(out)
            }

            15 -> {
                val scope = p1 as Scope
                val out = scope.get<remote.ResultStore>()
                request.NetworkTypeMonitor(out)
            }

            16 -> {
                val scope = p1 as Scope
                val out = scope.get<request.NetworkTypeMonitor>()
                remote.ResultRepository(out)
            }

            17 -> {
                val scope = p1 as Scope
                // Definitions 17 and 18 return the same type, so only qualifiers like the two
                // names used in definition 11 can tell them apart.
                Ratio(1)
            }

            18 -> {
                val scope = p1 as Scope
                Ratio(0)
            }

            19 -> {
                val scope = p1 as Scope
                MapHelper(scope.androidApplication())
            }

            20 -> {
                val scope = p1 as Scope
                // ConnectivityObserver comes from definition 25, which in turn needs an events.Bus
                // in the scope.
                mapstats.MapStatsViewModel(
                    scope.get<device.DeviceRepository>(),
                    scope.get<location.ServerSelector>(),
                    scope.get<broadcast.MeasurementManager>(),
                    scope.get<CoverageDataSource>(),
                    scope.get<ConnectivityObserver>()
                )
            }

            21 -> {
                val scope = p1 as Scope
                // The cache size is computed as 10 * 1024 as an Int, then multiplied by 1024L,
                // giving the Long 10485760 (10 MiB).
                val obj = OkHttpClient.Builder()
                val timeUnit = TimeUnit.SECONDS
                // The cache directory is a "meteor" subfolder under the context's external cache
                // directory.
                obj.cache(Cache(
                    File(
                        scope.androidContext().externalCacheDir,
                        "meteor"
                    ), 10 * 1024 * 1024.toLong()
                ))
                obj.build()
            }

            22 -> {
                val scope = p1 as Scope
                val application = scope.androidApplication()
                // This client is bound to the Application, so holding it in the scope does not pin
                // an Activity.
                val state = LocationServices.getFusedLocationProviderClient(application)
                state
            }

            23 -> {
                val scope = p1 as Scope
                // Only the DAO is registered, and the database is reached through
                // SpeedTestDatabase.getInstance each time this definition runs.
                val dao = SpeedTestDatabase.getInstance(scope.androidContext()).dao()
                dao
            }

            24 -> {
                val scope = p1 as Scope
                DeviceSdkInfo(0)
            }

            25 -> {
                val scope = p1 as Scope
                val out = scope.get<events.Bus>()
                ConnectivityObserver(out)
            }

            26 -> {
                val scope = p1 as Scope
                // "phone" is the telephony service name. The safe cast makes this definition yield
                // null instead of throwing when the service is missing or of another type.
                scope.androidApplication().getSystemService("phone") as? TelephonyManager
            }

            27 -> {
                val scope = p1 as Scope
                // Built through the class's own factory method, with nothing resolved from the
                // scope.
                CoverageDataSource.create()
            }

            28 -> {
                val scope = p1 as Scope
                // The DeviceSdkInfo passed here is the one built by definition 24. Definitions 11,
                // 20 and the fallback branch all depend on this repository.
                device.DeviceRepository(
                    scope.androidContext(),
                    scope.get<DeviceSdkInfo>()
                )
            }

            else -> {
                // Any index outside 0 to 28 falls through to this location.ServerSelector definition, so
                // an unexpected index never throws here.
                val scope = p1 as Scope
                // This context is used only to create the location client below.
                val context = scope.androidContext()
                // A new location client is created here rather than resolved from the scope, so it
                // is a separate instance from the one definition 22 provides.
                location.ServerSelector(
                    LocationServices.getFusedLocationProviderClient(context),
                    scope.get<device.DeviceRepository>()
                )
            }
        }
    }
}
