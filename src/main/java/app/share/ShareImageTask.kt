package app.share

import android.content.Context
import android.view.View

/** A result view to be drawn at width by height and shared as an image. */
class ShareImageTask(val view: View, val context: Context, val width: Int, val height: Int)
