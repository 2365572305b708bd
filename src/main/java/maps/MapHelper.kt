package maps

import android.app.Application
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import model.TestResult

/**
 * Holds the map of the current view, the markers put on it and where its camera was last sent.
 * Until a map is ready (it never is without Google Play services) markers and moves are only kept.
 */
class MapHelper(@JvmField val application: Application) {
    var googleMap: GoogleMap? = null
    /**
     * Kept even after the map is ready, so fitMarkers still sees every marker.
     */
    var markers: ArrayList<MarkerOptions>? = ArrayList()
    var cameraTarget: LatLng? = null

    fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Markers kept before the map existed are drawn now; later ones go straight to the map as
        // well.
        markers?.forEach { map.addMarker(it) }
    }

    /** A marker at the result's place; later results (lower progress) are drawn beneath earlier ones. */
    fun addResultMarker(result: TestResult, progress: Float) {
        // The title carries the result id as text.
        val options = MarkerOptions().position(LatLng(result.latitude, result.longitude)).zIndex(progress).title(result.id.toString())
        markers?.add(options)
        googleMap?.addMarker(options)
    }

    fun centerOn(result: TestResult) {
        moveCamera(LatLng(result.latitude, result.longitude))
    }

    /** Sends the camera over every marker, or to the one marker there is. */
    fun fitMarkers() {
        val positions = markers?.map { it.position }.orEmpty()
        // One marker gives no bounds to fit, so the camera centres on it; with none, the camera
        // stays where it was.
        if (positions.size == 1) moveCamera(positions[0])
        if (positions.size < 2) return
        val bounds = positions.fold(LatLngBounds.builder()) { builder, position -> builder.include(position) }.build()
        cameraTarget = bounds.center
        // The 100-pixel padding keeps edge markers off the border of the screen.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
    }

    private fun moveCamera(target: LatLng) {
        cameraTarget = target
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(target))
    }

    companion object {
        @JvmField val DEFAULT_LOCATION = LatLng(51.5074, -0.1278)
    }
}
