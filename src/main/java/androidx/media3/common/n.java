package androidx.media3.common;

/**
 * The bottom sheet's insets state: s is the sheet's behaviour, c whether the bottom gesture
 * inset is taken.
 */
public class n {
    /**
     * Untyped and null until set, so readers cast it themselves.
     */
    public Object s;
    public boolean c;
}
