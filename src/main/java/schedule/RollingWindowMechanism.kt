package schedule

/**
 * The trigger source that starts the tasks of a rolling-window schedule.
 */
class RollingWindowMechanism : WindowMechanism()
