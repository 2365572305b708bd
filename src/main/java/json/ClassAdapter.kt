package json

import io.sentry.vendor.gson.stream.JsonReader
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import types.TypeUtils

/**
 * A JSON object as an instance of a class of the app, one property per field (static and
 * transient fields aside; unknown names are skipped). A plain class is made by its no-argument
 * constructor and its fields set; a record is made by its canonical constructor.
 */
class ClassAdapter(private val raw: Class<*>, private val fields: Map<String, Pair<Field, JsonAdapter>>) : JsonAdapter() {
    override fun fromJson(reader: JsonReader): Any? {
        if (nextIsNull(reader)) return null
        val values = LinkedHashMap<String, Any?>()
        reader.beginObject()
        while (reader.hasNext()) {
            val binding = fields[reader.nextName()]
            // Unknown names are skipped; a name seen twice keeps its last value.
            if (binding == null) reader.skipValue() else values[binding.first.name] = binding.second.fromJson(reader)
        }
        reader.endObject()
        // A record's fields are final, so every value goes through the canonical constructor; a
        // missing component is passed as null, which makes a primitive one throw
        // IllegalArgumentException.
        if (raw.isRecord) {
            val components = raw.recordComponents
            val constructor = raw.getDeclaredConstructor(*components.map { it.type }.toTypedArray())
            constructor.isAccessible = true
            return constructor.newInstance(*components.map { values[it.name] }.toTypedArray())
        }
        // Fields absent from the JSON keep what the no-argument constructor set.
        val constructor = raw.getDeclaredConstructor()
        constructor.isAccessible = true
        val instance = constructor.newInstance()
        for ((name, value) in values) fields.getValue(name).first.set(instance, value)
        return instance
    }

    override fun toString() = "JsonAdapter(${raw.name})"

    companion object {
        @JvmField
        val FACTORY = JsonAdapterFactory(5)

        /** Takes records only when record is set, plain classes only when it is not. */
        fun create(type: Type, registry: AdapterRegistry, record: Boolean): JsonAdapter? {
            val raw = TypeUtils.rawType(type)
            if (raw.isRecord != record || raw.isInterface || raw.isPrimitive || raw.isArray || raw.isEnum ||
                Modifier.isAbstract(raw.modifiers) || TypeUtils.isPlatformType(raw)) return null
            val fields = LinkedHashMap<String, Pair<Field, JsonAdapter>>()
            var c: Class<*>? = raw
            // The walk stops at the first platform superclass, so only fields of app classes are
            // bound.
            while (c != null && !TypeUtils.isPlatformType(c)) {
                for (field in c.declaredFields) {
                    if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers)) continue
                    if (!record) field.isAccessible = true
                    // A superclass field with the same name is visited later and replaces the
                    // subclass's entry.
                    fields[field.name] = field to registry.lookupAdapter(field.genericType, TypeUtils.NO_ANNOTATIONS, field.name)
                }
                c = c.superclass
            }
            return ClassAdapter(raw, fields)
        }
    }
}
