package app.context

import android.content.Context

/** Hands on a context; kind 4 is the one the measurement repository is built with. */
class ContextProvider(@JvmField val context: Context, @JvmField val kind: Int)
