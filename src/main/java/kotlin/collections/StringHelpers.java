package kotlin.collections;

/**
 * String building helpers of the merged library code.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    /** Appends value and suffix to sb and returns the whole text. */
    public static String append(StringBuilder sb, String value, String suffix) {
        // sb keeps the appended text, so repeated calls accumulate.
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** Joins a message and the value it is about. */
    public static String join(String message, Object value) {
        // A null value shows as the text "null".
        return message + value;
    }
}
