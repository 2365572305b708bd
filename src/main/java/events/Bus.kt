package events

/** The app's event bus. */
class Bus
