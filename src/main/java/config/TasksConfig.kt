package config

/**
 * The tasks part of the SDK config: delays between tasks, the task items, and whether the
 * telephony call state is used.
 */
data class TasksConfig(
    val crossTaskDelays: CrossTaskDelays,
    val tasks: List<TaskItemConfig>,
    val useTelephonyCallState: Boolean
) {
    /**
     * These return the same objects as tasks and crossTaskDelays, not copies.
     */
    val taskItemConfigs: List<TaskItemConfig> get() = tasks

    val taskConfig: CrossTaskDelays get() = crossTaskDelays
}
