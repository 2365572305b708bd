package collection

/** Collects the SDK's measurement data. */
class DataCollector
