package events

/** Listens for one kind of system event. */
interface EventListener
