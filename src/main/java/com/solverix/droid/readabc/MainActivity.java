/*
 * Main menu screen. It sets up the shared resource and sound managers, then opens
 * BuildWordActivity in build-word or spell-word mode, depending on which button was pressed. The
 * chosen mode travels in the intent under the MODE key. A sound button switches the setting stored
 * by ResourceManager and changes its background drawable's level to show the current state. Menu
 * images are set again on each resume and released on destroy.
 */
package com.solverix.droid.readabc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solverix.droid.readabc.resource.ResourceManager;
import com.solverix.droid.readabc.resource.SoundManager;

public class MainActivity extends Activity {
	/**
	 * Intent extra key under which BuildWordActivity reads the game mode.
	 */
	public static final String MODE = "com.solverix.droid.readabc.Main.mode";
	public static final int MODE_KNOW_LETTER = 0;
	public static final int MODE_BUILD_WORD = 1;
	public static final int MODE_SPELL_WORD = 2;

	ResourceManager mResManager;
	SoundManager mSoundManager;
	ImageButton mBtnBuildWord;
	ImageButton mBtnChallenge;
	Button mBtnSound;

	FrameLayout mMainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features are requested here because this must happen before setContentView.
		setupActivity();
		setupResourceManager();
		setupSoundManager();

		setContentView(R.layout.main);
		setupButton();
	}

	private void setupActivity()
	{
		// Make the application full screen
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// Make sure the application has no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void setupResourceManager()
	{
		mResManager = ResourceManager.getInstance();
		mResManager.initManager(this);
	}

	private void setupSoundManager()
	{
		mSoundManager = SoundManager.getInstance();
		mSoundManager.initSounds(this);
	}

	private void setupButton()
	{
		mMainLayout = (FrameLayout) findViewById(R.id.mainlayout);
		mBtnBuildWord = (ImageButton) findViewById( R.id.btnbuildword );
		mBtnBuildWord.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// jump to build word
				Intent buildWordIntent = new Intent( MainActivity.this, BuildWordActivity.class );
				buildWordIntent.putExtra(MainActivity.MODE, MainActivity.MODE_BUILD_WORD);
				startActivity( buildWordIntent );
			}
		});
		mBtnChallenge = (ImageButton) findViewById( R.id.btnchallenge );
		mBtnChallenge.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// jump to challenge
				Intent buildWordIntent = new Intent( MainActivity.this, BuildWordActivity.class );
				buildWordIntent.putExtra(MainActivity.MODE, MainActivity.MODE_SPELL_WORD);
				startActivity( buildWordIntent );
			}
		});
		mBtnSound = (Button) findViewById(R.id.btnSound);
		// The sound button is optional in the layout. When present, its background level starts at
		// 1 if sound is enabled and 0 if it is disabled.
		if (mBtnSound != null)
		{
			if (mResManager.isSoundEnabled(this) == true)
			{
				mBtnSound.getBackground().setLevel(1);
			}
			else
			{
				mBtnSound.getBackground().setLevel(0);
			}

			mBtnSound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Each click flips the stored setting, and the level is set to match: 0 for
					// off and 1 for on.
					if (mResManager.isSoundEnabled(MainActivity.this) == true)
					{
						mResManager.setSound(MainActivity.this, false);
						mBtnSound.getBackground().setLevel(0);
					}
					else
					{
						mResManager.setSound(MainActivity.this, true);
						mBtnSound.getBackground().setLevel(1);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// The images are set again on each resume because onDestroy clears them, and this keeps
		// the menu images in place whenever it returns to the foreground.
		mMainLayout.setBackgroundResource(R.drawable.bg_mainmenu);
		mBtnBuildWord.setImageResource(R.drawable.book_build);
		mBtnChallenge.setImageResource(R.drawable.book_spell);


		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the background and button images before the activity is destroyed, so they no
		// longer stay attached to its views.
		mMainLayout.setBackgroundDrawable(null);
		mBtnBuildWord.setImageDrawable(null);
		mBtnChallenge.setImageDrawable(null);
		super.onDestroy();
	}

}
