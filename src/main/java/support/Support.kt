package support

/** The coverage data source. */
class CoverageDataSource {
    companion object {
        /**
         * JvmStatic so Java can call CoverageDataSource.create(); each call builds a new instance.
         */
        @JvmStatic
        fun create() = CoverageDataSource()
    }
}
