package coroutines

import kotlinx.coroutines.Dispatchers

/** The dispatchers work runs on. */
object DispatcherProvider {
    /**
     * IO is meant for blocking work such as file and network reads.
     */
    val io = Dispatchers.IO
}
