package request

import remote.ResultStore

/** A network type mapper; kind 1 maps the selected network type, kind 0 the one requested. */
class Ratio(@JvmField val kind: Int)

/** The network type provider: app version, encoded SDK endpoint, URL-encoded model, SDK level. */
class NetworkTypeProvider(
    @JvmField val versionName: String?,
    @JvmField val endpoint: String,
    @JvmField val model: String,
    @JvmField val sdkInt: Int
)

/** The network type repository, on the provider. */
class NetworkTypeRepository(@JvmField val info: NetworkTypeProvider)

/** The network type monitor, on the result store. */
class NetworkTypeMonitor(@JvmField val repo: ResultStore)
