package app.tasks

/** Work that runs once, on the thread that calls run(). */
interface Task : Runnable
