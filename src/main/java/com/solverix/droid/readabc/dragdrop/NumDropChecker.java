/*
 * Accepts a drop when the spot's plain tag is the very object stored as the view's tagNum tag.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

import com.solverix.droid.readabc.R;

public class NumDropChecker implements IDropChecker {

	@Override
	public boolean checkDrop(DropSpot dropSpot, View itemDropped) {
		return (dropSpot.getTag() == itemDropped.getTag(R.id.tagNum));
	}

}
