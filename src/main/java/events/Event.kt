package events

/**
 * A recorded event with its attributes and time, and how many times in a row it was seen. The
 * hash leaves time and count out, so a repeat hashes alike.
 */
class Event(@JvmField val name: String, @JvmField val attributes: Array<EventAttribute>, @JvmField val time: Long, @JvmField var count: Int) {
    /**
     * contentHashCode is used because an array's own hash is by identity, and equal attribute
     * arrays must hash alike.
     */
    override fun hashCode() = 31 * name.hashCode() + attributes.contentHashCode()
}
