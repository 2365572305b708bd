/*
 * Bundles device, app, time, config, permission, location, storage, language, screen, process and
 * key-value sources into one holder, so code can receive them through a single constructor
 * argument. It has no behaviour of its own. Every property is a read-only reference fixed at
 * construction. configRepository and ramInfo share the ConfigSource type, so callers must pass
 * them in the declared order, because the compiler cannot catch a swap.
 */
package sdk.core

import app.triggers.InstallationInfoRepository
import app.triggers.LocationRepository
import deviceinfo.ScreenInfo
import deviceinfo.StorageInfo
import permissions.PermissionChecker
import factories.TelephonyFactory
import process.ProcessChecker
import config.ConfigSource
import time.DateTimeRepository
import geo.DeviceHardware
import library.version.ChannelHolder
import io.sentry.internal.debugmeta.KeyValueRepository
import parser.GeoJsonParser

class SdkComponents(
    val deviceHardware: DeviceHardware,
    val telephonyFactory: TelephonyFactory,
    val parentApplication: AppInfo,
    val dateTimeRepository: DateTimeRepository,
    val installationInfoRepository: InstallationInfoRepository,
    val configRepository: ConfigSource,
    val secureInfoRepository: GeoJsonParser,
    val permissionChecker: PermissionChecker,
    val locationRepository: LocationRepository,
    val ramInfo: ConfigSource,
    val storageInfo: StorageInfo,
    val languageInfo: ChannelHolder,
    val screenInfo: ScreenInfo,
    val keyValueRepository: KeyValueRepository,
    val processChecker: ProcessChecker
) {
}
