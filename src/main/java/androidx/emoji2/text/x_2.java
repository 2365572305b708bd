package androidx.emoji2.text;

import android.os.Message;
import android.view.View;

import androidx.media3.common.util.Consumer;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.text.pgs.PgsParser;
import app.datastore.LifecycleClientHolder;
import io.sentry.config.a_2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import meteor.test.and.grade.internet.connection.speed.R;
import java.util.concurrent.Executors;

/**
 * The app's background worker: tasks handed to Z run one after another on its own thread.
 * As a rollout assignment builder: c the variant, s the parameter key, t the parameter value, u the
 * template version; H checks that all four are set and returns the assignment.
 * As the session lifecycle client: c its coroutine context, s the service's messenger once bound,
 * t the queue of messages not yet sent, u its service connection.
 * As a subtitle decoder, made with the type that names its format (19: PGS): c is media3's parser
 * that it hands the parsing to.
 * As a view binding: c, s, t and u are its views.
 */
public class x_2 implements subtitles.SubtitleDecoder, SubtitleParser {
    public Object c;
    public Object s;
    public Object t;
    public Object u;

    /**
     * One thread per instance, so tasks handed to Z never overlap and run in the order given.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** As a view binding: its views, in the order they are given. */
    public x_2(View c, View s, View t, View u) {
        this.c = c;
        this.s = s;
        this.t = t;
        this.u = u;
    }

    /** Binds the no-permission card (layout_map_warning_action): the card, its button and its message. */
    public static x_2 F(View card) {
        View button = a_2.s(card, R.id.btnWarningAction);
        // A card missing either view fails here, when it is bound, not on first use.
        if (button == null) throw a_2.missing(card, R.id.btnWarningAction);
        View message = a_2.s(card, R.id.tvWarningMessage);
        if (message == null) throw a_2.missing(card, R.id.tvWarningMessage);
        // There is no fourth view, so u stays null.
        return new x_2(card, button, message, null);
    }

    public x_2() {
    }

    public x_2(int type) {
        c = new PgsParser();
    }

    @Override
    public void parse(byte[] data, int offset, int length, SubtitleParser.OutputOptions outputOptions, Consumer<CuesWithTiming> output) {
        ((SubtitleParser) c).parse(data, offset, length, outputOptions, output);
    }

    @Override
    public int getCueReplacementBehavior() {
        // These three delegate to c, so they work only on an instance made with a type. Others
        // fail on the cast.
        return ((SubtitleParser) c).getCueReplacementBehavior();
    }

    @Override
    public void reset() {
        ((SubtitleParser) c).reset();
    }

    public void Z(Runnable task) {
        worker.execute(task);
    }

    /** As the transport's work initializer factory: a new worker. */
    public x_2 get() {
        // Each call makes a new instance with its own worker thread.
        return new x_2();
    }

    /** The latest of the messages of the kind what, or null. */
    public static Message E(x_2 client, List<?> messages, int what) {
        Message latest = null;
        // Every item must be a Message, or the cast fails. An empty list gives null.
        for (Object item : messages) {
            Message message = (Message) item;
            // Only a strictly later time replaces the latest, so on a tie the earlier item in the
            // list wins.
            if (message.what == what && (latest == null || message.getWhen() > latest.getWhen())) {
                latest = message;
            }
        }
        return latest;
    }

    /** Sends a lifecycle event of the kind what to the service, after those queued. */
    public void X(int what) {
        // Queued messages are drained first, so this event goes after those waiting.
        LifecycleClientHolder.send(this, what);
    }

    public x_2 H() {
        // For example, with only s and u set the message reads "Missing required properties:
        // rolloutVariant parameterValue".
        String missing = (c == null ? " rolloutVariant" : "") + (s == null ? " parameterKey" : "")
                + (t == null ? " parameterValue" : "") + (u == null ? " templateVersion" : "");
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // Returns itself: this same instance is the built assignment.
        return this;
    }
}
