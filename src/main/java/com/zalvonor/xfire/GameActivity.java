package com.zalvonor.xfire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.AdRequest;

public class GameActivity extends Activity {
	private GameBoard	gameBoard		= null;
	FrameLayout			gameOverLayout	= null;

	/**
	 * Keeps track of the current game state before pausing
	 * the game for resuming later.
	 */
	int					savedState		= 0;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change re-locks portrait and marks the orientation fixed; GameBoard
		// ignores size changes until this flag is true.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GameBoard.orientationFixed = true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Prevent rotations
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			GameBoard.orientationFixed = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Let the volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Remove the title bar and the status bar for more screen real estate
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This and the feature request above must come before setContentView; requesting a window
		// feature after content is set throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the content
		setContentView(R.layout.game);

		// Retrieve and initialize the various controls
		gameBoard = (GameBoard) findViewById(R.id.GameBoard);
		gameOverLayout = (FrameLayout) findViewById(R.id.gameoverLayout);
		// GameOverHandler only shows this layout while it is INVISIBLE, so it has to start hidden.
		gameOverLayout.setVisibility(FrameLayout.INVISIBLE);
		// The board needs these views before its loop thread posts a game over message, since the
		// handler uses them directly.
		gameBoard.setGameOverLayout(gameOverLayout);
		gameBoard.setGameOverText((TextView) findViewById(R.id.txtGameover));
		gameBoard.setWinnerText((TextView) findViewById(R.id.txtWinner));

		// Load the adView
		AdView adView = (AdView) findViewById(R.id.advertising_banner_view);
		adView.loadAd(new AdRequest());

		final Button btnRestart = (Button) findViewById(R.id.btnRestart);
		btnRestart.setOnClickListener(new RestartClickListener(this));

		// Set the backlight to full brightness (for this activity only)
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

		// Set the game state to waiting after 3 seconds
		final Handler h = new Handler();
		// Runs on the main thread 3000 ms after creation and sets state 0 whatever the state is at
		// that moment.
		h.postDelayed(new ResumeAfterDelayRunnable(this), 3000);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean res = false;
		// Back pauses only during play; in states 0 and -1 it falls through to default handling.
		// The state in effect is kept in savedState so Resume can restore it.
		if (keyCode == KeyEvent.KEYCODE_BACK
		    && GameBoard.gameState != 0
		    && GameBoard.gameState != -1) {
			savedState = GameBoard.gameState;
			GameBoard.gameState = 4;
			final AlertDialog.Builder pauseDialog = new AlertDialog.Builder(this);
			pauseDialog.setIcon(R.drawable.icon);
			pauseDialog.setTitle("Game Paused");
			pauseDialog.setPositiveButton("Quit", new QuitClickListener(this));
			pauseDialog.setNegativeButton("Resume", new ResumeClickListener(this));

			pauseDialog.show();
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}
}
