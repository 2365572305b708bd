package i2;

import t1.w_2;

/**
 * The audio renderer's event dispatcher: b is the player component that its audio events go to.
 */
public final class h0_2 {
    public final w_2 b;

    public h0_2(w_2 b) {
        this.b = b;
    }
}
