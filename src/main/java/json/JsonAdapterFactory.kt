package json

import java.lang.reflect.Type

/**
 * Builds the adapter for a type, or returns null to leave it to the next factory. The built-in
 * kinds: 0 standard types, 1 collections, 2 maps, 3 arrays, 4 records (the default factory),
 * 5 classes. None of them takes an annotated type; a builder's own factory overrides create.
 */
open class JsonAdapterFactory(private val kind: Int) {
    open fun create(type: Type, annotations: Set<*>, registry: AdapterRegistry): JsonAdapter? {
        // Any annotation at all passes the type on to a later factory.
        if (annotations.isNotEmpty()) return null
        return when (kind) {
            0 -> StandardAdapters.create(type)
            1 -> CollectionAdapter.create(type, registry)
            2 -> ContainerAdapters.createMap(type, registry)
            3 -> ContainerAdapters.createArray(type, registry)
            else -> ClassAdapter.create(type, registry, kind == 4)
        }
    }
}
