package com.solverix.droid.readabc.dragdrop;

import android.view.View;

import com.solverix.droid.readabc.R;

/**
 * Compares the tagValidator tags of spot and item by identity, not equals().
 */
public class CharDropValidator implements IDropValidator {

	@Override
	public boolean validateDrop(DropSpot dropSpot, View itemDropped) {
		// Check the content of the dropped item with the current drop spot
		// validator tag.
		return (dropSpot.getTag(R.id.tagValidator) == itemDropped.getTag(R.id.tagValidator));
	}

}
