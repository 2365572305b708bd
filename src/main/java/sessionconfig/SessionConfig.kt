package sessionconfig

import modules.ValueProvider
import options.SessionOptions

/**
 * Session settings: when they expire, the session data provider, feature flags, the on-demand
 * upload rate per minute, backoff base and backoff step in seconds.
 */
data class SessionConfig(
    val expiresAt: Long,
    val sessionData: ValueProvider,
    val options: SessionOptions,
    val uploadRatePerMinute: Double,
    val backoffBase: Double,
    val backoffStepSeconds: Int,
)
