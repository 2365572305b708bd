/*
 * Shows a map of test results with summary counts and three result filters, draws the states that
 * MapStatsViewModel posts, and runs the location-permission request. onCreateView builds the
 * binding and a MapView that is created in code, not taken from the layout. onViewCreated wires
 * the filter and action listeners and starts the presenter, and renderViewState then handles three
 * kinds of state: the permission and GPS cards with the camera, the markers, and the top stats.
 * The MapView joins its container only between onResume and onPause, and the fragment's lifecycle
 * callbacks are passed on to it. onDestroyView drops the binding, the MapView and the helper's
 * GoogleMap together, so binding!! works only while a view exists.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji2.text.x_2
import androidx.lifecycle.ViewModelExecutors

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton

import config.ConfigSource

import coroutines.CoroutineLauncher

import io.sentry.cache.DelayedScreenTask
import io.sentry.config.a_2

import java.util.Locale

import app.config.PermissionUtils

import kotlin.math.roundToLong

import base.BaseFragment
import base.HostCallbacks

import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R

import mapstats.FilterSelected
import mapstats.MapResultsLoaded
import mapstats.MapStateChanged
import mapstats.MapStatsJob
import mapstats.MapStatsViewAction
import mapstats.MapStatsViewModel
import mapstats.MapStatsViewState
import mapstats.RequestLocationPermission
import mapstats.StatsLoaded

import network.NetworkStateRepository

import monitoring.AnalyticsTracker
import helpers.PermissionHelper
import host.HostActivity
import maps.MapHelper
import kf.ResultFilter
import messages.MessageBar
import ge.FilterButton
import model.TestResult
import permissions.PermissionRequest
import permissions.PermissionResultCallbacks
import storage.ResultLookup

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Besides drawing presenter state, the fragment takes grant and deny results, which
 * onRequestPermissionsResult hands to PermissionUtils, and host screen callbacks, which it
 * registers with the HostActivity in onViewCreated.
 */
class MapStatsFragment : BaseFragment<MapStatsViewModel, MapStatsViewState, MapStatsViewAction>(), HostCallbacks, PermissionResultCallbacks {

    override val presenter: MapStatsViewModel by viewModel()
    override val layoutId = R.layout.fragment_map
    /**
     * Holds the views found in onCreateView and is null outside the view lifetime, so every
     * binding!! must run between onCreateView and onDestroyView.
     */
    private var binding: NetworkStateRepository? = null
    /**
     * A new MapView is created for each view in onCreateView and released in onDestroyView, so it
     * never outlives the binding.
     */
    private var mapView: MapView? = null

    /**
     * The helper keeps the GoogleMap and the markers apart from this fragment's view, which is why
     * onDestroyView clears and nulls them by hand.
     */
    val mapHelper: MapHelper by inject()
    /**
     * Used only to post the delayed task that runs after results are drawn.
     */
    private val handler = Handler()
    /**
     * Set in onViewCreated, so a MapStateChanged drawn earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var filters: ArrayList<FilterButton>
    /**
     * Loaded once per fragment and played on a warning card that is already showing when the same
     * problem is reported again.
     */
    private lateinit var shakeAnimation: Animation

