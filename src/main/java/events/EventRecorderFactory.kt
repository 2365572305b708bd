/*
 * Declares an empty factory class with no state of its own.
 */
package events

class EventRecorderFactory
