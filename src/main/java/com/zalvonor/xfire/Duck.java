/*
 * Runs one flying target: init centres it in its column and sets shot, so update first plays a
 * ten-frame intro that shrinks it from triple size while fading it in. After that, update moves it
 * with side-wall bounces and decaying spin. Once it is fully past the top or bottom edge, update
 * awards a point, starts GameBoard.effect and sets GameBoard.gameState to 3. init must run before
 * update, because frameRect is created there, and update must run before draw, which reads dest,
 * transform and frameRect.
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

public final class Duck {

	private final Paint paint = new Paint();
	private final int sizeStep = 10;
	private final LightingColorFilter glowFilter = new LightingColorFilter(
			Color.argb(0, 150, 255, 235), 1);

	private long animTime = 0L;
	private int animFrame = 0;
	private int animIntervalMs = 60;

	private int alpha = 50; // Mostly transparent at first

	// Position, motion and rotation values
	public float x;
	public float y;
	private Rect frameRect;
	public int width;
	public int height;

	public float angle;
	public float speed;
	public float spin;
	public double velocityX;
	public double velocityY;
	public int highlightHits;
	public double heading;
	public double lastVelocityX;
	public double lastHeadingY;

	public final float maxSpeed = 10;
	public final float minSpeed = 2;

	public boolean shot;
	public boolean highlighted;

	public final int bounceLimit = 2;
	public Bitmap hitBitmap;
	public Bitmap flyingBitmap;

	public int screenWidth;
	public int screenHeight;
	/**
	 * 0 centres the duck at one third of the screen width and 1 at two thirds, both in init and
	 * during the intro.
	 */
	public int side;
	public long lastMoveTime = 0;

	// Used for hit rectangle
	public final Rect dest = new Rect();
	/**
	 * Central half-size square of dest, inset by a sixth on each axis; with width 120 it spans
	 * x+20 to x+80.
	 */
	public final Rect hitBox = new Rect();

	private Context context;
	private Matrix transform;

	public Duck(Context context, int side) {
		this.context = context;
		this.side = side;

		transform = new Matrix();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);
	}

	/**
	 * Width is a quarter of the screen width: with screenWidth 480, width is 120 and x is
	 * 160-60=100 for side 0 or 320-60=260 for side 1.
	 */
	public void init(int screenWidth, int screenHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;

		width = screenWidth / 4;
		height = width;

		if (side == 0) {
			x = (screenWidth / 3) - (width / 2);
		} else {
			x = (screenWidth / 3) * 2 - (width / 2);
		}

		y = (screenHeight / 2) - (height / 2);

		// Bitmaps are made only while flyingBitmap is still null, so later init calls keep the
		// ones built on the first call.
		if (flyingBitmap == null) {
			flyingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.target,
					opts);
			flyingBitmap = Bitmap.createScaledBitmap(flyingBitmap, width, height, true);

			frameRect = new Rect(0, 0, width, height);

			hitBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_anim,
					opts);
			hitBitmap = Bitmap.createScaledBitmap(hitBitmap, width * 10, height, true);

			// Icons are 35% of the duck size; with width 120 that is 42, and animIconBitmap holds
			// six such frames side by side for Target's six-frame hit animation.
			int wf = (int) (width * .35);
			int hf = (int) (height * .35);

			GameBoard.animIconBitmap = Bitmap.createScaledBitmap(GameBoard.animIconBitmap, wf * 6, hf, true);
			GameBoard.powerIconBitmap = Bitmap.createScaledBitmap(GameBoard.powerIconBitmap, wf, hf, true);
			GameBoard.powerCollectedBitmap = Bitmap.createScaledBitmap(GameBoard.powerCollectedBitmap, wf, hf, true);
			GameBoard.speedIconBitmap = Bitmap.createScaledBitmap(GameBoard.speedIconBitmap, wf, hf, true);
			GameBoard.speedCollectedBitmap = Bitmap.createScaledBitmap(GameBoard.speedCollectedBitmap, wf, hf, true);
			GameBoard.slowdownIconBitmap = Bitmap.createScaledBitmap(GameBoard.slowdownIconBitmap, wf, hf, true);
			GameBoard.slowdownCollectedBitmap = Bitmap.createScaledBitmap(GameBoard.slowdownCollectedBitmap, wf, hf, true);
			GameBoard.scoreBoxBitmap = Bitmap.createScaledBitmap(GameBoard.scoreBoxBitmap, wf, hf, true);
			GameBoard.mineIconBitmap = Bitmap.createScaledBitmap(GameBoard.mineIconBitmap, wf, hf, true);
		}

		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;

		velocityX = 0;
		velocityY = 0;
		heading = 0;
		angle = (side == 0) ? 45 : 0;
		spin = 0f;
		lastVelocityX = 0;
		lastHeadingY = 0;
		alpha = 50;
		speed = minSpeed;
		animTime = 0;
		animFrame = 0;
		shot = true;
		highlighted = false;
		highlightHits = 2;

		paint.setAlpha(alpha);
		paint.setColorFilter(null);
	}

	public void update(long time) {

		if (shot) {
			if (animTime == 0) {
				animTime = time;
				GameBoard.soundManager.playSound(2);
				// ratio falls by 0.2 per frame: 2 at frame 0 (scale 3), 1 at frame 5 (scale 2),
				// 0.2 at frame 9. Moving x and y back by half the enlarged size and scaling about
				// that corner keeps the image centred on the column.
				float ratio = 2 - ((animFrame / 10f) * 2f);
				if (side == 0) {
					x = (screenWidth / 3) - ((width + (width * ratio)) / 2);
				} else {
					x = (screenWidth / 3) * 2 - ((width + (width * ratio)) / 2);
				}

				y = (screenHeight / 2) - ((height + (height * ratio)) / 2);
				transform.setScale(1 + ratio, 1 + ratio, x, y);
				// Alpha restarts at 0 and gains 20 per frame, reaching 200 before the last step
				// sets 255.
				alpha = 0;
			} else {
				if (time > animTime + animIntervalMs) {
					animTime = time;
					float ratio = 2 - ((animFrame / 10f) * 2f);
					if (side == 0) {
						x = (screenWidth / 3) - ((width + (width * ratio)) / 2);
					} else {
						x = (screenWidth / 3) * 2 - ((width + (width * ratio)) / 2);
					}

					y = (screenHeight / 2) - ((height + (height * ratio)) / 2);
					transform.setScale(1 + ratio, 1 + ratio, x, y);
					alpha += 20;
					animFrame++;

					// After ten frames, the normal position, scale 1 and full opacity return.
					// animTime and animFrame go back to 0 so the next shot replays the sound and the
					// intro.
					if (animFrame == 10) {
						shot = false;

						if (side == 0) {
							x = (screenWidth / 3) - (width / 2);
						} else {
							x = (screenWidth / 3) * 2 - (width / 2);
						}

						y = (screenHeight / 2) - (height / 2);
						transform.setScale(1f, 1f, x, y);
						alpha = 255;
						animTime = 0;
						animFrame = 0;
					}
				}
			}

			if (shot) {
				frameRect.left = animFrame * width;
				frameRect.right = frameRect.left + width;
			}
			paint.setAlpha(alpha);
		} else {
			double moveMultiplier = 1;

			// While frameRate is between 1 and 65, movement is scaled by 66 / frameRate. A
			// rate of 33 doubles each step.
			if (GameBoard.frameRate != 0 && GameBoard.frameRate < 66) {
				moveMultiplier = 66 / GameBoard.frameRate;
			}
			// If the next step would bring the left edge to 10 or less, or the right edge past the
			// screen, x is pinned just inside and velocityX reverses, so the move below goes away
			// from the wall.
			if (x + (velocityX * moveMultiplier) <= 10) {
				x = 11;
				velocityX = velocityX * -1;
			} else if (x + (velocityX * moveMultiplier) + width > screenWidth) {
				x = screenWidth - width - 1;
				velocityX = velocityX * -1;
			}

			x = (float) (x + (velocityX * moveMultiplier));
			y = (float) (y + (velocityY * moveMultiplier));

			// Constrain spin to avoid over-rotating
			if (Math.round(spin * 10f) / 10f != 0) {
				if (spin > 12) {
					spin = 12;
				} else if (spin < -12) {
					spin = -12;
				}

				angle += spin;

				if (angle >= 360 || angle <= -360) {
					angle = 0;
				}
			}

			// Spin moves 0.2 toward zero at most once per 250 ms, so a spin of 12 takes at least
			// about 15 seconds to die out.
			if (time > lastMoveTime + 250) {
				if (Math.round(spin * 10f) / 10f != 0) {
					if (spin < 0) {
						spin += .2f;
					} else {
						spin -= .2f;
					}
				}

				lastMoveTime = time;
			}

			// Tint while highlighted
			if (highlighted && !shot) {
				// Add visual indication
				if (paint.getColorFilter() == null) {
					paint.setColorFilter(glowFilter);
					spin = 12;
				}
			} else if (!highlighted) {
				if (paint.getColorFilter() != null) {
					paint.setColorFilter(null);
				}
			}

			// Below the bottom scores for player 2 and above the top for player 1, and
			// effect.start gets 1 or 0 to match.
			if (y > screenHeight || y + height < 0) {
				if (y > screenHeight) {
					GameBoard.player2.score++;
					GameBoard.player2Score = "" + GameBoard.player2.score;
				} else {
					GameBoard.player1.score++;
					GameBoard.player1Score = "" + GameBoard.player1.score;
				}

				GameBoard.soundManager.playSound(3);
				GameBoard.effect.start(screenWidth, screenHeight, y > screenHeight ? 1 : 0);
				GameBoard.gameState = 3;
			}
		}

		this.dest.set((int) x, (int) y, (int) x + width, (int) y + height);
		this.hitBox.set((int) x + (width / 6), (int) y + (height / 6), (int) x + (width / 6)
				+ (width / 2), (int) y + (height / 6) + (height / 2));
	}

	/**
	 * setMatrix replaces the whole canvas matrix with transform, which holds the intro scale or
	 * identity afterwards.
	 */
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.setMatrix(transform);

		if (angle != 0) {
			canvas.rotate(angle, x + width / 2, y + height / 2);
		}

		if (shot) {
			canvas.drawBitmap(hitBitmap, frameRect, this.dest, paint);
		} else {
			canvas.drawBitmap(flyingBitmap, x, y, paint);
		}

		canvas.restore();
	}
}
