/*
 * Drives MapStatsFragment inside a launched HostActivity, against three stored speed-test results:
 * two on cell about 0.0001 degrees apart and one far off on Wi-Fi. The first test walks the
 * location-permission flow through the initial request, a denial, the settings shortcut, and a
 * grant with GPS off. The second covers the map filter, the location button, view-binding failure
 * and teardown when the fragment is removed. Both read state through the fragment's presenter and
 * mapHelper, and through the events recorded by FirebaseAnalyticsProvider.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.analytics.FirebaseAnalyticsProvider
import app.data.PreferenceStore
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.LatLng
import host.HostActivity
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R
import ne.StartupService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import remote.ResultStore
import u5.DeviceUtils
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapStatsFragmentTest {
    /**
     * A getter, so each use reads the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The permission pair the fragment asks for, in the order the request assertion compares
     * against.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @After
    fun stop() {
        // Blocks until an empty task submitted to StartupService's executor has run, then stops
        // Koin, so start-up work does not outlive the test that triggered it.
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        GlobalContext.stopKoin()
    }

    private fun launch(): Pair<HostActivity, MapStatsFragment> {
        // The stats asserted later follow from these rows: 3 tests; 2 places, because the two
        // nearby points count as one; 2 of 3 on cell gives 67%, and 1 of 3 on Wi-Fi gives 33%.
        PreferenceStore.sharedPreferences().edit().putString(ResultStore.RESULTS_KEY, """[
            {"id":1,"latitude":52.52,"longitude":13.40,"cell":true,"download":40.0},
            {"id":2,"latitude":52.5201,"longitude":13.4001,"cell":true,"download":90.0},
            {"id":3,"latitude":48.85,"longitude":2.35,"cell":false,"download":10.0}]""").commit()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // single() fails the test unless the host shows exactly one fragment.
        return activity to activity.supportFragmentManager.fragments.single() as MapStatsFragment
    }

    /**
     * Throws at once when the id is absent, so a failure points at the lookup rather than at a
     * later null.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun View.text(id: Int) = find<TextView>(id).text.toString()

    @Test
    fun opensWithoutPermissionAndRunsTheDenialAndGrantFlows() {
        val (activity, fragment) = launch()
        val root = fragment.requireView()
        val card = root.find<View>(R.id.layoutNoPermission)
        // No permission: the request goes out and the permission card shows; a repeat shakes it.
        assertEquals(location.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(View.GONE, root.find<View>(R.id.layoutGpsSwitchedOn).visibility)
        fragment.onRequestPermissionsResult(2402, location, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // A non-null animation on the card is how the test sees the shake.
        assertNotNull(card.animation)
        assertEquals(listOf("map_and_stats_fragment", "deny_permission", "access_fine_location"), FirebaseAnalyticsProvider.events.last())
        assertEquals(false, fragment.presenter.permissionRequestActive)
        // Its button opens the app's settings.
        root.find<View>(R.id.btnWarningAction).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
        // Granted with GPS off: the GPS card replaces the permission card; results and stats load.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        // The GPS provider is switched off through the location manager's shadow before the grant,
        // so the GPS card has a reason to show.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(app).grantPermissions(*location)
        fragment.onRequestPermissionsResult(2402, location, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Advances the main looper by 300 ms so work posted or delayed by the grant runs before
        // the checks.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, card.visibility)
        assertEquals(View.VISIBLE, root.find<View>(R.id.layoutGpsSwitchedOn).visibility)
        assertEquals(listOf("map_and_stats_fragment", "allow_permission", "access_fine_location"), FirebaseAnalyticsProvider.events.last())
        assertEquals(3, fragment.mapHelper.markers!!.size)
        // The camera target is the first stored result's position.
        assertEquals(LatLng(52.52, 13.40), fragment.mapHelper.cameraTarget)
        assertEquals(listOf("3", "2", "67%", "33%"), listOf(R.id.tvTopStatsTestsValue, R.id.tvTopStatsPlacesValue,
            R.id.tvTopStatsPercentCellValue, R.id.tvTopStatsPercentWifiValue).map { root.text(it) })
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // After GPS is turned on, the state is recomputed and rendered by hand, and the GPS card
        // then hides.
        fragment.presenter.updateMapState()
        fragment.renderViewState(mapstats.MapStateChanged(fragment.presenter.mapState))
        assertEquals(View.GONE, root.find<View>(R.id.layoutGpsSwitchedOn).visibility)
    }

    @Test
    fun filtersLocationButtonLifecycleAndBinding() {
        // Granted before launch, so this test starts with location access and goes straight to the
        // map.
        shadowOf(app).grantPermissions(*location)
        val (activity, fragment) = launch()
        val root = fragment.requireView()
        val container = root.find<LinearLayoutCompat>(R.id.mapContainerLayout)
        // The container holds only the map view at first; the teardown check below expects it to
        // be empty.
        assertEquals(1, container.childCount)
        // The best filter is saved, restyled, logged and refreshed to the one best result.
        root.find<View>(R.id.tvBestResult).performClick()
        // BEST is stored as 1; reading with a default of 0 tells the write apart from no write at
        // all.
        assertEquals(1, PreferenceStore.sharedPreferences().getInt("pref_map_filter", 0))
        assertEquals(listOf("map_and_stats_fragment", "filter_map", "BEST"), FirebaseAnalyticsProvider.events.last())
        assertEquals(app.getColor(R.color.filter_selected_text_color), root.find<TextView>(R.id.tvBestResult).currentTextColor)
        // The unselected filter is back to opaque white text.
        assertEquals(0xFFFFFFFF.toInt(), root.find<TextView>(R.id.tvAllResults).currentTextColor)
        // Only id 2, the 90.0 download, is left as a marker.
        assertEquals(listOf("2"), fragment.mapHelper.markers!!.map { it.title })
        // The location button fits the map to the markers.
        root.find<View>(R.id.tvAllResults).performClick()
        // Back to all results, so the fit below covers all three markers.
        root.find<View>(R.id.fabLocation).performClick()
        assertTrue(fragment.presenter.showCenterButton)
        // 50.685 is the midpoint of latitudes 52.52 and 48.85, the center of the bounds around
        // every marker.
        assertEquals(50.685, fragment.mapHelper.cameraTarget!!.latitude, 0.01)
        // LazyServiceGetter is checked by index: 0 must give the fragment's mapHelper, and 2 the
        // fragment itself.
        assertSame(fragment.mapHelper, LazyServiceGetter(fragment, 0).invoke())
        assertSame(fragment, LazyServiceGetter(fragment, 2).invoke())
        // A layout without one of the views fails with that view's name.
        val inflater = object : LayoutInflater(activity) {
            override fun cloneInContext(newContext: android.content.Context?) = this
            override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View =
                LayoutInflater.from(activity).inflate(resource, root, attachToRoot).also {
                    val worst = it.find<View>(R.id.tvWorstResult)
                    (worst.parent as ViewGroup).removeView(worst)
                }
        }
        try {
            fragment.onCreateView(inflater, null, null)
            throw AssertionError("a missing view must throw")
        } catch (e: NullPointerException) {
            // The binding reports the missing view as a NullPointerException naming its full
            // resource id.
            assertEquals("Missing required view with ID: ${app.packageName}:id/tvWorstResult", e.message)
        }
        // Pausing takes the MapView out of its container; the map goes with the view.
        fragment.mapHelper.googleMap = GoogleMap(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, _, _ -> null } as IGoogleMapDelegate)
        // commitNow runs the removal synchronously, so the view teardown is done before the
        // asserts.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(0, container.childCount)
        assertNull(fragment.mapHelper.googleMap)
    }
}
