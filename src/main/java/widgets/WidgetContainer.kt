package widgets

import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer

/**
 * The root of a widget tree, laid out by ConstraintLayout's solver; pass is the measure pass it
 * is in, and dependencyGraph.needBuildGraph asks for the graph to be built again.
 */
class WidgetContainer : ConstraintWidgetContainer() {
    var pass = 0
        /**
         * JvmName gives Java callers getCurrentPass and setCurrentPass.
         */
        @JvmName("getCurrentPass") get
        @JvmName("setCurrentPass") set(value) {
            field = value
            // Also passed to the solver, so both agree on the current pass.
            setPass(value)
        }

    val dependencyGraph = Graph()

    inner class Graph {
        var needBuildGraph = false
            set(value) {
                field = value
                // Only true invalidates the graph; setting false neither rebuilds it nor undoes an
                // earlier invalidation.
                if (value) mDependencyGraph.invalidateGraph()
            }
    }
}
