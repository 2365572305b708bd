package io.sentry.cache;

import app.ui.MapStatsFragment;
import model.TestResult;

/** Delayed screen work; kind 26 centres the map-and-stats screen's map on a result. */
public final class DelayedScreenTask implements Runnable {
    private final int kind;
    private final Object target;
    private final Object owner;

    public DelayedScreenTask(int kind, Object target, Object owner) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Other kinds do nothing; kind 26 needs a MapStatsFragment owner and a TestResult target,
        // or the cast throws ClassCastException.
        if (kind == 26) {
            ((MapStatsFragment) owner).getMapHelper().centerOn((TestResult) target);
        }
    }
}
