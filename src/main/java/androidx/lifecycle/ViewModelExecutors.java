package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

/** A view model's scope: its jobs run on the main thread, after the caller's current work. */
public final class ViewModelExecutors {
    public static Executor mainThread(ViewModel viewModel) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Always posts, even from the main thread, so a job never runs inside its caller.
        return handler::post;
    }
}
