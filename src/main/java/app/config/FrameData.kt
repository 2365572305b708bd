package app.config

/** One stack frame of a thread in a report. */
data class FrameData(val pc: Long, val symbol: String, val file: String?, val offset: Long, val importance: Int)
