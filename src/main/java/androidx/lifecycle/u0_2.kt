package androidx.lifecycle

/** A view model factory: a builds the view model of the given class. */
interface u0_2 {
    fun a(modelClass: Class<*>): r0_2
}
