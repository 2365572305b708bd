/*
 * Drives the map-and-stats screen. start restores the saved filter and reads permission, GPS state
 * and the last fix into mapState. It then either loads stats and starts watching results, or posts
 * a single permission request. Results and stats come from the app-wide result store and reach the
 * screen as posted view states. A preference listener re-reads the store when the results key
 * changes, and release removes that listener.
 */
package mapstats

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.data.PreferenceStore
import app.map.CenterButtonState
import base.BaseViewModel
import broadcast.MeasurementManager
import device.DeviceRepository
import location.ServerSelector
import maps.MapHelper
import kf.ResultFilter
import meteor.test.and.grade.internet.connection.speed.Application
import ge.FilterButton
import model.TestResult
import org.koin.java.KoinJavaComponent
import remote.ResultStore
import repository.ConnectivityObserver
import support.CoverageDataSource

/** What the map shows: permission, GPS, the last location and the chosen filter. */
class MapState(
    @JvmField val hasLocationPermission: Boolean,
    @JvmField val isGpsEnabled: Boolean,
    @JvmField val location: Location?,
    @JvmField val selectedFilter: ResultFilter
)

/** The counts over every stored result: tests, distinct places, and the share of them on cellular. */
class MapStats(@JvmField val testCount: Int, @JvmField val placeCount: Int, @JvmField val cellShare: Float)

sealed class MapStatsViewState
class MapStateChanged(@JvmField val state: MapState) : MapStatsViewState()
class MapResultsLoaded(@JvmField val results: List<TestResult>) : MapStatsViewState()
class StatsLoaded(@JvmField val stats: MapStats) : MapStatsViewState()

sealed class MapStatsViewAction
object RequestLocationPermission : MapStatsViewAction()
class FilterSelected(@JvmField val filter: FilterButton) : MapStatsViewAction()

/** The stats load the map-and-stats screen launches in its view model's scope. */
class MapStatsJob(private val presenter: MapStatsViewModel, private val continuation: Any?, private val arity: Int) : Runnable {
    override fun run() {
        presenter.loadStats()
    }
}

/** The map-and-stats screen's view model: map state, the stored results for the chosen filter, and their stats. */
class MapStatsViewModel(
    @JvmField val device: DeviceRepository,
    @JvmField val service: ServerSelector,
    @JvmField val receiver: MeasurementManager,
    @JvmField val defaults: CoverageDataSource,
    @JvmField val repository: ConnectivityObserver
) : BaseViewModel<MapStatsViewState, MapStatsViewAction>() {
    /**
     * Set before the permission request is posted, so repeated start calls post it only once.
     */
    var permissionRequestActive = false
    var centerButton: CenterButtonState? = null
    var showCenterButton = false
    private var filter = ResultFilter.ALL
    lateinit var mapState: MapState
        private set
    private val preferences: SharedPreferences get() = PreferenceStore.sharedPreferences()
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; a lambda passed inline
     * could be collected and stop firing.
     */
    private val resultsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == ResultStore.RESULTS_KEY) {
            Application.getResultStore().reload()
            refresh(true)
        }
    }

    /** Restores the saved filter; shows what is stored when location may be used, else asks for it. */
    fun start(context: Context) {
        // The stored int maps back to a filter by value. An unknown value such as 7 falls back to
        // ALL, and so does a missing key through the default 0.
        filter = ResultFilter.entries.firstOrNull { it.value == preferences.getInt("pref_map_filter", 0) } ?: ResultFilter.ALL
        updateMapState()
        // mapState was rebuilt just above, so this checks the current permission.
        if (mapState.hasLocationPermission) {
            loadStats()
            observeResults()
        } else if (!permissionRequestActive) {
            permissionRequestActive = true
            postViewAction(RequestLocationPermission)
        }
    }

    fun updateMapState() {
        val context = device.context
        // Either fine or coarse permission counts as permitted.
        val permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS fix is preferred and the network fix is the fallback. Without permission no
        // location is read at all.
        val location = if (permitted) manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) else null
        // Whether GPS is enabled is read whatever the permission.
        mapState = MapState(permitted, manager.isProviderEnabled(LocationManager.GPS_PROVIDER), location, filter)
    }

    fun selectedFilter(): ResultFilter = filter

    fun updateFilter(selection: FilterSelected) {
        // updateMapState copies the new filter into mapState before the action is posted.
        filter = selection.filter.type
        updateMapState()
        postViewAction(selection)
    }

    /** Posts the stored results the chosen filter keeps: all, or the one with the best or the worst download. */
    fun refresh(force: Boolean = false) {
        val store = Application.getResultStore()
        // force always reloads; otherwise ensureLoaded is used.
        if (force) store.reload() else store.ensureLoaded()
        val entries = store.entries
        val results = when (filter) {
            ResultFilter.ALL -> entries
            // maxByOrNull gives null on an empty store, so listOfNotNull posts an empty list; on a
            // tie the first entry met wins.
            ResultFilter.BEST -> listOfNotNull(entries.maxByOrNull { it.download })
            ResultFilter.WORST -> listOfNotNull(entries.minByOrNull { it.download })
        }
        postViewState(MapResultsLoaded(results))
    }

    fun loadStats() {
        val store = Application.getResultStore()
        store.ensureLoaded()
        val entries = store.entries
        // Coordinates rounded to three decimals group nearby tests as one place. For example,
        // 51.50741 and 51.50738 both become 51507.
        val places = entries.map { Math.round(it.latitude * 1000) to Math.round(it.longitude * 1000) }.toSet().size
        // An empty store gives 0 instead of dividing by zero; 3 cellular results out of 12 give
        // 0.25.
        val cellShare = if (entries.isEmpty()) 0f else entries.count { it.isCell }.toFloat() / entries.size
        postViewState(StatsLoaded(MapStats(entries.size, places, cellShare)))
    }

    /** Refreshes the map whenever the stored results change, until released. */
    fun observeResults() {
        // The listener is registered before the first refresh, so a change during that load still
        // triggers another refresh.
        preferences.registerOnSharedPreferenceChangeListener(resultsListener)
        refresh(false)
    }

    fun release() {
        preferences.unregisterOnSharedPreferenceChangeListener(resultsListener)
    }

    fun zoomToFit() {
        // The MapHelper is fetched from Koin here rather than held in a field.
        KoinJavaComponent.get<MapHelper>(MapHelper::class.java).fitMarkers()
    }

    fun centerButtonVisible(state: CenterButtonState) {
        centerButton = state
    }

    fun shouldShowCenterButton(show: Boolean) {
        showCenterButton = show
    }
}
