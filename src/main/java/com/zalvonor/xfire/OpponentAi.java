package com.zalvonor.xfire;

/**
 * Computer opponent that aims and fires player 2's cannon.
 */
public final class OpponentAi {

	/**
	 * Cooldown in milliseconds between AI target decisions
	 */
	private final int	cooldownMs = 500;
	/**
	 * Keeps track of the last time opponent AI has been used
	 */
	private long		lastShotTime = 1, lastDecisionTime = 1;

	/**
	 * Keeps track of the position which the opponent will go to
	 */
	private float		minPos, maxPos, targetPos;

	/**
	 * keeps track of the index of the targeted body and the random offset from it
	 */
	private int			chosenIndex, offset = 0;

	/**
	 * Keeps track of the amount of time in milliseconds to wait between shots
	 */
	private int			shotDelay = 80;

	private int centerX;
	

	public OpponentAi(final int screenWidth) {
		// Fire delay by difficulty: 350, 140 or 80 ms. Any other value keeps 80. Difficulty is
		// read once here but again on each update.
		centerX = screenWidth / 2;
		
		// Check the difficulty level set and update the AI accordingly
		switch (GameBoard.difficulty) {
		// Easy
			case 0:
				shotDelay = 350;
				break;
			case 1:// Normal
				shotDelay = 140;
				break;
			case 2:// Hard
				shotDelay = 80;
				break;
			default:
				break;
		}
	}
	
	/**
	 * AI automates the player 2 actions to get the ducks,
	 * targets the duck with the smaller y at times, picks one at random, or
	 * tries to guess where to aim. The difficulty level influences
	 * the chance of each mode the computer player uses.
	 * @param currentTime
	 */
	public final void update(final long currentTime) {
		// Decide which piece to target on a random basis
		if (currentTime > lastDecisionTime + cooldownMs) {
			// A new target is chosen at most once per 500 ms, however often update runs.
			lastDecisionTime = currentTime;

			// Run the AI for the difficulty level
			switch (GameBoard.difficulty) {
				case 0:// Easy
					// Randomize the distance of the shot from the target
					offset = GameBoard.random.nextInt(20) + 30;
					// Half the time a random duck is chosen.
					if (GameBoard.random.nextInt(2) == 1)
						// Randomize the bodie chosen
						chosenIndex = GameBoard.random.nextInt(2);
					else
						// Shoot at the bodie with the smaller y
						if (GameBoard.ducks.get(0).y > GameBoard.ducks.get(1).y)
							chosenIndex = 1;
						else
							chosenIndex = 0;
					break;

				case 1:// Normal
					// Randomize the offset in distance from the target
					offset = GameBoard.random.nextInt(20) + 5;
					// Only 1 time in 10 is a random duck chosen.
					if (GameBoard.random.nextInt(10) == 1)
						// Randomize the target
						chosenIndex = GameBoard.random.nextInt(2);
					else
						// Shoot at the bodie with the smaller y
						if (GameBoard.ducks.get(0).y > GameBoard.ducks.get(1).y)
							chosenIndex = 1;
						else
							chosenIndex = 0;
					break;

				case 2:// Hard
					// Always target the bodie with the smaller y
					if (GameBoard.ducks.get(0).y > GameBoard.ducks.get(1).y)
						chosenIndex = 1;
					else
						chosenIndex = 0;
					break;
				default:
					break;
			}

			// Determine the max and min distance for the shot available
			minPos = GameBoard.ducks.get(chosenIndex).x;
			maxPos = GameBoard.ducks.get(chosenIndex).x
				+ GameBoard.ducks.get(chosenIndex).width;
			// Aim anywhere within the duck widened by offset on both sides; then the angle is 90
			// at 0, 0 at centerX and -90 at twice centerX. Example: x=100, width=40, offset=10
			// gives nextInt(61)+90, so 90 to 150; with centerX=400 and target 200, angle = 45.
			targetPos = GameBoard.random.nextInt((int) (maxPos + offset - (minPos - offset) + 1))
				+ (minPos - offset);
			// Update the degrees in relation to the new target pos
			GameBoard.player2.angle = (int) (90 * ((centerX - targetPos) / centerX));
		}

		// Fire the cannon at the target on a timed basis
		if (currentTime > lastShotTime + shotDelay) {
			lastShotTime = currentTime;
			GameBoard.player2.fire(false);
		}
	}

}
