/*
 * Runs a two-player duck-shooting match on its own thread. Each pass of run locks the surface
 * canvas, advances a state machine kept in GameBoard.gameState (0 reset, 1 countdown, 2 play, 3
 * point effect, 5 match over) and then draws that state. Nearly all game objects live in static
 * GameBoard fields, and run, draw, updateProjectile and onTouch all read and write them, so run
 * and onTouch both take the surface holder's lock first. During play, run hands each cannon's
 * balls to updateProjectile, which handles edges, duck hits and power-up pickups. The handler gets
 * one Bundle when a match's countdown starts and one naming the winner when the match ends.
 */
package com.zalvonor.xfire;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the per-match lists of puffs and power-ups and the timers that pace the countdown and
 * power-up spawning. Ducks, cannons, scores and bitmaps stay in GameBoard statics.
 */
final class GameLoopThread extends Thread {
    /**
     * Kept as a float so that 1000.0F / frameTime in run is float division, where a zero gap gives
     * Infinity instead of throwing.
     */
    float frameTime;
    /**
     * The view that supplies tipsEnabled, sizeChanged and scorePaint; it is read and written only
     * inside the locked frame.
     */
    final GameBoard board;

    /**
     * Supplies each frame's canvas and also serves as the lock object shared by run and onTouch.
     */
    SurfaceHolder surfaceHolder;
    Handler handler;
    /**
     * All three start at 0, so the first countdown tick and the first power-up roll pass their
     * 1000 ms checks on the first frame. frameStartTime is the single clock value passed to every
     * update call within a frame.
     */
    long lastCountdownTick, lastPowerUpTime, frameStartTime;

    /**
     * Each flag makes its handler message go out only once. Only state 0 clears them.
     */
    private boolean startSent, resultSent;
    /**
     * run tests this before locking the canvas and again after, so clearing it ends the loop once
     * the current frame finishes.
     */
    public boolean running;

    /**
     * Puffs are added by duck hits in updateProjectile, advanced or dropped in state 2, and
     * cleared in state 3 and at the first countdown tick.
     */
    List<Puff> popups;
    /**
     * Power-ups are spawned and updated in state 2 and cleared while a point effect runs.
     */
    List<Target> powerUps;
    Resources resources;
    /**
     * Created only in the sizeChanged block when gameMode is 1, and updated in state 2 only while
     * player2.active is true.
     */
    OpponentAi computerOpponent;

    /**
     * Counts down one step per second in state 1. Only 3, 2 and 1 are drawn, so the first two
     * seconds show no number. Reaching 0 sets it back to 5 for the next countdown.
     */
    int countdown = 5;

    /**
     * The x of each player's claimed pointer, or 0 when there is none. Any value not above 0 is
     * treated as no input.
     */
    private float touchX1 = 0.0f, touchX2 = 0.0f;

    /**
     * Replaces GameBoard's ducks and cannons with fresh objects. Their sizes and positions are set
     * only later, in run's sizeChanged block, so a size change has to arrive before the first
     * countdown.
     */
    public GameLoopThread(GameBoard board, SurfaceHolder surfaceHolder, Context context, Handler handler) {
        this.board = board;
        this.surfaceHolder = surfaceHolder;
        this.handler = handler;
        this.resources = context.getResources();

        // updateProjectile reads indexes 0 and 1 directly, so this list must keep both ducks.
        GameBoard.ducks = new ArrayList<Duck>();
        GameBoard.ducks.add(new Duck(context, 0));
        GameBoard.ducks.add(new Duck(context, 1));

        // Each side number matches the side value that run passes to updateProjectile for that
        // cannon's balls.
        GameBoard.player1 = new Cannon(context, 0);
        GameBoard.player1.side = 0;
        GameBoard.player2 = new Cannon(context, 1);
        GameBoard.player2.side = 1;

        this.popups = new ArrayList<Puff>();

        // Drawn in state 3. Its side field also chooses which score draw shows in white.
        GameBoard.effect = new ScorePopup();

        this.powerUps = new ArrayList<Target>();

        GameBoard.soundManager.playMusic();
    }

