/*
 * Checks the drop rules on bare views, with no screen: each validator or checker compares one tag
 * of the spot with one tag of the item.
 */
package com.solverix.droid.readabc.dragdrop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.solverix.droid.readabc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropRulesTest {

	@Test
	public void validatorsAndCheckersAcceptOnlyMatchingTags() {
		Context context = RuntimeEnvironment.getApplication();
		DropSpot spot = new DropSpot(context, null);
		View item = new View(context);

		spot.setTag(R.id.tagValidator, 'A');
		item.setTag(R.id.tagValidator, 'A');
		// CharDropValidator compares the two tagValidator values.
		assertTrue(new CharDropValidator().validateDrop(spot, item));
		item.setTag(R.id.tagValidator, 'B');
		assertFalse(new CharDropValidator().validateDrop(spot, item));
		// A filled spot is tagged 0, which no letter matches.
		spot.setTag(R.id.tagValidator, 0);
		item.setTag(R.id.tagValidator, 'A');
		assertFalse(new CharDropValidator().validateDrop(spot, item));

		spot.setTag(3);
		// The number rules read the spot's plain tag but the item's tagNum; a View keeps keyed and
		// plain tags in separate slots.
		item.setTag(R.id.tagNum, 3);
		assertTrue(new NumDropValidator().validateDrop(spot, item));
		assertTrue(new NumDropChecker().checkDrop(spot, item));
		item.setTag(R.id.tagNum, 4);
		assertFalse(new NumDropValidator().validateDrop(spot, item));
		assertFalse(new NumDropChecker().checkDrop(spot, item));

		spot.setTag(R.id.tagNum, 4);
		// ObjectDropChecker compares tagNum on both views: 4 with 4 passes, 5 with 4 fails.
		assertTrue(new ObjectDropChecker().validateDrop(spot, item));
		spot.setTag(R.id.tagNum, 5);
		assertFalse(new ObjectDropChecker().validateDrop(spot, item));
	}
}
