package engine

/** The history engine that a HistoryRepository is wired with. */
class Impl
