package androidx.fragment.app

import androidx.lifecycle.ViewModel

/** The fragment manager's view model; stateAutomaticallySaved tells whether its state is saved with the fragments'. */
class FragmentStateViewModel(@JvmField val stateAutomaticallySaved: Boolean) : ViewModel()
