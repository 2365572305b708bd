package app.task

/**
 * A task as its trigger conditions see it.
 */
interface Task {
    /** Regular expression the Wi-Fi network name must fully match, or null for any network. */
    val networkNamePattern: String?
}
