/*
 * Lays children out at fixed spots: onMeasure sizes each child against the layer's own specs, then
 * onLayout puts the top-left of each child that is not GONE at its LayoutParams x, y, with its
 * measured size. onLayout casts every child's params to this LayoutParams, which
 * generateLayoutParams gives to children inflated from XML.
 */
package com.solverix.droid.readabc.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at the x and y of its LayoutParams. Children inflated from XML take their
 * width and height from it and sit at 0,0.
 */
public class MyAbsoluteLayout extends ViewGroup {

	public MyAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// With an EXACTLY or AT_MOST spec the layer takes the spec size, whatever its children
		// need.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// For example x 40, y 10 and a measured 100 by 50 give the box 40,10 to 140,60, in
				// this layer's coordinates with no padding added.
				child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(),
						lp.y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height);
			this.x = x;
			this.y = y;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
