package measure

import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure

/** Measures a widget into its Measure. */
typealias Measurer = BasicMeasure.Measurer
