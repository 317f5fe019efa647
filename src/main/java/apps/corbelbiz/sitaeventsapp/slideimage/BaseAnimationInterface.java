package apps.corbelbiz.sitaeventsapp.slideimage;

import android.view.View;

/**
 * Prepare hooks run before the transition; the other two animate the current and next item views.
 */
public interface BaseAnimationInterface {
	/**
	 * Called to prepare the current item before the transition occurs.
	 *
	 * @param v The View of the current item
	 */
	public void onPrepareCurrentItemLeaveScreen(View v);

	/**
	 * Called to prepare the next item before it is shown.
	 *
	 * @param v The View of the next item
	 */
	public void onPrepareNextItemShowInScreen(View v);

	/**
	 * Called to animate the current View.
	 *
	 * @param v The View of the current item
	 */
	public void onCurrentItemDisappear(View v);

	/**
	 * Called to animate the next item.
	 *
	 * @param v The View of the next item
	 */
	public void onNextItemAppear(View v);
}
