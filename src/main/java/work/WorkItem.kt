package work

/** A piece of work that an executor runs. */
interface WorkItem : Runnable
