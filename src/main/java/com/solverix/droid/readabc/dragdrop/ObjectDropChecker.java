/*
 * Validates a drop when spot and view hold the same tagNum object, compared with ==, so two
 * missing tags also match.
 */
package com.solverix.droid.readabc.dragdrop;

import android.view.View;

import com.solverix.droid.readabc.R;

public class ObjectDropChecker implements IDropValidator {

	@Override
	public boolean validateDrop(DropSpot dropSpot, View itemDropped) {
		return (dropSpot.getTag(R.id.tagNum) == itemDropped.getTag(R.id.tagNum));
	}

}
