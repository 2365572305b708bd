package events

/** The listener of one system event, numbered by [kind] (0 battery, 1 radio, 2 power, 3 shutdown, 4 Wi-Fi scan, 5 screen). */
class SystemEventListener(@JvmField val kind: Int) : EventListener
