package types

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Type helpers of the JSON adapter registry.
 */
object TypeUtils {
    @JvmField
    val NO_ANNOTATIONS: Set<Annotation> = emptySet()

    /** An array type of a plain class is looked up as that array class, so both forms share a key. */
    @JvmStatic
    fun canonicalize(type: Type): Type {
        // Only arrays of plain classes are rewritten; an array of a type variable or a
        // parameterized type stays generic.
        val component = (type as? GenericArrayType)?.genericComponentType
        // A String[] written as a GenericArrayType becomes String[].class; the empty array exists
        // only to get its class.
        return if (component is Class<*>) java.lang.reflect.Array.newInstance(component, 0).javaClass else type
    }

    @JvmStatic
    fun describe(type: Type, annotations: Set<*>): String =
        if (annotations.isEmpty()) "$type (with no annotations)" else "$type annotated $annotations"

    /**
     * Erases to a Class: a wildcard takes its first upper bound, and anything else, such as a type
     * variable, becomes Object.
     */
    fun rawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(rawType(type.genericComponentType), 0).javaClass
        is WildcardType -> rawType(type.upperBounds[0])
        else -> Any::class.java
    }

    /** The index-th type argument, or Object for a raw type. */
    fun typeArgument(type: Type, index: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.get(index) ?: Any::class.java

    /** Classes of Java, Android and Kotlin themselves, which get no field-by-field adapter. */
    fun isPlatformType(raw: Class<*>): Boolean =
        raw.name.startsWith("java.") || raw.name.startsWith("javax.") || raw.name.startsWith("android.") ||
            raw.name.startsWith("kotlin.")
}
