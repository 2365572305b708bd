/*
 * Finds the source URL for the chosen quality in page text and keeps it only if the UrlChecker
 * reports a response code from 200 through 298.
 */
package video.quality;

import android.text.TextUtils;

import core.BaseExtractor;

import extraction.ExtractionResult;
import extraction.SimpleExtractionResult;

import network.UrlChecker;

import parser.GeoJsonParser;

import state.State;

public final class QualityExtractor extends BaseExtractor {

    /**
     * Must be set before parse is called; parse reads its marker directly.
     */
    public Quality quality;

    public QualityExtractor(State state, GeoJsonParser geoJsonParser, UrlChecker urlChecker) {
        super(state, geoJsonParser, urlChecker);
    }

    @Override
    public final ExtractionResult parse(String pageSource) {
        Quality quality = this.quality;
        ExtractionResult urls = new SimpleExtractionResult();
        if (!TextUtils.isEmpty(pageSource)) {
            String marker = quality.getQuality();
            if (pageSource.contains(marker)) {
                // The URL is the text between the first marker and the next double quote. Example:
                // with HD and the text hd_src:"V1" rest, split[1] is V1" rest and the URL is V1.
                String[] split = pageSource.split(marker);
                if (split.length > 1) {
                    String afterMarker = split[1];
                    if (afterMarker != null) {
                        String[] split2 = afterMarker.split("\"");
                        if (split2.length > 0) {
                            String candidateUrl = split2[0];
                            if (candidateUrl != null) {
                                int responseCode = this.urlChecker.getResponseCode(candidateUrl);
                                // Outside this range, url stays unset in the returned result.
                                if (responseCode >= 200 && responseCode < 299) {
                                    quality.name();
                                    urls.url = candidateUrl;
                                }
                            }
                        }
                    }
                }
            }
        }
        return urls;
    }
}
