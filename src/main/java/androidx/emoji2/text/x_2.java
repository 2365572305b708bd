package androidx.emoji2.text;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background worker: tasks handed to Z run one after another on its own thread.
 */
public class x_2 {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void Z(Runnable task) {
        worker.execute(task);
    }

    /** As the transport's work initializer factory: a new worker. */
    public x_2 get() {
        return new x_2();
    }
}
