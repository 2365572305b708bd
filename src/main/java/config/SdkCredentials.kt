package config

/**
 * The client id and secret the SDK signs its requests with.
 */
data class SdkCredentials(val clientId: String, val clientSecret: String)
