package sync

/** Runs storage work under the storage's lock. */
interface WorkGuard
