package device

import android.content.Context
import sdk.core.DeviceSdkInfo

/** The device repository: the context and the device's SDK level. */
class DeviceRepository(@JvmField val context: Context, @JvmField val sdkInfo: DeviceSdkInfo)
