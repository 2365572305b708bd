package container

import engine.Impl

/** The history repository: holds the engine implementation it is wired with. */
class HistoryRepository {
    /**
     * Null until it is wired, so readers must check it first.
     */
    @JvmField var impl: Impl? = null
}
