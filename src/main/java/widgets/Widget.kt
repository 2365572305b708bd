package widgets

import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.core.widgets.ConstraintWidget

/**
 * A layout widget of ConstraintLayout's solver, with its per-axis dimension behaviours and
 * resolved match-constraint defaults under the names the layout code reads.
 */
class Widget : ConstraintWidget() {
    /**
     * Both return the solver's own arrays, not copies, so writing to them changes the widget's
     * layout.
     */
    val dimensionBehaviours: Array<DimensionBehaviour> get() = mListDimensionBehaviors
    val resolvedMatchConstraintDefault: IntArray get() = mResolvedMatchConstraintDefault
}
