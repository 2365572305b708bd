package transfer

/** The settings repository: its source side. */
class Source

/** The settings repository: its sink side. */
class Sink
