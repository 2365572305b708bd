package datasource

/** Makes the data sources of a player. */
interface DataSourceFactory {
    /**
     * Never null, because the Kotlin return type forbids it.
     */
    fun createDataSource(): DataSource
}
