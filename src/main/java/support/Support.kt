package support

/** The coverage repository, in the application: the map helper. */
typealias Helper = maps.MapHelper

/** The coverage data source. */
class Defaults {
    companion object {
        @JvmStatic
        fun create() = Defaults()
    }
}
