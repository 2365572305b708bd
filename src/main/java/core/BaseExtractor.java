package core;

import network.UrlChecker;

import parser.GeoJsonParser;

import state.State;

import extraction.ExtractionResult;

/**
 * A page extractor: parse pulls its result out of a page source; the URL checker answers for the
 * candidate URLs it finds.
 */
public abstract class BaseExtractor {
    public final State state;
    public final GeoJsonParser geoJsonParser;
    public final UrlChecker urlChecker;

    protected BaseExtractor(State state, GeoJsonParser geoJsonParser, UrlChecker urlChecker) {
        this.state = state;
        this.geoJsonParser = geoJsonParser;
        this.urlChecker = urlChecker;
    }

    /**
     * Implementations get the raw page source; the state, parser and checker are fixed at
     * construction.
     */
    public abstract ExtractionResult parse(String pageSource);
}
