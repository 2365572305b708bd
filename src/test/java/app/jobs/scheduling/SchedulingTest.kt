package app.jobs.scheduling

import factories.TelephonyFactory
import jobs.Job
import jobs.JobIdFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SchedulingTest {
    @Test
    fun taskQueueTurnsJobStringsIntoJobs() {
        val jobs = TaskQueue(TelephonyFactory(), JobIdFactory())
            .createJobs("t", listOf("DOWNLOAD", """["UPLOAD",  "LATENCY"]""", """["VIDEO", " "]""", "[]", "[bad", " "))
        assertEquals(
            listOf(
                Job("DOWNLOAD", "t"),
                Job("UPLOAD+LATENCY", "t", listOf(Job("UPLOAD", "t"), Job("LATENCY", "t"))),
                Job("VIDEO", "t")
            ),
            jobs
        )
    }

    @Test
    fun resultMappersHoldTheirMappers() {
        val mappers = ResultMappers()
        assertEquals(listOf(0, 1, 2), listOf(mappers.coreResultMapper, mappers.endCoreResultMapper, mappers.wifiScanResultMapper).map { it.kind })
        assertEquals(23, (mappers.wifiScanResultMapper.mapper as device.mapping.ScheduledTestFactory).kind)
        assertEquals(6, (mappers.latencyResultMapper.mapper as device.mapping.SwitchMapper).kind)
        assertEquals(20, mappers.uploadResultMapper.kind)
    }
}
