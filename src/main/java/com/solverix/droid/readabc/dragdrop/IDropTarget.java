package com.solverix.droid.readabc.dragdrop;

import android.view.View;

/**
 * A view that a dragged item can be dropped on. DragController finds it by its bounds on screen.
 */
public interface IDropTarget {
	void onDragEnter(View dragView);
	void onDragExit(View dragView);
	/**
	 * Returns true when the target keeps the item; otherwise it goes back to where its drag began.
	 */
	boolean onDrop(IDragSource source, View dragView);
}
