package com.solverix.droid.readabc.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Root of the word screen. While a drag runs it takes the touch stream from the touched item and
 * hands it to the DragController. It is the source of every drag, and the drop target behind the
 * spots: an item dropped on free space stays where it was dropped. Its context must be an
 * IDragActivity.
 */
public class DragLayer extends MyAbsoluteLayout implements IDragSource, IDropTarget {
	DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDragController(DragController dragger) {
		mDragController = dragger;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDragController.onTouchEvent(ev);
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		((IDragActivity) getContext()).onDragDropCompleted(target);
	}

	@Override
	public void onDragEnter(View dragView) {
	}

	@Override
	public void onDragExit(View dragView) {
	}

	@Override
	public boolean onDrop(IDragSource source, View dragView) {
		LayoutParams lp = (LayoutParams) dragView.getLayoutParams();
		placeItem(dragView, lp.x + (int) dragView.getTranslationX(),
				lp.y + (int) dragView.getTranslationY());
		return true;
	}

	/**
	 * Moves a child to x, y of this layer, ending the offset that dragging gave it.
	 */
	void placeItem(View item, int x, int y) {
		LayoutParams lp = (LayoutParams) item.getLayoutParams();
		lp.x = x;
		lp.y = y;
		item.setTranslationX(0);
		item.setTranslationY(0);
		item.setLayoutParams(lp);
	}
}
