/*
 * Checks that ViewModelExtrasProvider answers SavedStateHandle requests from the creation extras
 * and other types from values added to it. A minimal owner supplies the saved-state registry,
 * view-model store and lifecycle that handle creation needs. The bundle under DEFAULT_ARGS_KEY
 * then shows up inside the handle.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewModelExtrasProviderTest {
    /**
     * One object is both the saved-state registry owner and the view-model store owner, because
     * the extras name it under both keys.
     */
    private class Owner : SavedStateRegistryOwner, ViewModelStoreOwner, LifecycleOwner {
        private val registry = LifecycleRegistry(this)
        private val controller = SavedStateRegistryController.create(this)
        private val store = ViewModelStore()
        override fun getLifecycle(): Lifecycle = registry
        override val savedStateRegistry: SavedStateRegistry get() = controller.savedStateRegistry
        override fun getViewModelStore() = store

        init {
            // performRestore must run before enableSavedStateHandles, which registers the
            // saved-state provider that handle creation reads; null means there is no earlier
            // state to restore.
            controller.performRestore(null)
            enableSavedStateHandles()
        }
    }

    @Test
    fun savedStateComesFromTheExtrasAndOtherTypesFromTheValues() {
        val owner = Owner()
        val extras = MutableCreationExtras().apply {
            set(SAVED_STATE_REGISTRY_OWNER_KEY, owner)
            set(VIEW_MODEL_STORE_OWNER_KEY, owner)
            set(ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY, "result")
            set(DEFAULT_ARGS_KEY, Bundle().apply { putLong("id", 7L) })
        }
        // VIEW_MODEL_KEY gives the handle its slot, and DEFAULT_ARGS_KEY seeds it, so id 7 comes
        // back through the handle; "name" answers the String request.
        val parameters = ViewModelExtrasProvider(extras).add("name")
        assertEquals(7L, parameters.getOrNull<SavedStateHandle>(SavedStateHandle::class)!!.get<Long>("id"))
        assertEquals("name", parameters.getOrNull<String>(String::class))
    }
}
