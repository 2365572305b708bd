/*
 * Checks AdapterRegistry, built from a RunningTasksDataSource, on decoding nested objects, sets,
 * maps, int arrays, records and enums. A second lookup of the same type returns the same cached
 * adapter. Factories added to the builder take precedence for annotated lookups. A missing adapter
 * fails with a message naming the chain of types that led to it.
 */
package json

import io.sentry.vendor.gson.stream.JsonReader
import java.io.StringReader
import java.lang.reflect.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import types.TypeUtils

class AdapterRegistryTest {
    enum class Mode { FAST, SLOW }

    @JvmRecord
    data class Point(val x: Int, val y: Int)

    class Node {
        var name: String? = null
        var next: Node? = null
        var tags: Set<String>? = null
        var scores: Map<String, Long>? = null
        var levels: IntArray? = null
        var point: Point? = null
        var mode: Mode? = null
    }

    class Holder {
        /**
         * Iterator has no adapter, so Holder is the failing case whose error lists the lookup
         * path.
         */
        var items: List<Iterator<String>>? = null
    }

    annotation class Upper

    /**
     * Reads with the Gson-style JsonReader vendored in Sentry, which the adapters take.
     */
    private fun read(adapter: JsonAdapter, json: String) = adapter.fromJson(JsonReader(StringReader(json)))

    @Test
    fun findsBuildsAndCachesAdaptersThatDecodeRealJson() {
        val registry = AdapterRegistry(RunningTasksDataSource(1))
        val adapter = registry.adapter(Node::class.java)
        assertSame(adapter, registry.adapter(Node::class.java))
        // "extra" is skipped as unknown, the duplicate "x" collapses in the set, and 5 decodes as
        // Long to match Map<String, Long>.
        val node = read(adapter, """{"name":"a","extra":[1],"next":{"name":"b","next":null},"tags":["x","x","y"],
            "scores":{"k":5},"levels":[1,2],"point":{"x":3,"y":4},"mode":"SLOW"}""") as Node
        assertEquals("b", node.next!!.name)
        assertEquals(setOf("x", "y"), node.tags)
        assertEquals(mapOf("k" to 5L), node.scores)
        assertEquals(listOf(1, 2), node.levels!!.toList())
        assertEquals(Point(3, 4), node.point)
        assertEquals(Mode.SLOW, node.mode)
    }

    @Test
    fun builderFactoriesComeFirstAndAnnotatedLookupsCacheApart() {
        val builder = RunningTasksDataSource(1)
        builder.entries.add(object : JsonAdapterFactory(-1) {
            // Returns null when there are no annotations, so plain String lookups fall through to
            // the built-in adapter.
            override fun create(type: Type, annotations: Set<*>, registry: AdapterRegistry): JsonAdapter? =
                if (annotations.isEmpty()) null else object : JsonAdapter() {
                    override fun fromJson(reader: JsonReader) = reader.nextString().uppercase()
                }
        })
        val registry = AdapterRegistry(builder)
        val upper = registry.lookupAdapter(String::class.java, setOf(Upper()), null)
        assertEquals("ABC", read(upper, "\"abc\""))
        // A fresh Upper() hits the same cache entry, since Kotlin annotation instances compare
        // equal by value.
        assertSame(upper, registry.lookupAdapter(String::class.java, setOf(Upper()), null))
        assertEquals("abc", read(registry.adapter(String::class.java), "\"abc\""))
    }

    @Test
    fun failsWithTheLookupPath() {
        val registry = AdapterRegistry(RunningTasksDataSource(1))
        val error = runCatching { registry.adapter(Holder::class.java) }.exceptionOrNull()!!
        val lines = error.message!!.lines()
        // The first message line names the missing Iterator type, the third the List field "items"
        // that needed it, and the fourth the class holding that field.
        assertTrue(lines[0], lines[0].startsWith("No JsonAdapter for java.util.Iterator<"))
        assertTrue(lines[2], lines[2].startsWith("for java.util.List<") && lines[2].endsWith(" items"))
        assertEquals("for class json.AdapterRegistryTest\$Holder", lines[3])
        // With no enclosing types, the message is only the missing-adapter line, built with
        // TypeUtils.describe.
        val bare = runCatching { registry.adapter(Runnable::class.java) }.exceptionOrNull()!!
        assertEquals("No JsonAdapter for " + TypeUtils.describe(Runnable::class.java, emptySet<Any>()), bare.message)
    }
}
