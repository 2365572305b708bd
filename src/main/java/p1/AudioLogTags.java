package p1;

/**
 * Names of the player's audio code: a is the log tag of its audio events.
 */
public final class AudioLogTags {
    public static final String a = "AudioRenderer";

    private AudioLogTags() {
    }
}
