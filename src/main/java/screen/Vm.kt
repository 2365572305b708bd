package screen

import broadcast.Receiver
import device.Wrapper
import location.Service
import repository.Repository
import support.Defaults

/** The map interactor. */
class Vm(
    @JvmField val device: Wrapper,
    @JvmField val service: Service,
    @JvmField val receiver: Receiver,
    @JvmField val defaults: Defaults,
    @JvmField val repository: Repository
)
