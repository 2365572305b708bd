package extraction;

/**
 * The result of an extractor that finds a single URL.
 */
public class SimpleExtractionResult extends ExtractionResult {
}
