package com.solverix.droid.readabc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Full-screen translucent dialog shown after a win. The context must be an Activity that implements
 * IWinningDialogListener, because setupButtons, hideDialog and the delayed show cast it.
 */
public class WinningDialog extends Dialog {
	
	/**
	 * Static, so it is shared by every instance. It is set when a delayed show is scheduled and
	 * cleared when the dialog's window goes, however it goes, or when the show is skipped, which
	 * keeps the show from being scheduled twice.
	 */
	private static boolean isShowing = false;
	Button mButtonHome;
	Button mButtonRefresh;
	
	ViewGroup mRootLayout;
	Context mContext;
	
	/**
	 * Any message shows the dialog, unless its screen was left during the delay, which comes from
	 * sendEmptyMessageDelayed.
	 */
	Handler mWinningHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = (Activity) mContext;
			if ( activity.isFinishing() || activity.isDestroyed() ) {
				isShowing = false;
			} else {
				show();
			}
		}
	};
	
	interface IWinningDialogListener {
		void returnToMenu();
		void restart();
	}
	
	
	public WinningDialog(Context context, int layoutID) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutID);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount=10.0f;
	    getWindow().setAttributes(lp);
	    
	    // This must follow setContentView, since the buttons are looked up in the inflated layout.
	    setupButtons();
	}
	
	/**
	 * Calls made while isShowing is set are ignored, so only the first delay counts.
	 */
	public void showWithDelay(int delayMiliSec) {
		if( !isShowing ) {
			mWinningHandler.sendEmptyMessageDelayed(0, delayMiliSec);
			isShowing = true;
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	private void setupAnimation() {
		mRootLayout = (ViewGroup) findViewById(R.id.winningDialog);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
		mRootLayout.setAnimation(anim);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onStart relies on mRootLayout and its animation being set here.
		setupAnimation();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mRootLayout.getAnimation().startNow();
	}
	
	private void setupButtons() {
		mButtonHome = (Button) findViewById(R.id.ButtonHome);
		mButtonRefresh = (Button) findViewById(R.id.ButtonRefresh);
		// Throws ClassCastException if the context is not an IWinningDialogListener.
		final IWinningDialogListener activity = (IWinningDialogListener) mContext;
		mButtonRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restart waits for the out-animation; OutAnimationListener dismisses and then
				// restarts.
				WinningDialog.isShowing = false;
				hideDialog();
			}
		});
		mButtonHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home dismisses at once, without the out-animation.
				WinningDialog.isShowing = false;
				dismiss();
				activity.returnToMenu();
			}
		});
	}
	
	private void hideDialog() {
		Animation outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_out);
		outAnimation.setAnimationListener(new OutAnimationListener((IWinningDialogListener)mContext));
		
		mRootLayout.startAnimation(outAnimation);
	}
	
	class OutAnimationListener implements Animation.AnimationListener {
		IWinningDialogListener mActivity;
		
		public OutAnimationListener(IWinningDialogListener activity) {
			mActivity = activity;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			dismiss();
			mActivity.restart();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			// do nothing
		}
		@Override
		public void onAnimationStart(Animation animation) {
			// do nothing
		}
	}
	
	@Override
    public void onBackPressed() {
		// The listener is told before super dismisses the dialog.
		isShowing = false;
		((IWinningDialogListener) mContext).returnToMenu();
        super.onBackPressed();
    }
	
	@Override
	public void onDetachedFromWindow() {
		// Also when the window goes with its activity, without a dismiss.
		isShowing = false;
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onStop() {
		// Releases the images and detaches every child view, so after this the root layout is
		// empty.
		ImageView winningMedal = (ImageView) findViewById(R.id.winningmedal);
		winningMedal.setImageDrawable(null);
		
		ImageView winningBg = (ImageView) findViewById(R.id.winningbg);
		winningBg.setImageDrawable(null);
		
		unbindDrawables(mRootLayout);
		
		System.gc();
		super.onStop();
	}
	
	/**
	 * Depth-first: child backgrounds lose their callbacks before removeAllViews detaches the
	 * children.
	 */
	private void unbindDrawables(View view) {
    	if ( view.getBackground() != null) { view.getBackground().setCallback(null);}
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
	}

}
