/*
 * Checks word and letter rules: ABCObject hands out the letters of its name, and ResourceManager
 * maps characters to images and sounds.
 */
package com.solverix.droid.readabc.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solverix.droid.readabc.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

	@Test
	public void targetLettersAreTheNamesLettersOnceEachThenNone() {
		ABCObject word = new ABCObject("ice cream", 0, 0, 0);
		char[] targets = new char[9];
		for (int i = 0; i < targets.length; i++) {
			targets[i] = word.getNextTargetChar();
		}
		// ICE CREAM has nine characters counting the space, so a tenth call gets '\0'.
		assertEquals('\0', word.getNextTargetChar());
		char[] letters = "ICE CREAM".toCharArray();
		Arrays.sort(letters);
		Arrays.sort(targets);
		// Sorting both sides compares them as multisets: order is free, but each character, space
		// included, comes once and in upper case.
		assertArrayEquals(letters, targets);
	}

	@Test
	public void lettersOfEitherCaseFindTheirImagesAndSoundsAndOtherSignsAreBlankAndMute() {
		ResourceManager resources = ResourceManager.getInstance();
		resources.initManager(RuntimeEnvironment.getApplication());
		// Lower case maps to the capital images.
		assertEquals(R.drawable.c_cap_hover,
				resources.getAlphabetImageID('c', ResourceManager.ALPHABET_HOVER));
		assertEquals(R.drawable.z_cap_pressed,
				resources.getAlphabetImageID('Z', ResourceManager.ALPHABET_PRESSED));
		assertEquals(R.drawable.a_cap, resources.getAlphabetImageID('a', ResourceManager.ALPHABET_NORMAL));
		assertEquals(R.drawable.blank, resources.getAlphabetImageID(' ', ResourceManager.ALPHABET_NORMAL));
		// Any sign that is not a letter, not only a space, gets the blank image.
		assertEquals(R.drawable.blank, resources.getAlphabetImageID('_', ResourceManager.ALPHABET_NORMAL));
		assertEquals(R.raw.b, resources.getAlphabetSoundID('b'));
		// A space plays mute.
		assertEquals(R.raw.mute, resources.getAlphabetSoundID(' '));
	}
}
