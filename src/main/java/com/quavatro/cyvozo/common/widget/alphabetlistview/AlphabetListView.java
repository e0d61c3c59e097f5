/*
 * Shows a section header pinned over the top of a list that uses a SectionIndexAdapter. onMeasure
 * measures the header view and stores its size. onLayout places the header at the top and calls
 * updateTitle for the first visible row. updateTitle asks the adapter for that row's section view
 * type, which decides whether the header is hidden, pinned at the top or shifted up. dispatchDraw
 * then draws the header over the children. setTitle only stores the view, so the header is
 * measured, laid out and drawn by this class rather than as a real child.
 */
package com.quavatro.cyvozo.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ui.sectionindex.SectionIndexAdapter;

public class AlphabetListView extends ListView {

	/**
	 * Header view drawn over the list; it is not added as a child, so null means no header is
	 * drawn.
	 */
	public View title;
	public SectionIndexAdapter<Object> sectionAdapter;
	public boolean titleVisible;
	/**
	 * Measured size of the header, written in onMeasure and reused when laying it out.
	 */
	public int titleWidth;
	public int titleHeight;

	public AlphabetListView(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override public void setAdapter(ListAdapter adapter) {
		// Any other adapter is ignored and the previous adapter stays in place, so sectionAdapter
		// and the list's adapter always match.
		if (adapter instanceof SectionIndexAdapter) {
			sectionAdapter = (SectionIndexAdapter<Object>) adapter;
			super.setAdapter(adapter);
		}
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateTitle(int visiblePosition) {
		if(title == null){
			return;
		}
		if (sectionAdapter == null) {
			return;
		}

		if (!(sectionAdapter instanceof SectionIndexAdapter)) {
			return;
		}

		// A type of 0 hides the header, 1 pins it at the top, and 2 lets the first child push it
		// up; any other value leaves the header state unchanged.
		int viewType = sectionAdapter.getSectionViewType(visiblePosition);
		switch (viewType) {
			case 0:
				titleVisible = false;
				break;
			case 1:
				// The header is laid out again only when it has moved, so repeated calls at the
				// same position skip a new layout.
				if(title.getTop() != 0){
					title.layout(0, 0, titleWidth, titleHeight);
				}
				sectionAdapter.setSectionText(title, visiblePosition);
				titleVisible = true;
				break;
			case 2:
				// the title is pushed up by the first visible child
				View firstView = getChildAt(0);
				if (firstView != null) {
					int bottom = firstView.getBottom();
					int titleBottom = title.getHeight();

					// Keeps the header's bottom level with the first child's bottom once that
					// child is shorter than the header. For example, bottom 30 and height 48 give
					// y = -18, so the header spans -18 to 30; a bottom of 48 or more gives y = 0.
					int y = (bottom < titleBottom) ? (bottom - titleBottom) : 0;

					sectionAdapter.setSectionText(title, visiblePosition);
					if(title.getTop() != y){
						title.layout(0, y, titleWidth, titleHeight + y);
					}
					titleVisible = true;
				}
				break;
		}
	}

	@Override public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(titleVisible){
			// Drawn after super.dispatchDraw so the header covers the rows beneath it.
			drawChild(canvas, title, getDrawingTime());
		}
	}

	@Override public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (title != null) {
			title.layout(0, 0, titleWidth, titleHeight);
			updateTitle(getFirstVisiblePosition());
		}
	}

	@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (title != null) {
			measureChild(title, widthMeasureSpec, heightMeasureSpec);
			titleWidth = title.getMeasuredWidth();
			titleHeight = title.getMeasuredHeight();
		}
	}

	public void setTitle(View view) {
		title = view;

		if (title != null) {
			// The fading edge is drawn after dispatchDraw, so a zero length keeps it from fading
			// the pinned header.
			setFadingEdgeLength(0);
		} else {
			titleVisible = false;
		}

		this.requestLayout();

	}

}
