package app.jobs.scheduling

import assistant.AssistantEntity
import assistant.AssistantResult
import factories.TelephonyFactory
import jobs.TaskInfo
import jobs.Job
import jobs.JobIdFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import results.NetworkResult
import results.TaskResult
import model.JobResult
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

    @Test
    fun taskInfoMapperMapsEachKind() {
        val a1 = TaskInfo("a", 5)
        val a2 = TaskInfo("a", 1)
        val groups = TaskInfoMapper(0).map(listOf(a1, TaskInfo("", 0), a2, TaskInfo("b", 3))) as List<model.ResultGroup>
        assertEquals(mapOf("a" to listOf(a2, a1), "b" to 1), groups.associate { it.key to if (it.key == "a") it.items else it.items.size })
        val json = TaskInfoMapper(1).map(AssistantResult(listOf(AssistantEntity("speed", 12)), "e1", 250)) as org.json.JSONObject
        assertEquals("""{"assistant_results":[{"speed":12}],"assistant_entity_id":"e1","assistant_duration_in_millis":250}""", json.toString())
        assertEquals(JobResult(7, "result", "n", 9, -1), TaskInfoMapper(2).map(NetworkResult(7, "n", 9)))
        assertEquals(JobResult(7, "", "n", 9, 2), TaskInfoMapper(4).map(TaskResult(7, "n", 9, 2)))
    }
}
