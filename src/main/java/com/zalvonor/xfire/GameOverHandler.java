package com.zalvonor.xfire;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The handler for communication between the game thread and
 * the main user interface thread.
 */
final class GameOverHandler extends Handler {

	final GameBoard	board;

	GameOverHandler(final GameBoard board) {
		super();
		this.board = board;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// If the game loop thread is still running then update the game screen
		if (board.gameThread.running)
			if (msg.getData().getBoolean("GAME_OVER")
				&& board.gameOverLayout.getVisibility() == FrameLayout.INVISIBLE) {
				// Animate the layout into view
				board.gameOverLayout.setVisibility(FrameLayout.VISIBLE);
				final AnimationSet set = new AnimationSet(true);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(100);
				set.addAnimation(animation);
				// The layout slides down from one full height above itself over 500 ms.
				animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF,
					0.0f,
					Animation.RELATIVE_TO_SELF,
					0.0f,
					Animation.RELATIVE_TO_SELF,
					-1.0f,
					Animation.RELATIVE_TO_SELF,
					0.0f);
				animation.setDuration(500);
				set.addAnimation(animation);
				final LayoutAnimationController controller =
					new LayoutAnimationController(set, 0.25f);
				board.gameOverLayout.setLayoutAnimation(controller);
				board.gameOverLayout.requestLayout();

				board.winnerText.setTypeface(Menu.titleFont);
				// On a tie, player 2 is named the winner.
				if (GameBoard.player1.score > GameBoard.player2.score)
					board.winnerText.setText("Player 1 Wins!");
				else
					board.winnerText.setText("Player 2 Wins!");
				board.gameOverText.setTypeface(Menu.titleFont);

			} else if (board.gameOverLayout.getVisibility() == FrameLayout.VISIBLE)
				board.gameOverLayout.setVisibility(FrameLayout.INVISIBLE);
		super.handleMessage(msg);
	}

}
