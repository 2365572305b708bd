package y0

/**
 * The state of a data store: b0_2 before the first read, b_2 the data read (a), h_2 a failed
 * read and g_2 a closed store, each with its cause (a).
 */
sealed class a0_2

object b0_2 : a0_2()

class b_2(@JvmField val a: Any?) : a0_2()

class h_2(@JvmField val a: Throwable) : a0_2()

class g_2(@JvmField val a: Throwable) : a0_2()
