package i2;

import t1.ComponentListener;

/**
 * The audio renderer's event dispatcher: the player component that its audio events go to.
 */
public final class AudioEventDispatcher {
    /**
     * Final, so the target of the audio events cannot change after construction.
     */
    public final ComponentListener componentListener;

    public AudioEventDispatcher(ComponentListener componentListener) {
        this.componentListener = componentListener;
    }
}
