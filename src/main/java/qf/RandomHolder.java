package qf;

import java.util.Random;

/**
 * One shared random source for the app's screens.
 */
public final class RandomHolder {
    /**
     * The default constructor seeds it differently on each run.
     */
    public static final Random random = new Random();
}
