/*
 * Holds a list row's position, selection flag and result category.
 */
package ge;

import speedtest.performance.ResultCategoryHelper;

public final class ResultState {
	public int position;
	public boolean selected;
	public ResultCategoryHelper category;
}
