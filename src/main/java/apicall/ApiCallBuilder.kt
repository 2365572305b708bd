package apicall

import calls.SettingsCall

/**
 * Builds a call to the location API: what it executes and the key of its method.
 */
class ApiCallBuilder {
    @JvmField
    var autoResolveMissingFeatures = false

    @JvmField
    var execute: SettingsCall? = null

    @JvmField
    var methodKey = 0

    /**
     * execute must be set before build, or this throws. The other fields default to false and 0.
     */
    fun build(): ApiCall = ApiCall(execute!!, autoResolveMissingFeatures, methodKey)
}

class ApiCall(@JvmField val execute: SettingsCall, @JvmField val autoResolveMissingFeatures: Boolean, @JvmField val methodKey: Int)
