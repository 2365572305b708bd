package parser;

/**
 * The page parser handed to every extractor; the quality extractor reads the page itself.
 */
public class GeoJsonParser {
}
