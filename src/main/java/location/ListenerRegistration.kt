package location

import android.os.Binder

/** The binder through which the location service reaches a registered listener's holder. */
class ListenerRegistration(@JvmField val holder: androidx.activity.ListenerHolderSlot) : Binder()
