package sdk

/** The measurement SDK's manager and its config: the endpoint its requests go to. */
class SdkManager(@JvmField val config: Config = Config()) {
    /**
     * The defaults let SdkManager() and Config() be built with no arguments.
     */
    class Config(@JvmField val endpoint: String = "")
}
