package state;

/**
 * The extraction state handed to every extractor; the quality extractor keeps none of its own.
 */
public class State {
}
