/*
 * Fades a power-up name in and out for the player passed to the constructor. It uses the same 20
 * frames of more than 80 each and alpha steps of 25 as the scored caption.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PowerUpAnimation {

	private final Paint paint;
	private long ticker;
	private final int period;
	private final int numberOfFrames;
	private int currentFrame;
	private int alpha;
	private float x, y;
	public boolean isFinished;
	private final String POWER_BOOST = "Power Boost!";
	private final String SPEED_BOOST = "Speed Boost!";
	private final String SPEED_DECELERATOR = "Speed Decelerated!";
	public int pIndex;
	public int powerup;

	public PowerUpAnimation(int player) {
		paint = new Paint();
		period = 80;
		numberOfFrames = 20;
		alpha = 0;
		paint.setTypeface(Menu.titleFont);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(24);
		pIndex = player;
	}

	public void reset(int width, int height, int powerup) {
		alpha = 0;
		paint.setAlpha(alpha);
		currentFrame = 0;
		ticker = 0;
		isFinished = false;
		this.powerup = powerup;

		// Boosts show on the collecting player's side and a decelerator on the other side. Player
		// 0's boosts and player 1's decelerator go at the bottom, upright. The rest go at the top,
		// anchored right of center by half the text width so the rotated text ends up centered.
		if((pIndex == 0 && powerup != PowerUp.SPEED_DECELERATOR) || (pIndex == 1 && powerup == PowerUp.SPEED_DECELERATOR)) {
			// For a powerup of 3 or more, neither switch sets x, only y, and draw shows no text.
			switch(powerup) {
				case 0: {
					x = width / 2 - paint.measureText(POWER_BOOST) / 2;
					break;
				}
				case 1: {
					x = width / 2 - paint.measureText(SPEED_BOOST) / 2;
					break;
				}
				case 2: {
					x = width / 2 - paint.measureText(SPEED_DECELERATOR) / 2;
					break;
				}
			}
			y = height - height / 3;
		}
		else if((pIndex == 1 && powerup != PowerUp.SPEED_DECELERATOR) || (pIndex == 0 && powerup == PowerUp.SPEED_DECELERATOR)) {
			switch(powerup) {
				case 0: {
					x = width / 2 + paint.measureText(POWER_BOOST) / 2;
					break;
				}
				case 1: {
					x = width / 2 + paint.measureText(SPEED_BOOST) / 2;
					break;
				}
				case 2: {
					x = width / 2 + paint.measureText(SPEED_DECELERATOR) / 2;
					break;
				}
			}
			y = height / 3;
		}
		
	}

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
			canvas.save();
			// Same condition as the top branch of reset, so the rotation matches the placement.
			if((pIndex == 1 && powerup != PowerUp.SPEED_DECELERATOR) || 
				(pIndex == 0 && powerup == PowerUp.SPEED_DECELERATOR)) {
				canvas.rotate(180, x, y);
			}
			
			switch(powerup) {
				case 0: {
					canvas.drawText(POWER_BOOST, x, y, paint);
					break;
				}
				case 1: {
					canvas.drawText(SPEED_BOOST, x, y, paint);
					break;
				}
				case 2: {
					canvas.drawText(SPEED_DECELERATOR, x, y, paint);
					break;
				}
			}
			
			canvas.restore();
		}
	}
}
