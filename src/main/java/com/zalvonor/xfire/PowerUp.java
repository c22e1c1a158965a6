/*
 * A pickup on the board. It shows its icon for a lifetime counted from its first update, then
 * plays a six-frame explosion from a horizontal strip and sets isFinished. A mine lives 8000
 * instead of 4000 and draws nothing while exploding.
 */
package com.zalvonor.xfire;

import android.graphics.Canvas;
import android.graphics.Rect;

public class PowerUp {

	public int x, y, width, height, index;
	public Rect rect;
	public boolean isExploding;
	private Rect sourceRect;
	private final int animElapsed = 100;
	private final int numberOfFrames = 6;
	private int currentFrame = 0;
	private long ticker, animTicker;
	private int elapsed = 4000;
	public boolean isFinished;
	/**
	 * Index values shared with Player.powerups for 0 to 2, and matched as literals in draw.
	 */
	public static int POWER_BOOST = 0;
	public static int SPEED_BOOST = 1;
	public static int SPEED_DECELERATOR = 2;
	public static int MINE_BLAST = 3;
	
	public PowerUp(int x, int y, int width, int height, int index) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.index = index;
		//increase elapsed duration for mine
		if( index == MINE_BLAST ) 
			elapsed = 8000;
		
		sourceRect = new Rect(0, 0, width, height);
		rect = new Rect(x, y, x + width, y + height);
	}

	/**
	 * animTicker starts at 0, so the first frame advance comes on the update after the one that
	 * sets isExploding. Each later advance needs more than 100 since the previous one.
	 */
	public void update(long gametime) {
		if (ticker == 0)
			ticker = gametime;
		else if(!isExploding && gametime>ticker+elapsed)
			isExploding=true;
		else if(isExploding && gametime > animTicker+animElapsed){
			animTicker=gametime;
			currentFrame++;
			if(currentFrame == numberOfFrames){
				isFinished=true;
			}
		}
		// sourceRect slides one width per frame along the strip. With width 40, frame 3 reads
		// columns 120 to 160.
		if(!isFinished){
			sourceRect.left = currentFrame*width;
			sourceRect.right = sourceRect.left+width;
		}
	}

	public void draw(Canvas canvas) {
		if (isExploding) {
			if( index != MINE_BLAST )
				canvas.drawBitmap(GameBoard.animIconBitmap, sourceRect, rect, GameBoard.textPaint);
		} else if (!isFinished) {
			switch (index) {
				case 0: {
					canvas.drawBitmap(GameBoard.powerIconBitmap, x, y, GameBoard.textPaint);
					break;
				}
				case 1: {
					canvas.drawBitmap(GameBoard.speedIconBitmap, x, y, GameBoard.textPaint);
					break;
				}
				case 2: {
					canvas.drawBitmap(GameBoard.slowdownIconBitmap, x, y, GameBoard.textPaint);
					break;
				}
				case 3: {
					canvas.drawBitmap(GameBoard.mineIconBitmap, x, y, GameBoard.textPaint);
					break;
				}
			}
		}

	}
}
