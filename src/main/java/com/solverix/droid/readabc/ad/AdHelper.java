/*
 * Runs a repeating banner cycle in a given LinearLayout. Construction adds and loads one AdView
 * and prepares slide-in and slide-out animations, and startShowingAds then alternates about 40
 * seconds shown with 8 seconds hidden. One Handler drives the cycle: each delayed message plays
 * the animation picked when it was scheduled, then schedules the next step. The animation
 * listeners make the layout visible when sliding in starts and invisible when sliding out ends.
 */
package com.solverix.droid.readabc.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.solverix.droid.readabc.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdHelper {

	private static final int SHOW_AD = 1;
	private static final int HIDE_AD = 0;
	private static final int DURATION_SHOW = 40000;
	private static final int DURATION_HIDE = 8000;
	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	AdHandler mAdHandler = new AdHandler();
	int mMode = SHOW_AD;
	boolean mActive = true;
	Activity mActivity;
	LinearLayout mLayout;
	Animation mInAnimation;
	Animation mOutAnimation;
	Animation mCurrentAnim;
	int mAnimID;
	
	public AdHelper(Activity parent, LinearLayout layout) {
		mActivity = parent;
		mLayout = layout;
		initialize();
	}
	
	public AdHelper(Activity parent, LinearLayout layout, ViewGroup.LayoutParams lp ) {
		mActivity = parent;
		mLayout = layout;
		mLayout.setLayoutParams(lp);
		initialize();
	}
	
	private void initialize() {
		AdView adView = new AdView(mActivity, AdSize.BANNER, MY_AD_UNIT_ID);
		mLayout.bringToFront();
		mLayout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		
		mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_ad_up_in);
		mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_ad_down_out);
		mOutAnimation.setAnimationListener(new OutAnimListener(mLayout));
		mInAnimation.setAnimationListener(new InAnimListener(mLayout));
		
		
		mCurrentAnim = mInAnimation;
	}
	
	public void startShowingAds() {
		mActive = true;
		mLayout.setVisibility(View.VISIBLE);
		mMode = HIDE_AD;
		showAd();
	}
	

	/**
	 * Schedules the next step, then picks its animation and flips mMode. From startShowingAds,
	 * mMode is HIDE_AD, so the wait is DURATION_SHOW (40000 ms), the slide-out is picked and mMode
	 * becomes SHOW_AD. When that message fires, the wait is DURATION_HIDE (8000 ms) and the
	 * slide-in follows. Picking after sleep works because the message is delivered later on the
	 * same thread.
	 */
	private void showAd() {
		
		if ( mActive ) {
			int duration;
			
			// SHOW_AD: the ad is hidden and waits to be shown again
			if ( mMode == SHOW_AD ) 
				duration = DURATION_HIDE;
			else 
				duration = DURATION_SHOW;
			
			mAdHandler.sleep(duration);
			
			if ( mMode == SHOW_AD ) {
				mCurrentAnim = mInAnimation;
				mMode = HIDE_AD;
			}
			else {
				mCurrentAnim = mOutAnimation;
				mMode = SHOW_AD;	
			}
		}
	}
	
	/**
	 * Only clears the flag, so a step already queued still plays its animation once, and the cycle
	 * ends there.
	 */
	public void stop() {
		mActive = false;
	}
	
	class AdHandler extends Handler {
		@Override
		public void handleMessage(Message msg)
		{
			mLayout.startAnimation(mCurrentAnim);
			showAd();
		}
		
		/**
		 * Removes any queued step first, so repeated calls leave a single message pending rather
		 * than running two cycles at once.
		 */
		public void sleep(long delayMillis)
		{
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	class InAnimListener implements Animation.AnimationListener {
		LinearLayout adLayout;
		
		public InAnimListener(LinearLayout layout) {
			adLayout = layout;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationStart(Animation animation) {
			adLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	class OutAnimListener implements Animation.AnimationListener {
		LinearLayout adLayout;
		
		public OutAnimListener(LinearLayout layout) {
			adLayout = layout;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			adLayout.setVisibility(View.INVISIBLE);
		}
		
	}
	
}
