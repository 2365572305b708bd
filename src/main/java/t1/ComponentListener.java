package t1;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * The player's component listener: the player, whose analytics collector hears the renderers'
 * events.
 */
public final class ComponentListener {
    public static final class Player {
        /**
         * Final and set once, so the player always reports to the same collector.
         */
        public final DefaultAnalyticsCollector analyticsCollector;

        public Player(DefaultAnalyticsCollector analyticsCollector) {
            this.analyticsCollector = analyticsCollector;
        }
    }

    /**
     * Fixed at construction; the listener keeps this player for its lifetime.
     */
    public final Player player;

    public ComponentListener(Player player) {
        this.player = player;
    }
}
