package androidx.emoji2.text;

import android.view.View;
import io.sentry.config.a_2;
import java.util.concurrent.ExecutorService;
import meteor.test.and.grade.internet.connection.speed.R;
import java.util.concurrent.Executors;

/**
 * The app's background worker: tasks handed to Z run one after another on its own thread.
 */
public class x_2 {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** As a view binding: its views, in the order they are given. */
    public View c;
    public View s;
    public View t;
    public View u;

    public x_2() {
    }

    public x_2(View c, View s, View t, View u) {
        this.c = c;
        this.s = s;
        this.t = t;
        this.u = u;
    }

    /** Binds the no-permission card (layout_map_warning_action): the card, its button and its message. */
    public static x_2 F(View card) {
        View button = a_2.s(card, R.id.btnWarningAction);
        if (button == null) throw a_2.missing(card, R.id.btnWarningAction);
        View message = a_2.s(card, R.id.tvWarningMessage);
        if (message == null) throw a_2.missing(card, R.id.tvWarningMessage);
        return new x_2(card, button, message, null);
    }

    public void Z(Runnable task) {
        worker.execute(task);
    }
}
