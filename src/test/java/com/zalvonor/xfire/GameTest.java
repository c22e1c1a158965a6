/*
 * Drives whole matches under Robolectric. Each test saves settings, opens the menu through Host,
 * clicks into GameActivity and gives the GameBoard a Host.TestSurface. The surface's held frames
 * let a test change board state between two loop iterations. The board's state sits in static
 * fields (gameState, ducks, player1, player2, scores), so tests read and write them directly while
 * the loop is held. The states these tests observe are -1 while "Loading..." is drawn, 3 right
 * after a point, 4 with the pause dialog, and 5 when the game-over layout shows. destroySurface
 * stops a still-running loop after every test.
 */
package com.zalvonor.xfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * game holds the GameActivity controller built by Host.next; board, surface, effects and music
	 * are filled in by play() and stay null in tests that never call it.
	 */
	ActivityController<? extends Activity> game;
	GameBoard board;
	Host.TestSurface surface;
	/**
	 * effects and music are the sound manager's private SoundPool and MediaPlayer, read by
	 * reflection so played() and isPlaying can be checked on Robolectric's shadows.
	 */
	SoundPool effects;
	MediaPlayer music;

	/**
	 * Opens the menu, starts a match from the given button and hands the board its surface, held
	 * after the first frame.
	 */
	void play(final int buttonId, final boolean tips, final boolean musicOn, final boolean sound) throws Exception {
		// Committing before the menu launches means the menu and the board read these values when
		// they are created; the "xfire" file is the same one MenuTest reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("xfire", 0).edit()
			.putBoolean("tips", tips).putBoolean("music", musicOn).putBoolean("sound", sound).commit();
		final Activity menu = Host.launch().get();
		// The difficulty buttons only appear after btn1Player is clicked, so every button except
		// the two-player one needs that click first.
		if (buttonId != R.id.btn2Players)
			menu.findViewById(R.id.btn1Player).performClick();
		menu.findViewById(buttonId).performClick();
		// Robolectric only records the intent the menu started, so Host.next builds GameActivity
		// from it.
		game = Host.next(menu);
		board = (GameBoard) game.get().findViewById(R.id.GameBoard);
		// The bitmap matches the board's size, so pixel checks use GameBoard coordinates such as
		// centerY.
		surface = new Host.TestSurface(board.getWidth(), board.getHeight());
		board.surfaceCreated(surface);
		// The surface starts held, so this single frame draws the first picture into the bitmap,
		// and the loop then waits in lockCanvas for the next permit.
		surface.frames(1);
		effects = (SoundPool) Host.field(GameBoard.soundManager, "soundPool");
		music = (MediaPlayer) Host.field(GameBoard.soundManager, "music");
	}

	/** Starts play without the countdown and with no power-up appearing, holding the loop once the ducks are in. */
	void inPlay(final int buttonId) throws Exception {
		play(buttonId, true, true, true);
		// Forcing state 2 skips the countdown, and a far-off lastPowerUpTime keeps a random
		// power-up out of the frames the test steps through.
		GameBoard.gameState = 2;
		board.gameThread.lastPowerUpTime = Long.MAX_VALUE / 2;
		// Released, the loop runs freely at about 16 ms a frame on its own thread and real clock,
		// so the wait below uses wall time rather than the looper.
		surface.release();
		final long end = System.currentTimeMillis() + 5000;
		while (duck(0).shot || duck(1).shot)
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the ducks never came in");
			else
				Thread.sleep(10);
		// Holding again makes every later helper advance exactly the frames it asks for.
		surface.hold();
	}

	@After
	public void destroySurface() {
		// Releasing first keeps the loop from being left waiting for a permit in lockCanvas when
		// the surface is destroyed; tests that never built a board or already stopped the loop
		// skip this.
		if (board != null && board.gameThread.running) {
			surface.release();
			board.surfaceDestroyed(surface);
		}
	}

	static Duck duck(final int index) {
		return GameBoard.ducks.get(index);
	}

	/** A ball of the given gun, its right edge at edgeX, flying at the angle as Cannon.fire sends it. */
	static Ball ball(final Cannon gun, final float edgeX, final float y, final double angle) {
		// x is set from the right edge, so edgeX 30 with a ball 10 wide puts x at 20. With y
		// growing downward, angle 270 gives velocityX about 0 and velocityY -speed, moving up the
		// screen. The ball is added to the gun's projectiles so the next frame moves and collides
		// it.
		final Ball ball = new Ball(12);
		ball.x = edgeX - ball.width;
		ball.y = y;
		ball.angle = angle;
		ball.velocityX = ball.speed * Math.cos(Math.toRadians(angle));
		ball.velocityY = ball.speed * Math.sin(Math.toRadians(angle));
		ball.bounds.set((int) ball.x, (int) ball.y, (int) ball.x + ball.width, (int) ball.y + ball.height);
		gun.projectiles.add(ball);
		return ball;
	}

	/** Shoots the duck at rest from below with player 1's gun at the given part of its width. */
	void hit(final Duck duck, final Cannon gun, final double across, final double angle) throws Exception {
		// across is the fraction of the duck's width where the ball's right edge lands: a duck at
		// x 100 and 40 wide with across 0.25 puts the edge at 110. The ball is placed level with
		// the duck's vertical middle.
		ball(gun, (float) (duck.x + duck.width * across), duck.y + duck.height / 2, angle);
		surface.frames(1);
	}

	/** Puts a power-up of the kind where player 1's ball takes it. */
	Target collect(final int kind) throws Exception {
		// The target covers x 20 to 40 and y 60 to 80, so a ball with its right edge at 30 and its
		// top at 65 already overlaps it when the frame runs.
		final Target target = new Target(20, 60, 20, 20, kind);
		board.gameThread.powerUps.add(target);
		ball(GameBoard.player1, 30, 65, 270);
		surface.frames(1);
		return target;
	}

	void score(final Duck duck, final boolean pastTheBottom) throws Exception {
		// Either way the duck sits one pixel fully beyond the edge: below, y is screenHeight + 1;
		// above, its bottom is at -1.
		duck.y = pastTheBottom ? GameBoard.screenHeight + 1 : -duck.height - 1;
		surface.frames(1);
	}

	void touch(final int action, final float x, final float y) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and meta state is 0; a single-pointer event
		// carries pointer id 0.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void pressBack() {
		// Only ACTION_DOWN is sent; that is enough for the activity to show the pause dialog.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	boolean played(final int rawId) {
		return shadowOf(effects).wasResourcePlayed(rawId);
	}

	/** Whether white "Loading..." text stands above the centre of the held frame. */
	boolean loadingShown() {
		// Scans every pixel of the rows from centerY - 35 to centerY - 13 for an exact white; any
		// one white pixel counts.
		for (int y = GameBoard.centerY - 35; y < GameBoard.centerY - 12; y++)
			for (int x = 0; x < GameBoard.screenWidth; x++)
				if (surface.bitmap.getPixel(x, y) == Color.WHITE)
					return true;
		return false;
	}

	String winner() {
		return ((TextView) game.get().findViewById(R.id.txtWinner)).getText().toString();
	}

	@Test
	public void startsAMatchWithLoadingCountdownAndMusic() throws Exception {
		play(R.id.btnNormal, true, true, true);
		assertEquals(-1, GameBoard.gameState);
		assertTrue(loadingShown());
		// Tips on gives a background whose pixel at (5, 5) has blue above 64, against the pure
		// black checked in the next test.
		assertTrue(Color.blue(surface.bitmap.getPixel(5, 5)) > 64);
		assertTrue(music.isPlaying());
		surface.release();

		// idleMain runs main-looper work posted up to 3 s ahead; awaitState then polls real time,
		// which the loop's clock follows.
		Host.idleMain(3000);
		Host.awaitState(1, 2000);
		Host.awaitState(2, 8000);
	}

	@Test
	public void loadsOnBlackWithoutTipsMusicOrSound() throws Exception {
		play(R.id.btn2Players, false, false, false);
		assertTrue(loadingShown());
		assertEquals(Color.BLACK, surface.bitmap.getPixel(5, 5));
		assertFalse(music.isPlaying());
		surface.release();

		Host.idleMain(3000);
		Host.awaitState(2, 8000);
		// Sound is off here, so the drop sound that soundEffectsPlayWithSoundOn hears on entering
		// play must not be recorded.
		assertFalse(played(R.raw.target_drop));
	}

	@Test
	public void touchesAimAndFireBothGunsInTwoPlayerMode() throws Exception {
		inPlay(R.id.btn2Players);
		final int width = GameBoard.screenWidth, height = GameBoard.screenHeight;
		// A touch in the lower half at the horizontal centre aims player 1 straight up (angle 0)
		// and fires at once.
		touch(MotionEvent.ACTION_DOWN, width / 2, height - 20);
		assertEquals(0, GameBoard.player1.angle);
		assertEquals(1, GameBoard.player1.projectiles.size());
		surface.release();
		// While released for 700 ms with the finger still down, the gun keeps firing, so at least
		// one more ball appears.
		Thread.sleep(700);
		surface.hold();
		assertTrue(GameBoard.player1.projectiles.size() >= 2);
		// Moving to three quarters of the width turns player 1 to 45; the same x in the upper half
		// gives player 2 -45, the mirror.
		touch(MotionEvent.ACTION_MOVE, width * 3 / 4, height - 20);
		assertEquals(45, GameBoard.player1.angle);
		touch(MotionEvent.ACTION_UP, width * 3 / 4, height - 20);
		assertFalse(GameBoard.player1.reloading);

		touch(MotionEvent.ACTION_DOWN, width * 3 / 4, 20);
		assertEquals(-45, GameBoard.player2.angle);
		assertEquals(1, GameBoard.player2.projectiles.size());

		// A finger lifted while a point is shown frees its gun, so the next touch aims only its own.
		GameBoard.gameState = 3;
		touch(MotionEvent.ACTION_UP, width * 3 / 4, 20);
		GameBoard.gameState = 2;
		// With player 2's finger freed, a touch at a quarter of the width in the lower half aims
		// player 1 to -45 and leaves player 2 where it was.
		touch(MotionEvent.ACTION_DOWN, width / 4, height - 20);
		assertEquals(-45, GameBoard.player1.angle);
		assertEquals(-45, GameBoard.player2.angle);
	}

	@Test
	public void upperHalfIsTheComputersInOnePlayerMode() throws Exception {
		inPlay(R.id.btnEasy);
		touch(MotionEvent.ACTION_DOWN, GameBoard.screenWidth / 4, 20);
		// In one-player mode the upper half belongs to the computer, so a touch there claims
		// neither gun and both pointer ids stay -1.
		assertEquals(-1, GameBoard.player2.pointerId);
		assertEquals(-1, GameBoard.player1.pointerId);
	}

	@Test
	public void ballsBounceOffTheSideWallsAndLeaveAtTopAndBottom() throws Exception {
		inPlay(R.id.btn2Players);
		final Ball left = ball(GameBoard.player1, 15, 60, 225);
		final Ball right = ball(GameBoard.player1, GameBoard.screenWidth + 1, 60, 315);
		ball(GameBoard.player1, 100, 5, 270);
		ball(GameBoard.player2, 100, GameBoard.screenHeight + 1, 90);
		// speed holds left's velocityX, which is negative at 225, so the expected 11 - speed lies
		// right of 11 by the ball's horizontal speed.
		final double speed = left.velocityX;
		surface.frames(1);

		// Two balls leave and two stay: player 1's ball at y 5 heading up is gone, and so is
		// player 2's ball below the bottom heading down, while both side-wall balls bounce.
		assertEquals(2, GameBoard.player1.projectiles.size());
		assertTrue(GameBoard.player2.projectiles.isEmpty());
		// A side-wall bounce mirrors the angle across the vertical: 225 becomes 315 and 315
		// becomes 225.
		assertEquals(315, left.angle, 0);
		assertEquals(11 - speed, left.x, 0.001);
		assertEquals(225, right.angle, 0);
		assertEquals(GameBoard.screenWidth - 1 - right.width + speed, right.x, 0.001);
	}

	@Test
	public void aBallPushesADuckAndDucksThatTouchPushApart() throws Exception {
		inPlay(R.id.btn2Players);
		final Duck duck = duck(0);
		// A centred hit from below removes the ball, adds one popup and sends the duck straight up
		// at speed 3.
		hit(duck, GameBoard.player1, 0.5, 270);
		assertTrue(GameBoard.player1.projectiles.isEmpty());
		assertEquals(1, board.gameThread.popups.size());
		assertEquals(270, duck.heading, 0);
		assertEquals(3, duck.speed, 0);
		assertEquals(-3, duck.velocityY, 0.001);

		final Duck other = duck(1);
		// The second duck overlaps the first by being placed 5 px to its right while moving left;
		// after the push both velocities are reversed.
		other.x = duck.x + 5;
		other.y = duck.y;
		other.velocityX = -1;
		surface.frames(1);
		ball(GameBoard.player1, 15, 60, 270);
		surface.frames(1);
		assertEquals(3, duck.velocityY, 0.001);
		assertEquals(1, other.velocityX, 0);
	}

	/** Resets the duck to rest between two hits. */
	static void rest(final Duck duck, final float speed, final double lastHeadingY) {
		// Zeroing velocity and spin and setting speed and lastHeadingY gives each hit a known
		// start, since hit rules read the previous speed and direction.
		duck.velocityX = 0;
		duck.velocityY = 0;
		duck.speed = speed;
		duck.lastHeadingY = lastHeadingY;
		duck.spin = 0;
	}

	@Test
	public void hitRulesSteerSpinAndCapTheDuckSpeed() throws Exception {
		inPlay(R.id.btn2Players);
		final Duck duck = duck(0);
		final Cannon gun = GameBoard.player1;

		rest(duck, 9.5f, -1);
		// A centred upward hit on a duck already at 9.5 whose last heading was upward (-1) is
		// refused, so speed stays at 9.5.
		hit(duck, gun, 0.5, 270);
		assertEquals("a same-way hit past 10 is refused", 9.5, duck.speed, 0);

		rest(duck, 2, 0);
		// A hit a quarter in from the left turns the heading 15 degrees from 270 to 255 with spin
		// 1; three quarters mirrors this to 285 with spin -1.
		hit(duck, gun, 0.25, 270);
		assertEquals(255, duck.heading, 0);
		assertEquals(1, duck.spin, 0);

		rest(duck, 2, 0);
		hit(duck, gun, 0.75, 270);
		assertEquals(285, duck.heading, 0);
		assertEquals(-1, duck.spin, 0);

		rest(duck, 2, 0);
		gun.slotActive[Target.KIND_POWER] = true;
		hit(duck, gun, 0.5, 270);
		// From rest at 2, a plain hit gives 3 as in the previous test, while a power hit gives
		// 5.5.
		assertEquals("power hits harder", 5.5, duck.speed, 0);

		rest(duck, 5, -1);
		// Player 2 shoots down (90) at a duck going up at 5 while player 1 holds power: speed
		// drops to 0.5, or to 2 once power is switched off at the next step.
		hit(duck, GameBoard.player2, 0.5, 90);
		assertEquals("a turn against player 1's power", 0.5, duck.speed, 0);

		gun.slotActive[Target.KIND_POWER] = false;
		rest(duck, 5, -1);
		hit(duck, GameBoard.player2, 0.5, 90);
		assertEquals(2, duck.speed, 0);
	}

	@Test
	public void powerUpsAppearAndBallsAndDucksCollectThem() throws Exception {
		inPlay(R.id.btn2Players);
		GameBoard.random.setSeed(12345);
		// With a fixed seed and lastPowerUpTime 0, exactly one power-up appears within two frames;
		// it is cleared so it cannot touch the collected ones.
		board.gameThread.lastPowerUpTime = 0;
		surface.frames(2);
		assertEquals(1, board.gameThread.powerUps.size());
		board.gameThread.powerUps.clear();

		final Cannon gun = GameBoard.player1;
		final Target speed = collect(Target.KIND_SPEED);
		assertTrue(speed.hit);
		assertTrue(gun.slotActive[Target.KIND_SPEED]);
		assertFalse(gun.popup.finished);
		assertEquals(Target.KIND_SPEED, gun.popup.type);
		assertTrue(gun.projectiles.isEmpty());
		gun.readyToFire = true;
		gun.fire(false);
		// With the speed slot held, a tap gives a 225 ms fire delay and a ball speed of 16.
		assertEquals(225, gun.fireDelay);
		assertEquals(16, gun.projectiles.get(0).speed);

		collect(Target.KIND_POWER);
		assertTrue(gun.slotActive[Target.KIND_POWER]);
		collect(Target.KIND_SLOWDOWN);
		GameBoard.player2.fire(false);
		// A slowdown taken by player 1 acts on the other gun, whose tap delay becomes 500.
		assertEquals("slowdown slows the other gun", 500, GameBoard.player2.fireDelay);

		final Duck duck = duck(0);
		// The bonus target is placed on the duck itself, so the duck, not a ball, collects it: it
		// glows, moves at 4 across and spins at 12.
		board.gameThread.powerUps.add(new Target((int) duck.x, (int) duck.y, 20, 20, Target.KIND_BONUS));
		ball(gun, 30, 65, 270);
		surface.frames(1);
		assertTrue(duck.highlighted);
		assertEquals(4, duck.velocityX, 0.001);
		assertEquals("the duck glows and spins", 12, duck.spin, 0);
	}

	@Test
	public void slotsExpireAfterThreeSecondsAndSetTheFireDelays() throws Exception {
		inPlay(R.id.btn2Players);
		final Cannon gun = GameBoard.player1;
		gun.slotActive[Target.KIND_SPEED] = true;
		// The first update starts the slot's clock at 10000. At 13000, 3000 ms later, the slot is
		// still active; at 13001 it has ended and slotStart returns to 0.
		gun.update(10_000);
		gun.update(13_000);
		assertTrue(gun.slotActive[Target.KIND_SPEED]);
		gun.fire(true);
		// Held fire gives 225 with speed, 250 with speed against the other gun's slowdown, and 500
		// with slowdown alone; with neither slot, held fire gives 275 and a tap gives 250.
		assertEquals(225, gun.fireDelay);
		GameBoard.player2.slotActive[Target.KIND_SLOWDOWN] = true;
		gun.fire(true);
		assertEquals(250, gun.fireDelay);
		gun.update(13_001);
		assertFalse(gun.slotActive[Target.KIND_SPEED]);
		assertEquals(0, gun.slotStart[Target.KIND_SPEED]);
		gun.fire(true);
		assertEquals(500, gun.fireDelay);

		GameBoard.player2.slotActive[Target.KIND_SLOWDOWN] = false;
		gun.fire(true);
		assertEquals("held fire", 275, gun.fireDelay);
		gun.fire(false);
		assertEquals(250, gun.fireDelay);
	}

	@Test
	public void theComputerAimsAndFiresPlayer2sGun() throws Exception {
		inPlay(R.id.btnHard);
		assertTrue(GameBoard.player2.active);
		surface.release();
		// The computer plays player 2 on its own, so the loop runs freely for up to 3 s until it
		// has fired.
		final long end = System.currentTimeMillis() + 3000;
		while (GameBoard.player2.projectiles.isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(5);
		surface.hold();
		assertFalse(GameBoard.player2.projectiles.isEmpty());
		assertTrue("hard plays with power", GameBoard.player2.slotActive[Target.KIND_POWER]);
	}

	@Test
	public void theComputerAimsAtTheHigherDuckAndFiresByDifficulty() throws Exception {
		inPlay(R.id.btnHard);
		final Cannon gun = GameBoard.player2;
		final Duck higher = duck(1);
		// Raising duck 1 by 50 px makes it the higher duck, the one the hard computer aims at.
		higher.y = duck(0).y - 50;
		final float centre = GameBoard.screenWidth / 2;
		final int[] fires = {0, 0};
		for (int difficulty : new int[] {2, 0}) {
			GameBoard.difficulty = difficulty;
			// A new OpponentAi for each difficulty starts from fresh timing state; readyToFire is
			// set before each of the two updates, 100 ms apart, so only the AI's own delay limits
			// firing.
			final OpponentAi ai = new OpponentAi(GameBoard.screenWidth);
			gun.projectiles.clear();
			gun.readyToFire = true;
			ai.update(1000);
			gun.readyToFire = true;
			ai.update(1100);
			// difficulty / 2 maps hard (2) to slot 1 and easy (0) to slot 0.
			fires[difficulty / 2] = gun.projectiles.size();
			if (difficulty == 2) {
				// The angle must fall within the duck's span mapped onto ±90 around the centre.
				// With centre 240, a duck at x 120 and 40 wide gives an upper bound of (int)(90 *
				// 120 / 240) = 45 and a lower bound of (int)(90 * 80 / 240) = 30.
				assertTrue(gun.angle <= (int) (90 * (centre - higher.x) / centre));
				assertTrue(gun.angle >= (int) (90 * (centre - higher.x - higher.width) / centre));
			}
		}
		assertEquals("easy waits 350 ms", 1, fires[0]);
		assertEquals("hard fires every 80 ms", 2, fires[1]);
	}

	@Test
	public void aDuckPastAnEdgeScoresAndThreeWinTheGame() throws Exception {
		inPlay(R.id.btn2Players);
		score(duck(0), true);
		// A duck past the bottom gives player 2 the point, shows it with state 3 and marks effect
		// side 1.
		assertEquals("1", GameBoard.player2Score);
		assertEquals(3, GameBoard.gameState);
		assertEquals(1, GameBoard.effect.side);
		surface.release();
		Host.awaitState(1, 5000);
		assertTrue("the round starts again", duck(0).shot);

		surface.hold();
		GameBoard.gameState = 2;
		GameBoard.player1.score = 2;
		// Clearing shot puts the reset duck back in play, so the edge check counts it.
		duck(1).shot = false;
		score(duck(1), false);
		assertEquals("3", GameBoard.player1Score);
		surface.frames(2);
		assertEquals(5, GameBoard.gameState);
		// The game-over layout and winner text are set by work posted to the main looper, so
		// idling runs it before the checks.
		Host.idleMain(0);
		assertEquals(View.VISIBLE, game.get().findViewById(R.id.gameoverLayout).getVisibility());
		assertEquals("Player 1 Wins!", winner());
	}

	@Test
	public void restartAfterATieNamedPlayer2StartsANewMatch() throws Exception {
		inPlay(R.id.btn2Players);
		GameBoard.player1.score = 3;
		GameBoard.player2.score = 3;
		// Player 1's score string is set by hand because the test skips the frames that would
		// format it.
		GameBoard.player1Score = "3";
		GameBoard.gameState = 5;
		surface.frames(1);
		Host.idleMain(0);
		// With the scores tied at 3, the winner text names player 2.
		assertEquals("Player 2 Wins!", winner());

		game.get().findViewById(R.id.btnRestart).performClick();
		assertEquals(View.INVISIBLE, game.get().findViewById(R.id.gameoverLayout).getVisibility());
		assertEquals(0, GameBoard.gameState);
		// Restart sets state 0; one frame later the board is in state 1 with both scores back at
		// zero.
		surface.frames(1);
		assertEquals(1, GameBoard.gameState);
		assertEquals("0", GameBoard.player1Score);
		assertEquals(0, GameBoard.player2.score);
	}

	@Test
	public void backPausesResumeRestoresAndQuitCloses() throws Exception {
		inPlay(R.id.btn2Players);
		pressBack();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Game Paused", shadowOf(dialog).getTitle().toString());
		assertEquals(4, GameBoard.gameState);
		// The negative button resumes play (state 2); the positive one at the second back press
		// quits.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idleMain(0);
		assertEquals(2, GameBoard.gameState);

		pressBack();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleMain(0);
		assertTrue(game.get().isFinishing());
		surface.release();
		// After quitting, destroying the surface ends the loop thread and resets the board's
		// static state (state, scores, orientation flag, bitmap, sound manager), so a later match
		// starts fresh.
		board.surfaceDestroyed(surface);
		assertFalse(board.gameThread.isAlive());
		assertEquals(-1, GameBoard.gameState);
		assertEquals("0", GameBoard.player1Score);
		assertFalse(GameBoard.orientationFixed);
		assertNull(GameBoard.ballBitmap);
		assertNull(GameBoard.soundManager);
	}

	@Test
	public void soundEffectsPlayWithSoundOn() throws Exception {
		inPlay(R.id.btn2Players);
		// Entering play plays target_drop, collecting a power-up plays power_up, and a scored
		// point plays player_scored.
		assertTrue(played(R.raw.target_drop));
		collect(Target.KIND_POWER);
		assertTrue(played(R.raw.power_up));
		score(duck(0), true);
		assertTrue(played(R.raw.player_scored));
	}
}
