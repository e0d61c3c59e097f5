package torviNor.beauty.ui;

import android.view.View;

/**
 * 美颜tab.
 */
public abstract class BeautyTab extends BaseTab {
	
	/**
	 * Gets the tab view.
	 *
	 * @param i the i
	 * @return the tab view
	 */
	public abstract View getTabView(final int i);
}
