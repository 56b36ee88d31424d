/*
 * First-run screen where the user picks one of two options, watches an intro and then picks a
 * battery option or skips before the screen closes. onCreate binds the views, sets this activity
 * as the click listener and shows the current wallpaper as a preview. Pressing start disables
 * further option and start clicks and plays the enter animation; its end starts the exit and logo
 * animations, and the exit's end reveals the choice panel and, when option one is selected, sets a
 * bundled wallpaper on a background thread. Choosing battery or skip shows the success view with a
 * finish animation whose end closes the activity 1.5 seconds later.
 */
package com.android.launcher3.custom;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.launcher3.R;
import com.zalrara.batterymodule.BatteryModule;

public class FirstSetWallpaperActivity extends Activity
		implements View.OnClickListener, Animation.AnimationListener {
	private View logoView;
	private View choicePanel;
	private View batteryOptionButton;
	private View skipButton;
	private View successView;
	private View introView;
	private View startButton;
	private View optionOneView;
	private View optionTwoView;

	private View optionOneHighlight;
	private View optionTwoHighlight;
	private View optionOneDetail;
	private View optionTwoDetail;
	/**
	 * Starts true, so option one is shown as selected, and it decides whether the wallpaper is set
	 * once the exit animation ends.
	 */
	private boolean optionOneSelected = true;
	
	private Drawable wallpaper;
	
	private Handler handler = new Handler();
	
	private Animation exitAnimation;
	private Animation enterAnimation;
	private Animation finishAnimation;
	
	/**
	 * The selected option gets an opaque background with its highlight and detail shown; the other
	 * gets a transparent background and its views set to GONE, so they take no layout space.
	 */
	private void updateOptionViews() {
		if (optionOneSelected) {
			optionOneView.setBackgroundColor(0xff7ebeff);
			optionOneHighlight.setVisibility(View.VISIBLE);
			optionOneDetail.setVisibility(View.VISIBLE);
			
			optionTwoView.setBackgroundColor(0x00000000);
			optionTwoHighlight.setVisibility(View.GONE);
			optionTwoDetail.setVisibility(View.GONE);
			
		} else {
			optionTwoView.setBackgroundColor(0xff7ebeff);
			optionTwoHighlight.setVisibility(View.VISIBLE);
			optionTwoDetail.setVisibility(View.VISIBLE);

			optionOneView.setBackgroundColor(0x00000000);
			optionOneHighlight.setVisibility(View.GONE);
			optionOneDetail.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
        // Compares by object identity against the current field values, which onClick and this
        // method reassign as the flow moves on.
        if (animation == enterAnimation) {
        	exitAnimation = AnimationUtils.loadAnimation(this, R.anim.first_run_exit);
			finishAnimation = AnimationUtils.loadAnimation(this, R.anim.first_run_logo_finish);
        	// Only the exit animation gets this listener here; the logo's finish animation has
        	// none, so its end does not come back to this method.
        	exitAnimation.setAnimationListener(this);
        	logoView.startAnimation(finishAnimation);
			startButton.startAnimation(exitAnimation);
			introView.startAnimation(exitAnimation);
        } else if (exitAnimation == animation) {
        	logoView.setVisibility(View.GONE);
        	startButton.setVisibility(View.GONE);
        	introView.setVisibility(View.GONE);
        	choicePanel.setVisibility(View.VISIBLE);
        	if (optionOneSelected) {
        		//set wallpaper
        		new WallpaperSetterThread(this).start();
        	}
		} else if (finishAnimation == animation) {
			// Only the success-view finish animation has this listener, so this delay starts after
			// battery or skip.
			handler.postDelayed(new FinishActivityRunnable(this),1500); 
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Returning true marks every key-up as handled, so Activity's default key-up handling does
	    // not run.
	    return true;
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onClick(View v) {
		// Toggles only when the option that is not selected is clicked; clicking the selected one
		// changes nothing. Example: with option one selected, clicking optionTwoView sets the flag
		// to false and redraws both options.
		if ( ((!optionOneSelected)  && (optionOneView == v)) || ((optionOneSelected) && (optionTwoView == v)) ) {
			optionOneSelected = !optionOneSelected;
			updateOptionViews();
		} else if (startButton == v) {
			// Listeners are cleared so the choice is fixed and start cannot begin the intro a
			// second time.
			startButton.setOnClickListener(null);
			optionOneView.setOnClickListener(null);
			optionTwoView.setOnClickListener(null);
			introView.setVisibility(View.VISIBLE);
			enterAnimation = AnimationUtils.loadAnimation(this, R.anim.first_run_intro_enter);
			enterAnimation.setAnimationListener(this);
			introView.startAnimation(enterAnimation);
		} else if (batteryOptionButton == v) {
			choicePanel.setVisibility(View.GONE);
			// Enabling the battery module is the only difference between this branch and skip.
			BatteryModule.getInstance().setEnabled(true);
			successView.setVisibility(View.VISIBLE);
			// Replaces the field so onAnimationEnd matches this animation and schedules the
			// finish.
			finishAnimation = AnimationUtils.loadAnimation(this, R.anim.first_run_success_finish);
			finishAnimation.setAnimationListener(this);
			successView.startAnimation(finishAnimation);
		} else if(skipButton == v) {
			choicePanel.setVisibility(View.GONE);
			successView.setVisibility(View.VISIBLE);
			finishAnimation = AnimationUtils.loadAnimation(this, R.anim.first_run_success_finish);
			finishAnimation.setAnimationListener(this);
			successView.startAnimation(finishAnimation);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_set_wallpaper);
		logoView = findViewById(R.id.ll_custom_launcher_logo);
		choicePanel = findViewById(R.id.ll_custom_launcher_choice_panel);
		batteryOptionButton = findViewById(R.id.ll_custom_launcher_choice_after_charge);
		skipButton = findViewById(R.id.ll_custom_launcher_choice_skip);
		successView = findViewById(R.id.tv_custom_launcher_choice_success_view);
		findViewById(R.id.tv_custom_launcher_choose_title);
		introView = findViewById(R.id.ll_custom_launcher_intro);
		startButton = findViewById(R.id.custom_launcher_start_button);
		startButton.setOnClickListener(this);
		optionOneView = findViewById(R.id.ll_custom_launcher_choose_item_1);
		optionOneHighlight = findViewById(R.id.ll_custom_wallpaper_choose_item_1_top);
		optionOneDetail = findViewById(R.id.ll_custom_launcher_detail_style_one);
		optionTwoView = findViewById(R.id.ll_custom_launcher_choose_item_2);
		optionTwoHighlight = findViewById(R.id.ll_custom_wallpaper_choose_item_2_top);
		optionTwoDetail = findViewById(R.id.ll_custom_launcher_detail_style_two);
		
		optionOneView.setOnClickListener(this);
		optionTwoView.setOnClickListener(this);
		batteryOptionButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		
		// Paints the initial selection before the user can click.
		updateOptionViews();
		
		WallpaperManager wm = WallpaperManager.getInstance(this);
		// The current system wallpaper is only previewed here; it is replaced only after the
		// intro, and only for option one.
		wallpaper = wm.getDrawable();
		
		ImageView previewView = findViewById(R.id.iv_custom_launcher_preview);
		previewView.setImageDrawable(wallpaper);
	}
}
