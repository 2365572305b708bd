/*
 * Checks the Koin container that is already running when the test starts. Every bean definition
 * must resolve to an instance of its primary type. Factories must build a new object on each get,
 * while singletons are shared, and a few definitions must carry the expected settings. After each
 * test the startup executor is drained before Koin is stopped.
 */
package app.di

import android.os.Build
import coordinator.OnboardingInteractor
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import ne.StartupService
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import monitoring.AnalyticsTracker
import request.NetworkTypeProvider
import mapstats.MapStatsViewModel
import selection.TestFlowInteractor
import speedtest.performance.PerformanceConfigLoader
import u5.DeviceUtils
import java.net.URLEncoder

@OptIn(KoinInternalApi::class)
@RunWith(RobolectricTestRunner::class)
class ModuleDefinitionsTest {
    @After
    fun stop() {
        // Submits an empty task and waits for it, so the startup executor has reached that point
        // before the container is stopped.
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        GlobalContext.stopKoin()
    }

    @Test
    fun everyDefinitionResolvesToWhatItsFactoryBuilds() {
        val koin = GlobalContext.get()
        // One definition can be registered under several keys, so definitions are deduplicated
        // before they are counted and resolved.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        assertTrue(definitions.size >= 36)
        for (definition in definitions) {
            val instance: Any = koin.get(definition.primaryType, definition.qualifier, null)
            assertTrue(definition.toString(), definition.primaryType.isInstance(instance))
        }
        // Factories build anew and resolve the singletons they are built on.
        val coordinator = koin.get<OnboardingInteractor>(OnboardingInteractor::class, null, null)
        // OnboardingInteractor is a factory, yet the tracker it holds is the shared singleton.
        assertNotSame(coordinator, koin.get(OnboardingInteractor::class, null, null))
        assertSame(koin.get<AnalyticsTracker>(AnalyticsTracker::class, null, null), coordinator.monitor)
        assertNotSame(koin.get<MapStatsViewModel>(MapStatsViewModel::class, null, null), koin.get(MapStatsViewModel::class, null, null))
        val flow = koin.get<TestFlowInteractor>(TestFlowInteractor::class, null, null)
        // The two mappers in the flow are built with different kinds.
        assertEquals(1, flow.selectedMapper.kind)
        assertEquals(0, flow.requestMapper.kind)
        val info = koin.get<NetworkTypeProvider>(NetworkTypeProvider::class, null, null)
        // The device model is URL-encoded in UTF-8.
        assertEquals(URLEncoder.encode(Build.MODEL, "UTF-8"), info.model)
        assertEquals(Build.VERSION.SDK_INT, info.sdkInt)
        val cache = koin.get<OkHttpClient>(OkHttpClient::class, null, null).cache!!
        // The HTTP cache is capped at 10 MiB, in a directory with the expected name.
        assertEquals(10L * 1024 * 1024, cache.maxSize())
        assertEquals("meteor", cache.directory.name)
        assertSame(koin.get<PerformanceConfigLoader>(PerformanceConfigLoader::class, null, null), koin.get(PerformanceConfigLoader::class, null, null))
        // ModuleDefinitions(3) works as a predicate that accepts OperatorNetwork(0) and rejects
        // OperatorNetwork(2).
        assertEquals(true, ModuleDefinitions(3)(OperatorNetwork(0)))
        assertEquals(false, ModuleDefinitions(3)(OperatorNetwork(2)))
    }
}
