package remoteconfig

/** Holds the remote config in force. */
class CarrierConfigReader(@JvmField var currentConfig: RemoteConfig)

/** The remote config: the SDK's own settings among it. */
class RemoteConfig(val sdkConfig: SdkConfig)

/** How the SDK runs; exceptionHandlingMode 2 puts the SDK's handler on its threads. */
class SdkConfig(val exceptionHandlingMode: Int)
