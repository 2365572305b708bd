/*
 * Exercises RunningTasksDataSource, built with a different number in each test, as a cue list, a
 * header list, a JSON value reader and an exception event log. Each test uses only the methods of
 * its own role.
 */
package json

import collect.ArrayReadOnlyList
import events.Event
import events.EventAttribute
import io.sentry.JsonObjectReader
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import text.Cue

class RunningTasksDataSourceTest {
    private fun cue(text: String, start: Long, end: Long) = Cue(ArrayReadOnlyList(listOf(text)), start, end)

    @Test
    fun cueListAnswersWhatShowsAndWhen() {
        val cues = RunningTasksDataSource(2)
        assertFalse(cues.addCue(cue("b", 10, 20), 3))
        assertTrue(cues.addCue(cue("a", 0, 5), 3))
        // nextTimeAfter gives the next cue start or end after the time, and Long.MIN_VALUE once
        // past the last one at 20. getPreviousEventTime gives the latest one at or before it, so
        // 10 maps to 10.
        assertEquals(listOf(5L, 10L, 20L, Long.MIN_VALUE), listOf(3L, 7L, 15L, 25L).map { cues.nextTimeAfter(it) })
        assertEquals(listOf(0L, 5L, 10L, 20L), listOf(3L, 7L, 10L, 25L).map { cues.getPreviousEventTime(it) })
        assertEquals(listOf("a"), cues.getCuesAt(3))
        assertEquals(emptyList<Any>(), cues.getCuesAt(7))
        assertEquals(1, cues.findInsertionIndex(5))
        // Discarding before 15 drops "a", which ended at 5, and keeps "b", which shows from 10 to
        // 20.
        cues.discardCuesBefore(15)
        assertEquals(listOf("b"), cues.getCuesAt(15))
        cues.clear()
        assertEquals(0, cues.findInsertionIndex(99))
    }

    @Test
    fun headerPairs() {
        val headers = RunningTasksDataSource(5)
        headers.addLine("Accept: text/html ")
        // A line starting with ":" keeps the colon in its name, and a line with no colon gets an
        // empty name.
        headers.addLine(":path:/x")
        headers.addLine("bare")
        headers.addHeader("accept", "json")
        // Names match case-insensitively, and the last value added wins.
        assertEquals("json", headers.getValue("ACCEPT"))
        // set replaces every Accept entry with one entry at the end.
        headers.set("Accept", "*/*")
        assertEquals(listOf(":path" to "/x", "" to "bare", "Accept" to "*/*"), headers.toPairs())
        assertTrue(runCatching { headers.set("Bad Name", "v") }.isFailure)
        headers.removeAll(":PATH")
        // entries holds names and values flattened in alternating order.
        assertEquals(listOf("", "bare", "Accept", "*/*"), headers.entries)
    }

    @Test
    fun readsAJsonValue() {
        val reader = RunningTasksDataSource(4)
        // Numbers come back as Int when they fit, as Long beyond Int range like 9000000000, and as
        // Double when they have a fraction.
        reader.readValue(JsonObjectReader(StringReader("""{"a":[1,2.5,"s",true,null,{"b":9000000000}],"c":{}}""")))
        assertEquals(mapOf("a" to listOf(1, 2.5, "s", true, null, mapOf("b" to 9000000000L)), "c" to emptyMap<String, Any>()), reader.peek()!!.getValue())
        val single = RunningTasksDataSource(4)
        single.readValue(JsonObjectReader(StringReader("\"only\"")))
        assertEquals("only", single.peek()!!.getValue())
    }

    @Test
    fun eventsFoldRepeatedExceptions() {
        val events = RunningTasksDataSource(6)
        val attrs = arrayOf(EventAttribute("x", "TASK"))
        events.recordException(IllegalStateException("boom"), attrs, 1)
        events.recordException(IllegalStateException("boom"), attrs, 2)
        // Same class and message fold into one event with count 2; "other" starts a second event.
        // The message and class name are appended after the given attributes.
        events.recordException(IllegalStateException("other"), null, 3)
        val first = events.entries[0] as Event
        assertEquals(2, events.entries.size)
        assertEquals(2, first.count)
        assertEquals(listOf(attrs[0], EventAttribute("boom", "MESSAGE"), EventAttribute("java.lang.IllegalStateException", "CLASS_NAME")), first.attributes.toList())
    }
}
