package app.ui

import android.view.View

/** A screen whose binding holds a card, t. */
class CardHolder(var state: State?) {
    /**
     * Each level may be null, so reaching t needs a check at every step.
     */
    class State(var binding: Binding?)

    class Binding(val t: View?)
}
