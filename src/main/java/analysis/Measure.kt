package analysis

import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure

/** The sizes asked of and measured for one widget. */
typealias Measure = BasicMeasure.Measure
