package storage

/** A store of data shared by a task's jobs. */
class DataRepository
