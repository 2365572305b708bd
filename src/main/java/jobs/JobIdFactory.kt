package jobs

/** Handed to TaskQueue and to every Task that JobCreator builds. */
class JobIdFactory
