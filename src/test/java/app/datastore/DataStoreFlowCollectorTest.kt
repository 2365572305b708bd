/*
 * Checks both modes of DataStoreFlowCollector. Given a preferences store, it maps stored
 * preferences to a StoredValue. Without one, it unwraps a data store state: Data passes its value
 * on, and every other state throws.
 */
package app.datastore

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class DataStoreFlowCollectorTest {
    /**
     * Runs the suspend block to completion and captures any exception instead of failing the test.
     */
    private fun <T> runNow(block: suspend () -> T) = runCatching { runBlocking { block() } }

    @Test
    fun mapsStoredPreferencesAndUnwrapsDataStoreResults() {
        val received = mutableListOf<Any?>()
        val mapper = DataStoreFlowCollector({ received += it }, PreferencesStore())
        runNow { mapper.emit(b1.StoredPreferences(mapOf(PreferenceKeys.valueKey to "abc"))); mapper.emit(b1.StoredPreferences(emptyMap())) }
        assertEquals(listOf(StoredValue("abc"), StoredValue(null)), received)

        val unwrapper = DataStoreFlowCollector { received += it }
        runNow { unwrapper.emit(y0.Data("data")) }
        assertEquals("data", received.last())
        val failure = IllegalStateException("read failed")
        assertEquals(failure, runNow { unwrapper.emit(y0.ReadFailed(failure)) }.exceptionOrNull())
        assertEquals(failure, runNow { unwrapper.emit(y0.Closed(failure)) }.exceptionOrNull())
        // Uninitialized has no value to pass on, so the collector throws IllegalStateException.
        assertEquals(IllegalStateException::class.java, runNow { unwrapper.emit(y0.Uninitialized) }.exceptionOrNull()!!.javaClass)
    }
}
