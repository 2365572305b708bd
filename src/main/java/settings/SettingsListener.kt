package settings

/** Follows a settings fetch. */
interface SettingsListener {
    fun onSettingsFetched(task: Task): Any?

    fun onSuccess(value: Any?): Task
}
