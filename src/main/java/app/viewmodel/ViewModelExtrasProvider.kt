package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersHolder
import kotlin.reflect.KClass

class ViewModelExtrasProvider(@JvmField val extras: CreationExtras) : ParametersHolder(ArrayList<Any?>()) {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOrNull(clazz: KClass<*>): T? {
        // Requests for SavedStateHandle are answered from the extras; every other type falls back to the base
        // lookup.
        return when (clazz) {
            SavedStateHandle::class -> extras.createSavedStateHandle() as T
            else -> super.getOrNull(clazz)
        }
    }
}
