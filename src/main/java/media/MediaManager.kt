package media

import android.content.ContentResolver
import android.net.Uri
import kotlin.coroutines.Continuation

/** Removes media that the app saved, through its source. */
class MediaManager(val source: MediaSource)

/** The app's saved media in the content resolver: handleUri deletes one and gives the count. */
class MediaSource(private val resolver: ContentResolver) {
    /**
     * Deletes at once and returns the number of rows removed, 0 when the uri matched nothing.
     */
    fun handleUri(uri: Uri, continuation: Continuation<Any?>): Any? = resolver.delete(uri, null, null)
}
