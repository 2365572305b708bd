package results

import android.content.Context
import app.config.ConfigSource
import database.DatabaseTable
import device.mapping.NetworkChecker
import sdk.core.DeviceSdkInfo
import storage.NetworkLogRoomDataSource
import tasks.RecordMapper

/**
 * The SDK's stored ECQ results: their data source, mappers and table, on the radio-state
 * repository that the SDK's triggers read, with the SDK config given. SdkApplication names it
 * EcqResultsRepository.
 */
class EcqResultsStore(
    val dataSource: NetworkLogRoomDataSource,
    val networkResultMapper: RecordMapper,
    val jobResultRoomMapper: NetworkChecker,
    val ecqResultMapper: NetworkChecker,
    val table: DatabaseTable,
    context: Context,
    config: Any,
) : EcqResultsRepository(context, null, DeviceSdkInfo(0), ConfigSource(config))
