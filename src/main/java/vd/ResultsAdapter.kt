/*
 * Binds each SpeedTestResult's name into a plain TextView row built in code; delete removes from
 * the results list itself before notifying RecyclerView, so the count and rows stay in step.
 */
package vd

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ge.SpeedTestResult

/**
 * Rows of stored speed test results, one line each; a row deleted here leaves the list at once.
 */
class ResultsAdapter(val results: MutableList<SpeedTestResult>) :
    RecyclerView.Adapter<ResultsAdapter.RowHolder>() {

    class RowHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.label.text = results[position].name
    }

    override fun getItemCount(): Int = results.size

    fun delete(position: Int) {
        // An out-of-range position, such as a stale one after an earlier delete, is ignored rather
        // than throwing.
        if (position !in results.indices) return
        results.removeAt(position)
        notifyItemRemoved(position)
    }
}
