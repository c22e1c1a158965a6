/*
 * Fades a "scored" caption in and out for one player. reset places it, update steps the alpha each
 * period, and draw renders it until isFinished. Player 1's caption is rotated 180° about its
 * anchor to face the top of the screen.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PlayerScoredAnimation {
	private final Paint paint;
	private long ticker;
	private final int period;
	private final int numberOfFrames;
	private int currentFrame;
	private int alpha;
	private float x, y;
	public boolean isFinished;
	private final String PLAYER1_SCORED = "Player 1 Scored";
	private final String PLAYER2_SCORED = "Player 2 Scored";
	public int pIndex;

	public PlayerScoredAnimation() {
		paint = new Paint();
		period = 80;
		numberOfFrames = 20;
		alpha = 0;
		paint.setTypeface(Menu.titleFont);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(24);

	}

	/**
	 * Player 1's anchor is right of center by half the text width, because the rotation makes the
	 * text run leftward from it. Any other pIndex keeps the old position and draws nothing.
	 */
	public void reset(int width, int height, int pIndex) {
		alpha = 0;
		paint.setAlpha(alpha);
		currentFrame = 0;
		ticker = 0;
		isFinished = false;
		this.pIndex = pIndex;
		switch (pIndex) {
			case 0: {
				x = width / 2 - paint.measureText(PLAYER1_SCORED) / 2;
				y = height - height / 3;
				break;

			}
			case 1: {
				x = width / 2 + paint.measureText(PLAYER2_SCORED) / 2;
				y = height / 3;
				break;
			}
		}
	}

	/**
	 * The first call only records the start time. After that, each gap of more than 80 adds 25 to
	 * alpha for frames 0–9 (up to 250) and subtracts 25 for frames 10–19 (back to 0).
	 */
	public void update(long gametime) {
		if (ticker == 0)
			ticker = gametime;
		else if (gametime > ticker + period) {
			ticker = gametime;
			if (currentFrame < numberOfFrames / 2)
				alpha += 25;
			else
				alpha -= 25;
			currentFrame++;
			if (currentFrame >= numberOfFrames)
				isFinished = true;
			paint.setAlpha(alpha);
		}
	}
	
	public void draw(Canvas canvas) {
		if (!isFinished) {
			switch (pIndex) {
				case 0: {
					canvas.drawText(PLAYER1_SCORED, x, y, paint);
					break;
				}
				case 1: {
					canvas.save();
					canvas.rotate(180, x, y);
					canvas.drawText(PLAYER2_SCORED, x, y, paint);
					canvas.restore();
					break;
				}
			}
		}
	}
}
