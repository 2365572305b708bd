package selection

import broadcast.Receiver
import device.Wrapper
import location.Service
import network.Client
import network.Writer
import request.Ratio
import tracking.Tracker

/** The test flow interactor, in its constructor's order. */
class ViewModel(
    @JvmField val device: Wrapper,
    @JvmField val service: Service,
    @JvmField val writer: Writer,
    @JvmField val selectedMapper: Ratio,
    @JvmField val requestMapper: Ratio,
    @JvmField val client: Client,
    @JvmField val receiver: Receiver,
    @JvmField val tracker: Tracker
)
