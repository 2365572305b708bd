/*
 * Builds, once per instance, one result mapper for each kind of test result. Each is picked by an
 * integer passed to ScheduledTestFactory or SwitchMapper, and some are wrapped in
 * ResultMapperWrapper or LatencyMapperWrapper. No two fields pass the same number to
 * ScheduledTestFactory.
 */
package app.jobs.scheduling

import device.mapping.ScheduledTestFactory
import device.mapping.SwitchMapper

class ResultMappers {
    /**
     * The core and end-of-core mappers wrap factories with different selectors, and only the end
     * one goes through the extra-argument wrapper.
     */
    val coreResultMapper = ResultMapperWrapper(ScheduledTestFactory(3))
    // The extra argument selects a different wrapper constructor.
    val endCoreResultMapper = ResultMapperWrapper(ScheduledTestFactory(5), 0.toByte())
    val dailyResultMapper = DailyResultMapper()
    val udpProgressResultMapper = ScheduledTestFactory(16)
    val udpVerificationProgressResultMapper = ScheduledTestFactory(18)
    /**
     * Latency and HTTP HEAD latency both wrap a SwitchMapper in LatencyMapperWrapper and differ
     * only in its selector, while the flush mapper wraps a ScheduledTestFactory instead.
     */
    val latencyResultMapper = LatencyMapperWrapper(SwitchMapper(6))
    val downloadResultMapper = ScheduledTestFactory(4)
    val uploadResultMapper = ScheduledTestFactory(20)
    val videoResultMapper = ScheduledTestFactory(21)
    val publicIpResultMapper = ScheduledTestFactory(9)
    val tracerouteProgressResultMapper = ScheduledTestFactory(14)
    val throughputDownloadJobResultMapper = ScheduledTestFactory(11)
    val schedulerInfoResultMapper = ScheduledTestFactory(10)
    val throughputUploadJobResultMapper = ScheduledTestFactory(13)
    val throughputServerResponseJobResultMapper = ScheduledTestFactory(12)
    val flushConnectionInfoJobResultMapper = LatencyMapperWrapper(ScheduledTestFactory(1))
    val icmpJobResultMapper = ScheduledTestFactory(6)
    val icmpPingJobResultMapper = ScheduledTestFactory(7)
    val icmpTracerouteJobResultMapper = ScheduledTestFactory(8)
    // The extra argument selects a different wrapper constructor.
    val wifiScanResultMapper = ResultMapperWrapper(ScheduledTestFactory(23), '\u0000')
    val assistantJobResultMapper = ScheduledTestFactory(24)
    val wifiInformationElementsJobResultMapper = ScheduledTestFactory(22)
    val httpHeadLatencyJobResultMapper = LatencyMapperWrapper(SwitchMapper(5))
    val taskLoggerResultMapper = ScheduledTestFactory(2)
    val concurrentJobResultMapper = ScheduledTestFactory(0)
}
