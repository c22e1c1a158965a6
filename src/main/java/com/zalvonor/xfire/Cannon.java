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

/**
 * One player's gun. Side 0 sits at the bottom edge; side 1 sits at the top and is drawn rotated
 * 180 degrees. It owns its flying balls and three timed slot effects indexed by the Target kind
 * values.
 */
public final class Cannon {

	public float baseX;
	public float baseY;
	public int side;
	public int angle;
	public int tipX;
	public int tipY;

	private Bitmap gunBitmap;
	private Bitmap gunBitmapAlt;
	private Bitmap muzzleFlashBitmap;
	private int halfGunWidth;
	private int flashHeight;
	private int screenWidth;

	private Rect flashSrcRect;
	private Paint paint;
	private Matrix matrix;
	private float[] point;

	public List<Ball> projectiles;
	private Context context;

	/**
	 * Fraction of the gun's height that hangs past the screen edge. For a gun 480 px tall, about
	 * 67 px is off screen.
	 */
	private final float recoilRatio = 0.139f;

	public int gunWidth, gunHeight, pivotOffset, flashOffset;
	/**
	 * Points this player has scored. Duck counts them.
	 */
	public int score;
	private int frameIndex;
	private final int frameIntervalMs = 18;
	public int fireDelay;
	private final int frameCountMax = 5;
	public boolean firing;
	public boolean readyToFire;
	private long lastFrameTime;
	private long lastShotTime;
	public boolean reloading;

	public boolean[] slotActive;
	public long[] slotStart;
	private final int slotTimeoutMs = 3000;

	public boolean active;
	public int pointerId = -1;	// -1 means no pointer
	public PowerUpPopup popup = null;

	public Cannon(Context c, int playerIndex) {
		context = c;

		// Set up bitmaps and related objects
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		matrix = new Matrix();
		point = new float[2];
		projectiles = new ArrayList<Ball>();
		// One slot per Target kind 0 to 2. KIND_BONUS (3) has no slot. A slotStart of 0 means the
		// effect has not been timed yet.
		slotActive = new boolean[3];
		slotStart = new long[3];

		popup = new PowerUpPopup(playerIndex);
	}

	/**
	 * Must run before update, draw or fire, since bitmaps and flashSrcRect are created here. side
	 * must already be set because baseY depends on it.
	 */
	public void setup(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false; // So images do not scale on different resolutions

		// Example for a 1080x1920 screen: the gun is 180x480, pivotOffset 90 and flashOffset 45.
		gunHeight = screenHeight / 4;
		gunWidth = screenWidth / 6;
		pivotOffset = gunWidth / 2;
		flashOffset = gunWidth / 4;

		int gunId = GameBoard.theme;

		gunBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gun, opts);
		gunBitmapAlt = BitmapFactory.decodeResource(context.getResources(), R.drawable.gun, opts);

		gunBitmap = Bitmap.createScaledBitmap(gunBitmap, gunWidth, gunHeight, false);
		gunBitmapAlt = Bitmap.createScaledBitmap(gunBitmapAlt, gunWidth, gunHeight, false);

		// Overwrites the shared ball bitmap, so every cannon's setup leaves it a quarter of the
		// gun width square.
		GameBoard.ballBitmap = Bitmap.createScaledBitmap(GameBoard.ballBitmap, gunWidth / 4, gunWidth / 4, true);

		halfGunWidth = gunWidth / 2;
		flashHeight = halfGunWidth;

		muzzleFlashBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.muzzleflash, opts);
		// The flash is a vertical strip of five frames, each halfGunWidth by flashHeight. update
		// selects the frame through flashSrcRect.
		muzzleFlashBitmap = Bitmap.createScaledBitmap(muzzleFlashBitmap, halfGunWidth,
				flashHeight * frameCountMax, false);
		flashSrcRect = new Rect(0, 0, halfGunWidth, flashHeight);

                angle = 0;

		baseX = (screenWidth / 2) - (gunWidth / 2);
		baseY = (side == 0) ? screenHeight - gunHeight + gunHeight * recoilRatio : gunHeight
				- gunHeight * recoilRatio;

		// If leftover from previous level, destroy any flying balls
		if (this.projectiles.size() > 0) this.projectiles.clear();

		firing = false;
		readyToFire = true;
		fireDelay = 250;
		pointerId = -1;

		// Slot effects are off
		for (int i = 0; i < slotActive.length; i++) {
			slotActive[i] = false;
			slotStart[i] = 0;
		}
	}

        public void update(long time) {

                // only if power-up text has yet to finish
        	if (!popup.finished)
                	popup.tick(time);

		// Handle reloading first
		if (time > lastShotTime + fireDelay) {
			lastShotTime = time;
			readyToFire = true;

			if (reloading) fire(true);
		}

		// Handle cannon animation
		if (time > lastFrameTime + frameIntervalMs) {
			lastFrameTime = time;

			// The frame only advances while firing, at most once per 18 ms. After five steps (about
			// 90 ms), firing ends and the frame resets.
			if (firing) frameIndex++;

			if (frameIndex >= frameCountMax) {
				firing = false;
				frameIndex = 0;
			}
		}

		// Monitor featured effects
		for (int i = 0; i < slotActive.length; i++) {
			if (slotActive[i]) {
				// The first update after a slot is switched on stamps its start. The slot switches
				// off 3000 ms later.
				if (slotStart[i] == 0) {
					// First pass - mark time
					slotStart[i] = time;
				} else {
					// Check if duration has passed
					if (time > slotStart[i] + slotTimeoutMs) {
						// No longer active
						slotActive[i] = false;
						slotStart[i] = 0;
					}
				}
			}
		}

		flashSrcRect.top = frameIndex * flashHeight;
		flashSrcRect.bottom = flashSrcRect.top + flashHeight;
	}

	public void draw(Canvas canvas) {

		if (!popup.finished)
			popup.draw(canvas);

		canvas.save();

		if (side == 1) {

			// Side 1 rotates by angle + 180 about a pivot at y 0. That flips the gun drawn at
			// negative y onto the top of the screen.
			matrix.setRotate(angle + 180, baseX + pivotOffset, 0.0f);

			// Find tip of gun and muzzle position
			point[0] = baseX + pivotOffset;
			point[1] = baseY;
			matrix.mapPoints(point);

			/*
			 * Determine precise origin of shots based on reverse cannon. Also
			 * works with regular.
			 */
			canvas.setMatrix(matrix);
			// The tip is mapped in the flipped frame, then brought back to screen coordinates by
			// mirroring x and taking the absolute y.
			this.tipX = screenWidth - (int) point[0];
			this.tipY = Math.abs((int) point[1]);

			// Muzzle flash and tint while firing
			if (firing) {

				// The flash overlaps the barrel end by 35% of its height. With flashHeight 90, it
				// starts 58.5 px past the barrel.
				float flashY = (float) (-baseY - (flashHeight - (flashHeight * .35)));

				final Rect targetRect = new Rect((int) baseX + flashOffset, (int) flashY,
						(int) baseX + flashOffset + halfGunWidth, (int) flashY + flashHeight);

				canvas.drawBitmap(muzzleFlashBitmap, flashSrcRect, targetRect, paint);

				// Multiplies the gun's colours toward a warm tint while firing. The filter is
				// cleared otherwise, because the paint is reused every frame.
				paint.setColorFilter(new LightingColorFilter(Color.argb(0, 255, 215, 70), 1));
			} else {
				paint.setColorFilter(null);
			}

			// Draw reverse gun (without pivot)
			canvas.drawBitmap(gunBitmapAlt, baseX, -gunHeight + gunHeight * recoilRatio, paint);
		} else {
			// The pivot works out to y = screenHeight, so the gun swivels about the middle of its
			// base at the bottom edge.
			matrix.setRotate(angle, baseX + pivotOffset, baseY + gunHeight - gunHeight * recoilRatio);

			// Find tip of gun and muzzle position
			point[0] = baseX + pivotOffset;
			point[1] = baseY;
			matrix.mapPoints(point);

			/*
			 * Determine precise origin of shots based on reverse cannon. Also
			 * works with regular.
			 */
			canvas.setMatrix(matrix);
			// The tip is only recorded during draw, so fire spawns balls at the position from the
			// last drawn frame.
			this.tipX = (int) point[0];
			this.tipY = (int) point[1];

			// Muzzle flash and tint while firing
			if (firing) {
				float flashY = (float) (baseY - (flashHeight - (flashHeight * .35)));

				final Rect targetRect = new Rect((int) baseX + flashOffset, (int) flashY,
						(int) baseX + flashOffset + halfGunWidth, (int) flashY + flashHeight);

				canvas.drawBitmap(muzzleFlashBitmap, flashSrcRect, targetRect, paint);

				paint.setColorFilter(new LightingColorFilter(Color.argb(0, 255, 215, 70), 1));
			} else {
				paint.setColorFilter(null);
			}

			canvas.drawBitmap(gunBitmap, baseX, baseY, paint);
		}

		canvas.restore();
	}

	/**
	 * autoFire true leaves reloading set, so update keeps firing each time the delay passes.
	 */
	public void fire(boolean autoFire) {
		reloading = autoFire;

		// Set up new reload time
		fireDelay = slotActive[Target.KIND_SPEED] ? 225 : reloading ? 275 : 250;

		// The opponent's active KIND_SLOWDOWN slot slows this gun to 500 ms, or to 250 ms if this
		// gun's KIND_SPEED slot is also active.
		if (side == 0 && GameBoard.player2.slotActive[Target.KIND_SLOWDOWN] || side == 1
				&& GameBoard.player1.slotActive[Target.KIND_SLOWDOWN]) {
			fireDelay = !slotActive[Target.KIND_SPEED] ? 500 : 250;
		}

		if (readyToFire) {
			firing = true;
			readyToFire = false;

			// Spawn a ball at the gun tip, moving along the barrel
			projectiles.add(new Ball(slotActive[Target.KIND_SPEED] ? 16 : 12));
			projectiles.get(projectiles.size() - 1).x = tipX
					- GameBoard.ballBitmap.getWidth() / 2;
			projectiles.get(projectiles.size() - 1).y = tipY;
			projectiles.get(projectiles.size() - 1).angle = angle
					+ (side == 0 ? 270 : 90);
			projectiles.get(projectiles.size() - 1).velocityX = projectiles
					.get(projectiles.size() - 1).speed
					* Math.cos(Math.toRadians(projectiles.get(projectiles.size() - 1).angle));
			projectiles.get(projectiles.size() - 1).velocityY = projectiles
					.get(projectiles.size() - 1).speed
					* Math.sin(Math.toRadians(projectiles.get(projectiles.size() - 1).angle));
		}
	}
}
