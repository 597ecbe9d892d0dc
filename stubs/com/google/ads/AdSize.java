// Stand-in for the AdMob SDK class of the same name (an ad service, not rebuilt here):
// only the banner size that the app asks for.
package com.google.ads;

public class AdSize {
	/** The standard banner, 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int mWidth;
	private final int mHeight;

	private AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getHeight() {
		return mHeight;
	}
}