    /**
     * run calls this from each list's last index down to 0, so removing the ball at index never
     * shifts a ball that has not yet been visited. The duck-against-duck push below runs once for
     * each ball processed, so it does not run in a frame with no balls in flight.
     */
    private void updateProjectile(int side, int index, Ball ball) {
        // side is 0 for player1 and anything else for player2, and index is the ball's place
        // in that side's list. A ball is removed when it goes below the screen,
        // reaches 10 px from the top, hits a duck, or hits a collectable power-up. Each removal
        // returns at once, so the removed ball is not used again.
        if (ball.y <= GameBoard.screenHeight) {
            if (ball.y <= 10.0F) {
                if (side == 0) {
                    GameBoard.player1.projectiles.remove(index);
                } else {
                    GameBoard.player2.projectiles.remove(index);
                }
                return;
            }
            // Bounce off the left and right edges
            if (ball.x <= 10.0F) {
                // The angle turns by 90 degrees, with the direction set by the vertical velocity,
                // and only the horizontal velocity flips. x is set to 11 so the ball is no longer
                // within 10 px of the edge next frame and does not bounce again.
                if (ball.velocityY >= 0.0D) {
                    ball.angle -= 90.0D;
                } else {
                    ball.angle += 90.0D;
                }
                ball.x = 11.0F;
                ball.velocityX *= -1.0D;
            } else if (ball.x + ball.width > GameBoard.screenWidth) {

                if (ball.velocityY >= 0.0D) {
                    ball.angle += 90.0D;
                } else {
                    ball.angle -= 90.0D;
                }
                // Puts the right edge one pixel inside the screen. For example, with width 20 and
                // screenWidth 1080, x becomes 1059 and the right edge is 1079.
                ball.x = (GameBoard.screenWidth - (1 + ball.width));
                ball.velocityX *= -1.0D;
            }
        } else {
            if (side == 0) {
                GameBoard.player1.projectiles.remove(index);
            } else {
                GameBoard.player2.projectiles.remove(index);
            }
            return;
        }
        // Duck-to-duck contact uses hitBox, while ball hits below use dest.
        Duck firstDuck = GameBoard.ducks.get(0);
        Duck secondDuck = GameBoard.ducks.get(1);
        // Ducks that touch each other push apart
        if (Rect.intersects(firstDuck.hitBox, secondDuck.hitBox)) {
            // Reversing both velocities alone could leave the ducks still overlapping. The 1 px
            // nudge on each axis moves them apart along the line between them.
            firstDuck.velocityX *= -1.0D;
            firstDuck.velocityY *= -1.0D;
            secondDuck.velocityX *= -1.0D;
            secondDuck.velocityY *= -1.0D;
            if (firstDuck.x > secondDuck.x) {
                firstDuck.x += 1.0F;
                secondDuck.x -= 1.0F;
            } else {
                firstDuck.x -= 1.0F;
                secondDuck.x += 1.0F;
            }
            if (firstDuck.y > secondDuck.y) {
                firstDuck.y += 1.0F;
                secondDuck.y -= 1.0F;
            } else {
                firstDuck.y -= 1.0F;
                secondDuck.y += 1.0F;
            }
        }
        // Every hit zone below compares only this one point, the ball's right edge as an integer,
        // against the duck's span.
        int ballRight = (int) ball.x + ball.width;
        for (int j = 0; j < GameBoard.ducks.size(); j++) {
            Duck duck = GameBoard.ducks.get(j);
            if (Rect.intersects(ball.bounds, duck.dest)) {
                // A hit by the ball's right edge within 2.5% of the duck's width either side of
                // its centre sends the duck along the ball's own angle. For example, with width
                // 200 at x 100, the band runs from 195 to 205.
                if ((ballRight >= duck.x) && (ballRight >= duck.x + duck.width / 2 - duck.width * 0.025D) && (ballRight <= duck.x + duck.width / 2 + duck.width * 0.025D)) {
                    duck.heading = ball.angle;
                } else if ((ballRight >= duck.x) && (ballRight <= duck.x + duck.width / 2)) {
                    // Second zone: the right edge lands between the duck's left edge and its
                    // centre. The heading is offset by 15 degrees away from the ball's angle and
                    // spin changes by one, with the signs chosen by the ball's vertical direction.
                    if (ball.velocityY > 0.0D) {
                        duck.heading = (ball.angle + 15.0D);
                        duck.spin += -1.0F;
                    } else {
                        duck.heading = (ball.angle - 15.0D);
                        duck.spin += 1.0F;
                    }
                } else if ((ballRight >= duck.x) && (ballRight >= duck.x + (duck.width - duck.width / 2))) {
                    // Third zone: at or past the centre, the offsets and spin signs are the mirror
                    // of the left half. A right edge left of duck.x matches no zone, and the
                    // heading stays unchanged.
                    if (ball.velocityY > 0.0D) {
                        duck.heading = (ball.angle - 15.0D);
                        duck.spin += 1.0F;
                    } else {
                        duck.heading = (ball.angle + 15.0D);
                        duck.spin += -1.0F;
                    }
                }
                // A highlighted duck ignores ball direction: each hit only counts highlightHits
                // down, and the hit after it reaches 0 clears the highlight. With highlightHits 2
                // (set by a bonus target), three hits pass without changing the duck's velocity,
                // and the fourth steers it again.
                if (!duck.highlighted) {
                    // Only the sign of this value is used. It takes the new heading with the speed
                    // from before this hit.
                    double headingY = duck.speed * Math.sin(Math.toRadians(duck.heading));

                    // The speed gain per hit is 3.5 when the shooting side has its KIND_POWER slot
                    // active, otherwise 1.
                    float speedGain = 1.0F;
                    if ((side == 0 && GameBoard.player1.slotActive[Target.KIND_POWER]) || (side == 1 && GameBoard.player2.slotActive[Target.KIND_POWER])) {
                        speedGain = 3.5F;
                    }
                    // If the new vertical direction (sign of headingY) is opposite to the stored
                    // lastHeadingY, speed resets to minSpeed (2), or to 0.5 when the other side's
                    // KIND_POWER slot is active. From rest it grows by speedGain. In the same
                    // direction it grows only while the result stays within maxSpeed (10). For
                    // example, 8 + 3.5 = 11.5 is refused, but 8 + 1 = 9 is allowed.
                    if (headingY < 0.0D) {
                        // Example: the duck was last sent downward (lastHeadingY > 0) and is now
                        // sent upward by player1 while player2's KIND_POWER slot is active, so its
                        // speed drops to 0.5 rather than minSpeed.
                        if (duck.lastHeadingY > 0.0D) {
                            if ((side == 0) && (GameBoard.player2.slotActive[Target.KIND_POWER]))
                                duck.speed = 0.5F;
                            else
                                duck.speed = duck.minSpeed;
                        } else if (duck.lastHeadingY == 0.0D) {
                            duck.speed += speedGain;
                        } else if ((duck.lastHeadingY < 0.0D) &&
                                (duck.speed + speedGain <= duck.maxSpeed)) {
                            duck.speed += speedGain;
                        }
                    } else if (headingY > 0.0D) {
                        if (duck.lastHeadingY < 0.0D) {
                            if ((side == 1) && (GameBoard.player1.slotActive[Target.KIND_POWER]))
                                duck.speed = 0.5F;
                            else
                                duck.speed = duck.minSpeed;
                        } else if (duck.lastHeadingY == 0.0D) {
                            duck.speed += speedGain;
                        } else if ((duck.lastHeadingY > 0.0D) &&
                                (duck.speed + speedGain <= duck.maxSpeed)) {
                            duck.speed += speedGain;
                        }
                    }
                    // Stored so the next hit can tell whether the vertical direction reversed. A
                    // heading with zero vertical part counts as starting from rest on the next
                    // hit.
                    duck.lastHeadingY = headingY;
                    duck.lastVelocityX = duck.velocityX;
                    duck.lastMoveTime = frameStartTime;

                    // The velocity is rebuilt from the new speed and heading. For example, speed 2
                    // at heading 0 gives velocityX 2 and velocityY 0.
                    duck.velocityX = (duck.speed * Math.cos(Math.toRadians(duck.heading)));
                    duck.velocityY = (duck.speed * Math.sin(Math.toRadians(duck.heading)));
                } else if (duck.highlightHits <= 0) {
                    // Clears the highlight on the hit after highlightHits has reached 0. The
                    // duck's velocity still does not change on this hit.
                    duck.highlighted = false;
                } else {
                    duck.highlightHits--;
                }
                // The puff is placed at the absolute offset between duck and ball, so both
                // coordinates are zero or more. j records which duck was hit.
                this.popups.add(new Puff(
                        Math.abs(duck.x - ball.x),
                        Math.abs(duck.y - ball.y), j));

                // A ball stops at its first duck hit. The return skips later ducks and every
                // power-up check for this ball.
                if (side == 0) {
                    GameBoard.player1.projectiles.remove(index);
                } else {
                    GameBoard.player2.projectiles.remove(index);
                }
                return;
            }
            // This loop sits inside the duck loop, so each untouched target is checked once
            // against the ball and once against each duck the ball did not hit.
            for (int k = 0; k < this.powerUps.size(); k++) {
                Target target = this.powerUps.get(k);
                if (!target.hit) {
                    // A ball can never collect bonus targets. Only a duck touching one sets it
                    // off.
                    if ((target.kind != Target.KIND_BONUS)
                            && (Rect.intersects(ball.bounds,
                            target.destRect))) {
                        if (side == 0) {
                            // target.kind indexes slotActive and slotStart directly, so every kind
                            // that reaches this line must be a valid slot index.
                            GameBoard.player1.popup.start(
                                    GameBoard.screenWidth,
                                    GameBoard.screenHeight,
                                    target.kind);
                            GameBoard.player1.slotActive[target.kind] = true;
                            GameBoard.player1.slotStart[target.kind] = 0L;

                            GameBoard.player1.projectiles.remove(index);
                        } else {
                            GameBoard.player2.popup.start(
                                    GameBoard.screenWidth,
                                    GameBoard.screenHeight,
                                    target.kind);
                            GameBoard.player2.slotActive[target.kind] = true;
                            GameBoard.player2.slotStart[target.kind] = 0L;

                            GameBoard.player2.projectiles.remove(index);
                        }
                        // A hit target is skipped by every later check, in this call and in later
                        // ones, until its update marks it destroyed and run removes it.
                        target.hit = true;
                        GameBoard.soundManager.playSound(4);
                        return;
                    }
                    // Any target a duck touches is marked hit, whatever its kind. Only KIND_BONUS
                    // changes the duck, so a duck passing over any other kind uses it up with no
                    // effect.
                    if (Rect.intersects(duck.dest,
                            target.destRect)) {
                        target.hit = true;

                        if (target.kind == Target.KIND_BONUS) {
                            GameBoard.soundManager.playSound(2);

                            duck.highlighted = true;
                            duck.highlightHits = 2;
                            // Sets velocity directly at twice the current speed, along the heading
                            // divided or multiplied by a random factor from 1 to 4. heading and
                            // speed stay as they were. The cosine and sine each draw their own
                            // factor, so the two parts can use different angles. For example,
                            // heading 60 with both factors 3 and speed 2 gives about 3.76 and 1.37
                            // from a 20-degree angle.
                            if (GameBoard.random.nextInt(2) == 0) {
                                duck.velocityX = (duck.speed * 2.0F * Math.cos(Math.toRadians(duck.heading / (GameBoard.random.nextInt(4) + 1))));
                                duck.velocityY = (duck.speed * 2.0F * Math.sin(Math.toRadians(duck.heading / (GameBoard.random.nextInt(4) + 1))));
                            } else {
                                duck.velocityX = (duck.speed * 2.0F * Math.cos(Math.toRadians(duck.heading * (GameBoard.random.nextInt(4) + 1))));
                                duck.velocityY = (duck.speed * 2.0F * Math.sin(Math.toRadians(duck.heading * (GameBoard.random.nextInt(4) + 1))));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints a full frame for the current state: the background or a loading screen, then the
     * state's objects in back-to-front order, then the cannons and the sideways score boxes in
     * every state except 0 and -1.
     */
    private void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if ((GameBoard.gameState != 0) && (GameBoard.gameState != -1)) {
            canvas.drawBitmap(GameBoard.backgroundBitmap, 0.0F, 0.0F,
                    null);
        } else {
            // With tips off, the loading screen is just the black fill with the text.
            if (board.tipsEnabled) {
                canvas.drawBitmap(GameBoard.loadBackgroundBitmap, 0.0F,
                        0.0F, null);
            }
            // Centred by subtracting half the measured text width, 15 px above the screen centre.
            canvas.drawText("Loading...", GameBoard.centerX
                            - GameBoard.textPaint.measureText("Loading...") / 2.0F,
                    GameBoard.centerY - 15, GameBoard.textPaint);
        }
        switch (GameBoard.gameState) {
            default:
                break;
            case 1:
                for (int i = 0; i < GameBoard.ducks.size(); i++)
                    GameBoard.ducks.get(i).draw(canvas);
                // The player's number sits at three quarters of the screen height.
                if ((this.countdown > 0) && (this.countdown <= 3)) {
                    canvas.drawText("" + this.countdown, GameBoard.centerX
                            - GameBoard.textPaint.measureText(""
                            + this.countdown) / 2.0F, GameBoard.centerY
                            + GameBoard.centerY / 2, GameBoard.textPaint);

                    // Second, upside-down countdown for the player across the table
                    if (!GameBoard.player2.active) {
                        canvas.save();
                        // Rotating 180 degrees about the quarter-height point draws the same
                        // number upside down for the player at the top. It is skipped when
                        // player2.active is true, which the sizeChanged block in run sets for
                        // gameMode 1.
                        canvas.rotate(180.0F, GameBoard.centerX, GameBoard.centerY / 2);
                        canvas.drawText("" + this.countdown, GameBoard.centerX
                                - GameBoard.textPaint.measureText("" + this.countdown) / 2.0F,
                                GameBoard.centerY / 2, GameBoard.textPaint);
                        canvas.restore();
                    }
                }
                break;
            case 0:
                break;
            case 2:
                // Layer order: power-ups, then ducks, then puffs, then balls, then slot icons, so
                // later items cover earlier ones.
                if (this.powerUps.size() > 0) {
                    for (int j = 0; j < this.powerUps.size(); j++) {
                        this.powerUps.get(j).draw(canvas);
                    }
                }
                if (GameBoard.ducks.size() > 0) {
                    for (int j = 0; j < GameBoard.ducks.size(); j++) {
                        GameBoard.ducks.get(j).draw(canvas);
                    }
                }
                if (this.popups.size() > 0) {
                    for (int j = 0; j < this.popups.size(); j++) {
                        this.popups.get(j).draw(canvas);
                    }
                }

                if (GameBoard.player1.projectiles.size() > 0) {
                    for (int j = 0; j < GameBoard.player1.projectiles.size(); j++)
                        GameBoard.player1.projectiles.get(j).draw(canvas);
                }
                // Each active slot icon sits at x 20, stacked upward from baseY by multiples of
                // its height. With height 40 and baseY 1800, slot 0 sits at 1780 (it has an extra
                // 20 px offset), slot 1 at 1720 and slot 2 at 1680. Slots above 2 draw nothing.
                for (int j = 0; j < GameBoard.player1.slotActive.length; j++) {
                    if (GameBoard.player1.slotActive[j]) {
                        switch (j) {
                            case 0:
                                canvas.drawBitmap(GameBoard.powerCollectedBitmap,
                                        20.0F,
                                        GameBoard.player1.baseY - GameBoard.powerCollectedBitmap.getHeight() + 20.0F,
                                        GameBoard.textPaint);

                                break;
                            case 1:
                                canvas.drawBitmap(GameBoard.speedCollectedBitmap,
                                        20.0F,
                                        GameBoard.player1.baseY
                                                - GameBoard.speedCollectedBitmap.getHeight() * 2,
                                        GameBoard.textPaint);

                                break;
                            case 2:
                                canvas.drawBitmap(GameBoard.slowdownCollectedBitmap,
                                        20.0F,
                                        GameBoard.player1.baseY
                                                - GameBoard.slowdownCollectedBitmap.getHeight() * 3,
                                        GameBoard.textPaint);

                                break;
                            default:
                                break;
                        }
                    }
                }
                if (GameBoard.player2.projectiles.size() > 0) {
                    for (int j = 0; j < GameBoard.player2.projectiles.size(); j++)
                        GameBoard.player2.projectiles.get(j).draw(canvas);
                }
                for (int j = 0; j < GameBoard.player2.slotActive.length; j++) {
                    if (GameBoard.player2.slotActive[j]) {
                        switch (j) {
                            case 0:
                                // Unlike player1's slot 0, this icon has no +20 offset.
                                canvas.drawBitmap(GameBoard.powerCollectedBitmap,
                                        20.0F,
                                        GameBoard.player2.baseY - GameBoard.powerCollectedBitmap.getHeight(),
                                        GameBoard.textPaint);

                                break;
                            case 1:
                                canvas.drawBitmap(GameBoard.speedCollectedBitmap,
                                        20.0F,
                                        GameBoard.player2.baseY
                                                - GameBoard.speedCollectedBitmap.getHeight() * 2,
                                        GameBoard.textPaint);

                                break;
                            case 2:
                                canvas.drawBitmap(GameBoard.slowdownCollectedBitmap,
                                        20.0F,
                                        GameBoard.player2.baseY
                                                - GameBoard.slowdownCollectedBitmap.getHeight() * 3,
                                        GameBoard.textPaint);

                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 3:
                // Only the score effect is drawn in this state, with no ducks, balls or power-ups.
                GameBoard.effect.draw(canvas);
                break;
        }

        if ((GameBoard.gameState != 0) && (GameBoard.gameState != -1)) {
            GameBoard.player1.draw(canvas);
            GameBoard.player2.draw(canvas);

            // Two score boxes are right-aligned to the screen edge, with a gap of two thirds of a
            // box height around centerY. With box height 90, the top box runs from centerY-120 to
            // centerY-30 and the bottom box starts at centerY+30.
            canvas.drawBitmap(GameBoard.scoreBoxBitmap, GameBoard.screenWidth - GameBoard.scoreBoxBitmap.getWidth(),
                    GameBoard.centerY - (GameBoard.scoreBoxBitmap.getHeight() + GameBoard.scoreBoxBitmap.getHeight() / 3),
                    GameBoard.textPaint);
            canvas.drawBitmap(GameBoard.scoreBoxBitmap, GameBoard.screenWidth - GameBoard.scoreBoxBitmap.getWidth(),
                    GameBoard.centerY + GameBoard.scoreBoxBitmap.getHeight() / 3,
                    GameBoard.textPaint);

            canvas.save();
            // A -270 degree turn equals +90, so the scores read sideways along the right edge. The
            // text positions after this are in the rotated frame, and the restore below puts the
            // canvas back.
            canvas.rotate(-270.0F, GameBoard.screenWidth - 10, GameBoard.centerY);

            // In states 3 and 5, the score of effect.side is drawn white and the other in black.
            // Both branches leave the paint black for the next frame.
            if ((GameBoard.gameState == 3) || (GameBoard.gameState == 5)) {
                if (GameBoard.effect.side == 0) {
                    board.scorePaint.setColor(Color.WHITE);
                    canvas.drawText(GameBoard.player1Score, GameBoard.screenWidth + GameBoard.scoreBoxBitmap.getHeight() / 3,
                            GameBoard.centerY + board.scorePaint.measureText(GameBoard.player1Score),
                            board.scorePaint);
                    board.scorePaint.setColor(Color.BLACK);
                    canvas.drawText(GameBoard.player2Score, GameBoard.screenWidth - (GameBoard.scoreBoxBitmap.getHeight() + GameBoard.scoreBoxBitmap.getHeight() / 3),
                            GameBoard.centerY + board.scorePaint.measureText(GameBoard.player2Score),
                            board.scorePaint);
                } else {
                    // This first draw uses the paint's leftover colour, which is black after any
                    // earlier highlighted frame.
                    canvas.drawText(GameBoard.player1Score, GameBoard.screenWidth + GameBoard.scoreBoxBitmap.getHeight() / 3,
                            GameBoard.centerY + board.scorePaint.measureText(GameBoard.player1Score),
                            board.scorePaint);
                    board.scorePaint.setColor(Color.WHITE);
                    canvas.drawText(GameBoard.player2Score, GameBoard.screenWidth - (GameBoard.scoreBoxBitmap.getHeight() + GameBoard.scoreBoxBitmap.getHeight() / 3),
                            GameBoard.centerY + board.scorePaint.measureText(GameBoard.player2Score),
                            board.scorePaint);

                    board.scorePaint.setColor(Color.BLACK);
                }
            } else {
                // Outside the effect states, both scores use the paint's current colour, which the
                // branches above always leave black.
                canvas.drawText(GameBoard.player1Score, GameBoard.screenWidth + GameBoard.scoreBoxBitmap.getHeight() / 3,
                        GameBoard.centerY + board.scorePaint.measureText(GameBoard.player1Score),
                        board.scorePaint);
                canvas.drawText(GameBoard.player2Score, GameBoard.screenWidth - (GameBoard.scoreBoxBitmap.getHeight() + GameBoard.scoreBoxBitmap.getHeight() / 3),
                        GameBoard.centerY + board.scorePaint.measureText(GameBoard.player2Score),
                        board.scorePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Runs under the holder lock, so a touch never changes aim or firing partway through a frame's
     * update and draw. Aim maps x linearly onto -90..90 degrees: with centerX 540, x 810 gives
     * player1 45 and player2 -45, since the top player faces the other way.
     */
    public final void onTouch(MotionEvent event) {
        synchronized (this.surfaceHolder) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The index of the pointer that went down, taken from the action's upper bits.
                    int j = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    // Lower half belongs to player 1, upper half to player 2
                    if ((GameBoard.player1.pointerId == -1) && (event.getY(j) > GameBoard.centerY)) {
                        GameBoard.player1.pointerId = event.getPointerId(j);
                    } else if ((!GameBoard.player2.active)
                            && (GameBoard.player2.pointerId == -1)
                            && (event.getY(j) <= GameBoard.centerY)) {
                        GameBoard.player2.pointerId = event.getPointerId(j);
                    }
                    // findPointerIndex gives -1 when the claimed pointer is not in this event, and
                    // getX then throws. The catch turns that into 0, meaning no input.
                    try {
                        this.touchX1 = ((GameBoard.player1.pointerId != -1) ? event
                                .getX(event.findPointerIndex(GameBoard.player1.pointerId)) : 0.0F);
                    } catch (Exception e) {
                        this.touchX1 = 0.0F;
                    }

                    try {
                        this.touchX2 = ((GameBoard.player2.pointerId != -1) ? event
                                .getX(event.findPointerIndex(GameBoard.player2.pointerId)) : 0.0F);
                    } catch (Exception e) {
                        this.touchX2 = 0.0F;
                    }

                    if (this.touchX1 > 0.0F) {
                        GameBoard.player1.angle = ((int) ((this.touchX1 - GameBoard.centerX)
                                / GameBoard.centerX * 90.0F));
                        // Any down event, even from another finger, calls fire(true) again for
                        // player1 while its pointer stays held during play.
                        if (GameBoard.gameState == 2) {
                            GameBoard.player1.fire(true);
                        }
                    }

                    if (this.touchX2 > 0.0F) {
                        // Player 2 can also be aimed by touch only while it is not active, because
                        // only then can it claim a pointer.
                        GameBoard.player2.angle = ((int) ((GameBoard.centerX - this.touchX2)
                                / GameBoard.centerX * 90.0F));
                        if (GameBoard.gameState == 2) {
                            GameBoard.player2.fire(true);
                        }
                    }
                    break;
                // Move events only re-aim. Firing starts on down and stops on up.
                case MotionEvent.ACTION_MOVE:
                    try {
                        this.touchX1 = ((GameBoard.player1.pointerId != -1) ? event
                                .getX(event.findPointerIndex(GameBoard.player1.pointerId)) : 0.0F);
                    } catch (Exception e) {
                        this.touchX1 = 0.0F;
                    }

                    try {
                        this.touchX2 = ((GameBoard.player2.pointerId != -1) ? event
                                .getX(event.findPointerIndex(GameBoard.player2.pointerId)) : 0.0F);
                    } catch (Exception e) {
                        this.touchX2 = 0.0F;
                    }

                    if (this.touchX1 > 0.0F) {
                        GameBoard.player1.angle = ((int) ((this.touchX1 - GameBoard.centerX)
                                / GameBoard.centerX * 90.0F));
                    }

                    if (this.touchX2 > 0.0F) {
                        GameBoard.player2.angle = ((int) ((GameBoard.centerX - this.touchX2)
                                / GameBoard.centerX * 90.0F));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Releasing the owning pointer stops firing during play and, in any state,
                    // frees the claim so a new touch can take it.
                    int k = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    // Pointer ids are compared, not indexes, because indexes shift as other
                    // fingers lift.
                    if (event.getPointerId(k) == GameBoard.player1.pointerId) {
                        if (GameBoard.gameState == 2) GameBoard.player1.fire(false);
                        GameBoard.player1.pointerId = -1;
                    } else if (event.getPointerId(k) == GameBoard.player2.pointerId) {
                        if (GameBoard.gameState == 2) GameBoard.player2.fire(false);
                        GameBoard.player2.pointerId = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each pass locks a canvas, updates and draws inside the holder lock, and posts the canvas in
     * finally, so a throw during update still releases the surface.
     */
    @Override
    public final void run() {
        while (running) {
            Canvas canvas = null;

            try {
                canvas = surfaceHolder.lockCanvas(null);
                // Checked again after lockCanvas, which can block while the thread is being
                // stopped. The frame is updated and drawn under the holder's lock, which onTouch
                // also takes.
                if (running) synchronized (surfaceHolder) {
                    // Lays out ducks and cannons for the current screen size, resets both scores,
                    // and scales the background to fill the screen. The flag is cleared at the
                    // end, so this runs once per size change.
                    if (board.sizeChanged) {
                        GameBoard.ducks.get(0).init(GameBoard.screenWidth, GameBoard.screenHeight);
                        GameBoard.ducks.get(1).init(GameBoard.screenWidth, GameBoard.screenHeight);

                        GameBoard.player1.setup(GameBoard.screenWidth, GameBoard.screenHeight);
                        GameBoard.player1.score = 0;
                        GameBoard.player1Score = "0";
                        GameBoard.player2.setup(GameBoard.screenWidth, GameBoard.screenHeight);
                        GameBoard.player2.score = 0;
                        GameBoard.player2Score = "0";

                        // player2.active and computerOpponent are set together here. State 2 calls
                        // the opponent only when active is true.
                        if (GameBoard.gameMode == 1) {
                            GameBoard.player2.active = true;

                            this.computerOpponent = new OpponentAi(GameBoard.screenWidth);
                        }
                        GameBoard.backgroundBitmap = Bitmap.createScaledBitmap(GameBoard.backgroundBitmap,
                                GameBoard.screenWidth, GameBoard.screenHeight, true);

                        board.sizeChanged = false;
                    }
                    // frameTime is milliseconds since the previous frame. On the first frame
                    // frameStartTime is 0, so it is very large. frameRate is a
                    // frames-per-second estimate: 20 ms gives 50. A 0 ms frame divides a float by
                    // zero, giving Infinity, which casts to Integer.MAX_VALUE. A frame longer than
                    // 1000 ms gives 0 and leaves slowdownFactor untouched.
                    this.frameTime = (System.currentTimeMillis() - this.frameStartTime);
                    GameBoard.frameRate = ((int) (1000.0F / this.frameTime));
                    if (GameBoard.frameRate != 0) {
                        GameBoard.slowdownFactor = 1;
                    }
                    // This value is the only clock reading used for the rest of the frame, by the
                    // countdown and spawn timers and every update, advance and tick call.
                    this.frameStartTime = System.currentTimeMillis();
                    int i;
                    switch (GameBoard.gameState) {
                        default:
                            break;
                        // Resets scores and message flags and moves to the countdown in the same
                        // frame, so this frame's draw already sees state 1.
                        case 0:
                            GameBoard.player1.score = 0;
                            GameBoard.player1Score = "0";
                            GameBoard.player2.score = 0;
                            GameBoard.player2Score = "0";
                            this.resultSent = false;
                            this.startSent = false;
                            GameBoard.gameState = 1;
                            break;
                        case 1:
                            // startSent is cleared only in state 0, so countdowns that follow a
                            // point (state 3 back to 1) send no message.
                            if (!this.startSent) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("GAME_OVER", false);
                                Message msg = this.handler.obtainMessage();
                                msg.setData(bundle);
                                this.handler.sendMessage(msg);
                                this.startSent = true;
                            }
                            // Example trace: countdown 5 passes its first tick at once if the last
                            // tick is old, setting up the cannons, clearing puffs and dropping to
                            // 4. Later ticks come more than 1000 ms apart, through 3, 2 and 1, and
                            // the tick that reaches 0 switches to play.
                            if (this.frameStartTime > this.lastCountdownTick + 1000L) {
                                if (this.countdown == 5) {
                                    GameBoard.player1.setup(GameBoard.screenWidth, GameBoard.screenHeight);
                                    GameBoard.player2.setup(GameBoard.screenWidth, GameBoard.screenHeight);
                                    if (this.popups.size() > 0)
                                        this.popups.clear();
                                }
                                this.lastCountdownTick = this.frameStartTime;

                                if (this.countdown > 0) {
                                    this.countdown--;
                                    if (this.countdown == 0) {
                                        this.countdown = 5;
                                        GameBoard.gameState = 2;
                                    }
                                }
                            }
                            // Ducks keep moving during the countdown, but balls and power-ups are
                            // not updated.
                            for (i = 0; i < GameBoard.ducks.size(); i++) {
                                GameBoard.ducks.get(i).update(this.frameStartTime);
                            }
                            break;
                        case 2:
                            // Play order per frame: player1, its balls, the computer opponent if
                            // active, player2, its balls, puffs, ducks, power-up spawn and
                            // updates. Collisions are checked before each ball's own update, so
                            // each ball is tested at the position from its previous move.
                            GameBoard.player1.update(this.frameStartTime);

                            if (GameBoard.player1.projectiles.size() > 0) {
                                for (i = GameBoard.player1.projectiles.size() - 1; i >= 0; i--) {
                                    updateProjectile(GameBoard.player1.side, i,
                                            GameBoard.player1.projectiles.get(i));
                                }

                                for (i = 0; i < GameBoard.player1.projectiles.size(); i++) {
                                    GameBoard.player1.projectiles.get(i).update();
                                }
                            }
                            if (GameBoard.player2.active) {
                                this.computerOpponent.update(this.frameStartTime);
                            }

                            GameBoard.player2.update(this.frameStartTime);

                            if (GameBoard.player2.projectiles.size() > 0) {
                                for (i = GameBoard.player2.projectiles.size() - 1; i >= 0; i--) {
                                    updateProjectile(GameBoard.player2.side, i,
                                            GameBoard.player2.projectiles.get(i));
                                }

                                for (i = 0; i < GameBoard.player2.projectiles.size(); i++) {
                                    GameBoard.player2.projectiles.get(i).update();
                                }
                            }
                            // Finished puffs are removed here, and the rest advance with the frame
                            // clock.
                            for (i = 0; i < this.popups.size(); i++) {
                                if (!this.popups.get(i).finished) {
                                    this.popups.get(i).advance(this.frameStartTime);
                                } else {
                                    this.popups.remove(i);
                                }
                            }

                            for (i = 0; i < GameBoard.ducks.size(); i++) {
                                GameBoard.ducks.get(i).update(this.frameStartTime);
                            }

                            // Maybe spawn a new power-up once per second
                            if (this.frameStartTime > this.lastPowerUpTime + 1000L) {
                                this.lastPowerUpTime = this.frameStartTime;

                                // Every power-up roll has an even chance to spawn. The size is 35%
                                // of duck 0, so a 200x150 duck gives 70x52. The position is kept
                                // on screen and out of the gun band at each end, using
                                // player1.gunHeight for both ends. With screenHeight 1920,
                                // gunHeight 200 and height 52, a y of 1700 becomes 1668.
                                if (GameBoard.random.nextInt(2) == 0) {
                                    int powerUpWidth = (int) (GameBoard.ducks.get(0).width * 0.35D);
                                    int powerUpHeight = (int) (GameBoard.ducks.get(0).height * 0.35D);
                                    int powerUpX = GameBoard.random.nextInt(GameBoard.screenWidth - powerUpWidth);
                                    int powerUpY = GameBoard.random.nextInt(GameBoard.screenHeight - powerUpHeight);
                                    if (powerUpY < GameBoard.player1.gunHeight) {
                                        powerUpY = GameBoard.player1.gunHeight;
                                    } else if (powerUpY + powerUpHeight > GameBoard.screenHeight
                                            - GameBoard.player1.gunHeight) {
                                        powerUpY = GameBoard.screenHeight - GameBoard.player1.gunHeight - powerUpHeight;
                                    }
                                    // The kind is drawn from 0 to 3, and each kind except
                                    // KIND_BONUS later indexes the collecting cannon's slot
                                    // arrays.
                                    this.powerUps.add(new Target(powerUpX, powerUpY,
                                            powerUpWidth, powerUpHeight, GameBoard.random.nextInt(4)));
                                }

                            }
                            // Destroyed targets are dropped here. The rest update with the frame
                            // clock.
                            for (i = 0; i < this.powerUps.size(); i++) {
                                if (!this.powerUps.get(i).destroyed) {
                                    this.powerUps.get(i).update(this.frameStartTime);
                                } else {
                                    this.powerUps.remove(i);
                                }
                            }
                            // At difficulty 2 against the computer, player2's KIND_POWER slot is
                            // forced on every play frame, with slotStart set back to 0 each time.
                            // Its hits then gain 3.5 speed, and player1's reversing hits drop a
                            // duck to 0.5.
                            if ((GameBoard.player2.active)
                                    && (GameBoard.difficulty == 2)) {
                                GameBoard.player2.slotActive[Target.KIND_POWER] = true;
                                GameBoard.player2.slotStart[Target.KIND_POWER] = 0L;
                            }
                            break;
                        case 3:
                            // A match ends when either side's score reaches 3. Otherwise the
                            // state waits for the score effect and then returns to the countdown,
                            // which is already back at 5.
                            if ((GameBoard.player1.score == 3) || (GameBoard.player2.score == 3)) {
                                GameBoard.gameState = 5;
                            } else if (GameBoard.effect.finished) {
                                // Ducks return to their start layout before the next countdown.
                                // The cannons are set up again at its first tick.
                                GameBoard.ducks.get(0).init(GameBoard.screenWidth, GameBoard.screenHeight);
                                GameBoard.ducks.get(1).init(GameBoard.screenWidth, GameBoard.screenHeight);
                                GameBoard.gameState = 1;
                            } else {
                                // Each frame the effect runs, firing stops and balls, puffs and
                                // power-ups are cleared, so play objects cannot pile up while only
                                // the effect is drawn.
                                GameBoard.player1.reloading = false;
                                GameBoard.player1.popup.finished = true;
                                GameBoard.player1.firing = false;
                                GameBoard.player1.projectiles.clear();

                                GameBoard.player2.reloading = false;
                                GameBoard.player2.popup.finished = true;
                                GameBoard.player2.firing = false;
                                GameBoard.player2.projectiles.clear();

                                this.popups.clear();
                                this.powerUps.clear();
                                GameBoard.effect.tick(this.frameStartTime);
                            }
                            break;
                        case 5:
                            // Runs once per match: it resets the ducks, stops both cannons firing
                            // and sends the result. The state stays 5 afterwards, drawing the
                            // final scores.
                            if (!this.resultSent) {
                                GameBoard.ducks.get(0).init(GameBoard.screenWidth, GameBoard.screenHeight);
                                GameBoard.ducks.get(1).init(GameBoard.screenWidth, GameBoard.screenHeight);

                                GameBoard.player1.reloading = false;
                                GameBoard.player1.firing = false;
                                GameBoard.player1.popup.finished = true;

                                GameBoard.player2.reloading = false;
                                GameBoard.player2.firing = false;
                                GameBoard.player2.popup.finished = true;

                                Bundle bundle = new Bundle();
                                // Player 1 is named only when its score is strictly higher. Equal
                                // scores report Player 2.
                                bundle.putString("WINNER", (GameBoard.player1.score > GameBoard.player2.score) ? "Player 1"
                                        : "Player 2");
                                bundle.putBoolean("GAME_OVER", true);
                                Message msg = this.handler.obtainMessage();
                                msg.setData(bundle);
                                this.handler.sendMessage(msg);

                                this.resultSent = true;
                            }
                            break;
                    }
                    // Drawing happens inside the same lock as the update, so it shows exactly the
                    // state this frame produced.
                    draw(canvas);
                }
            } finally {
                // lockCanvas can return null, and then there is nothing to post.
                if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
