/*
 * A trigger whose condition always holds, so only the state it names matters; the chosen
 * constructor fixes both a numeric state code and the reported TriggerState. The boot and shutdown
 * constructors differ only by an extra Byte argument, while the other two take their state from a
 * connection-changed or wifi-scan trigger type.
 */
package app.trigger

import app.task.Task
import app.trigger.base.BaseTrigger
import app.triggers.DeviceTriggerDataSource

class DeviceStateTrigger : BaseTrigger {

    /**
     * State codes set below: 0 connection change, 1 boot, 2 shutdown, 3 wifi scan.
     */
    private val state: Int
    private val triggerType: TriggerState

    /**
     * Trigger for [TriggerState.DEVICE_BOOT]
     */
    constructor(
        dataSource: DeviceTriggerDataSource,
    ) : super(dataSource) {
        state = 1
        triggerType = TriggerState.DEVICE_BOOT
    }

    /**
     * Trigger for [TriggerState.DEVICE_SHUTDOWN]
     */
    constructor(
        dataSource: DeviceTriggerDataSource,
        padding: Byte,
    ) : super(dataSource) {
        state = 2
        triggerType = TriggerState.DEVICE_SHUTDOWN
    }

    /**
     * Trigger for a [ConnectionChangedTriggerType]
     */
    constructor(
        triggerType: ConnectionChangedTriggerType,
        dataSource: ConnectionChangedTrigger,
    ) : super(dataSource) {
        state = 0
        this.triggerType = triggerType.triggerType
    }

    /**
     * Trigger for a [WifiScanTriggerType]
     */
    constructor(
        triggerType: WifiScanTriggerType,
        dataSource: DeviceTriggerDataSource,
    ) : super(dataSource) {
        state = 3
        this.triggerType = triggerType.triggerType
    }

    override fun getTriggerType(): TriggerState = triggerType

    override fun isSatisfied(task: Task): Boolean = true
}
