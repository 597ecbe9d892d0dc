/*
 * Validates a drop when the spot's plain tag and the view's tagNum tag are the same object,
 * compared with ==.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

import com.solverix.droid.readabc.R;

public class NumDropValidator implements IDropValidator {

	@Override
	public boolean validateDrop(DropSpot dropSpot, View itemDropped) {
		return (dropSpot.getTag() == itemDropped.getTag(R.id.tagNum));
		
	}

}
