/*
 * Callbacks for a finished drag, a correct or wrong drop, and leaving a spot.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

public interface IDragActivity {
	public void onDragDropCompleted(View dragItem);
	public void onCorrectDrop(DropSpot spot, View render);
	public void onWrongDrop(DropSpot spot, View render);
	public void onExitSpot(DropSpot spot, View render);

}
