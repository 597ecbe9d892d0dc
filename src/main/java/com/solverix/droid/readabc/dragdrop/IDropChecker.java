/*
 * Decides whether a dropped view is accepted on the given drop spot.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

public interface IDropChecker {
	boolean checkDrop(DropSpot dropSpot, View itemDropped);
}
