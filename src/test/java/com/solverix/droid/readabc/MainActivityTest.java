/*
 * Checks the menu screen under Robolectric: its window is full screen with no title, its buttons
 * show their images and start the word screen in the matching mode, the sound button stores its
 * setting, and every generated R field names a resource packaged with the app.
 */
package com.solverix.droid.readabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuOpensFullScreenAndStartsTheWordScreenInEachMode() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue((menu.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(menu.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ImageButton build = menu.findViewById(R.id.btnbuildword);
		ImageButton spell = menu.findViewById(R.id.btnchallenge);
		// The shadow of each drawable records the resource it was loaded from.
		assertEquals(R.drawable.bg_mainmenu,
				shadowOf(menu.findViewById(R.id.mainlayout).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.book_build, shadowOf(build.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.book_spell, shadowOf(spell.getDrawable()).getCreatedFromResId());

		build.performClick();
		// Each click records one started intent, and getNextStartedActivity takes them oldest
		// first, so the second check sees the spell intent.
		assertStarted(menu, MainActivity.MODE_BUILD_WORD);
		spell.performClick();
		assertStarted(menu, MainActivity.MODE_SPELL_WORD);
	}

	private static void assertStarted(MainActivity menu, int mode) {
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(BuildWordActivity.class.getName(), started.getComponent().getClassName());
		// The default -1 makes a missing mode extra fail.
		assertEquals(mode, started.getIntExtra(MainActivity.MODE, -1));
	}

	@Test
	public void soundButtonStoresTheSettingAndShowsIt() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button sound = menu.findViewById(R.id.btnSound);
		// Level 1 shows sound on, which is what the menu shows when nothing is stored yet.
		assertEquals(1, sound.getBackground().getLevel());

		sound.performClick();
		assertFalse(menu.getSharedPreferences("READABC", 0).getBoolean("SOUND", true));
		assertEquals(0, sound.getBackground().getLevel());
		// A fresh menu reads the stored value, so it opens showing sound off.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button soundAgain = again.findViewById(R.id.btnSound);
		assertEquals(0, soundAgain.getBackground().getLevel());

		soundAgain.performClick();
		assertTrue(again.getSharedPreferences("READABC", 0).getBoolean("SOUND", false));
		assertEquals(1, soundAgain.getBackground().getLevel());
	}

	@Test
	public void everyRFieldNamesItsPackagedResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				// For example R.drawable fields must resolve to drawable resources; aapt writes
				// dots in a resource name as underscores in the field name, so the entry name is
				// compared after that swap.
				assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
				assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
			}
		}
	}
}
