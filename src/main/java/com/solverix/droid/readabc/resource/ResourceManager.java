/*
 * Process-wide singleton that reads the app's resources and its private preferences through one
 * stored Context. initManager must be called before any other method, because every lookup goes
 * through that Context. releaseController drops both the Context and the instance, so the next
 * getInstance returns a new manager that needs initManager again. Letter lookups map a character
 * to a slot of a typed array resource and fall back to a blank image or a mute sound.
 */
package com.solverix.droid.readabc.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.solverix.droid.readabc.R;

public class ResourceManager {
	
	public static final int IMAGE_WIDTH		= 300;
	public static final int IMAGE_HEIGHT	= 229;
	
	public static final String PREF		= "READABC";
	public static final String SOUND	= "SOUND";
	
	/**
	 * These values index the three letter arrays in getAlphabetImageID, so they must stay 0, 1 and
	 * 2 in that order.
	 */
	public static final int ALPHABET_NORMAL	= 0;
	public static final int ALPHABET_HOVER	= 1;
	public static final int ALPHABET_PRESSED	= 2;
	
	private Context mContext;
	private static ResourceManager mInstance = null;

	private ResourceManager() {
		
	}
	
	public static synchronized ResourceManager getInstance() {
		if ( mInstance == null ) {
			mInstance = new ResourceManager();
		}
		return mInstance;
	}
	
	public void initManager(Context context) {
		mContext = context;
	}
	
	public SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}
	
	/**
	 * Callers must recycle the returned TypedArray after reading it, as both letter lookups here
	 * do.
	 */
	public TypedArray getResourceArray(int arrayID) {
		Resources res = mContext.getResources();
		return res.obtainTypedArray(arrayID);
	}
	
	/**
	 * alphabetType must be ALPHABET_NORMAL, ALPHABET_HOVER or ALPHABET_PRESSED. The index is the
	 * upper-cased letter minus 'A', so 'c' gives 2; characters below 'A' get a negative index and
	 * return blank, and so do characters above 'Z', which have no small-letter images.
	 */
	public int getAlphabetImageID(char alphabet, int alphabetType) {
		TypedArray ta;
		int ret = R.drawable.blank;
		int[] capImagesID = {R.array.letter_cap_normal,
							 R.array.letter_cap_hover,
							 R.array.letter_cap_pressed };
		int[] smallImagesID = {};
		alphabet = Character.toUpperCase(alphabet);
		if ( alphabet <= 'Z' ) {
			ta = getResourceArray(capImagesID[alphabetType]);
			int index = alphabet - 'A';
			if ( index >= 0 && index < ta.length() ) {
				ret = ta.getResourceId(index, R.drawable.blank);
			}
			ta.recycle();
		} else if ( alphabetType < smallImagesID.length ) {
			ta = getResourceArray(smallImagesID[alphabetType]);
			int index = alphabet - 'a';
			if ( index >= 0 && index < ta.length() ) {
				ret = ta.getResourceId(index, R.drawable.blank);
			}
			ta.recycle();
		}
		return ret;
	}
	
	public int getAlphabetSoundID(char alphabet) {
		TypedArray ta;
		int ret = R.raw.mute;
		
		alphabet = Character.toUpperCase(alphabet);
		ta = getResourceArray(R.array.sounds_alphabets);
		// Uses the same mapping as the images, so 'b' gives slot 1. Anything outside the array,
		// such as a digit, falls back to the mute sound.
		int index = alphabet - 'A';
		if ( index >= 0 && index < ta.length() ) {
			ret = ta.getResourceId(index, R.raw.mute);
		}
		ta.recycle();
		
		return ret;
	}
	
	public boolean isSoundEnabled(Context context) {
		boolean soundOnOff = true;
		SharedPreferences sharedPrefs = getPreferences();
		if ( sharedPrefs != null ) {
			// On the first query the default of true is written, so later reads find a stored
			// value.
			if ( !sharedPrefs.contains(SOUND)) {
				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putBoolean(SOUND, true);
				e.commit();
			}
			soundOnOff = sharedPrefs.getBoolean(SOUND, true);
		}
		return soundOnOff;
	}
	
	public void setSound(Context context, boolean value) {
		SharedPreferences sharedPrefs = getPreferences();
		if ( sharedPrefs != null ) {
			SharedPreferences.Editor e = sharedPrefs.edit();
			e.putBoolean(SOUND, value);
			e.commit();
		}
	}
	

	public void releaseController()
	{
		mContext = null;
		mInstance = null;
	}
	
}