    /**
     * Only the shake animation is prepared here, because it needs a context but no view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_shake)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent, so the root takes no layout params from the container.
        val root = inflater.inflate(layoutId, null, false)
        // id always holds the last root-level id tried, so the final throw can name the view that
        // was missing.
        var id = R.id.fabLocation
        // The labelled run lets a failure deep in the chain leave the whole lookup with
        // return@lookup and reach the root-level throw.
        run lookup@{
            val fabLocation = a_2.s(root, id) as FloatingActionButton?
            if (fabLocation != null) {
                id = R.id.filter_buttons
                val filterButtons = a_2.s(root, id) as LinearLayout?
                if (filterButtons != null) {
                    id = R.id.layoutGpsSwitchedOn
                    val gpsSwitchedOffLayout = a_2.s(root, id) as View?
                    if (gpsSwitchedOffLayout != null) {
                        // The GPS card is wrapped here, before the next lookup, and the wrapper
                        // goes into the binding as gpsLayout.
                        val gpsSwitchedOffLayoutC = ConfigSource.bind(gpsSwitchedOffLayout)
                        id = R.id.layoutNoPermission
                        val noPermissionLayout = a_2.s(root, id) as View?
                        if (noPermissionLayout != null) {
                            val noPermissionLayoutY = x_2.F(noPermissionLayout)
                            id = R.id.layoutTopStats
                            val topStatsLayout = a_2.s(root, id) as View?
                            if (topStatsLayout != null) {
                                // Children of the top stats layout are looked up inside it
                                var childId = R.id.tvTopStatsPercentCellLabel
                                // These lookups search inside topStatsLayout and track childId,
                                // not id, so a failure here reports the child id.
                                val percentCellLabel = a_2.s(topStatsLayout, childId) as TextView?
                                if (percentCellLabel != null) {
                                    childId = R.id.tvTopStatsPercentCellValue
                                    val percentCellValue = a_2.s(topStatsLayout, childId) as TextView?
                                    if (percentCellValue != null) {
                                        childId = R.id.tvTopStatsPercentWifiLabel
                                        val percentWifiLabel = a_2.s(topStatsLayout, childId) as TextView?
                                        if (percentWifiLabel != null) {
                                            childId = R.id.tvTopStatsPercentWifiValue
                                            val percentWifiValue = a_2.s(topStatsLayout, childId) as TextView?
                                            if (percentWifiValue != null) {
                                                childId = R.id.tvTopStatsPlacesLabel
                                                val placesLabel = a_2.s(topStatsLayout, childId) as TextView?
                                                if (placesLabel != null) {
                                                    childId = R.id.tvTopStatsPlacesValue
                                                    val placesValue = a_2.s(topStatsLayout, childId) as TextView?
                                                    if (placesValue != null) {
                                                        childId = R.id.tvTopStatsTestsLabel
                                                        val testsLabel = a_2.s(topStatsLayout, childId) as TextView?
                                                        if (testsLabel != null) {
                                                            childId = R.id.tvTopStatsTestsValue
                                                            val testsValue = a_2.s(topStatsLayout, childId) as TextView?
                                                            if (testsValue != null) {
                                                                // A cast without a check: if the top stats root is
                                                                // not a ConstraintLayout, this throws
                                                                // ClassCastException, not the NullPointerException
                                                                // below.
                                                                topStatsLayout as ConstraintLayout
                                                                // Only the four value views go into the wrapper; the
                                                                // labels are looked up just to make sure they exist.
                                                                val topStatsLayoutC = x_2(
                                                                    percentCellValue,
                                                                    percentWifiValue,
                                                                    placesValue,
                                                                    testsValue
                                                                )
                                                                id = R.id.mapContainerLayout
                                                                val mapContainerLayout = a_2.s(root, id) as LinearLayoutCompat?
                                                                if (mapContainerLayout != null) {
                                                                    id = R.id.statsDivider
                                                                    val statsDivider = a_2.s(root, id) as View?
                                                                    if (statsDivider != null) {
                                                                        id = R.id.tvAllResults
                                                                        val allResults = a_2.s(root, id) as TextView?
                                                                        if (allResults != null) {
                                                                            id = R.id.tvBestResult
                                                                            val bestResult = a_2.s(root, id) as TextView?
                                                                            if (bestResult != null) {
                                                                                id = R.id.tvMapHeader
                                                                                val header = a_2.s(root, id) as TextView?
                                                                                if (header != null) {
                                                                                    id = R.id.tvWorstResult
                                                                                    val worstResult = a_2.s(root, id) as TextView?
                                                                                    if (worstResult != null) {
                                                                                        // The binding is built only when every required view
                                                                                        // was found, so a half-filled binding never exists.
                                                                                        binding = NetworkStateRepository(
                                                                                            root as RelativeLayout,
                                                                                            fabLocation,
                                                                                            gpsSwitchedOffLayoutC,
                                                                                            noPermissionLayoutY,
                                                                                            topStatsLayoutC,
                                                                                            mapContainerLayout,
                                                                                            allResults,
                                                                                            bestResult,
                                                                                            worstResult
                                                                                        )

                                                                                        // The MapView is made in code and gets the saved
                                                                                        // state through onCreate; it is attached to
                                                                                        // mapContainerLayout only later, in onResume.
                                                                                        mapView = MapView(requireContext())
                                                                                        mapView?.onCreate(savedInstanceState)

                                                                                        // This is the only way out that does not throw.
                                                                                        return binding!!.root as RelativeLayout
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Reached when every top stats child was found but a
                                                                // later root-level view was missing. For example, a
                                                                // missing tvBestResult leaves id at
                                                                // R.id.tvBestResult, and the throw after the run
                                                                // names it.
                                                                return@lookup
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached only when a child of topStatsLayout is missing; childId
                                // names that child, resolved through the child layout's resources.
                                throw NullPointerException("Missing required view with ID: ${topStatsLayout.resources.getResourceName(childId)}")
                            }
                        }
                    }
                }
            }
        }
        // Reached when a root-level lookup failed, either by falling out of the nested ifs or
        // through return@lookup.
        throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(id)}")
    }

    /**
     * Wiring happens here, not in onCreateView, because it reads the binding and must be done
     * before presenter.start sends its first states.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // The map helper drops its GoogleMap with the view, so each new view requests its own.
        if (mapHelper.googleMap == null) {
            // The map arrives asynchronously, so states drawn before onMapReady find a null
            // googleMap and skip the camera and marker steps.
            mapView?.getMapAsync { googleMap -> mapHelper.onMapReady(googleMap) }
        }

        // The list order gives each button its position, 0 for ALL, 1 for BEST and 2 for WORST,
        // and that position is what its click listener receives.
        filters = arrayListOf(
            FilterButton(binding!!.allResults as TextView, ResultFilter.ALL),
            FilterButton(binding!!.bestResult as TextView, ResultFilter.BEST),
            FilterButton(binding!!.worstResult as TextView, ResultFilter.WORST)
        )

        // index counts alongside forEach, so each FilterClickListener gets the position of its own
        // button in filters.
        var index = 0
        filters.forEach { filter ->
            filter.textView.isClickable = true
            filter.textView.setOnClickListener(
                FilterClickListener(
                    this,
                    filters,
                    index
                )
            )
            index++
        }

        ((binding!!.noPermissionLayout as x_2).t as TextView).text = resources.getText(R.string.message_no_permission)
        ((binding!!.noPermissionLayout as x_2).s as Button).setOnClickListener(
            ActionClickListener(
                this,
                1
            )
        )

        ((binding!!.gpsLayout as ConfigSource).message as TextView).text = resources.getText(R.string.map_no_gps_message)

        (binding!!.fabLocation as FloatingActionButton).setOnClickListener(ActionClickListener(this, 0))

        // Started only after all listeners are set, so an action or state it posts at once finds
        // the views ready.
        presenter.start(requireContext())

        (context as HostActivity?)?.setHostCallbacks(this)
    }

    /**
     * Each state kind returns after it is handled, so only one branch runs per call, and any other
     * state is ignored.
     */
    override fun renderViewState(viewState: MapStatsViewState) {
        if (viewState is MapStateChanged) {
            val mapState = viewState.state
            // A missing permission wins over disabled GPS: with neither in place, only the
            // no-permission card shows and the GPS card is hidden.
            if (!mapState.hasLocationPermission) {
                ((binding!!.gpsLayout as ConfigSource).root as CardView).visibility = View.GONE
                // If the card is already visible, it shakes instead of being shown again, as a
                // sign that the problem is still there.
                if (((binding!!.noPermissionLayout as x_2).c as CardView).visibility == View.VISIBLE) {
                    ((binding!!.noPermissionLayout as x_2).c as CardView).startAnimation(shakeAnimation)
                } else {
                    ((binding!!.noPermissionLayout as x_2).c as CardView).visibility = View.VISIBLE
                }
            } else if (!mapState.isGpsEnabled) {
                ((binding!!.noPermissionLayout as x_2).c as CardView).visibility = View.GONE
                if (((binding!!.gpsLayout as ConfigSource).root as CardView).visibility == View.VISIBLE) {
                    ((binding!!.gpsLayout as ConfigSource).root as CardView).startAnimation(shakeAnimation)
                } else {
                    ((binding!!.gpsLayout as ConfigSource).root as CardView).visibility = View.VISIBLE
                }
            } else {
                ((binding!!.noPermissionLayout as x_2).c as CardView).visibility = View.GONE
                ((binding!!.gpsLayout as ConfigSource).root as CardView).visibility = View.GONE
            }
            // Without a location the camera stays where it is; the card logic above still runs.
            mapState.location?.let {
                val latLng = LatLng(it.latitude, it.longitude)
                val map = mapHelper.googleMap
                // Only zoom in when the map supports the requested zoom level
                if (map != null && !(12.0f > map.maxZoomLevel)) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f))
                }
            }

            // first throws NoSuchElementException if the selected filter matches none of the three
            // buttons. Matching uses identity (===), which fits enum constants.
            val filter = filters.first { it.type === mapState.selectedFilter }
            filter.textView.setBackgroundResource(R.drawable.button_white_toggle_selected)
            filter.textView.setTextColor(resources.getColor(R.color.filter_selected_text_color))

            return
        }
        // The old markers and map overlays are cleared before the new list is drawn, so filter
        // changes never stack markers.
        if (viewState is MapResultsLoaded) {
            val results = viewState.results
            mapHelper.markers?.clear()
            mapHelper.googleMap?.clear()

            // progress starts at the result count and drops by one before each use. For three
            // results the markers get 2, 1 and 0, so the first result gets the highest value.
            var progress = results.size.toFloat()
            var centeredResult: TestResult? = null
            for (result in results) {
                // The first result in the list is remembered for the delayed task below, whether
                // or not it gets a marker.
                if (centeredResult == null) {
                    centeredResult = result
                }
                progress = progress - 1f
                result.rankingColorRes = result.rankingColorRes
                // The store is loaded before its entries are read, and a marker is drawn only when
                // ResultLookup finds an entry for the result.
                val resultStore = Application.getResultStore()
                resultStore.ensureLoaded()
                val cellInfoInfo = ResultLookup.find(resultStore.entries, result)
                if (cellInfoInfo != null) {
                    mapHelper.addResultMarker(result, progress)
                }
            }

            centeredResult?.let {
                // Posted 300 ms after the markers are drawn, and only when the list is not empty;
                // the delay gives the map time to show the new markers.
                handler.postDelayed(DelayedScreenTask(26, it, this), 300)
            }
            return
        }
        if (viewState is StatsLoaded) {
            val stats = viewState.stats
            // Counts are formatted with Locale.US so the digits come out the same whatever the
            // device language.
            val totalCount = stats.testCount
            ((binding!!.topStatsLayout as x_2).u as TextView).text = java.lang.String.format(Locale.US, "%d", totalCount)
            val topResultLongId = stats.placeCount
            ((binding!!.topStatsLayout as x_2).t as TextView).text = java.lang.String.format(Locale.US, "%d", topResultLongId)
            val percentageCellTop = stats.cellShare
            var percentageWifiTop = 0.0.toFloat()
            // The Wi-Fi share is the rest of the cell share only when there are tests. For
            // example, cellShare 0.25 shows 25% and 75%, while with no tests Wi-Fi shows 0%.
            if (totalCount > 0) {
                percentageWifiTop = 1 - percentageCellTop
            }
            ((binding!!.topStatsLayout as x_2).c as TextView).text = "${(percentageCellTop * 100).roundToLong()}%"
            ((binding!!.topStatsLayout as x_2).s as TextView).text = "${(100 * percentageWifiTop).roundToLong()}%"
            return
        }
    }

    /**
     * Handles one-off actions, unlike renderViewState, which draws states that last.
     */
    override fun handleViewAction(viewAction: MapStatsViewAction) {
        if (viewAction == RequestLocationPermission) {
            // Both coarse and fine location are asked for together under one request code.
            val permissions = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            // The permission callbacks check this same code before they act, so results for other
            // requests are ignored.
            val requestCode = 2402
            val permissionHelper = PermissionHelper(this, 1)

            // If the rationale string is null, the generic rationale text is used instead.
            PermissionUtils.requestPermissions(
                PermissionRequest(
                    permissionHelper,
                    permissions,
                    requestCode,
                    permissionHelper.getContext().getString(R.string.missing_location_permissions_rationale_label)
                        ?: permissionHelper.getContext().getString(R.string.rationale_ask),
                    permissionHelper.getContext().getString(android.R.string.ok),
                    permissionHelper.getContext().getString(android.R.string.cancel),
                    R.style.AlertDialogCustom
                )
            )
            return
        }
        // Only the newly chosen button is styled as selected here.
        if (viewAction is FilterSelected) {
            val tvFilter = viewAction.filter.textView
            tvFilter.setBackgroundResource(R.drawable.button_white_toggle_selected)
            tvFilter.setTextColor(resources.getColor(R.color.filter_selected_text_color))
        }
    }

    /**
     * A deny also clears the presenter's active-request flag before the map state is recomputed,
     * so a later check may ask again.
     */
    override fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
        if (requestCode == 2402) {
            presenter.permissionRequestActive = false
            presenter.updateMapState()
            // Each permission name is shortened for analytics, so
            // android.permission.ACCESS_FINE_LOCATION is logged as access_fine_location.
            permissions.forEach { permission ->
                AnalyticsTracker.trackEvent(FRAGMENT_NAME, permission.replace("android.permission.", "").lowercase(Locale.US), "deny_permission")
            }
            // Posting MapStateChanged brings the no-permission card back up through
            // renderViewState.
            presenter.postViewState(MapStateChanged(presenter.mapState))

            // Without a user location, the camera moves to the helper's default location at the
            // same zoom level 12 used for the user's own location.
            val defaultLocation = MapHelper.DEFAULT_LOCATION
            mapHelper.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 12f))
            // The message is attached to the fragment's root layout.
            val s = MessageBar.make(
                binding!!.root as RelativeLayout,
                (binding!!.root as RelativeLayout).resources.getText(R.string.please_grant_location_permission),
                -1
            )
            s.show()
        }
    }

    /**
     * A grant recomputes the map state, redraws it, refreshes the data, launches the stats job on
     * the main-thread executor and starts watching results, in that order.
     */
    override fun onPermissionsGranted(requestCode: Int, permissions: ArrayList<String>) {
        if (requestCode == 2402) {
            presenter.updateMapState()
            permissions.forEach { permission ->
                AnalyticsTracker.trackEvent(FRAGMENT_NAME, permission.replace("android.permission.", "").lowercase(Locale.US), "allow_permission")
            }
            presenter.postViewState(MapStateChanged(presenter.mapState))
            presenter.refresh(false)
            // The job runs on the presenter's main-thread executor, so any views it updates are
            // touched from the UI thread.
            CoroutineLauncher.launch(ViewModelExecutors.mainThread(presenter), MapStatsJob(presenter, null, 2))
            presenter.observeResults()
        }
    }

    /**
     * Every result is handed to PermissionUtils, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The presenter is released first, so it cannot send states to views that are about to be
     * cleared; the map and binding are dropped next, and super runs last.
     */
    override fun onDestroyView() {
        presenter.release()
        mapHelper.markers?.clear()
        mapHelper.googleMap?.clear()
        // Nulling the map makes onViewCreated ask the next MapView for a fresh map.
        mapHelper.googleMap = null
        mapView?.onDestroy()
        mapView = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Host screen changes need no work here; the MapView follows the fragment's own lifecycle.
     */
    override fun onScreenShown() {
    }

    override fun onScreenHidden() {
    }

    /**
     * The MapView is attached on every resume and detached on every pause, so it never has two
     * parents and is detached while the fragment is not resumed.
     */
    override fun onResume() {
        super.onResume()
        (binding!!.mapContainerLayout as LinearLayoutCompat).addView(mapView)
        mapView?.onResume()
        // State is recomputed on every resume because permission or GPS may have changed while the
        // fragment was paused.
        presenter.updateMapState()
        presenter.postViewState(MapStateChanged(presenter.mapState))
        presenter.refresh(false)
    }

    /**
     * The MapView is paused before it is taken out of its container, the reverse of onResume.
     */
    override fun onPause() {
        mapView?.onPause()
        (binding!!.mapContainerLayout as LinearLayoutCompat).removeView(mapView)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /**
     * Only the MapView's state is saved into the bundle; onCreateView gives that bundle back to it
     * through onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Used as the screen name for each permission analytics event.
         */
        private val FRAGMENT_NAME = "map_and_stats_fragment"
    }

}
