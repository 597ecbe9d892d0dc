/*
 * Runs one word-building round on a full-screen drag layer: a random object is picked, its name is
 * spoken, and one drop spot per letter is laid out in a row. Two letter tiles at the bottom can be
 * dragged onto the spots. ResourceManager supplies images and sounds, and SoundManager plays them.
 * Each correct drop brings in the next tile at the slot just emptied. Once every letter is placed,
 * a sound sequence plays. When it stops, onSoundStop opens the winning dialog, whose restart or
 * returnToMenu callbacks continue or end the activity.
 */
package com.solverix.droid.readabc;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solverix.droid.readabc.ad.AdHelper;
import com.solverix.droid.readabc.dragdrop.CharDropValidator;
import com.solverix.droid.readabc.dragdrop.DragController;
import com.solverix.droid.readabc.dragdrop.DragLayer;
import com.solverix.droid.readabc.dragdrop.DropSpot;
import com.solverix.droid.readabc.dragdrop.IDragActivity;
import com.solverix.droid.readabc.dragdrop.MyAbsoluteLayout;
import com.solverix.droid.readabc.resource.ABCObject;
import com.solverix.droid.readabc.resource.ResourceManager;
import com.solverix.droid.readabc.resource.SoundManager;
import com.google.ads.AdSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BuildWordActivity extends Activity implements IDragActivity,
		View.OnTouchListener, SoundManager.ISoundManagerListener,
		WinningDialog.IWinningDialogListener {
	/**
	 * Pixels taken off the tiles' y position when a banner ad would overlap the bottom row.
	 */
	private static final int MAX_AD_SIZE = 60;
	/**
	 * Number of tile slots on screen at the same time; it sizes mTargetCoords and the setup loop.
	 */
	private static final int MAX_TARGETS = 2;
	int mCurrentObjectIndex;
	ResourceManager mResManager;
	SoundManager mSoundManager;
	LinearLayout mAdLayout;
	LinearLayout mDropSpotLayout;
	Button mButtonNext;
	/**
	 * Counts correct drops for the current word and is compared with mABCObject.mMaxLetters to
	 * detect the win.
	 */
	int mNumberOfCorrectDrops = 0;
	private Point[] mTargetCoords = new Point[MAX_TARGETS];

	int mMode;
	int mTotalObjects = 0;
	int mTotalShown = 0;
	private static final int DROPTARGET_INIT_ID = -1626800128;
	private static final int DROPSPOT_INIT_ID = -1895301120;
	ImageView mObjectImage;
	List<ImageButton> mTargetViews = new ArrayList<ImageButton>();

	int mScreenWidth;
	int mScreenHeight;

	int mDropLayoutHeight;
	int mItemWidth;
	int mItemHeight;

	/**
	 * Marks which object indexes were already shown in the current round, so shuffleObjects does
	 * not repeat one until all have appeared.
	 */
	boolean[] mShuffleArray;
	ABCObject mABCObject;

	AdHelper mAdHelper;

	DragController mDragController;
	DragLayer mDragLayer;

	ArrayList<Integer> mSoundIDList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The mode decides whether drop spots show the letter or a question mark; it defaults to
		// build-word when the extra is absent.
		mMode = getIntent().getIntExtra(MainActivity.MODE, MainActivity.MODE_BUILD_WORD);
		// Window features must be requested before setContentView, so this comes first.
		setupActivity();
		setContentView(R.layout.buildword);

		setupResourceManager();
		setupSoundManager();
		// The drag controller must exist before initData, because loadCurrentObject sets the drag
		// layer's background.
		setupDragController();

		// Picks and loads the first object, which also computes mItemWidth and mItemHeight; the
		// spot and tile setup below depends on those sizes.
		initData();
		setupAdView();
		mObjectImage = (ImageView) findViewById(R.id.objimage);
		mObjectImage.setImageResource(mABCObject.mImageID);
		mObjectImage.invalidate();

		mButtonNext = (Button) findViewById(R.id.btnNext);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNextObject();
			}
		});

		sayObjectName();

		// prepare build word space
		setupDropSpots();
		setupDropTargets();
	}

	private void setupActivity() {
		// Make the application full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Make sure the application has no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Makes the hardware volume keys adjust the media stream that the game sounds play on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		calculateDimension();
	}

	private void setupDragController() {
		mDragController = new DragController(this);
		// specify your DragLayer
		mDragLayer = (DragLayer) findViewById(R.id.buildword);
		// Without this layout element no drag target is registered, but the later setup still uses
		// mDragLayer.
		if (mDragLayer != null) {
			mDragLayer.setDragController(mDragController);
			// add your draggable area
			mDragController.addDropTarget(mDragLayer);
		}
	}

	private void calculateDimension() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		// get screen size
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
	}

	private void setupResourceManager() {
		mResManager = ResourceManager.getInstance();
		mResManager.initManager(this);
	}

	private void setupSoundManager() {
		mSoundManager = SoundManager.getInstance();
		mSoundManager.initSounds(this);
	}

	/** Ads **/
	private void setupAdView() {
		// The guard keeps a second call from creating another ad helper.
		if (mAdHelper == null) {
			mAdLayout = (LinearLayout) findViewById(R.id.adLayout);
			mAdHelper = new AdHelper(this, mAdLayout);
			mAdHelper.startShowingAds();
		}
	}

	private void setupDropTargets() {
		findHorizontalTargetPoint();
		// Each slot draws the next letter from the object; a slot whose createDropTarget returns
		// null is left empty.
		for (int i = 0; i < MAX_TARGETS; i++) {
			View newTarget = createDropTarget(i, View.VISIBLE);
			if (newTarget != null) {
				mDragLayer.addView(newTarget);
				mTargetViews.add((ImageButton) newTarget);
			}
		}
	}

	private void addNewDropTarget(int position) {
		ImageButton newTarget = (ImageButton) createDropTarget(position,
				View.INVISIBLE);
		if (newTarget != null) {
			// The new tile is created invisible, and animateTargetEntry makes it visible as the
			// push-up animation starts.
			animateTargetEntry(newTarget);
			mDragLayer.addView(newTarget);
			mTargetViews.add(newTarget);
		}
	}

	/**
	 * targetIndex indexes mTargetCoords and must stay below MAX_TARGETS. Returns null when
	 * getNextTargetChar yields '\0'. tagPosition feeds addNewDropTarget and tagSoundID feeds the
	 * click and drop sounds.
	 */
	private View createDropTarget(int targetIndex, int visibility) {
		char ch = mABCObject.getNextTargetChar();
		ImageButton newTarget;
		if (ch == '\0') {
			newTarget = null;
		} else {
			// inflate char layout
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			newTarget = (ImageButton) inflater.inflate(
					R.layout.buildword_droptarget, null);
			newTarget.setBackgroundDrawable(null);
			// set char background
			newTarget.setBackgroundResource(mResManager.getAlphabetImageID(ch,
					ResourceManager.ALPHABET_NORMAL));
			// data
			newTarget.setTag(R.id.tagValidator, ch);
			newTarget.setTag(R.id.tagCorrect, false);
			newTarget.setTag(R.id.tagSoundID,
					mResManager.getAlphabetSoundID(ch));
			newTarget.setTag(R.id.tagPosition, targetIndex);
			// touch listener
			newTarget.setOnTouchListener(this);
			newTarget.setOnClickListener(new CharOnClickListener(this));
			// set position in layout
			MyAbsoluteLayout.LayoutParams lp = new MyAbsoluteLayout.LayoutParams(
					mItemWidth, mItemHeight, mTargetCoords[targetIndex].x,
					mTargetCoords[targetIndex].y);
			newTarget.setLayoutParams(lp);

			newTarget.setVisibility(visibility);
		}
		return newTarget;
	}

	/**
	 * Shows a tile that was created invisible and slides it in with the push_up_in animation.
	 */
	private void animateTargetEntry(View newTarget) {
		Animation pushUpIn = AnimationUtils.loadAnimation(this,
				R.anim.push_up_in);
		newTarget.setVisibility(View.VISIBLE);
		newTarget.startAnimation(pushUpIn);
	}

	/**
	 * Puts both tile slots on one row, about 1.5 item heights above the screen bottom, and centres
	 * them at one quarter and three quarters of the width. For example, width 800 and item width
	 * 100 give delX 200, so x is 150 and 550.
	 */
	private void findHorizontalTargetPoint() {
		int y = (int) (mScreenHeight - mItemHeight * 1.5);
		int adHeight = AdSize.BANNER.getHeight();
		// If the gap between the tile centre and the screen bottom is smaller than a banner ad,
		// the row moves up by MAX_AD_SIZE.
		if (mScreenHeight - (mItemHeight / 2 + y) < adHeight)
			y -= MAX_AD_SIZE;
		int delX = mScreenWidth / 4;
		for (int i = 0; i < MAX_TARGETS; i++) {
			int x = (i * 2 + 1) * delX - mItemWidth / 2;
			mTargetCoords[i] = new Point(x, y);
		}
	}

	private void clearDropTargets() {
		for (int i = 0; i < mTargetViews.size(); i++) {
			ImageButton target = mTargetViews.get(i);
			// The image is dropped before each tile is removed, and the list is cleared afterwards
			// so later drops start from no tiles.
			target.setImageDrawable(null);
			mDragLayer.removeView(target);
		}
		mTargetViews.clear();
		mDragLayer.invalidate();
	}

	// ////////////////////
	// DRAG DROP EVENT //
	// ////////////////////
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a touch-down in touch mode starts a drag. Other events return false so they are not
		// handled here.
		if (v.isInTouchMode()
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			return startDrag(v);
		}
		return false;
	}

	private boolean startDrag(View transView) {
		boolean blnAlreadyPut = (Boolean) transView.getTag(R.id.tagCorrect);

		// A tile whose tagCorrect is true is not dragged, yet the touch is still reported as
		// handled.
		if (!blnAlreadyPut) {
			mDragController.startDrag(transView, mDragLayer, transView,
					DragController.DRAG_ACTION_MOVE);
		}
		return true;
	}

	private void setupDropSpots() {
		int id = DROPSPOT_INIT_ID;
		int empty = R.drawable.empty;
		// Modes other than build-word and spell-word keep the empty drawable for both the normal
		// and the hover states.
		int defaultBG = empty, onhoverBG = empty;
		mDropSpotLayout = (LinearLayout) findViewById(R.id.dropLayout);
		if (mDropSpotLayout != null) {
			// One spot is created for each letter of the name, in order, so spot i checks the
			// name's i-th character.
			for (int i = 0; i < mABCObject.mMaxLetters; i++) {
				// inflate drop spot layout
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				DropSpot newDropSpot = (DropSpot) inflater.inflate(
						R.layout.buildword_dropspot, null);
				// get char of the object name
				char ch = mABCObject.getNameChar(i);
				// Build-word mode shows the expected letter on each spot, while spell-word mode
				// hides it behind a question mark.
				if (mMode == MainActivity.MODE_BUILD_WORD) {
					// set char background
					defaultBG = mResManager.getAlphabetImageID(ch,
							ResourceManager.ALPHABET_PRESSED);
					onhoverBG = mResManager.getAlphabetImageID(ch,
							ResourceManager.ALPHABET_HOVER);
					newDropSpot.setBackgroundDrawable(null);
					newDropSpot.setBackgroundResource(defaultBG);
				}
				else if (mMode == MainActivity.MODE_SPELL_WORD) {
					defaultBG = R.drawable.question_pressed;
					onhoverBG = R.drawable.question_hover;
					newDropSpot.setBackgroundDrawable(null);
					newDropSpot.setBackgroundResource(R.drawable.question_pressed);
				}

				// The spot stores its letter under the same tag key that createDropTarget uses for
				// a tile's letter.
				newDropSpot.setTag(R.id.tagValidator, ch);
				newDropSpot.setTag(R.id.tagSoundID,
						mResManager.getAlphabetSoundID(ch));
				// Spot IDs count up from DROPSPOT_INIT_ID, so each spot in one word gets a
				// distinct ID.
				newDropSpot.setId(id++);
				newDropSpot.setOnClickListener(new CharOnClickListener(this));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						mItemWidth, mItemHeight);
				lp.setMargins(2, 2, 2, 0);

				newDropSpot.setLayoutParams(lp);
				mDropSpotLayout.addView(newDropSpot);

				// This runs after addView, which wires the spot to the drag layer and controller
				// with its normal and hover backgrounds.
				newDropSpot.setup(this, mDragLayer, mDragController,
						defaultBG, onhoverBG, true, new CharDropValidator());
			}
		}
	}

	private void clearDropSpots() {
		for (int i = 0; i < mDropSpotLayout.getChildCount(); i++) {
			DropSpot dropSpot = (DropSpot) mDropSpotLayout.getChildAt(i);
			if (dropSpot != null) {
				dropSpot.cleanUp();
			}
		}
		// unbindDrawables also removes every spot from the layout, and the counter is reset for
		// the next word.
		unbindDrawables(mDropSpotLayout);
		mNumberOfCorrectDrops = 0;
	}

	private void initData() {
		TypedArray taNames = mResManager
				.getResourceArray(R.array.obj_names);
		mTotalObjects = taNames.length();
		mShuffleArray = new boolean[mTotalObjects];
		shuffleObjects();
	}

	private void loadCurrentObject() {
		TypedArray taNames = mResManager
				.getResourceArray(R.array.obj_names);
		// All four arrays are read at the same index, so they must be kept in the same order; when
		// an entry is missing, the agenda resources are used as defaults.
		int id = taNames.getResourceId(mCurrentObjectIndex,
				R.string.obj_agenda);
		String name = getString(id);

		taNames = mResManager.getResourceArray(R.array.obj_images);
		int imageID = taNames.getResourceId(mCurrentObjectIndex,
				R.drawable.agenda);

		taNames = mResManager.getResourceArray(R.array.obj_sounds);
		int soundID = taNames.getResourceId(mCurrentObjectIndex,
				R.raw.agenda);

		taNames = mResManager
				.getResourceArray(R.array.obj_backgrounds);
		int backID = taNames.getResourceId(mCurrentObjectIndex,
				R.drawable.bg_big);

		mABCObject = null;
		mABCObject = new ABCObject(name, imageID, soundID, backID);

		// Divides the width into one more part than the number of letters, and keeps the source
		// image's aspect ratio for the height. For example, 800 pixels and a 4-letter name give
		// items 160 pixels wide.
		mItemWidth = mScreenWidth / (mABCObject.mMaxLetters + 1);
		double ratio = (double) mItemWidth / ResourceManager.IMAGE_WIDTH;
		mItemHeight = (int) (ratio * ResourceManager.IMAGE_HEIGHT);
		mDropLayoutHeight = mItemHeight + mItemHeight / 2;

		mDragLayer.setBackgroundResource(mABCObject.mBackgroundID);
	}

	/**
	 * Picks an object not yet shown in this round. When every object has been shown, the round
	 * resets with a new array.
	 */
	private void shuffleObjects() {
		Random rand = new Random();
		if (mTotalShown >= mTotalObjects) {
			mTotalShown = 0;
			mShuffleArray = null;
			mShuffleArray = new boolean[mTotalObjects];
		}
		int index;
		// near the end of a round pick the first unshown object instead of random ones
		if (mTotalShown >= mTotalObjects * 0.8) {
			index = 0;
			while (mShuffleArray[index])
				index++;
		} else {
			index = rand.nextInt(mTotalObjects);
			while (mShuffleArray[index])
				index = rand.nextInt(mTotalObjects);
		}

		mShuffleArray[index] = true;
		mCurrentObjectIndex = index;
		mTotalShown++;
		// Loads the chosen object and recomputes item sizes, so the setup calls that follow use
		// the new word's dimensions.
		loadCurrentObject();
	}

	private void sayObjectName() {
		mSoundManager.playSoundID(this, mABCObject.mSoundID);
	}

	private void gotoNextObject() {
		mObjectImage.setImageDrawable(null);
		// Detaches the old background's callback before it is replaced, so the drawable no longer
		// refers to the view.
		mDragLayer.getBackground().setCallback(null);
		mDragLayer.setBackgroundDrawable(null);

		// The next object must be loaded before the spots and tiles are rebuilt, since their
		// count, letters and sizes come from it.
		shuffleObjects();

		sayObjectName();
		// Old spots and tiles are removed before new ones are created, so they do not pile up in
		// the layouts.
		clearDropSpots();
		clearDropTargets();
		setupDropSpots();
		setupDropTargets();

		mObjectImage.setImageResource(mABCObject.mImageID);
		mObjectImage.invalidate();

		System.gc();
	}

	@Override
	protected void onDestroy() {
		mSoundManager.cleanUp();
		mSoundManager = null;
		clearDropSpots();
		clearDropTargets();
		mDragLayer.getBackground().setCallback(null);
		mDragLayer.setBackgroundDrawable(null);
		mDropSpotLayout = null;
		mAdLayout = null;
		mAdHelper.stop();
		mAdHelper = null;
		mDragController = null;
		mDragLayer = null;
		mShuffleArray = null;
		mObjectImage.setImageBitmap(null);
		super.onDestroy();
	}

	/********************** Memory Utility **********************/
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void onCorrectDrop(DropSpot dropSpot, View dragView) {
		// The dragged tile's sound is played, not the spot's, and both carry the same letter.
		mNumberOfCorrectDrops++;

		// play sound
		int soundID = (Integer) dragView.getTag(R.id.tagSoundID);
		mSoundManager.playSoundID(this, soundID);

		// clear dropspot
		dropSpot.setTag(R.id.tagValidator, 0);
		dropSpot.setVisibility(View.INVISIBLE);
		dropSpot.setBackgroundDrawable(null);
		
		System.gc();

		// When the last letter is placed, the name is played between two mute clips and Next is
		// hidden. Otherwise a new tile fills the slot the dragged tile came from.
		if (mNumberOfCorrectDrops >= mABCObject.mMaxLetters) {
			mSoundIDList = new ArrayList<Integer>();
			mSoundIDList.add(R.raw.mute);
			mSoundIDList.add(mABCObject.mSoundID);
			mSoundIDList.add(R.raw.mute);
			mSoundManager.playSoundSequence(this, mSoundIDList);
			mButtonNext.setVisibility(View.INVISIBLE);
		} else {
			// add new target item
			addNewDropTarget((Integer) dragView
					.getTag(R.id.tagPosition));
		}
	}

	@Override
	public void onWrongDrop(DropSpot dropSpot, View dragView) {
		// play error sound
		mSoundManager.playSoundID(this, R.raw.boingfx);
	}

	@Override
	public void onExitSpot(DropSpot dropSpot, View dragView) {
	}

	@Override
	public void onDragDropCompleted(View view) {
	}

	private void __debug(String msg) {
		Log.println(Log.INFO, "BUILDWORD", msg);
	}

	@Override
	public void onSoundStop() {
		// Called when a sound finishes; only a completed word opens the dialog. Resetting the
		// counter keeps later sound stops from opening it again.
		if (mNumberOfCorrectDrops >= mABCObject.mMaxLetters) {
			WinningDialog winDialog = new WinningDialog(this,
					R.layout.dialogwin);
			winDialog.showWithDelay(1000);
			mNumberOfCorrectDrops = 0;
		}
	}

	@Override
	public void returnToMenu() {
		this.finish();
	}

	@Override
	public void restart() {
		// Starts a new word from the winning dialog and shows Next again, since it was hidden at
		// the win.
		gotoNextObject();
		mButtonNext.setVisibility(View.VISIBLE);
	}
}
