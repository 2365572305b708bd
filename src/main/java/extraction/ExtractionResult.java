package extraction;

/**
 * What an extractor found in a page: the video URL, or null when none was accepted.
 */
public class ExtractionResult {
    /**
     * This stays null until an extractor accepts a URL.
     */
    public String url;
}
