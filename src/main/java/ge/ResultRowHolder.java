package ge;

import android.widget.TextView;

import kf.ResultItem;

/**
 * Pairs a row label view with the item it shows.
 */
public final class ResultRowHolder {
	public final ResultItem item;
	public final TextView label;

	public ResultRowHolder(TextView label, ResultItem item) {
		this.label = label;
		this.item = item;
	}

	/** As a filter button: its label. */
	public TextView getTextView() {
		return label;
	}

	/** As a filter button: the filter it selects. */
	public ResultItem getType() {
		return item;
	}
}
