package results

import database.DatabaseTable
import device.mapping.NetworkChecker
import storage.NetworkLogRoomDataSource
import tasks.RecordMapper

/**
 * The SDK's stored ECQ results: their data source, mappers and table. SdkApplication names it
 * EcqResultsRepository, the name the trigger side's radio-state repository holds.
 */
class EcqResultsStore(
    val dataSource: NetworkLogRoomDataSource,
    val networkResultMapper: RecordMapper,
    val jobResultRoomMapper: NetworkChecker,
    val ecqResultMapper: NetworkChecker,
    val table: DatabaseTable
)
