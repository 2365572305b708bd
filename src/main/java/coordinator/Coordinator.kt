package coordinator

import container.Holder
import monitoring.Monitor
import persistence.Store
import transfer.Sink
import transfer.Source

/** The onboarding interactor, built on consent, analytics, settings and history. */
class Coordinator(
    @JvmField val store: Store,
    @JvmField val monitor: Monitor,
    @JvmField val source: Source,
    @JvmField val sink: Sink,
    @JvmField val holder: Holder
)
