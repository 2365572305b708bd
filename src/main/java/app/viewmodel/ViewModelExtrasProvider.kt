package app.viewmodel

import androidx.lifecycle.j0
import androidx.lifecycle.l0_2
import extras.ExtrasMap
import parameters.ParameterValues
import kotlin.reflect.KClass

class ViewModelExtrasProvider(@JvmField val extras: ExtrasMap) : ParameterValues(2, ArrayList<Any?>()) {
    override fun provide(clazz: KClass<*>): Any? {
        // Requests for j0 are answered from the extras; every other type falls back to the base
        // lookup.
        return when (clazz) {
            j0::class -> l0_2.c(extras)
            else -> super.provide(clazz)
        }
    }
}
