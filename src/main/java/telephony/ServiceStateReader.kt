package telephony

import android.telephony.ServiceState

/** Reads fields that a service state holds but does not publish, such as its NR state. */
class ServiceStateReader {
    /**
     * The value of the state's getter "get" + name where the platform has one, else the value the
     * state prints as "name=value" (or "name = value"); null when it gives neither.
     */
    fun field(state: ServiceState, name: String): String? {
        // getMethod finds public getters only; a missing one is not an error.
        val getter = try {
            state.javaClass.getMethod("get$name")
        } catch (e: NoSuchMethodException) {
            null
        }
        // A getter that returns null yields null without trying the printed form.
        if (getter != null) return getter.invoke(state)?.toString()
        // name goes into the pattern as is, so it must hold no regex metacharacters; "foo = 5}"
        // gives "5" for foo.
        return Regex("\\b" + name + "\\s*=\\s*([^,\\s}\\]]+)").find(state.toString())?.groupValues?.get(1)
    }
}
