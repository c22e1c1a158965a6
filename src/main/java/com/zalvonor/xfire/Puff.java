/*
 * Shows a spark whose bottom centre sits at (pointX, pointY) from the chosen duck's top-left
 * corner, stepping its fade every 50 ms.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A short spark that fades in and out at a point relative to one entry of GameBoard.ducks.
 */
public final class Puff {

	private final Paint paint;
	private final int stepMs = 50;
	private final int maxSteps = 4;
	private long lastStepTime = 1;
	private int step;
	private int alpha;
	private int bitmapWidth;
	private int bitmapHeight;

	private float x;
	private float y;

	public boolean finished;

	public Puff(float pointX, float pointY, int duckIndex) {
		paint = new Paint();
		bitmapWidth = GameBoard.sparkBitmap.getWidth();
		bitmapHeight = GameBoard.sparkBitmap.getHeight();

		this.x = GameBoard.ducks.get(duckIndex).x + pointX - (bitmapWidth / 2);
		this.y = GameBoard.ducks.get(duckIndex).y + pointY - bitmapHeight;
		paint.setAlpha(0);
	}

	public void advance(long time) {
		if (time > lastStepTime + stepMs) {
			lastStepTime = time;

			// Alpha goes 127, 254, 127, 0 over four steps; the fifth step sets finished, after
			// which draw does nothing.
			if (step < 2) {
				alpha += 127;
			} else {
				alpha -= 127;
			}

			if (step < maxSteps) {
				step++;
			} else {
				finished = true;
			}

			paint.setAlpha(alpha);
		}
	}

	public void draw(Canvas canvas) {
		if (!finished)
			canvas.drawBitmap(GameBoard.sparkBitmap, x, y, paint);
	}
}
