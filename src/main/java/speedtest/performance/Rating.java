/*
 * Performance grades with integer values from 0 (AWESOME) to 4 (ROCKET).
 */
package speedtest.performance;

public enum Rating {
    AWESOME(0),
    VERY_GOOD(1),
    OK(2),
    POOR(3),
    ROCKET(4);

    private int mValue;

    private Rating(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
