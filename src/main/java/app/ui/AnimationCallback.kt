package app.ui

/** Told when an animation that hides a view has ended. */
interface AnimationCallback {
    /**
     * Called once the hiding animation has ended, not when it starts.
     */
    fun dismissChooser()
}
