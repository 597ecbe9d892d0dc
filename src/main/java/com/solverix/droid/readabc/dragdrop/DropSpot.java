package com.solverix.droid.readabc.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solverix.droid.readabc.R;

/**
 * One spot of a word. It shows onhoverBG while an item is dragged over it. On a drop it asks its
 * validator: an accepted item is placed over the spot, tagged tagCorrect and reported with
 * onCorrectDrop; a refused one is reported with onWrongDrop and goes back.
 */
public class DropSpot extends View implements IDropTarget {
	IDragActivity mActivity;
	DragLayer mDragLayer;
	DragController mDragController;
	int mDefaultBG;
	int mOnHoverBG;
	IDropValidator mValidator;

	public DropSpot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A spot set up with dropEnabled false takes no drops.
	 */
	public void setup(IDragActivity activity, DragLayer dragLayer,
			DragController dragController, int defaultBG, int onhoverBG,
			boolean dropEnabled, IDropValidator validator) {
		mActivity = activity;
		mDragLayer = dragLayer;
		mDragController = dragController;
		mDefaultBG = defaultBG;
		mOnHoverBG = onhoverBG;
		mValidator = validator;
		if (dropEnabled) {
			dragController.addDropTarget(this);
		}
	}

	public void cleanUp() {
		mDragController.removeDropTarget(this);
	}

	@Override
	public void onDragEnter(View dragView) {
		setBackgroundResource(mOnHoverBG);
	}

	@Override
	public void onDragExit(View dragView) {
		setBackgroundResource(mDefaultBG);
		mActivity.onExitSpot(this, dragView);
	}

	@Override
	public boolean onDrop(IDragSource source, View dragView) {
		setBackgroundResource(mDefaultBG);
		if (!mValidator.validateDrop(this, dragView)) {
			mActivity.onWrongDrop(this, dragView);
			return false;
		}
		int[] spot = new int[2];
		int[] layer = new int[2];
		getLocationOnScreen(spot);
		mDragLayer.getLocationOnScreen(layer);
		mDragLayer.placeItem(dragView, spot[0] - layer[0], spot[1] - layer[1]);
		dragView.setTag(R.id.tagCorrect, true);
		mActivity.onCorrectDrop(this, dragView);
		return true;
	}
}
