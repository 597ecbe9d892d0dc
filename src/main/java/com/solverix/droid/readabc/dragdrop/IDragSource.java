/*
 * A drag source receives its controller and hears how its drop ended.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

public interface IDragSource {
	void setDragController(DragController dragger);
	void onDropCompleted(View target, boolean success);
}
