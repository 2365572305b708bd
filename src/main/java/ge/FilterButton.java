package ge;

import android.widget.TextView;

import kf.ResultFilter;

/**
 * A filter button: its label view and the filter it selects.
 */
public final class FilterButton {
	/**
	 * Both fields are final and set once; the getters return them unchanged.
	 */
	public final ResultFilter item;
	public final TextView label;

	public FilterButton(TextView label, ResultFilter item) {
		this.label = label;
		this.item = item;
	}

	/** Its label. */
	public TextView getTextView() {
		return label;
	}

	/** The filter it selects. */
	public ResultFilter getType() {
		return item;
	}
}
