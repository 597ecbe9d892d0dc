/*
 * Plays the app's audio in two ways that share static state: short effects loaded into a SoundPool
 * under integer keys, and resource IDs played through MediaPlayer, either singly or as a chained
 * sequence. initSounds must run before addSound, loadSounds, playSound or stopSound. cleanUp
 * undoes it, so initSounds is needed again afterward. Each play path first asks ResourceManager
 * whether sound is on. The MediaPlayer paths cast their Context to ISoundManagerListener to report
 * a skipped or finished sequence.
 */
package com.solverix.droid.readabc.resource;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.solverix.droid.readabc.R;

import java.util.HashMap;
import java.util.List;

public class SoundManager {

	private static SoundManager mInstance = null;
	private static Context mContext;
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/** The stream that the last playSound of each index started, which stopSound stops. */
	private static HashMap<Integer, Integer> mStreamMap;
	private static AudioManager  mAudioManager;

	/**
	 * loadSounds keys sounds from 0 by array position, so an array of more than 10 entries shares
	 * keys with these two.
	 */
	public static final int POP_IDX = 10;
	public static final int BOING_IDX = 11;
	
	public interface ISoundManagerListener {
		void onSoundStop();
	}
	
	/**
	 * Plays the remaining IDs one after another, reusing itself as the listener, then reports
	 * onSoundStop once the list is exhausted, or at once when a sound cannot be played.
	 */
	class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
		
		int soundIDIndex = 0;
		List<Integer> mSoundIDList;
		ISoundManagerListener mActivity;
		
		public LoopCompletionListener(ISoundManagerListener activity, List<Integer> soundIDList) {
			mSoundIDList = soundIDList;
			mActivity = activity;
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// playSoundSequence already started the first sound, so entry 0 here is the second
			// one. With two IDs remaining, the first and second completions start them, and the
			// third releases the last player and reports onSoundStop.
			if( soundIDIndex < mSoundIDList.size() ) {
				mp.release();
				MediaPlayer mPlayer = MediaPlayer.create(mContext, mSoundIDList.get(soundIDIndex));
				if ( mPlayer != null ) {
					mPlayer.setOnCompletionListener(this);
					mPlayer.start();
				} else {
					mActivity.onSoundStop();
				}
				soundIDIndex++;
			} else {
				mp.release();
				mActivity.onSoundStop();
			}
		}
	}

	private SoundManager() {
		
	}
	
	public static synchronized SoundManager getInstance() {
		if ( mInstance == null ) {
			mInstance = new SoundManager();
		}
		return mInstance;
	}
	
	public void initSounds(Context context) {
		mContext = context;
		// At most 4 streams play at once on the music stream, and the last argument is the sample
		// quality.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mStreamMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void addSound(int index,int soundID)
	{
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundID, 0));
	}
	
	public void loadSounds(TypedArray soundArray) {
		int soundID;
		for(int i=0; i<soundArray.length(); i++) {
			soundID = soundArray.getResourceId(i, R.raw.mute);
			mSoundPoolMap.put(i, mSoundPool.load(mContext, soundID, 0));
		}
	}
	
	/**
	 * The index must have been loaded by addSound or loadSounds, because its pool ID is unboxed.
	 * Volume is the music stream's current level over its maximum, so 6 of 15 gives 0.4 on both
	 * channels. Priority is 1, and loop 0 plays the sound once.
	 */
	public void playSound(int index, float speed) {
		ResourceManager resourceManager = ResourceManager.getInstance();
		if ( resourceManager.isSoundEnabled(mContext) ) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed));
		}
	}
	
	public void stopSound(int index) {
		// SoundPool.stop takes the stream that play returned; 0, for an index not played, stops nothing.
		mSoundPool.stop(mStreamMap.getOrDefault(index, 0));
	}
	
	public void playSoundID(Context context, int soundID) {
		mContext = context;
		ResourceManager resMngr = ResourceManager.getInstance();

        // When sound is off, the listener is told at once; when sound is on, this path never calls
        // onSoundStop.
        if (!resMngr.isSoundEnabled(context)) {
            ((ISoundManagerListener)context).onSoundStop();
            return;
        }
        MediaPlayer mPlayer = MediaPlayer.create(context, soundID);
		mPlayer.start();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}});
	}
	
	public void playSoundSequence(Context context, List<Integer> soundIDList) {
        mContext = context;
        ResourceManager resourceManager = ResourceManager.getInstance();
        
        if (!resourceManager.isSoundEnabled(context)) {
            ((ISoundManagerListener)context).onSoundStop();
            return;
        }
        
        // soundIDList must be non-empty and is changed in place: its first ID is removed here, and
        // the listener walks the rest of the same list.
        MediaPlayer mPlayer = MediaPlayer.create(context, soundIDList.get(0));
        soundIDList.remove(0);
        if (mPlayer == null) {
            ((ISoundManagerListener)context).onSoundStop();
            return;
        }
        mPlayer.setOnCompletionListener(new LoopCompletionListener((ISoundManagerListener)context, soundIDList));
        mPlayer.start();
	}
	
	public void cleanUp()
	{
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		mInstance = null;
	}

}
