package com.zalvonor.xfire;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

/**
 * SurfaceView in which the gameplay takes place.
 */
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * These statics are shared by every GameBoard and read by other classes. The screen size
	 * fields are set only in onSizeChanged, and only once orientationFixed is true.
	 */
	public static int screenWidth, centerX, centerY;
	public static final Random random = new Random();
	public static final Paint textPaint = new Paint();
	public static Bitmap ballBitmap = null;
	public static Bitmap sparkBitmap = null;
	/**
	 * OpponentAi reads the ducks at indices 0 and 1, so this must hold at least two
	 * Ducks whenever the AI updates.
	 */
	public static List<Duck> ducks = null;
	public static Bitmap backgroundBitmap = null;
	public static Bitmap loadBackgroundBitmap = null;
	public static Bitmap speedIconBitmap = null;
	public static Bitmap mineIconBitmap = null;
	public static Bitmap slowdownIconBitmap = null;
	public static Bitmap powerIconBitmap = null;
	public static Bitmap speedCollectedBitmap = null;
	public static Bitmap slowdownCollectedBitmap = null;
	public static Bitmap powerCollectedBitmap = null;
	public static Bitmap animIconBitmap = null;
	public static Bitmap scoreBoxBitmap = null;

	public static ScorePopup effect = null;

	/**
	 * keeps track of the current number of player in this game
	 * 1 - Single player with AI
	 * 2 - 2 Player local match
	 */
	public static int gameMode = 1;

	/**
	 * keeps track of the difficulty in a single player game
	 * 0 - Easy
	 * 1 - Normal
	 * 2 - Hard
	 */
	public static int difficulty = 1;

	/**
	 * keeps track of the current theme
	 */
	public static int theme = 0;

	/**
	 * keeps track of the current state of the game
	 * -1 - Pre-game (initializing, loading)
	 * 0 - waiting to start
	 * 4 - Game paused
	 */
	public static int gameState = -1;

	// Keeps track of the score of each player in text format
	public static String player1Score = "0";
	public static String player2Score = "0";


	public static int screenHeight;

	// Game Values
	// While the frame rate is below 66, ball velocity is multiplied by the slowdown factor.
	public static int frameRate;
	public static int slowdownFactor;

	final Paint scorePaint = new Paint();

	/**
	 * Keeps track of the screen size change.
	 */
	boolean sizeChanged;

	// Content to display when the game is being set up.
	private final String loadingText = "Loading...";
	private final String defaultScore = "0";

	// Controls to reference for updating the game state to the user
	FrameLayout gameOverLayout = null;
	/**
	 * The sound manager for this game which is responsible for playing
	 * sound effects throughout the game.
	 */
	public static SoundManager soundManager;

	// SharedPreferences
	private SharedPreferences	prefs;
	// Set if the "Tips and Helpers" checkbox is checked.
	boolean				tipsEnabled;

	/**
	 * The thread running the game loop for this SurfaceView.
	 */
	GameLoopThread gameThread;

	// The main players for this game
	public static Cannon player1;
	public static Cannon player2;

	/**
	 * Is true when the orientation has been fixed.
	 */
	public static boolean orientationFixed = false;

	/**
	 * Registers this view as the callback of its SurfaceHolder.
	 * @param context
	 *            the application context
	 * @param attrs
	 *            the AttributeSet for this surface
	 */
	public GameBoard(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Surface creation and destruction start and stop the game loop thread.
		getHolder().addCallback(this);
	}


	/**
	 * Sets the layout shown when the game is over
	 * @param gameOverLayout
	 */
	public final void setGameOverLayout(final FrameLayout gameOverLayout) {
		this.gameOverLayout = gameOverLayout;
	}


	TextView gameOverText = null;
	public final void setGameOverText(final TextView gameOverText) {
		this.gameOverText = gameOverText;
	}


	TextView winnerText = null;
	public final void setWinnerText(final TextView winnerText) {
		this.winnerText = winnerText;
	}


	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// Sizes are ignored until the portrait lock is in place, so a landscape layout pass never
		// sets the shared dimensions. Example: w=480, h=800 gives centerX=240, centerY=400.
		if (GameBoard.orientationFixed) {
			sizeChanged = true;
			GameBoard.screenWidth = w;
			GameBoard.screenHeight = h;
			centerY = h / 2;
			centerX = GameBoard.screenWidth / 2;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Touches reach the loop only while it runs. Returning true for every event, including
		// ACTION_DOWN, makes the view receive the rest of the gesture.
		if (gameThread != null && gameThread.running)
			gameThread.onTouch(event);
		return true;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder,
	                           final int format,
	                           final int width,
	                           final int height) {
	}

	/**
	 * Handles initialization of the resources, bitmaps, and threads for the game
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// Same preferences file Menu writes. When no difficulty is stored it reads as 0 (easy)
		// here, although the field itself starts at 1.
		prefs = getContext().getSharedPreferences("xfire", 0);
		GameBoard.theme = prefs.getInt("theme", 0);
		gameMode = prefs.getInt("mode", 1);
		difficulty = prefs.getInt("difficulty", 0);
		tipsEnabled = prefs.getBoolean("tips", true);

		// Initialize the options for loading and drawing the bitmaps from file
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bitmaps decode at their stored pixel size with no density scaling, in 16-bit RGB_565
		// with no alpha channel; dithering softens the colour banding.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		// Initialize the resources on the game
		GameBoard.ballBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                    R.drawable.ball,
		                                                    options);
		// Decoded without the shared options, so the spark keeps the default config with alpha and
		// is scaled for screen density.
		GameBoard.sparkBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                     R.drawable.spark);
		GameBoard.speedIconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                         R.drawable.icon_speed,
		                                                         options);
		GameBoard.mineIconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                        R.drawable.icon_mine,
		                                                        options);
		GameBoard.speedCollectedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                              R.drawable.icon_speed_collected,
		                                                              options);
		GameBoard.slowdownIconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                            R.drawable.icon_slowdown,
		                                                            options);
		GameBoard.slowdownCollectedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                                 R.drawable.icon_slowdown_collected,
		                                                                 options);
		GameBoard.powerIconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                         R.drawable.icon_power,
		                                                         options);
		GameBoard.powerCollectedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                              R.drawable.icon_power_collected,
		                                                              options);
		GameBoard.animIconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                        R.drawable.icon_anim,
		                                                        options);

		// Load the loading screen
		GameBoard.loadBackgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                              R.drawable.loadbg,
		                                                              options);
		// Stretched to the size captured in onSizeChanged. Both dimensions must already be
		// positive, or createScaledBitmap throws.
		GameBoard.loadBackgroundBitmap = Bitmap.createScaledBitmap(GameBoard.loadBackgroundBitmap,
		                                                           GameBoard.screenWidth,
		                                                           GameBoard.screenHeight,
		                                                           false);
		GameBoard.scoreBoxBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                        R.drawable.score_box,
		                                                        options);

		// Load the background
		GameBoard.backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(),
		                                                          R.drawable.bg,
		                                                          options);

		final float scale = getContext().getResources().getDisplayMetrics().density;
		GameBoard.textPaint.setAntiAlias(true);
		GameBoard.textPaint.setDither(true);
		GameBoard.textPaint.setFilterBitmap(true);
		// Converts dp to pixels, rounding to nearest. At density 1.5, 18 × 1.5 + 0.5 = 27.5, which
		// truncates to 27 px.
		GameBoard.textPaint.setTextSize((int) (18 * scale + 0.5f));
		GameBoard.textPaint.setColor(0xFFFFFFFF);
		// Menu.onCreate sets titleFont. Until it does, the font is null and Paint falls back to
		// the default typeface.
		GameBoard.textPaint.setTypeface(Menu.titleFont);

		scorePaint.setAntiAlias(true);
		scorePaint.setTextSize((int) (22 * scale + 0.5f));
		scorePaint.setTypeface(Menu.titleFont);
		scorePaint.setColor(0xFF000000);
		// Create the sound manager and initialize the sounds in it
		GameBoard.soundManager = new SoundManager(getContext());
		// Ids 2 to 4 are keys in this SoundManager only and do not match the ids Menu uses for its
		// own sounds.
		GameBoard.soundManager.loadSound(2,
		                                 R.raw.target_drop);
		GameBoard.soundManager.loadSound(3,
		                                 R.raw.player_scored);
		GameBoard.soundManager.loadSound(4,
		                                 R.raw.power_up);
		// Apply the user settings for sound effects and music
		GameBoard.soundManager.sfxEnabled = prefs.getBoolean("sound", true);
		GameBoard.soundManager.musicEnabled = prefs.getBoolean("music", true);

		// Initialize the game loop thread
		gameThread = new GameLoopThread(this,
		                                holder,
		                                getContext(),
		                                new GameOverHandler(this));
		// The flag is set before start so the loop sees true on its first check. surfaceDestroyed
		// clears it.
		gameThread.running = true;
		gameThread.start();
	}

	/**
	 * Handles the destruction of resources and restoration of defaults
	 * for the next time this application is used.
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		boolean retry = true;
		// Stop the loop, then wait for it, retrying after interrupts. The thread must not draw
		// once the surface has been destroyed.
		gameThread.running = false;
		while (retry)
			try {
				gameThread.join();
				retry = false;
			} catch (final InterruptedException e) {
			}
		// The statics outlive this view, so they are reset here for the next game.
		GameBoard.gameState = -1;
		GameBoard.player1Score = "0";
		GameBoard.player2Score = "0";
		// The next GameActivity has to lock portrait again before screen sizes are accepted.
		GameBoard.orientationFixed = false;

		// Recycle the bitmaps
		if (GameBoard.backgroundBitmap != null) {
			// Nulling the reference after recycle stops anything from drawing a recycled bitmap.
			// The Ball constructor reads ballBitmap, so no Ball can be created after this.
			GameBoard.backgroundBitmap.recycle();
			GameBoard.backgroundBitmap = null;
		}
		if (GameBoard.ballBitmap != null) {
			GameBoard.ballBitmap.recycle();
			GameBoard.ballBitmap = null;
		}
		if (GameBoard.soundManager != null) {
			GameBoard.soundManager.release();
			GameBoard.soundManager = null;
		}
		System.gc();
	}

}
