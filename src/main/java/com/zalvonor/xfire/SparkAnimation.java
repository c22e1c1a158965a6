/*
 * Shows the spark bitmap briefly at a hit point on the target, fading it in and out over steps of
 * more than 50 each.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SparkAnimation {
	private long ticker = 1;
	private final int period = 50;
	private final int numberOfFrames = 4;
	private int currentFrame;
	public boolean isFinished;

	private int width, height, alpha;
	private float x, y;
	private final Paint paint = new Paint();

	public SparkAnimation(float hitX, float hitY) {
		width = GameBoard.spark.getWidth();
		height = GameBoard.spark.getHeight();
		// The hit point is relative to GameBoard.target. The spark is centered horizontally on it,
		// with its bottom edge at it.
		x = GameBoard.target.x + hitX - width / 2;
		y = GameBoard.target.y + hitY - height;
		paint.setAlpha(0);
	}

	public void update(long gametime) {
		// alpha goes 127, 254, 127, 0 over frames 0 to 3. The fifth step takes it to -127 and sets
		// isFinished, so draw stops.
		if (gametime > ticker + period) {
			ticker = gametime;
			if (currentFrame < numberOfFrames / 2)
				alpha += 127;
			else
				alpha -= 127;
			if (currentFrame < numberOfFrames)
				currentFrame++;
			else
				isFinished = true;
			paint.setAlpha(alpha);
		}
	}

	public void draw(Canvas canvas) {
		if (!isFinished)
			canvas.drawBitmap(GameBoard.spark, x, y, paint);

	}
}
