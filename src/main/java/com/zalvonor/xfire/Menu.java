package com.zalvonor.xfire;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

/**
 * The Main Menu is the initial screen that is displayed upon enter XFire!
 * This will present all the options for the user to be able to start
 * either 1 or 2 player matches, view the settings, or rate the game.
 */
public class Menu extends Activity implements AdListener {
	// Manages access to persisted shared preferences
	SharedPreferences	prefs;

	// Sounds
	SoundManager		sounds;
	boolean				sfxEnabled;
	boolean				musicEnabled;
	private boolean		tipsEnabled;

	RelativeLayout		menuLayout;

	RelativeLayout		difficultyLayout;

	RelativeLayout		settingsLayout;

	// Used to animate the layout into view for the title and buttons
	LayoutAnimationController	layoutAnimation;
	TextView			titleText;


	// Default font
	public static Typeface	titleFont;

	public static Typeface buttonFont;

	@Override
	public void onBackPressed() {
		// Back inside the difficulty or settings screen returns to the main menu instead of
		// leaving the activity.
		if (difficultyLayout.getVisibility() == View.VISIBLE
		    || settingsLayout.getVisibility() == View.VISIBLE) {
			// return to the original menu (sound 2: button back)
			sounds.playSound(2);
			titleText.setVisibility(View.INVISIBLE);
			difficultyLayout.setVisibility(View.INVISIBLE);
			settingsLayout.setVisibility(View.INVISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			// Replays the shared entrance animation each time the main menu returns.
			menuLayout.setLayoutAnimation(layoutAnimation);
			menuLayout.requestLayout();
		} else
			// back button pressed normally
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lock the orientation to portrait only
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Let the volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Lock the orientation to portrait only
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Remove the title bar and the status bar for more screen real estate
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This and the feature request above must come before setContentView; requesting a window
		// feature after content is set throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the screen content
		setContentView(R.layout.main);

		// Load the adView
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		interstitial.loadAd(new AdRequest());
		interstitial.setAdListener(this);

		// Create and load the shared preferences
		prefs = getBaseContext().getSharedPreferences("xfire", 0);
		// Create the sound manager (1: button click, 2: button back, 3: button start)
		sounds = new SoundManager(getApplicationContext());
		// Ids 1 to 3 belong to this SoundManager only. The menu listeners play them by number.
		sounds.loadSound(1, R.raw.button_click);
		sounds.loadSound(2, R.raw.button_back);
		sounds.loadSound(3, R.raw.button_start);

		// Get the sound and music settings
		sounds.sfxEnabled = prefs.getBoolean("sound", true);
		// sounds.sfxEnabled controls playback. These fields only decide the initial button labels
		// set below.
		sfxEnabled = prefs.getBoolean("sound", true);
		musicEnabled = prefs.getBoolean("music", true);
		tipsEnabled = prefs.getBoolean("tips", true);

		// Load the titleFont used
		titleFont = Typeface.createFromAsset(getAssets(), "fonts/rockeb.ttf");
		buttonFont = Typeface.createFromAsset(getAssets(), "fonts/libel.ttf");

		titleText = (TextView) findViewById(R.id.txtScreen);
		titleText.setTypeface(buttonFont);

		// Animate the menu into view
		final AnimationSet set = new AnimationSet(true);
		// Fade in over 500 ms while sliding down from a quarter of its own height above, over 850
		// ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
		                                   Animation.RELATIVE_TO_SELF,
		                                   0.0f,
		                                   Animation.RELATIVE_TO_SELF,
		                                   0.0f,
		                                   Animation.RELATIVE_TO_SELF,
		                                   -0.25f,
		                                   Animation.RELATIVE_TO_SELF,
		                                   0.0f);
		animation.setDuration(850);
		set.addAnimation(animation);
		// A 0.25 delay starts each child a quarter of the animation's duration after the previous
		// one. The same controller is reused by every submenu transition.
		layoutAnimation = new LayoutAnimationController(set, 0.25f);

		menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.setLayoutAnimation(layoutAnimation);
		menuLayout.requestLayout();

		difficultyLayout = (RelativeLayout) findViewById(R.id.difficultyLayout);
		settingsLayout = (RelativeLayout) findViewById(R.id.settingsLayout);

		// Set up the onclick listeners for the buttons
		final Button btn1Player = (Button) findViewById(R.id.btn1Player);
		btn1Player.setTypeface(buttonFont);
		btn1Player.setOnClickListener(new OnePlayerClickListener(this));

		final Button btn2Players = (Button) findViewById(R.id.btn2Players);
		btn2Players.setTypeface(buttonFont);
		btn2Players.setOnClickListener(new TwoPlayersClickListener(this));

		final Button btnSettings = (Button) findViewById(R.id.btnSettings);
		btnSettings.setTypeface(buttonFont);
		btnSettings.setOnClickListener(new SettingsClickListener(this));

		final Button btnMoreGames = (Button) findViewById(R.id.btnMoreGames);
		btnMoreGames.setTypeface(buttonFont);
		btnMoreGames.setOnClickListener(new MoreGamesClickListener(this));

		final Button btnEasy = (Button) findViewById(R.id.btnEasy);
		btnEasy.setTypeface(buttonFont);
		btnEasy.setOnClickListener(new EasyClickListener(this));

		final Button btnNormal = (Button) findViewById(R.id.btnNormal);
		btnNormal.setTypeface(buttonFont);
		btnNormal.setOnClickListener(new NormalClickListener(this));

		final Button btnHard = (Button) findViewById(R.id.btnHard);
		btnHard.setTypeface(buttonFont);
		btnHard.setOnClickListener(new HardClickListener(this));

		final Button btnSound = (Button) findViewById(R.id.btnSound);
		btnSound.setTypeface(buttonFont);
		btnSound.setOnClickListener(new SoundToggleListener(this, btnSound));
		// Labels reflect the stored settings, so they match what the toggles will change.
		btnSound.setText(sfxEnabled ? R.string.sfx_on : R.string.sfx_off);

		final Button btnMusic = (Button) findViewById(R.id.btnMusic);
		btnMusic.setTypeface(buttonFont);
		btnMusic.setOnClickListener(new MusicToggleListener(this, btnMusic));
		btnMusic.setText(musicEnabled ? R.string.music_on : R.string.music_off);

		final Button btnRate = (Button) findViewById(R.id.btnRate);
		btnRate.setTypeface(buttonFont);
		btnRate.setOnClickListener(new RateClickListener(this));

		final CheckBox chkTips = (CheckBox) findViewById(R.id.chkTips);
		chkTips.setTypeface(buttonFont);
		chkTips.setChecked(tipsEnabled);
		chkTips.setOnCheckedChangeListener(new TipsCheckedListener(this));

		// Set the backlight to full brightness (for this activity only)
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
	}

	InterstitialAd interstitial;
	/**
	 * Starts the game when notified by the interstitial ad
	 */
	@Override
	public final void onAdClosed() {
		// Launches the game exactly as the direct path in EasyClickListener and
		// NormalClickListener does, so both routes behave the same.
		final Intent activityChangeIntent = new Intent(this, GameActivity.class);
		// Launch without history and without a transition animation
		activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
			| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(activityChangeIntent);
	}

}
