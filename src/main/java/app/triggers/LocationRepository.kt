/*
 * An empty class with no members or constructor parameters.
 */
package app.triggers

class LocationRepository
