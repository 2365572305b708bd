package recording

/** Records a task's events; [kind] 6 for the tasks JobCreator builds. */
class EventRecorder(val kind: Int)
