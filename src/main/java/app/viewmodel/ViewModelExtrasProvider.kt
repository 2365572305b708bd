package app.viewmodel

import androidx.lifecycle.SavedStateHandle as j0
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras as ExtrasMap
import org.koin.core.parameter.ParametersHolder as ParameterValues
import kotlin.reflect.KClass

class ViewModelExtrasProvider(@JvmField val extras: ExtrasMap) : ParameterValues(ArrayList<Any?>()) {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOrNull(clazz: KClass<*>): T? {
        // Requests for j0 are answered from the extras; every other type falls back to the base
        // lookup.
        return when (clazz) {
            j0::class -> extras.createSavedStateHandle() as T
            else -> super.getOrNull(clazz)
        }
    }
}
