package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.AnimationCallback

/** Tells its callback when the animation ends; kind 1 is the chooser's dismissal. */
class CallbackAnimatorListener(private val callback: AnimationCallback, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // onAnimationEnd also follows a cancel, so dismissal runs then too. Other kinds do
        // nothing.
        if (kind == 1) {
            callback.dismissChooser()
        }
    }
}
