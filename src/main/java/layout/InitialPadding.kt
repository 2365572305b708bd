package layout

/** A view's paddings as laid out before any window inset was added, by relative side. */
class InitialPadding(@JvmField val start: Int, @JvmField val end: Int, @JvmField val bottom: Int)
