package pf

/**
 * Stand-in for an outside SDK's service that is not served: it holds the config whose key the app
 * hands its info under.
 */
class PfService {
    @JvmField val config = Config("meteor")

    class Config(@JvmField val key: String)
}
