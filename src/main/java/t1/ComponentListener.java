package t1;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * The player's component listener: a is the player, whose analytics collector s hears the
 * renderers' events.
 */
public final class ComponentListener {
    public static final class Player {
        public final DefaultAnalyticsCollector s;

        public Player(DefaultAnalyticsCollector s) {
            this.s = s;
        }
    }

    public final Player a;

    public ComponentListener(Player a) {
        this.a = a;
    }
}
