package i9

/** Stand-in for the outside analytics SDK's component: a() gives its instance, this component. */
class l_2 {
    fun a(): Any = this
}
