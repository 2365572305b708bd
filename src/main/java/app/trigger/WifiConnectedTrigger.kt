/*
 * Decides whether a task's wifi condition holds right now by asking the data source's repository
 * for the connection state. The trigger type selects the test: connected, disconnected, or
 * connected to a network whose name matches the task's pattern. Equality and hashing cover the
 * type, data source, derived state and optional results repository.
 */
package app.trigger

import app.connection.ConnectionState
import results.EcqResultsRepository
import app.task.Task
import app.trigger.base.BaseTrigger
import app.triggers.CellularWifiTrigger

/** Checks the wifi connection state; for a specific network the network name must match the task's pattern */
class WifiConnectedTrigger(
    private val triggerType: WifiConnectedTriggerType,
    private val dataSource: CellularWifiTrigger,
    private val ecqResultsRepository: EcqResultsRepository?,
) : BaseTrigger(dataSource) {

    private val triggerState: TriggerState = triggerType.triggerType

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Compares exact classes, so a subclass instance never equals this one.
        if (other?.javaClass != WifiConnectedTrigger::class.java) {
            return false
        }
        other as WifiConnectedTrigger
        if (this.triggerType != other.triggerType) {
            return false
        }
        if (this.dataSource != other.dataSource) {
            return false
        }
        if (this.triggerState != other.triggerState) {
            return false
        }
        if (this.ecqResultsRepository != other.ecqResultsRepository) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = triggerType.hashCode()
        result = 31 * result + triggerState.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (ecqResultsRepository?.hashCode() ?: 0)
        return result
    }

    override fun getTriggerType(): TriggerState = triggerState

    override fun isSatisfied(task: Task): Boolean {
        when (triggerType) {
            WifiConnectedTriggerType.WIFI_CONNECTED -> {
                if (dataSource.repository.getConnectionState(1, 1) == ConnectionState.CONNECTED) {
                    return true
                }
            }
            WifiConnectedTriggerType.WIFI_CONNECTED_TO_SPECIFIC_NETWORK -> {
                // With no results repository, the specific-network test fails even when connected.
                if (ecqResultsRepository == null) return false
                val isConnected = dataSource.repository.getConnectionState(1, 1) == ConnectionState.CONNECTED
                // The current wifi name is read through the repository's networkInfo, cast to
                // EcqResultsRepository.
                val networkName = (dataSource.repository.networkInfo as EcqResultsRepository).currentWifiName()
                val oldNetworkName = task.networkNamePattern
                // The pattern must match the whole name: "Home.*" matches "Home-5G" but "Home"
                // does not. A null or empty name or pattern gives false, and an invalid pattern
                // throws.
                val nameMatch = if (!networkName.isNullOrEmpty() && !oldNetworkName.isNullOrEmpty()) Regex(oldNetworkName).matches(networkName) else false
                return isConnected && nameMatch
            }
            WifiConnectedTriggerType.WIFI_DISCONNECTED -> {
                if (dataSource.repository.getConnectionState(1, 1) == ConnectionState.DISCONNECTED) {
                    return true
                }
            }
        }
        // The connected and disconnected cases reach here when their state test fails.
        return false
    }
}
