package widgets

import androidx.constraintlayout.core.widgets.ConstraintWidget

/** How a widget's size on one axis is found: fixed, wrapped, matching constraints or the parent. */
typealias DimensionBehaviour = ConstraintWidget.DimensionBehaviour
