/*
 * Announces which player scored, fading the text in over ten 80 ms ticks and out over ten more.
 * Side 0 text sits on the lower third, and side 1 text sits on the upper third, drawn upside down.
 * start resets and positions the text, tick advances the fade, and draw stops once finished is set
 * after twenty ticks.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class ScorePopup {

	private final String player1Label = "Player 1 Scored";
	private final String player2Label = "Player 2 Scored";

	private float textX;
	private float textY;

	private final Paint paint = new Paint();
	private long lastTickTime;
	private final int tickIntervalMs = 80;
	private final int maxTicks = 20;

	public int side;
	private int tick;
	private int alpha = 0;

	public boolean finished;

	public ScorePopup() {
		paint.setTypeface(Menu.titleFont);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(24);
	}

	public void start(int screenWidth, int screenHeight, int side) {
		alpha = 0;
		paint.setAlpha(alpha);
		tick = 0;
		lastTickTime = 0;
		finished = false;
		this.side = side;

		switch (side) {
		case 0:
			textX = (screenWidth / 2) - (paint.measureText(this.player1Label) / 2);
			textY = screenHeight - (screenHeight / 3);
			break;
		case 1:
			// Adding half the text width, then rotating 180 degrees about that point in draw,
			// centres the upside-down text.
			textX = (screenWidth / 2) + (paint.measureText(this.player2Label) / 2);
			textY = (screenHeight / 3);
			break;
		}
	}

	public void tick(long time) {
		// The first call only records the time; alpha peaks at 250 on tick 10.
		if (lastTickTime == 0) {
			lastTickTime = time;
		} else {
			if (time > lastTickTime + tickIntervalMs) {
				lastTickTime = time;

				if (tick < 10) {
					alpha += 25;
				} else {
					alpha -= 25;
				}

				tick++;

				if (tick >= maxTicks) {
					finished = true;
				}

				paint.setAlpha(alpha);
			}
		}
	}

	public void draw(Canvas canvas) {

		switch (side) {
		case 0:
			if (!finished)
				canvas.drawText(this.player1Label, textX, textY, paint);
			break;
		case 1:
			if (!finished) {
				canvas.save();
				canvas.rotate(180, textX, textY);
				canvas.drawText(this.player2Label, textX, textY, paint);
				canvas.restore();
			}
			break;
		}
	}
}
