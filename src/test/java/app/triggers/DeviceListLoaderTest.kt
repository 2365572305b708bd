/*
 * Checks that DeviceListLoader reads the JSON list stored under device_connection_list into
 * DeviceConnectionStore. When a key repeats, the later entry replaces the earlier one, and a
 * second load replaces the whole map. A list whose entries lack the expected fields leaves the
 * store empty and deletes the preference.
 */
package app.triggers

import android.content.Context
import app.device.DeviceConnection
import app.device.DeviceConnectionMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceListLoaderTest {
    /**
     * JUnit makes a new instance for each test method, so each test builds its own store over the
     * "devices" preferences.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("devices", Context.MODE_PRIVATE)
    private val store = DeviceConnectionStore(prefs, DeviceConnectionMapper())

    @Test
    fun loadsTheStoredListAndTheLaterOfEqualKeysWins() {
        // Key "a" appears twice, and the store keeps the second entry, with address "2"; "b" is
        // kept even though it has no address.
        prefs.edit().putString("device_connection_list", """[{"key":"a","address":"1"},{"key":"b"},{"key":"a","address":"2"}]""").commit()
        DeviceListLoader(store, 0).run()
        assertEquals(setOf("a", "b"), store.connections.keys)
        assertEquals("2", store.connections["a"]!!.address)
        prefs.edit().putString("device_connection_list", """[{"key":"c","address":"3"}]""").commit()
        DeviceListLoader(store, 1).run()
        // The map from the first load is gone, not merged, so only "c" remains.
        assertEquals(mapOf("c" to DeviceConnection("c", "3")), store.connections)
    }

    @Test
    fun aBadListIsRemoved() {
        // An entry with "id" in place of "key" makes the whole list count as bad, not just that
        // entry.
        prefs.edit().putString("device_connection_list", """[{"id":"a"}]""").commit()
        DeviceListLoader(store, 0).run()
        assertEquals(0, store.connections.size)
        assertFalse(prefs.contains("device_connection_list"))
    }
}
