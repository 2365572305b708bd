/*
 * Checks how scheduled tasks are assembled from their inputs. TaskQueue turns job strings into Job
 * trees, and ResultMappers and TaskInfoMapper choose a mapping by an integer kind. JobCreator
 * combines one JobInput with its many collaborators into a task. TaskRepository reads stored rows
 * back through a DAO and a DeviceMapper that wraps the same creator. The shared creator field is
 * built once per test instance, so the tasks it makes carry its ecq repository and the clock value
 * given to DateTimeRepository.
 */
package app.jobs.scheduling

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.trigger.TriggerState
import app.triggers.LocationRepository
import app.triggers.TaskRepository
import assistant.AssistantEntity
import assistant.AssistantResult
import config.ConfigSource
import connection.ConnectionRepository
import detection.NetworkDetectorFactory
import device.mapping.DeviceMapper
import device.mapping.ScheduleConfigMapper
import events.EventRecorderFactory
import factories.TelephonyFactory
import ic.SqlDatabase
import jobs.Job
import jobs.JobIdFactory
import jobs.TaskInfo
import model.JobInput
import model.JobResult
import okhttp3.a0_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.PrivacyRepository
import repository.TaskStatsRepository
import results.NetworkResult
import results.TaskResult
import schedule.JobParameters
import stats.NetworkStatsCollectorFactory
import storage.DataRepository
import storage.NetworkLogRoomDataSource
import time.DateTimeRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SchedulingTest {
    @Test
    fun taskQueueTurnsJobStringsIntoJobs() {
        // A plain name becomes one job. A JSON array becomes a job named by its entries joined
        // with "+", holding them as children, unless blank entries leave only one entry, which
        // then stands alone. Empty arrays, malformed JSON and blank strings yield nothing, and the
        // remaining order is kept.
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
        // The Wi-Fi scan mapper and the latency mapper wrap inner mappers, whose own kinds are
        // checked apart from the outer ones.
        assertEquals(23, (mappers.wifiScanResultMapper.mapper as device.mapping.ScheduledTestFactory).kind)
        assertEquals(6, (mappers.latencyResultMapper.mapper as device.mapping.SwitchMapper).kind)
        assertEquals(20, mappers.uploadResultMapper.kind)
    }

    @Test
    fun taskInfoMapperMapsEachKind() {
        val a1 = TaskInfo("a", 5)
        val a2 = TaskInfo("a", 1)
        // Kind 0 groups by key, drops the entry with an empty key and orders each group by its
        // number, so a2 (1) comes before a1 (5).
        val groups = TaskInfoMapper(0).map(listOf(a1, TaskInfo("", 0), a2, TaskInfo("b", 3))) as List<model.ResultGroup>
        assertEquals(setOf("a", "b"), groups.map { it.key }.toSet())
        assertEquals(listOf(a2, a1), groups.single { it.key == "a" }.items)
        val json = TaskInfoMapper(1).map(AssistantResult(listOf(AssistantEntity("speed", 12)), "e1", 250)) as org.json.JSONObject
        assertEquals("""{"assistant_results":[{"speed":12}],"assistant_entity_id":"e1","assistant_duration_in_millis":250}""", json.toString())
        // Network and task results both keep id, name and time. Only a network result gets
        // "result" as its second field and -1 as its last; a task result keeps its own last value,
        // here 2.
        assertEquals(JobResult(7, "result", "n", 9, -1), TaskInfoMapper(2).map(NetworkResult(7, "n", 9)))
        assertEquals(JobResult(7, "", "n", 9, 2), TaskInfoMapper(4).map(TaskResult(7, "n", 9, 2)))
    }

    private val ecq = DataRepository()
    private val creator = JobCreator(
        DateTimeRepository(1), TelephonyFactory(), a0_2(), ScheduleConfigMapper(), DataRepository(), PrivacyRepository(),
        DataRepository(), NetworkStatsCollectorFactory(), TaskStatsRepository(), ConfigSource(), LocationRepository(),
        ConnectionRepository(), ecq, EventRecorderFactory(), JobIdFactory(), NetworkDetectorFactory(),
        TaskQueue(TelephonyFactory(), JobIdFactory())
    )

    @Test
    fun jobCreatorBuildsATaskFromOneInput() {
        val before = System.currentTimeMillis()
        val input = JobInput(
            "daily", "Daily", JSONObject("""{"time":5000,"index":2}"""), listOf("DOWNLOAD", """["UPLOAD","LATENCY"]"""),
            listOf("WIFI_CONNECTED", "NO_SUCH"), listOf("SCREEN_OFF"), JobInput.Settings(1, 2, "o"), true, true, false,
            "https://example.invalid", "tag", true, "p", 3, "g", false
        )
        val task = creator.createJob(input)
        // The id is the name's hash plus the creation time in milliseconds, so subtracting the
        // hash must land between the times read around the call.
        assertTrue(task.id - "daily".hashCode() in before..System.currentTimeMillis())
        assertEquals(JobParameters(5000, 2), task.schedule)
        assertEquals(listOf("DOWNLOAD", "UPLOAD+LATENCY"), task.jobs.map { it.name })
        // The unknown trigger name NO_SUCH is dropped rather than failing the whole input.
        assertEquals(listOf(TriggerState.WIFI_CONNECTED), task.triggers)
        assertEquals(listOf(TriggerState.SCREEN_OFF), task.stopTriggers)
        assertEquals(6, task.eventRecorder.kind)
        assertTrue(task.ecqResultsRepository === ecq && task.priority == 3 && task.startTime == 1L)
        assertEquals(JobResult(task.id, "result", "daily", 5000, 2), TaskInfoMapper(3).map(task))
    }

    @Test
    fun taskRepositoryLoadsStoredTasksThroughTheDaoAndMapper() {
        // A null path gives an in-memory database, so each run starts from an empty table.
        val database = SQLiteDatabase.create(null)
        val columns = "name, label, schedule, jobs, triggers, stop_triggers, start_time, end_time, options, background, " +
            "enabled, manual, endpoint, tag, requires_network, properties, priority, group_name, continuous"
        database.execSQL("CREATE TABLE custom_tasks (id INTEGER PRIMARY KEY, $columns)")
        val table = SqlDatabase(database, "custom_tasks")
        val dao = NetworkLogRoomDataSource()
        for (name in listOf("a", "b")) {
            val values = listOf(name, "", "{}", "[\"PING\"]", "[]", "[]", 0, 0, "", 1, 1, 0, "", "", 0, "", 1, "", 0)
            // Zipping the column list with the values pairs each column with its value in order.
            // Every value is stored as text, so the repository has to convert numbers and flags
            // when it reads them.
            dao.insertRow(table, ContentValues().apply { columns.split(", ").zip(values).forEach { (k, v) -> put(k, v.toString()) } })
        }
        val tasks = TaskRepository(dao, DeviceMapper(creator), table).loadTasks()
        assertEquals(listOf("a", "b"), tasks.map { it.name })
        assertEquals(listOf("PING"), tasks[1].jobs.map { it.name })
        // The stored 1 and 0 come back as true and false.
        assertTrue(tasks[0].background && !tasks[0].manual)
    }
}
