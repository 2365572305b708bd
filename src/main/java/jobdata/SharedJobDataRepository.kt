package jobdata

/** Values that the jobs of different tasks share. */
class SharedJobDataRepository
