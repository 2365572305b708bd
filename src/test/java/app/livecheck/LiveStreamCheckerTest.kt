package app.livecheck

import configuration.ConfigApplier
import io.sentry.cache.f
import org.junit.Assert.assertEquals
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
            "/moved" to Triple(302, dash, ""),
            "/video" to Triple(200, "video/mp4", "mp4"),
        ).use { server ->
            val engine = ConfigApplier()
            val checker = LiveStreamChecker(ConfigSource(), f(engine))
            assertTrue(checker.isLiveStream(server.url("/live")))
            assertFalse(checker.isLiveStream(server.url("/ended")))
            assertFalse(checker.isLiveStream(server.url("/moved")))
            assertFalse(checker.isLiveStream(server.url("/video")))
            assertEquals(emptySet<Thread>(), engine.threads)
            assertEquals(null, checker.downloader.value)
        }
    }
}
