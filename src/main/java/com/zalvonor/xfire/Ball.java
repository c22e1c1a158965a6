package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Ball represents a bouncing ball in the game, which has
 * specific x velocity and y velocity to determine where it will
 * move to each frame.
 */
public final class Ball {
	/**
	 * keeps track of the position of the ball
	 */
	public float	x, y;

	/**
	 * keeps track of the width and height of the ball object
	 */
	public int		width, height;

	/**
	 * keeps track of the speed of the ball up to a max speed of 16
	 */
	public int		speed;

	/**
	 * keeps track of the velocity of this ball
	 */
	public double	velocityX, velocityY;

	/**
	 * keeps track of the angle of the ball
	 */
	public double	angle;

	/**
	 * keeps track of the bounds of this ball
	 */
	public Rect		bounds;

	/**
	 * Create a bouncing ball with a specific speed
	 */
	public Ball(final int speed) {
		super();
		this.speed = speed;
		// Requires ballBitmap to be loaded. After surfaceDestroyed nulls it, this constructor
		// throws.
		width = GameBoard.ballBitmap.getWidth();
		height = GameBoard.ballBitmap.getHeight();
		bounds = new Rect();
	}

	/**
	 * Handles the positioning and movement of the ball as well as the speed
	 */
	public final void update() {
		// Caps speed at 16 while keeping direction. Velocity (12, 16), whose magnitude is 20,
		// becomes (9.6, 12.8).
		if (speed > 16) {
			speed = 16;
			angle = Math.atan2(velocityY, velocityX);
			velocityX = speed * Math.cos(angle);
			velocityY = speed * Math.sin(angle);
		}
		// slowdownFactor is an int, so movement is scaled by whole multiples only.
		if (GameBoard.frameRate < 66) {// Scale the movement by the slowdown factor
			x += velocityX * GameBoard.slowdownFactor;
			y += velocityY * GameBoard.slowdownFactor;
		} else {// Move the ball at normal speed
			x += velocityX;
			y += velocityY;
		}

		// Move the bounds of the ball
		bounds.set((int) x, (int) y, (int) x + width, (int) y + height);
	}

	/**
	 * Draws the ball once per frame
	 */
	public final void draw(final Canvas canvas) {
		canvas.drawBitmap(GameBoard.ballBitmap, x, y, null);
	}

}
