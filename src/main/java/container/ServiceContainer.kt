package container

import config.SdkCredentials

/**
 * The SDK's registered secrets: lookup gives the entry of one secret, whose credentials are null
 * when the secret is unknown.
 */
class ServiceContainer(private val credentialsBySecret: Map<String, SdkCredentials>) {
    /**
     * Always returns an entry; an unknown secret gives null credentials, not an exception.
     */
    fun lookup(secret: String): Entry = Entry(credentialsBySecret[secret])

    class Entry(@JvmField val credentials: SdkCredentials?)
}
