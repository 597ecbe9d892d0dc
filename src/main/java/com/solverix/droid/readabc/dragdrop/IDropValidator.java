/*
 * Returns whether a view dropped on a drop spot is accepted.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

public interface IDropValidator {
	boolean validateDrop(DropSpot dropSpot, View itemDropped);
}
