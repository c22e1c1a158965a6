/*
 * An icon target of one of four kinds that is marked hit 4000 ms after its first update (8000 ms
 * for KIND_BONUS) unless already hit. Once hit, update steps a six-frame strip every 100 ms and
 * sets destroyed at the sixth step. draw shows the kind's icon until hit, then the current frame
 * of GameBoard.animIconBitmap, which KIND_BONUS skips.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Rect;

public final class Target {

	// Types of targets fired at
	public static int KIND_POWER = 0;
	public static int KIND_SPEED = 1;
	public static int KIND_SLOWDOWN = 2;
	public static int KIND_BONUS = 3;

	private final int FRAME_INTERVAL_MS = 100;
	private final int FRAME_COUNT = 6;
	private int frame = 0;

	private Rect srcRect;
	public Rect destRect;

	public boolean hit;
	public boolean destroyed;
	private long spawnTime;
	private long lastFrameTime;
	public int kind;
	public int x, y, width, height;
	private int lifetimeMs = 4000;

	public Target(int x, int y, int width, int height, int targetKind) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.kind = targetKind;

		if (kind == KIND_BONUS)
			lifetimeMs = 8000;

		srcRect = new Rect(0, 0, width, height);
		destRect = new Rect(x, y, x + width, y + height);
	}

	public void update(long time) {
		// A spawnTime of 0 makes the first update only record the time.
		if (spawnTime == 0) {
			// First pass - mark time
			spawnTime = time;
		} else {
			// Check if life has passed
			if (!hit && time > spawnTime + lifetimeMs) {
				hit = true;
			} else {
				// Frames 0 to 5 are shown; at frame 6 destroyed is set and srcRect stays on frame
				// 5, inside the six-frame strip.
				if (hit && time > lastFrameTime + FRAME_INTERVAL_MS) {
					lastFrameTime = time;
					frame++;

					if (frame == FRAME_COUNT) {
						destroyed = true;
					}
				}
			}
		}

		if (!destroyed) {
			srcRect.left = frame * width;
			srcRect.right = srcRect.left + width;
		}
	}

	public void draw(Canvas canvas) {
		if (hit) {
			if (kind != KIND_BONUS)
				canvas.drawBitmap(GameBoard.animIconBitmap, srcRect, destRect, GameBoard.textPaint);
		} else {
			if (!destroyed) {
				switch (kind) {
				case 0:
					canvas.drawBitmap(GameBoard.powerIconBitmap, x, y, GameBoard.textPaint);
					break;

				case 1:
					canvas.drawBitmap(GameBoard.speedIconBitmap, x, y, GameBoard.textPaint);
					break;

				case 2:
					canvas.drawBitmap(GameBoard.slowdownIconBitmap, x, y, GameBoard.textPaint);
					break;

				case 3:
					canvas.drawBitmap(GameBoard.mineIconBitmap, x, y, GameBoard.textPaint);
					break;
				}
			}
		}
	}
}
