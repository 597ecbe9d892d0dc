/*
 * Holds one word for the game: its upper-cased letters in order, a shuffled copy of those letters,
 * and the image, sound and background resource IDs that go with it. getNextTargetChar hands out
 * the shuffled letters one per call.
 */
package com.solverix.droid.readabc.resource;

import java.util.ArrayList;
import java.util.Random;

public class ABCObject {

	public String mName;
	public int mImageID;
	public int mBackgroundID;
	public int mSoundID;
	public int mMaxLetters;
	private char[] mCharArray;
	private char[] mCharTargetArray;
	private int mTargetShownCounter = 0;
	
	ArrayList<Integer> chars = new ArrayList<Integer>();
	
	public ABCObject(String name, int imageID, int soundID, int bg) {
		mName = name.toUpperCase();
		mImageID = imageID;
		mBackgroundID = bg;
		mSoundID = soundID; 
		mMaxLetters = name.length();
		buildCharArray();
		buildCharTargetArray();
	}
	
	public void buildCharArray() {
		mCharArray = null;
		mCharArray = new char[mName.length()];
		for (int i=0; i<mCharArray.length; i++) {
			mCharArray[i] = mName.charAt(i);
		}
	}

	/**
	 * Builds a permutation of mCharArray, so mCharArray must be built first. Positions below 80%
	 * of the length take a random unused letter, and the rest take the first unused letters in
	 * name order. With 5 letters, positions 0 to 3 are random and position 4 gets the one letter
	 * left.
	 */
	public void buildCharTargetArray() {
		Random rand = new Random();
		boolean[] shuffleFlags = new boolean[mMaxLetters];
		int i;
		int randomInt;
		mCharTargetArray = new char[mMaxLetters];
		
		// pseudo randomize
		for (i=0; i<mMaxLetters; i++){
			if (i >= mMaxLetters*0.8) {
				randomInt = 0;
				while(true) {
					if (shuffleFlags[randomInt]) {
						randomInt++;
					} else {
						break;
					}
				}
				
			} else {
				randomInt = rand.nextInt(mMaxLetters);
				while (true) {
					if (shuffleFlags[randomInt]) {
						randomInt = rand.nextInt(mMaxLetters);
					} else {
						break;
					}
				}
			}
			shuffleFlags[randomInt] = true;
			mCharTargetArray[i] = mCharArray[randomInt];
		}
	}
	
	/**
	 * Returns char 0 once every letter has been handed out.
	 */
	public char getNextTargetChar() {
		char c = 0;
		if ( mTargetShownCounter < mMaxLetters ) {
			c = mCharTargetArray[mTargetShownCounter];
			mTargetShownCounter++;
		}
		
		return c;
	}
	
	public char getNameChar(int index) {
		return mCharArray[index];
	}
	
}
