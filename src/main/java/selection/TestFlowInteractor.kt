package selection

import broadcast.MeasurementManager
import device.DeviceRepository
import location.ServerSelector
import network.SpeedTestRunner
import network.Writer
import request.Ratio
import tracking.Tracker

/** The test flow interactor, in its constructor's order. */
class TestFlowInteractor(
    @JvmField val device: DeviceRepository,
    @JvmField val service: ServerSelector,
    @JvmField val writer: Writer,
    @JvmField val selectedMapper: Ratio,
    @JvmField val requestMapper: Ratio,
    @JvmField val client: SpeedTestRunner,
    @JvmField val receiver: MeasurementManager,
    @JvmField val tracker: Tracker
)
