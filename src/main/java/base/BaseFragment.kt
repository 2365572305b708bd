package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** A view model that posts view states and one-off actions to the screen bound to it. */
abstract class BaseViewModel<S, A> : ViewModel() {
    var screen: BaseFragment<*, S, A>? = null

    fun postViewState(state: S) {
        // There is no queue: states and actions posted while no screen is bound are dropped.
        screen?.renderViewState(state)
    }

    fun postViewAction(action: A) {
        screen?.handleViewAction(action)
    }
}

/** A screen bound to its view model (presenter) from its view's creation to its destruction. */
abstract class BaseFragment<VM : BaseViewModel<S, A>, S, A> : Fragment() {
    abstract val presenter: VM
    abstract val layoutId: Int

    abstract fun renderViewState(viewState: S)

    abstract fun handleViewAction(viewAction: A)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.screen = this
    }

    override fun onDestroyView() {
        // Cleared before super, so the view model stops rendering into a view being torn down and
        // no longer holds the fragment.
        presenter.screen = null
        super.onDestroyView()
    }
}
