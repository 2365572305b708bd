/*
 * Lets a results list delete rows by swiping left, passing the row's adapter position to the
 * adapter. During a swipe it fades the row and draws a red background with a white bin icon in the
 * space the row uncovers. In other active states it raises the row above its siblings. clearView
 * undoes the elevation, translation and alpha changes afterwards.
 */
package gf;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

import meteor.test.and.grade.internet.connection.speed.R;

import qf.RandomHolder;

import vd.ResultsAdapter;

public final class SwipeDeleteCallback extends ItemTouchHelper.Callback {
	public final ResultsAdapter adapter;
	public final ColorDrawable background;
	public final Drawable deleteIcon;
	public final int iconMargin;
	public final int swipeThreshold;

	public SwipeDeleteCallback(ResultsAdapter adapter, Fragment fragment) {
		this.adapter = adapter;
		this.background = new ColorDrawable(ContextCompat.getColor(fragment.requireContext(), R.color.red));
		this.deleteIcon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_bin);
		// -1 is opaque white as an ARGB int, so the bin icon is tinted white.
		this.deleteIcon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
		Random random = RandomHolder.random;
		// The icon margin is 10% of the screen width; on a 1080-pixel-wide screen it is 108 and
		// the swipe threshold is 216.
		this.iconMargin = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.1);
		this.swipeThreshold = this.iconMargin * 2;
	}

	/** Rows are swiped to the left to delete them; nothing is dragged. */
	@Override
	public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return makeMovementFlags(0, ItemTouchHelper.LEFT);
	}

	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder target) {
		// Returning false means rows are never reordered.
		return false;
	}

	/** A row swiped away is deleted through the results adapter. */
	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		this.adapter.delete(viewHolder.getAdapterPosition());
	}

	@Override
	public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		View view = viewHolder.itemView;
		// Restores the elevation saved by onChildDraw, then clears the tag so the next interaction
		// records a fresh value.
		Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
		if (tag instanceof Float) {
			float floatValue = ((Float) tag).floatValue();
			ViewCompat.setElevation(view, floatValue);
		}
		view.setTag(R.id.item_touch_helper_previous_elevation, null);
		view.setTranslationX(0.0f);
		view.setTranslationY(0.0f);
		viewHolder.itemView.setAlpha(1.0f);
	}

	@Override
	public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float f, float f2, int i,
			boolean z) {
		View view = viewHolder.itemView;
		// Only draws rows of view type zero.
		if (viewHolder.getItemViewType() == 0) {
			// State 1 is ItemTouchHelper's swipe action state.
			if (i == 1) {
				// Alpha falls linearly with distance; a 540-pixel swipe on a 1080-pixel row gives
				// 0.5.
				view.setAlpha(1.0f - (Math.abs(f) / ((float) view.getWidth())));
				view.setTranslationX(f);
				// f is negative for a left swipe, so the background spans from the row's shifted
				// right edge to its original right edge.
				this.background.setBounds(view.getRight() + ((int) f), view.getTop(), view.getRight(),
						view.getBottom());
				this.background.draw(canvas);
				int height = view.getBottom() - view.getTop();
				int intrinsicWidth = this.deleteIcon.getIntrinsicWidth();
				int intrinsicHeight = this.deleteIcon.getIntrinsicHeight();
				// The icon rests iconMargin in from the right edge and is centered vertically in
				// the row.
				int right = (view.getRight() - this.iconMargin) - intrinsicWidth;
				int right2 = view.getRight() - this.iconMargin;
				int top = (height - intrinsicHeight) / 2 + view.getTop();
				int bottom = intrinsicHeight + top;
				// Until the swipe passes the threshold the icon slides in with the row
				if (f > ((float) (-this.swipeThreshold))) {
					// With a threshold of 216 and f = -100, both edges shift right by 116; at f =
					// -216 the shift is 0 and the icon then stays put.
					right += this.swipeThreshold + ((int) f);
					right2 += this.swipeThreshold + ((int) f);
				}
				this.deleteIcon.setBounds(right, top, right2, bottom);
				this.deleteIcon.draw(canvas);
				return;
			}
			// The original elevation is saved only once, when the tag is empty, so repeated frames
			// don't overwrite the value clearView restores.
			if (z && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
				float f3;
				Float valueOf = Float.valueOf(ViewCompat.getElevation(view));
				int childCount = recyclerView.getChildCount();
				f3 = 0.0f;
				for (int i2 = 0; i2 < childCount; i2++) {
					View childAt = recyclerView.getChildAt(i2);
					if (childAt != view) {
						float i3 = ViewCompat.getElevation(childAt);
						if (i3 > f3) {
							f3 = i3;
						}
					}
				}
				// Sets the row 1 above the highest elevation among the other visible children.
				ViewCompat.setElevation(view, 1.0f + f3);
				view.setTag(R.id.item_touch_helper_previous_elevation, valueOf);
			}
			view.setTranslationX(f);
			view.setTranslationY(f2);
		}
	}
}
