/*
 * Drives the word screen end to end under Robolectric: controller starts BuildWordActivity in a
 * mode, touch sends events through the decor view so the DragLayer and DragController handle them
 * as they would a real finger, and idle or idleFor runs the paused main looper, idleFor also
 * moving its clock for timed steps. Sounds are recorded, not heard: each source lands in played,
 * and tests compare it with sources built by sound().
 */
package com.solverix.droid.readabc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.solverix.droid.readabc.dragdrop.DropSpot;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BuildWordActivityTest {
	private final List<DataSource> played = new ArrayList<DataSource>();
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Before
	public void setUp() {
		// The host's part: a phone is in touch mode once touched, and decodes every sound.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// The provider is asked once per data source set on a player, so played keeps that order;
		// each sound lasts 100 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		// Starts every test with the static flag false, whatever an earlier test left.
		ReflectionHelpers.setStaticField(WinningDialog.class, "isShowing", false);
	}

	@Test
	public void buildModeShowsTheObjectItsSpotsAndLetters() {
		BuildWordActivity screen = start(MainActivity.MODE_BUILD_WORD);
		int object = screen.mCurrentObjectIndex;
		String name = screen.mABCObject.mName;
		// Name, picture, background and first sound share one index of the parallel object arrays.
		assertEquals(res.getString(entry(R.array.obj_names, object)).toUpperCase(), name);
		assertEquals(entry(R.array.obj_images, object),
				resOf(((ImageView) screen.findViewById(R.id.objimage)).getDrawable()));
		assertEquals(entry(R.array.obj_backgrounds, object),
				resOf(screen.findViewById(R.id.buildword).getBackground()));
		assertEquals(sound(entry(R.array.obj_sounds, object)), played.get(0));

		LinearLayout spots = screen.findViewById(R.id.dropLayout);
		// One spot per character, showing its pressed capital, or blank for a space.
		assertEquals(name.length(), spots.getChildCount());
		for (int i = 0; i < name.length(); i++) {
			assertEquals(letterImage(R.array.letter_cap_pressed, name.charAt(i)),
					resOf(spots.getChildAt(i).getBackground()));
		}
		assertEquals(Math.min(2, name.length()), screen.mTargetViews.size());
		StringBuilder unused = new StringBuilder(name);
		for (ImageButton letter : screen.mTargetViews) {
			char ch = (Character) letter.getTag(R.id.tagValidator);
			// Each offered letter uses up one occurrence: for ICE, offering C twice fails, since
			// the second indexOf gives -1 and deleteCharAt(-1) throws.
			unused.deleteCharAt(unused.indexOf(String.valueOf(ch)));
			assertEquals(letterImage(R.array.letter_cap_normal, ch), resOf(letter.getBackground()));
			assertTrue(letter.isShown());
			assertTrue(location(letter)[1] > location(spots.getChildAt(0))[1]);
		}
	}

	@Test
	public void spellModeSpotsAskAndShowHoverWhileALetterIsOverThem() {
		BuildWordActivity screen = start(MainActivity.MODE_SPELL_WORD);
		LinearLayout spots = screen.findViewById(R.id.dropLayout);
		for (int i = 0; i < spots.getChildCount(); i++) {
			assertEquals(R.drawable.question_pressed, resOf(spots.getChildAt(i).getBackground()));
		}
		ImageButton letter = screen.mTargetViews.get(0);
		View spot = spots.getChildAt(0);
		// The down on the letter starts its drag; moving over the spot makes the controller call
		// onDragEnter, which sets the hover image.
		touch(screen, MotionEvent.ACTION_DOWN, center(letter));
		touch(screen, MotionEvent.ACTION_MOVE, center(spot));
		assertEquals(R.drawable.question_hover, resOf(spot.getBackground()));

		// Off the spot and let go on free space: the letter stays where it was dropped.
		int[] free = {center(spot)[0], location(spot)[1] - 30};
		// Thirty pixels above the spot hits no spot, so the spot gets onDragExit, and the release
		// drops on the DragLayer.
		touch(screen, MotionEvent.ACTION_MOVE, free);
		assertEquals(R.drawable.question_pressed, resOf(spot.getBackground()));
		touch(screen, MotionEvent.ACTION_UP, free);
		// DragLayer.onDrop adds the translation, which is the finger's travel since the down, to x
		// and y, so the letter's centre ends under the release point.
		assertArrayEquals(free, center(letter));
		assertTrue(spot.isShown());
	}

	@Test
	public void lettersDropOnTheirOwnSpotsOnlyAndPlayTheirSounds() {
		BuildWordActivity screen = start(MainActivity.MODE_BUILD_WORD);
		ImageButton letter = screen.mTargetViews.get(0);
		char ch = (Character) letter.getTag(R.id.tagValidator);
		// spotFor throws if the name lacks a shown spot for this letter or one for a different
		// letter.
		DropSpot own = spotFor(screen, ch, true);
		DropSpot other = spotFor(screen, ch, false);
		int[] start = location(letter);

		letter.performClick();
		assertEquals(sound(letterSound(ch)), last(played));
		// With no drag running the controller intercepts nothing, so the down reaches the spot,
		// and the spot's own letter sound plays.
		touch(screen, MotionEvent.ACTION_DOWN, center(other));
		touch(screen, MotionEvent.ACTION_UP, center(other));
		assertEquals(sound(letterSound((Character) other.getTag(R.id.tagValidator))), last(played));

		// A refused drop plays boing and clears the translation, so the letter is back at its
		// start.
		drag(screen, letter, other);
		assertEquals(sound(R.raw.boingfx), last(played));
		assertArrayEquals(start, location(letter));
		assertTrue(other.isShown());

		// An accepted drop places the letter on the spot, plays its sound and hides the spot.
		drag(screen, letter, own);
		assertEquals(sound(letterSound(ch)), last(played));
		assertEquals(View.INVISIBLE, own.getVisibility());
		assertArrayEquals(location(own), location(letter));
		// Each accepted letter brings one more: it carries position 0 and appears where the placed
		// letter began.
		ImageButton next = last(screen.mTargetViews);
		assertEquals(3, screen.mTargetViews.size());
		assertEquals(0, next.getTag(R.id.tagPosition));
		assertTrue(next.isShown());
		assertArrayEquals(start, location(next));

		// A placed letter is not dragged again.
		int[] placed = location(letter);
		drag(screen, letter, other);
		assertArrayEquals(placed, location(letter));
	}

	@Test
	public void nextShowsEveryObjectOnceARound() {
		BuildWordActivity screen = start(MainActivity.MODE_BUILD_WORD);
		int total = res.obtainTypedArray(R.array.obj_names).length();
		Set<Integer> shown = new HashSet<Integer>();
		shown.add(screen.mCurrentObjectIndex);
		for (int i = 1; i < total; i++) {
			screen.findViewById(R.id.btnNext).performClick();
			// Set.add is false for a seen index, so the first total screens each show a different
			// object.
			assertTrue(shown.add(screen.mCurrentObjectIndex));
		}
		screen.findViewById(R.id.btnNext).performClick();
		idle();
		// A new round has begun, and the screen holds the new word's spots and letters only.
		int letters = screen.mABCObject.mName.length();
		assertEquals(letters, ((ViewGroup) screen.findViewById(R.id.dropLayout)).getChildCount());
		// One other child besides the offered letters, so the old word's letters must be gone.
		assertEquals(1 + Math.min(2, letters),
				((ViewGroup) screen.findViewById(R.id.buildword)).getChildCount());
		assertEquals(sound(screen.mABCObject.mSoundID), last(played));
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void at800x480EveryWordsSpotsEndAboveItsLettersAndThePictureShows() {
		BuildWordActivity screen = start(MainActivity.MODE_BUILD_WORD);
		int total = res.obtainTypedArray(R.array.obj_names).length();
		for (int i = 0; i < total; i++) {
			View spot = ((ViewGroup) screen.findViewById(R.id.dropLayout)).getChildAt(0);
			String word = screen.mABCObject.mName;
			assertTrue(word, location(spot)[1] + spot.getHeight()
					<= location(screen.mTargetViews.get(0))[1]);
			assertTrue(word, screen.findViewById(R.id.objimage).getHeight() > 0);
			screen.findViewById(R.id.btnNext).performClick();
			idle();
		}
		assertTrue(screen.findViewById(R.id.btnNext).isShown());
		assertTrue(((ViewGroup) screen.findViewById(R.id.adLayout)).getChildAt(0).isShown());
	}

	@Test
	public void aCompletedWordPlaysTheNameThenTheDialogLeadsOnOrHome() {
		BuildWordActivity screen = start(MainActivity.MODE_BUILD_WORD);
		int object = screen.mCurrentObjectIndex;
		int name = screen.mABCObject.mSoundID;
		int letter = letterSound(complete(screen));
		// Right after the last drop the newest source is mute and Next is hidden; by 400 ms the
		// 100 ms sounds have run, and the last four are letter, mute, name, mute.
		assertEquals(sound(R.raw.mute), last(played));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnNext).getVisibility());
		idleFor(400);
		assertEquals(List.of(sound(letter), sound(R.raw.mute), sound(name), sound(R.raw.mute)),
				played.subList(played.size() - 4, played.size()));
		// No dialog at 400 ms, but one by 1400 ms.
		assertEquals(null, ShadowDialog.getLatestDialog());
		idleFor(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Refresh closes the dialog, shows Next and loads another object with its own spots.
		dialog.findViewById(R.id.ButtonRefresh).performClick();
		idleFor(1000);
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnNext).getVisibility());
		assertNotEquals(object, screen.mCurrentObjectIndex);
		assertEquals(screen.mABCObject.mName.length(),
				((LinearLayout) screen.findViewById(R.id.dropLayout)).getChildCount());

		complete(screen);
		// A second full 1400 ms wait brings a new dialog, and Home finishes the screen.
		idleFor(1400);
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonHome).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withSoundOffTheDialogComesSilentlyAndBackLeaves() {
		// Committed before the activity starts, so the screen reads sound as off.
		RuntimeEnvironment.getApplication().getSharedPreferences("READABC", 0).edit()
				.putBoolean("SOUND", false).commit();
		BuildWordActivity screen = start(MainActivity.MODE_BUILD_WORD);
		complete(screen);
		// Without sound the dialog comes at exactly 1000 ms: none at 999, shown at 1000, and no
		// source was ever set.
		idleFor(999);
		assertEquals(null, ShadowDialog.getLatestDialog());
		idleFor(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(played.isEmpty());

		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aScreenLeftBeforeItsDialogShowsNoneAndTheNextScreenWinsOne() {
		RuntimeEnvironment.getApplication().getSharedPreferences("READABC", 0).edit()
				.putBoolean("SOUND", false).commit();
		ActivityController<BuildWordActivity> left = controller(MainActivity.MODE_BUILD_WORD);
		// Left and destroyed before its 1000 ms delay ends, the screen must show no dialog when
		// the clock passes it; a later screen still gets one.
		complete(left.get());
		left.get().finish();
		left.pause().stop().destroy();
		idleFor(1000);
		assertEquals(null, ShadowDialog.getLatestDialog());

		complete(start(MainActivity.MODE_BUILD_WORD));
		idleFor(1000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theBannerStays40sHides8sAndStopsWithTheScreen() {
		ActivityController<BuildWordActivity> controller = controller(MainActivity.MODE_BUILD_WORD);
		BuildWordActivity screen = controller.get();
		LinearLayout ads = screen.findViewById(R.id.adLayout);
		View banner = ads.getChildAt(0);
		assertTrue(banner instanceof AdView);
		// 50 dp in pixels, cut to an int.
		assertEquals((int) (50 * res.getDisplayMetrics().density), banner.getHeight());
		// Visible at 39 s, hidden by 41 s, back after 8 more seconds.
		idleFor(39000);
		assertEquals(View.VISIBLE, ads.getVisibility());
		idleFor(2000);
		assertEquals(View.INVISIBLE, ads.getVisibility());
		idleFor(8000);
		assertEquals(View.VISIBLE, ads.getVisibility());

		controller.pause().stop().destroy();
		idleFor(60000);
		// Robolectric reports Duration.ZERO when nothing is left scheduled, so nothing the screen
		// scheduled outlives it.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	private ActivityController<BuildWordActivity> controller(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildWordActivity.class)
				.putExtra(MainActivity.MODE, mode);
		// setup() runs create, start, post-create and resume and makes the activity visible; idle
		// then runs what those steps posted.
		ActivityController<BuildWordActivity> controller =
				Robolectric.buildActivity(BuildWordActivity.class, intent).setup();
		idle();
		return controller;
	}

	private BuildWordActivity start(int mode) {
		return controller(mode).get();
	}

	/** Drags each letter, in the order they come, onto a spot of its own; returns the last one. */
	private static char complete(BuildWordActivity screen) {
		char ch = 0;
		// mTargetViews gains one letter per accepted drop, so index i exists when it is reached:
		// for CAT, 0 and 1 are offered and dropping 0 adds 2. An empty name returns 0.
		for (int i = 0; i < screen.mABCObject.mName.length(); i++) {
			ImageButton letter = screen.mTargetViews.get(i);
			ch = (Character) letter.getTag(R.id.tagValidator);
			drag(screen, letter, spotFor(screen, ch, true));
		}
		return ch;
	}

	private static DropSpot spotFor(BuildWordActivity screen, char ch, boolean same) {
		LinearLayout spots = screen.findViewById(R.id.dropLayout);
		for (int i = 0; i < spots.getChildCount(); i++) {
			View spot = spots.getChildAt(i);
			// Only shown spots count, so filled ones, which hide, are skipped.
			if (spot.isShown() && same == Character.valueOf(ch).equals(spot.getTag(R.id.tagValidator))) {
				return (DropSpot) spot;
			}
		}
		throw new AssertionError("no spot for " + ch);
	}

	private static void drag(BuildWordActivity screen, View letter, View onto) {
		// The move between down and up carries the letter onto the target before the release.
		touch(screen, MotionEvent.ACTION_DOWN, center(letter));
		touch(screen, MotionEvent.ACTION_MOVE, center(onto));
		touch(screen, MotionEvent.ACTION_UP, center(onto));
	}

	private static void touch(BuildWordActivity screen, int action, int[] at) {
		long now = SystemClock.uptimeMillis();
		// Window coordinates become the event's x and y; dispatch starts at the decor view so the
		// whole tree sees the event, which is then recycled before the looper is drained.
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		screen.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	private static int[] location(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at;
	}

	private static int[] center(View view) {
		int[] at = location(view);
		// Integer halves: left 10 and width 61 give a centre x of 40.
		return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
	}

	private int entry(int arrayID, int index) {
		return res.obtainTypedArray(arrayID).getResourceId(index, 0);
	}

	private int letterImage(int arrayID, char ch) {
		// Capitals index from A, so C gives entry 2.
		return ch == ' ' ? R.drawable.blank : entry(arrayID, ch - 'A');
	}

	private int letterSound(char ch) {
		return ch == ' ' ? R.raw.mute : entry(R.array.sounds_alphabets, ch - 'A');
	}

	private static int resOf(Drawable drawable) {
		// The drawable's shadow remembers the resource id it was loaded from.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static DataSource sound(int rawID) {
		// The same android.resource form the players were given, so it equals what played
		// recorded.
		return DataSource.toDataSource("android.resource://com.solverix.droid.readabc/" + rawID);
	}

	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// Moves the clock by millis, running tasks as they fall due; idle runs only what is due
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
