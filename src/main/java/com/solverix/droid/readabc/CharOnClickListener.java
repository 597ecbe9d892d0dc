/*
 * Plays the sound whose ID is stored in the clicked view's tagSoundID tag, using the shared
 * SoundManager; every view it is attached to must carry that Integer tag.
 */
package com.solverix.droid.readabc;

import android.content.Context;
import android.view.View;

import com.solverix.droid.readabc.resource.SoundManager;

public class CharOnClickListener implements View.OnClickListener {
	Context mContext;
	public CharOnClickListener(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		int soundID = (Integer) v.getTag(R.id.tagSoundID);
		SoundManager.getInstance().playSoundID(mContext, soundID);
	}

}
