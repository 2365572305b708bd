/*
 * Reads a scalar or an enum by picking the reader call from the boxed form of the class, so int
 * and Integer share one branch. create admits only the listed classes and enums. TYPES holds each
 * listed class's primitive and object class; String has no primitive class and adds null.
 */
package json

import io.sentry.vendor.gson.stream.JsonReader
import java.lang.reflect.Type
import types.TypeUtils

/**
 * Strings, booleans, numbers (primitive or boxed) and enums by constant name. A boxed type, a
 * string or an enum reads JSON null as null; a primitive refuses it.
 */
class StandardAdapters(private val type: Class<*>) : JsonAdapter() {
    override fun fromJson(reader: JsonReader): Any? {
        // A primitive skips the null check, so a JSON null there fails in the typed read below.
        if (!type.isPrimitive && nextIsNull(reader)) return null
        return when (type.kotlin.javaObjectType) {
            String::class.javaObjectType -> reader.nextString()
            Boolean::class.javaObjectType -> reader.nextBoolean()
            Int::class.javaObjectType -> reader.nextInt()
            Long::class.javaObjectType -> reader.nextLong()
            Double::class.javaObjectType -> reader.nextDouble()
            // A float is read as a double and then narrowed.
            Float::class.javaObjectType -> reader.nextDouble().toFloat()
            else -> {
                // Any other class that reaches here is an enum, matched by constant name and not
                // by toString.
                val name = reader.nextString()
                type.enumConstants.firstOrNull { (it as Enum<*>).name == name }
                    ?: throw IllegalArgumentException("Expected one of ${type.enumConstants.toList()} but was $name at path ${reader.path}")
            }
        }
    }

    override fun toString() = "JsonAdapter(${type.name})"

    companion object {
        @JvmField
        val FACTORY = JsonAdapterFactory(0)

        private val TYPES = listOf(String::class, Boolean::class, Int::class, Long::class, Double::class, Float::class)
            .flatMap { listOf(it.javaPrimitiveType, it.javaObjectType) }

        fun create(type: Type): JsonAdapter? {
            val raw = TypeUtils.rawType(type)
            return if (raw in TYPES || raw.isEnum) StandardAdapters(raw) else null
        }
    }
}
