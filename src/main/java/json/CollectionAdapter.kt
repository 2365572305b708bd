/*
 * Reads JSON arrays into collections. create accepts only the exact List, Collection or Set types,
 * and gets the element adapter from the registry by the first type argument. fromJson reads each
 * element through that adapter.
 */
package json

import io.sentry.vendor.gson.stream.JsonReader
import java.lang.reflect.Type
import types.TypeUtils

/**
 * A JSON array as a List (or any Collection) or a Set, each element through the element type's
 * adapter.
 */
class CollectionAdapter(private val element: JsonAdapter, private val set: Boolean) : JsonAdapter() {
    override fun fromJson(reader: JsonReader): Any? {
        if (nextIsNull(reader)) return null
        // A Set keeps first-seen order and drops duplicates. List and Collection both get an
        // ArrayList.
        val result: MutableCollection<Any?> = if (set) LinkedHashSet() else ArrayList()
        reader.beginArray()
        while (reader.hasNext()) result.add(element.fromJson(reader))
        reader.endArray()
        return result
    }

    override fun toString() = "$element.collection()"

    companion object {
        @JvmField
        val FACTORY = JsonAdapterFactory(1)

        fun create(type: Type, registry: AdapterRegistry): JsonAdapter? {
            val raw = TypeUtils.rawType(type)
            // Subtypes such as ArrayList or HashSet fall through here and get null.
            if (raw != List::class.java && raw != Collection::class.java && raw != Set::class.java) return null
            return CollectionAdapter(registry.adapter(TypeUtils.typeArgument(type, 0)), raw == Set::class.java)
        }
    }
}
