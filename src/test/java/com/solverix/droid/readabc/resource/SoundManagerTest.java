/*
 * Checks SoundManager against Robolectric's SoundPool shadow: sounds play only while
 * ResourceManager's sound setting is on, and stopSound hands the pool a stream id. A custom shadow
 * adds a record of stop calls.
 */
package com.solverix.droid.readabc.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import com.solverix.droid.readabc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.StopRecordingSoundPool.class)
public class SoundManagerTest {

	/** The host's SoundPool, also noting which streams were stopped. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		final List<Integer> stopped = new ArrayList<Integer>();

		/**
		 * Replaces SoundPool.stop while this shadow is installed, recording the id instead.
		 */
		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	public void pooledSoundsPlayOnlyWhileSoundIsOnAndStop() {
		Application app = RuntimeEnvironment.getApplication();
		ResourceManager.getInstance().initManager(app);
		SoundManager sounds = SoundManager.getInstance();
		sounds.initSounds(app);
		// The pool is private and static, so it is read by reflection; shadowOf returns the
		// recording shadow because the class config installs it.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		StopRecordingSoundPool host = (StopRecordingSoundPool) shadowOf(pool);

		// The alphabet is loaded first, so sound index 2 is the third letter, C.
		sounds.loadSounds(app.getResources().obtainTypedArray(R.array.sounds_alphabets));
		sounds.addSound(SoundManager.BOING_IDX, R.raw.boingfx);
		ResourceManager.getInstance().setSound(app, false);
		// With sound off the call reaches no playback in the pool.
		sounds.playSound(SoundManager.BOING_IDX, 1f);
		assertFalse(host.wasResourcePlayed(R.raw.boingfx));

		ResourceManager.getInstance().setSound(app, true);
		sounds.playSound(2, 1f);
		assertTrue(host.wasResourcePlayed(R.raw.c));
		sounds.playSound(SoundManager.BOING_IDX, 1f);
		assertTrue(host.wasResourcePlayed(R.raw.boingfx));
		// The host numbers every stream 1, and boingfx was the 27th sound loaded.
		sounds.stopSound(SoundManager.BOING_IDX);
		// The pool is stopped once, with the stream id rather than the sound's index or load id.
		assertEquals(Arrays.asList(1), host.stopped);
	}
}
