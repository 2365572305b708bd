package androidx.emoji2.text;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background worker: tasks handed to Z run one after another on its own thread.
 * As a rollout assignment builder: c the variant, s the parameter key, t the parameter value, u the
 * template version; H checks that all four are set and returns the assignment.
 */
public class x_2 {
    public Object c;
    public Object s;
    public Object t;
    public Object u;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void Z(Runnable task) {
        worker.execute(task);
    }

    public x_2 H() {
        String missing = (c == null ? " rolloutVariant" : "") + (s == null ? " parameterKey" : "")
                + (t == null ? " parameterValue" : "") + (u == null ? " templateVersion" : "");
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return this;
    }
}
