package app.config

/** A thread of a report: its name, importance and stack frames. */
data class ComponentData(val name: String?, val importance: Int?, val frames: List<Any?>?)
