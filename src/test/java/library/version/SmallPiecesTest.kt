/*
 * Checks value equality and printing on LibraryVersion, along with a few small lookups: a
 * two-digit lowercase hex formatter, TextValue as a map key, and ordinal-indexed tables for log
 * levels and power events.
 */
package library.version

import battery.events.PowerEventSwitchMap
import events.DeviceEvent
import gg.LogLevelMapping
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.koin.core.logger.Level
import sdk.core.HexByteFormatter
import sdk.values.TextValue

class SmallPiecesTest {
    @Test
    fun libraryVersionPrintsAndComparesBothFields() {
        // Equality and hashCode use both fields, so a different version alone makes two values
        // unequal.
        val version = LibraryVersion("okhttp", "4.12.0")
        assertEquals("LibraryVersion{libraryName=okhttp, version=4.12.0}", version.toString())
        assertEquals(LibraryVersion("okhttp", "4.12.0"), version)
        assertEquals(LibraryVersion("okhttp", "4.12.0").hashCode(), version.hashCode())
        assertNotEquals(LibraryVersion("okhttp", "5.0.0"), version)
    }

    @Test
    fun formattersAndSwitchMaps() {
        // Single hex digits are zero-padded to two characters.
        assertEquals("0a", HexByteFormatter.HEX_FORMATTER(10u))
        assertEquals("ff", HexByteFormatter.HEX_FORMATTER(255u))
        // Two separately made TextValues must be equal and hash alike to find the entry.
        assertEquals(mapOf(TextValue("mapper") to 1)[TextValue("mapper")], 1)
        // Each table is indexed by the enum's ordinal.
        assertEquals(2, LogLevelMapping.`$EnumSwitchMapping$0`[Level.INFO.ordinal])
        assertEquals(0, LogLevelMapping.`$EnumSwitchMapping$0`[Level.NONE.ordinal])
        assertEquals(31, PowerEventSwitchMap.`$EnumSwitchMapping$0`[DeviceEvent.WIFI_SCAN.ordinal])
    }
}
