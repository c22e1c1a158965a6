/*
 * Fades a power-up announcement in over ten 80 ms ticks and out over ten more. start resets and
 * positions the text, tick advances the fade and sets finished after twenty ticks, and draw
 * renders the text until then.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Announces a collected power-up to the player it affects. KIND_SLOWDOWN acts on the opponent, so
 * its text goes to the other half of the screen.
 */
public final class PowerUpPopup {

	private final String powerBoostText = "Power Boost!";
	private final String speedBoostText = "Speed Boost!";
	private final String speedDeceleratedText = "Speed Decelerated!";

	public int player;

	private float textX;
	private float textY;

	private final Paint paint;
	private long lastTickTime;
	private final int tickIntervalMs = 80;
	private final int maxTicks = 20;

	private int tick;
	private int alpha = 0;

	public boolean finished;
	public int type;

	public PowerUpPopup(int playerIndex) {
		paint = new Paint();
		paint.setTypeface(Menu.titleFont);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(24);

		this.player = playerIndex;
	}

	public void start(int screenWidth, int screenHeight, int type) {
		alpha = 0;
		paint.setAlpha(alpha);
		tick = 0;
		lastTickTime = 0;
		finished = false;
		this.type = type;

		// Lower-half text is centred by subtracting half its measured width and sits two thirds
		// down. Upper-half text adds half the width instead, because draw turns it 180 degrees
		// about that point, which puts it back centred on the screen.
		if ((player == 0 && type != Target.KIND_SLOWDOWN) || (player == 1 && type == Target.KIND_SLOWDOWN)) {
			switch (type) {
			case 0:
				textX = (screenWidth / 2) - (paint.measureText(this.powerBoostText) / 2);
				break;
			case 1:
				textX = (screenWidth / 2) - (paint.measureText(this.speedBoostText) / 2);
				break;
			case 2:
				textX = (screenWidth / 2) - (paint.measureText(this.speedDeceleratedText) / 2);
				break;
			}

			textY = screenHeight - (screenHeight / 3);
		} else if ((player == 1 && type != Target.KIND_SLOWDOWN) || (player == 0 && type == Target.KIND_SLOWDOWN)) {
			switch (type) {
			case 0:
				textX = (screenWidth / 2) + (paint.measureText(this.powerBoostText) / 2);
				break;
			case 1:
				textX = (screenWidth / 2) + (paint.measureText(this.speedBoostText) / 2);
				break;
			case 2:
				textX = (screenWidth / 2) + (paint.measureText(this.speedDeceleratedText) / 2);
				break;
			}

			textY = (screenHeight / 3);
		}
	}

	public void tick(long time) {
		// A lastTickTime of 0 makes the first call only record the time, so the fade starts one
		// interval later.
		if (lastTickTime == 0) {
			lastTickTime = time;
		} else {
			if (time > lastTickTime + tickIntervalMs) {
				lastTickTime = time;

				// Alpha climbs by 25 per tick to 250 at tick 10, then falls back to 0 at tick 20,
				// when finished is set.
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
		if (!finished) {
			canvas.save();

			if ((player == 1 && type != Target.KIND_SLOWDOWN) || (player == 0 && type == Target.KIND_SLOWDOWN)) {
				canvas.rotate(180, textX, textY);
			}

			// A type other than 0, 1 or 2 draws nothing.
			switch (type) {
			case 0:
				canvas.drawText(this.powerBoostText, textX, textY, paint);
				break;
			case 1:
				canvas.drawText(this.speedBoostText, textX, textY, paint);
				break;
			case 2:
				canvas.drawText(this.speedDeceleratedText, textX, textY, paint);
				break;
			}

			canvas.restore();
		}
	}
}
