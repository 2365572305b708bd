package inputcontent

import android.content.ClipDescription
import android.net.Uri

/** Content that an input method hands to an editor: its URI, description and link. */
interface InputContentInfoImpl {
    /**
     * The URI may be null, so check it before granting or reading the content.
     */
    fun getContentUri(): Uri?

    fun getDescription(): ClipDescription?

    fun getLinkUri(): Uri?

    fun getInputContentInfo(): Any?

    fun requestPermission()
}
