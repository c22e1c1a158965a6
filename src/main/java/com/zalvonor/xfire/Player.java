/*
 * Positions, animates and draws one player's gun, and spawns its balls. load sizes the bitmaps
 * from the screen and resets state. Each frame, update advances the fire cooldown, the
 * muzzle-flash strip and the power-up timers. draw rotates the gun by angle and stores the muzzle
 * tip in rotatedX/rotatedY, which fire reads to place and serve a new Ball. Player 0 sits at the
 * bottom of the screen and player 1 at the top, drawn through a 180° rotation.
 */
package com.zalvonor.xfire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Player {
	//FIRE Variables
	private long fireFrameTicker;
	/**
	 * Minimum gap between shots, compared against gametime in update. 500 is used when fire
	 * reports an out-of-reach point and no speed boost is active.
	 */
	public static final int DEFAULT_FIRE_SPEED = 250;
	public static final int DEACELERATED_FIRE_SPEED = 500;
	public int fireSpeed;
	public int score;
	
	//POWERUP Variables
	public boolean isPowerUp = false;
	/**
	 * Indexed by the PowerUp constants 0 to 2. powerupTime holds each one's start time, where 0
	 * means the flag is set but its timer has not started.
	 */
	public boolean[] powerups;
	public long[] powerupTime;
	public PowerUpAnimation powerUpAnimation = null;
	public static final int POWERUP_POWER = 0;
	public static final int POWERUP_SPEED = 1;
	public static final int POWERUP_DECELERATOR = 2;
	private final float boltYPos = 0.139f;
	
	//Position Variables
	public float x, y, power;
	public int rotatedX, rotatedY;		//values after matrix transformation
	private float[] pts;				//coordinates of the gun
	private Bitmap bitmap, bitmap2;
	public int angle, gunWidth, gunHeight, gunWidthDivBy2, gunWidthDivBy4;
	private Matrix transform;
	private int canvasX;				//width of the screen
	private Paint paint;
	
	//Muzzle particle effects Variables
	private int muzzleFlashCurrentFrame;
	public boolean isFiring;
	private long muzzleFlashFrameTicker;
	private final int muzzleFlashFramePeriod = 18;
	private final int muzzleFlashNumberOfFrames = 5;
	private Bitmap muzzleFlash;
	private int muzzleWidth, muzzleHeight;
	private Rect muzzleRect;
	
	//Ball Variables
	public List<Ball> balls;
	public boolean isAbleToFire;
	public int pIndex;
	public int pointerId = -1;
	
	private Context _context;
	private final int powerUpElapsed = 3000;
	
	
	public Player(Context context, int player){
		_context = context;
		//initialize balls and powerup List
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		transform = new Matrix();
		pts = new float[2];
		balls = new ArrayList<Ball>();
		powerups = new boolean[3];
		powerupTime = new long[3];
		powerUpAnimation = new PowerUpAnimation(player);
	}
	/**
	 * Clears pointerId and recomputes fireSpeed on every call, even when the cooldown blocks the
	 * shot. The new speed decides when update next sets isAbleToFire.
	 */
	public void fire(boolean isOutOfReachPoint) {
		pointerId = -1;
		fireSpeed = DEFAULT_FIRE_SPEED;
		if (isOutOfReachPoint)
			//slower fire rate unless the speed boost is active
			fireSpeed = powerups[PowerUp.SPEED_BOOST] ? fireSpeed : DEACELERATED_FIRE_SPEED;

		if (isAbleToFire) {
			isFiring = true;
			isAbleToFire = false;
			balls.add(new Ball(0, powerups[PowerUp.SPEED_BOOST] ? Ball.maxspeed : Ball.minspeed));
			// Centers the ball on the muzzle tip recorded by the last draw, using the shared ball
			// bitmap's width.
			balls.get(balls.size() - 1).x = rotatedX - GameBoard.ball.getWidth() / 2;
			balls.get(balls.size() - 1).y = rotatedY;
			// Player 0 serves at 270 plus angle and player 1 at 90 plus angle, so with angle 0 the
			// two fire in opposite directions.
			balls.get(balls.size() - 1).serve((pIndex == 0 ? 270 : 90) + angle);
		}
	}
	
	public void load(int width, int height) {
		canvasX = width;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		// On a 720x1280 screen the gun is 120x320 with half and quarter widths 60 and 30. The
		// shared ball is rescaled to 30x30, and the flash becomes a 60x300 strip of five 60x60
		// frames.
		gunHeight = height / 4;
		gunWidth = width / 6;
		gunWidthDivBy2 = gunWidth / 2;
		gunWidthDivBy4 = gunWidth / 4;

		switch (GameBoard.GAME_THEME) {
			case 1: {
				bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.gun2, opts);
				bitmap2 = BitmapFactory.decodeResource(_context.getResources(), R.drawable.gun2, opts);
				break;
			}
			default: {
				bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.gun, opts);
				bitmap2 = BitmapFactory.decodeResource(_context.getResources(), R.drawable.gun, opts);
				break;
			}
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, gunWidth, gunHeight,
				false);
		bitmap2 = Bitmap.createScaledBitmap(bitmap2, gunWidth, gunHeight,
				false);
		GameBoard.ball = Bitmap.createScaledBitmap(GameBoard.ball, gunWidth / 4, gunWidth / 4, true);
		muzzleWidth = gunWidth / 2;
		muzzleHeight = muzzleWidth;
		muzzleFlash = BitmapFactory.decodeResource(_context.getResources(), R.drawable.muzzleflash, opts);
		muzzleFlash = Bitmap.createScaledBitmap(muzzleFlash, muzzleWidth,
				muzzleHeight * 5, false);
		muzzleRect = new Rect(0, 0, muzzleWidth, muzzleHeight);

		angle = 0;
		x = width / 2 - gunWidth / 2;
		// Places the gun's bolt row 13.9% of the gun height in from the screen edge. With height
		// 1280 and gunHeight 320, y is 1004.48 for player 0 and 275.52 for player 1.
		y = pIndex == 0 ? height - gunHeight + gunHeight * boltYPos : gunHeight - gunHeight
				* boltYPos;
		if (balls.size() > 0)
			balls.clear();
		isFiring = false;
		isAbleToFire = true;
		fireSpeed = DEFAULT_FIRE_SPEED;
		pointerId = -1;
		for (int i = 0; i < powerups.length; i++) {
			powerups[i] = false;
			powerupTime[i] = 0;
		}
	}

	public void update(long gametime){
		if( !powerUpAnimation.isFinished ) {
			powerUpAnimation.update(gametime);
		}
		// Re-arms the gun once more than fireSpeed has passed since the last re-arm. isAbleToFire
		// then stays true until fire consumes it.
		if (gametime > fireFrameTicker + fireSpeed) {
			fireFrameTicker = gametime;
			isAbleToFire = true;
		}
		// While firing, the flash advances one frame every 18 ms. After 5 frames it stops and
		// rewinds to frame 0.
		if (gametime > muzzleFlashFrameTicker + muzzleFlashFramePeriod) {
			muzzleFlashFrameTicker = gametime;
			if (isFiring)
				muzzleFlashCurrentFrame++;
			if (muzzleFlashCurrentFrame >= muzzleFlashNumberOfFrames) {
				isFiring = false;
				muzzleFlashCurrentFrame = 0;
			}
		}
		
		// The first update after a flag is set stamps its start time. The flag clears once
		// gametime passes that stamp by more than 3000, so a power-up lasts at least 3000 plus one
		// tick.
		for(int i =0; i < powerups.length; i++){
			if(powerups[i]){
				if(powerupTime[i] == 0)
					powerupTime[i] = gametime;
				else{
					if(gametime > powerupTime[i] + powerUpElapsed){
						powerups[i] = false;
						powerupTime[i] = 0;
					}
				}
			}
		}
		
		muzzleRect.top = muzzleFlashCurrentFrame * muzzleHeight;
		muzzleRect.bottom = muzzleRect.top + muzzleHeight;

	}

	public void draw(Canvas canvas) {
		if( !powerUpAnimation.isFinished ) {
			powerUpAnimation.draw(canvas);
		}
		
		canvas.save();
		if (pIndex == 1) {
			// Player 1 rotates by angle plus 180 about a pivot on y = 0. Its bitmap and flash are
			// therefore drawn at negative y, which the rotation maps back onto the screen.
			// rotatedX is mirrored against the screen width.
			transform.setRotate(angle + 180, x + (gunWidthDivBy2), 0);

			pts[0] = x + gunWidthDivBy2;
			pts[1] = y;
			transform.mapPoints(pts);
			canvas.setMatrix(transform);
			rotatedX = canvasX - (int)pts[0];
			rotatedY = Math.abs((int) pts[1]);

			if (isFiring) {
				float yPos = (float) (-y - (muzzleHeight - muzzleHeight * 0.35));
				canvas.drawBitmap(muzzleFlash, muzzleRect, new Rect((int) (x + gunWidthDivBy4),
						(int) yPos, (int) (x + gunWidthDivBy4 + muzzleWidth),
						(int) yPos + muzzleHeight), paint);
				// The filter is set after the flash is drawn. The tint therefore reaches the gun
				// from this frame and the flash from the next one, until a frame without isFiring
				// clears it.
				paint.setColorFilter(new LightingColorFilter(Color.argb(0, 255, 215, 70),1));

			} else
				paint.setColorFilter(null);
			
			canvas.drawBitmap(bitmap2, x, -gunHeight + gunHeight * boltYPos, paint);
		} else {
			// Player 0 pivots about the bolt point near the gun's base. The mapped top-center
			// point becomes the muzzle tip that fire uses.
			transform.setRotate(angle, x + gunWidthDivBy2, y + gunHeight - gunHeight
					* boltYPos);

			pts[0] = x + gunWidthDivBy2;
			pts[1] = y;
			transform.mapPoints(pts);
			canvas.setMatrix(transform);
			rotatedX = (int) pts[0];
			rotatedY = (int) pts[1];

			if (isFiring) {
				// The flash sits above the gun and overlaps it by 35% of its height. With
				// muzzleHeight 60, its top is 39 above y.
				float yPos = (float) (y - (muzzleHeight - muzzleHeight * 0.35));
				canvas.drawBitmap(muzzleFlash, muzzleRect, new Rect((int) (x + gunWidthDivBy4),
						(int) yPos, (int) (x + gunWidthDivBy4 + muzzleWidth),
						(int) yPos + muzzleHeight), paint);
				paint.setColorFilter(new LightingColorFilter(Color.argb(0, 255, 215, 70),1));
			} else
				paint.setColorFilter(null);
			canvas.drawBitmap(bitmap, x, y, paint);
		}
		// Undoes the setMatrix call, so later drawing is not rotated.
		canvas.restore();
	}
}
