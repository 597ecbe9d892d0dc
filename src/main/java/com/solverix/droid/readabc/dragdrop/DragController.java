package com.solverix.droid.readabc.dragdrop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag at a time: the dragged view follows the finger, the drop target under the finger
 * is told when the item enters and leaves it, and on release that target gets the drop. The
 * DragLayer hands it the touch events.
 */
public class DragController {
	/** The dragged view itself moves, not a copy of it. */
	public static final int DRAG_ACTION_MOVE = 0;

	private final List<IDropTarget> mDropTargets = new ArrayList<IDropTarget>();
	private final int[] mLocation = new int[2];
	private View mDragView;
	private IDragSource mDragSource;
	private IDropTarget mOverTarget;
	private float mDownX;
	private float mDownY;

	public DragController(Context context) {
	}

	/**
	 * Targets added later are tried first, so spots added after the layer win over it.
	 */
	public void addDropTarget(IDropTarget target) {
		mDropTargets.add(target);
	}

	public void removeDropTarget(IDropTarget target) {
		mDropTargets.remove(target);
	}

	/**
	 * Called while the touch that went down on v is dispatched; the drag follows that touch.
	 * DRAG_ACTION_MOVE is the only action, and v is the item that the targets are given.
	 */
	public void startDrag(View v, IDragSource source, Object dragInfo, int dragAction) {
		mDragView = v;
		mDragSource = source;
		v.bringToFront();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
		}
		// Once a drag has started, the rest of the touch is the drag's.
		return mDragView != null && onTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView == null) {
			return false;
		}
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.setTranslationX(x - mDownX);
			mDragView.setTranslationY(y - mDownY);
			IDropTarget target = findDropTarget(x, y);
			if (target != mOverTarget) {
				if (mOverTarget != null) {
					mOverTarget.onDragExit(mDragView);
				}
				if (target != null) {
					target.onDragEnter(mDragView);
				}
				mOverTarget = target;
			}
			break;
		case MotionEvent.ACTION_UP:
			endDrag(findDropTarget(x, y));
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(null);
			break;
		}
		return true;
	}

	private void endDrag(IDropTarget target) {
		View dragView = mDragView;
		mDragView = null;
		if (mOverTarget != null && mOverTarget != target) {
			mOverTarget.onDragExit(dragView);
		}
		mOverTarget = null;
		boolean success = target != null && target.onDrop(mDragSource, dragView);
		if (!success) {
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
		}
		mDragSource.onDropCompleted((View) target, success);
	}

	private IDropTarget findDropTarget(int x, int y) {
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			View view = (View) mDropTargets.get(i);
			view.getLocationOnScreen(mLocation);
			if (view.isShown() && x >= mLocation[0] && y >= mLocation[1]
					&& x < mLocation[0] + view.getWidth()
					&& y < mLocation[1] + view.getHeight()) {
				return mDropTargets.get(i);
			}
		}
		return null;
	}
}
