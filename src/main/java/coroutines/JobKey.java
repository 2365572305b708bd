package coroutines;

import kotlin.coroutines.CoroutineContext;

/** The key of the job in a coroutine context. */
public final class JobKey implements CoroutineContext.Key<JobHandle> {
    /**
     * One shared key, so the job in any context is found under it.
     */
    public static final JobKey INSTANCE = new JobKey();

    private JobKey() {
    }
}
