/*
 * Turns a JSON object into an insertion-ordered map, or a JSON array into a Java array, and passes
 * each member to the value adapter. The factories of kinds 2 and 3 reach it through createMap and
 * createArray. Both take the value adapter from the registry and answer null for any type they
 * don't cover.
 */
package json

import io.sentry.vendor.gson.stream.JsonReader
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import types.TypeUtils

/**
 * A JSON object as a Map with String keys (componentType null), or a JSON array as a Java array
 * of componentType; values go through the value adapter.
 */
class ContainerAdapters(private val value: JsonAdapter, private val componentType: Class<*>?) : JsonAdapter() {
    override fun fromJson(reader: JsonReader): Any? {
        if (nextIsNull(reader)) return null
        if (componentType == null) {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) map[reader.nextName()] = value.fromJson(reader)
            reader.endObject()
            return map
        }
        // An array's length is known only at endArray, so the items gather in a list first.
        val items = ArrayList<Any?>()
        reader.beginArray()
        while (reader.hasNext()) items.add(value.fromJson(reader))
        reader.endArray()
        val array = java.lang.reflect.Array.newInstance(componentType, items.size)
        items.forEachIndexed { i, item -> java.lang.reflect.Array.set(array, i, item) }
        return array
    }

    override fun toString() = if (componentType == null) "$value.map()" else "$value.array()"

    companion object {
        @JvmField
        val MAP_FACTORY = JsonAdapterFactory(2)

        @JvmField
        val ARRAY_FACTORY = JsonAdapterFactory(3)

        fun createMap(type: Type, registry: AdapterRegistry): JsonAdapter? {
            // Only the raw type Map itself with String keys qualifies. Map<String, Int> passes;
            // HashMap or Map<Int, String> gets null.
            if (TypeUtils.rawType(type) != Map::class.java || TypeUtils.typeArgument(type, 0) != String::class.java) return null
            return ContainerAdapters(registry.adapter(TypeUtils.typeArgument(type, 1)), null)
        }

        fun createArray(type: Type, registry: AdapterRegistry): JsonAdapter? {
            val component = when {
                // For List<String>[] the component is List<String>, and its raw List becomes the
                // array's component class.
                type is GenericArrayType -> type.genericComponentType
                type is Class<*> && type.isArray -> type.componentType
                else -> return null
            }
            return ContainerAdapters(registry.adapter(component), TypeUtils.rawType(component))
        }
    }
}
