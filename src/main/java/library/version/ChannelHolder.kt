package library.version

/** The language and channel the SDK reports. */
class ChannelHolder
