/*
 * Serves four fixed answers from a LoopbackServer and checks that LiveStreamChecker reports live
 * only for a 200 answer with the DASH content type whose manifest lacks the was-live attribute.
 */
package app.livecheck

import configuration.ConfigApplier
import io.sentry.cache.f
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import storage.ConfigSource

class LiveStreamCheckerTest {
    private val dash = "application/dash+xml"

    @Test
    fun dashManifestIsLiveUnlessItSaysItWasLiveOrRedirectsOrIsNoDash() {
        LoopbackServer(
            "/live" to Triple(200, dash, "<MPD type=\"dynamic\"/>"),
            "/ended" to Triple(200, dash, "<MPD FBWasLive=\"true\"/>"),
            "/moved" to Triple(302, dash, "-"),
            "/video" to Triple(200, "video/mp4", "mp4"),
        ).use { server ->
            val checker = LiveStreamChecker(ConfigSource(), f(ConfigApplier()))
            assertTrue(checker.isLiveStream(server.url("/live")))
            assertFalse(checker.isLiveStream(server.url("/ended")))
            // The 302 answer carries the DASH type too, so the type alone is not enough.
            assertFalse(checker.isLiveStream(server.url("/moved")))
            assertFalse(checker.isLiveStream(server.url("/video")))
        }
    }
}
