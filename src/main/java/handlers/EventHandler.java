package handlers;

/**
 * An event handler that a crash logger hands to its crash-reporting backend.
 */
public interface EventHandler {
}
