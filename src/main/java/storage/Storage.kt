package storage

import android.content.Context

/** Storage in the SDK's context. */
class Storage(@JvmField val context: Context)
