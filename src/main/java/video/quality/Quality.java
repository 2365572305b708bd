/*
 * Pairs each video quality with the page-source marker before its URL.
 */
package video.quality;

public enum Quality {
    SD("sd_src:\""),
    HD("hd_src:\"");

    private String quality;

    Quality(String str) {
        this.quality = str;
    }

    public String getQuality() {
        return this.quality;
    }
}
