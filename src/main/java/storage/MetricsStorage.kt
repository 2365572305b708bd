package storage

/** Where the client's health metrics are kept. */
interface MetricsStorage
