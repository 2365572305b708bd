package i2;

import t1.ComponentListener;

/**
 * The audio renderer's event dispatcher: b is the player component that its audio events go to.
 */
public final class AudioEventDispatcher {
    public final ComponentListener b;

    public AudioEventDispatcher(ComponentListener b) {
        this.b = b;
    }
}
