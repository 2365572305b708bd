package media

/** Follows a media session's start and stop. */
interface MediaFormatHandler {
    fun onStart()

    fun onStop()
}
