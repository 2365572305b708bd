package tasks

/** Maps network result records of the SDK. */
class RecordMapper
