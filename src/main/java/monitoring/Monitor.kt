package monitoring

/** The analytics tracker. */
class Monitor
