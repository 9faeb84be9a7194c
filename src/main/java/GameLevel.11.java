/*
 * Runs the per-frame enemy logic for a scrolling level in two passes: updateWalkers moves the
 * patrolling enemies drawn by arrowSprites, and updateFliers updates the watcher sprites in
 * crates. Both passes use one slot index for the shared arrays, so the walker in slot i pairs with
 * the watcher in slot i. The walker pass raises alarmLevel while the player lingers in a patrol
 * area; the watcher pass turns that into alerted, which makes the walker turn toward the player
 * and fire Projectile objects into effects. World positions minus viewX/viewY give the screen
 * coordinates used by playerX/playerY and by bullets. updateFliers reads arrowSprites[crateIndex],
 * so crates must not be longer than arrowSprites.
 */
import java.util.Vector;

public class GameLevel extends BaseScreen {
    /**
     * Player shots as Projectile objects in screen coordinates; both passes test each one as a 6
     * by 2 box and remove the ones that hit or that reach x <= 10 or x >= 230.
     */
    private Vector bullets;
    /**
     * Enemy shots; an alerted walker appends a Projectile here with direction byte 0 when it faces
     * direction 0 and 1 when it faces direction 2.
     */
    private Vector effects;
    public Hud hud;
    /**
     * Bullet hits needed to put a walker into animation 1 and mark it dead; melee contact kills at
     * hitsToKill - 1, which is 2 with the default of 3. A bullet on a watcher also writes this
     * value into alarmLevel.
     */
    public byte hitsToKill = 3;
    public boolean playerHurt;
    /**
     * Copied into hurtTimer, together with setting playerHurt, each time a walker starts animation
     * 7 on contact.
     */
    public byte hurtDuration = 2;
    public byte hurtTimer = 0;
    Sprite2 player;
    Sprite2[] crates;
    Sprite2[] arrowSprites;
    /**
     * Holds the value tick returned for the walker being processed and is overwritten for every
     * slot; a true value stops the code from restarting an animation that is already current.
     */
    public static boolean collided;
    /**
     * Holds the current watcher's tick result, and is forced to true when its alarm level reaches
     * 5.
     */
    public static boolean dirtySave;
    byte walkerIndex;
    byte crateIndex;
    /**
     * Box size of each walker in pixels, read back from its frame set for the current direction
     * after each update; the byte cast keeps values correct only below 128.
     */
    byte[] enemyWidths;
    byte[] enemyHeights;
    /**
     * Size of the watcher processed last by updateFliers; updateWalkers reads curWidth in its left
     * and right tests, so it holds whatever the last watcher left there.
     */
    byte curWidth;
    byte curHeight;
    /**
     * Player position in screen coordinates; the contact test treats playerX as the horizontal
     * centre and playerY as the bottom of a box of playerWidth by playerHeight.
     */
    public static int playerX;
    public static int playerY;
    public static int playerWidth;
    public static int playerHeight;
    public static int viewX;
    public static int viewY;
    /**
     * World positions with x at the centre and y at the bottom of each sprite's box; crateX[i] is
     * the reference point for the patrol of walker i.
     */
    public static short[] walkerX;
    public static short[] walkerY;
    public static short[] crateX;
    public static short[] crateY;
    public boolean[] enemyDead;
    public boolean[] inactive;
    public boolean[] enemyNear;
    public byte[] enemyHits;
    public boolean[] alerted;
    public byte[] watchCounter;
    public byte[] alarmLevel;
    public boolean[] alarmRaised;
    /**
     * Watch count at which a walker stops adding to watchCounter and begins adding to alarmLevel;
     * the counter is then held at this value, so the byte never overflows.
     */
    public byte watchLimit = 60;
    /**
     * One flag for all walkers, set when a walker first touches the player and cleared when any
     * walker's contact ends or the player shows animation 10.
     */
    public boolean engaged;
    /**
     * One-shot melee flag, consumed by the first walker found in contact during a pass.
     */
    public boolean attackPending;
    /**
     * 1 while a walker's box overlaps the player's and reset to 0 the first frame it no longer
     * does.
     */
    public byte[] contactState;
    public boolean alarmFlag;
    /**
     * [i][0] is the x where patrol starts and [i][1] the bottom y; walker i walks between that x
     * and x + patrolRange[i], and its trigger area spans 4 * patrolRange wide, starting
     * patrolRange to the left.
     */
    short[][] patrolOrigin;
    short[] patrolRange;
    public boolean canFire = false;
    public boolean alertActive;
    /**
     * One counter for all walkers, raised in several branches; it delays both the alarm increments
     * and the shots, so walkers updated in the same frame speed each other up.
     */
    public int bounceCount = 0;
    /**
     * Counts frames of animation 8 after an alarm; while it is below 20, updateWalkers returns
     * early, and updateFliers resets it to 0 when it starts animation 8 again.
     */
    byte bounceDir = 0;
    /**
     * Chosen per watcher from its slot: slots 0 and 2 take the bounceDone path with animation 3,
     * every other slot takes bounceOn with animation 1.
     */
    public boolean bounceOn;
    public boolean bounceDone;
    /**
     * Increases once for each alarm raised and for each flashOn event; reaching 2 with a watcher
     * of kind 9 or 4 sets state to 106.
     */
    public int hintIndex = 0;
    public boolean hintVisible = true;
    public boolean flashOn = false;
    public boolean armed3 = false;
    public static boolean dragAllowed;
    /**
     * Starts at 100; updateFliers sets it to 106.
     */
    byte state = 100;

    // Moves the patrolling enemies: contact with the player, patrol and watch, shooting once alerted, bullet hits.
    public void updateWalkers(int frame) {
        // walkerIndex is a field, so it still holds the last slot once this loop ends.
        for (walkerIndex = 0; walkerIndex < arrowSprites.length; walkerIndex++) {
            if (!inactive[walkerIndex]) {
                // The walker is ticked before the range check, so walkers out of range still
                // advance their animation.
                collided = arrowSprites[walkerIndex].tick(frame);
                // Walkers more than 120 px left of the scroll position or 360 px right of it are
                // skipped completely, bullet tests included; with scroll 500, a walker at 300
                // gives -200 and is skipped.
                if (walkerX[walkerIndex] - hud.getScrollX() < -120 || walkerX[walkerIndex] - hud.getScrollX() > 360) {
                    continue;
                }

                // This return leaves the whole method, so no later walker and no bullet test runs
                // during the 20 frames that bounceDir counts.
                if (arrowSprites[walkerIndex].getAnimation() == 8 && bounceDir < 20) {
                    bounceDir++;
                    return;
                }

                // Near means the player's centre x is within 10 px of the walker's screen x and
                // playerY is within 10 px of its screen y; this clears dragAllowed and sets
                // alertActive, and leaving the range clears alertActive.
                if (Math.abs(playerX + playerWidth / 2 - (walkerX[walkerIndex] - viewX)) < 10 && !enemyDead[walkerIndex]
                        && Math.abs(playerY - (walkerY[walkerIndex] - viewY)) < 10) {
                    enemyNear[walkerIndex] = true;
                    dragAllowed = false;
                    if (enemyNear[walkerIndex]) alertActive = true;
                } else if (enemyNear[walkerIndex]) {
                    enemyNear[walkerIndex] = false;
                    alertActive = false;
                }

                // Box overlap test between the player and this walker, both boxes centred on x and
                // standing on y; a dead walker never counts as touching.
                if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                        (walkerX[walkerIndex] - viewX) - enemyWidths[walkerIndex] / 2,
                        (walkerY[walkerIndex] - viewY) - enemyHeights[walkerIndex],
                        enemyWidths[walkerIndex], enemyHeights[walkerIndex])
                        && !enemyDead[walkerIndex]) {

                    canFire = false;
                    contactState[walkerIndex] = 1;

                    // On the first contact frame with nobody engaged, the walker faces the player:
                    // with viewX 100 and playerX 40 the player is at world x 140, so a walker at
                    // 200 takes direction 2.
                    if (contactState[walkerIndex] == 1 && !enemyDead[walkerIndex] && !engaged) {
                        if (playerX + viewX < walkerX[walkerIndex]) {
                            arrowSprites[walkerIndex].setDirection(2);
                        } else {
                            arrowSprites[walkerIndex].setDirection(0);
                        }
                        engaged = true;
                    } else if (contactState[walkerIndex] == 1 && !enemyDead[walkerIndex] && engaged && player.getAnimation() == 10) {
                        engaged = false;
                    }

                    // Melee damage: with hitsToKill 3, the first hit raises hits to 1 and shows
                    // animation 6, and the second reaches 2 = hitsToKill - 1, which sets animation
                    // 1, marks the walker dead and resets its count.
                    if (attackPending) {
                        attackPending = false;
                        enemyHits[walkerIndex]++;
                        if (enemyHits[walkerIndex] >= hitsToKill - 1) {
                            if (arrowSprites[walkerIndex].getAnimation() != 1) {
                                arrowSprites[walkerIndex].setAnimation(1);
                                enemyDead[walkerIndex] = true;
                                enemyHits[walkerIndex] = 0;
                            }
                        } else {
                            // An empty branch, so animation 6 is left as it is when tick returned
                            // true while it was showing.
                            if (collided && arrowSprites[walkerIndex].getAnimation() == 6) {
                            } else if (!enemyDead[walkerIndex] && arrowSprites[walkerIndex].getAnimation() != 1) {
                                arrowSprites[walkerIndex].setAnimation(6);
                            }
                        }
                    }

                    // The walker faces the player again on every contact frame, not only the first
                    // one.
                    if (playerX + viewX < walkerX[walkerIndex]) {
                        arrowSprites[walkerIndex].setDirection(2);
                    } else {
                        arrowSprites[walkerIndex].setDirection(0);
                    }

                    if (player.getDirection() != 0) {
                        player.getDirection();
                    }

                    // Each contact frame restarts animation 7 and refreshes playerHurt and
                    // hurtTimer, unless tick returned true while animation 7 was current.
                    if (collided && arrowSprites[walkerIndex].getAnimation() == 7) {
                    } else if (!enemyDead[walkerIndex]) {
                        arrowSprites[walkerIndex].setAnimation(7);
                        playerHurt = true;
                        hurtTimer = hurtDuration;
                    }

                } else {
                    // engaged is a single shared flag, so this clears it whichever walker set it.
                    if (contactState[walkerIndex] == 1) {
                        engaged = false;
                        contactState[walkerIndex] = 0;
                    }

                    // Player inside this enemy's patrol area
                    if (rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight,
                            patrolOrigin[walkerIndex][0] - viewX - patrolRange[walkerIndex],
                            (patrolOrigin[walkerIndex][1] - enemyHeights[walkerIndex]) - viewY,
                            4 * patrolRange[walkerIndex], enemyHeights[walkerIndex])) {

                        // The player is left of the paired watcher, so the walker walks right 5 px
                        // a frame until walkerX + playerWidth / 2 reaches the end of its patrol;
                        // with origin 400, range 60 and playerWidth 20 it walks while walkerX is
                        // below 450.
                        if (playerX + playerWidth / 2 + viewX < crateX[walkerIndex] - curWidth / 2) {
                            if (walkerX[walkerIndex] + playerWidth / 2 < patrolOrigin[walkerIndex][0] + patrolRange[walkerIndex]) {
                                if (!alerted[walkerIndex] && !enemyDead[walkerIndex]) {
                                    arrowSprites[walkerIndex].setDirection(0);
                                    walkerX[walkerIndex] += 5;
                                    if (arrowSprites[walkerIndex].getAnimation() != 0) {
                                        arrowSprites[walkerIndex].setAnimation(0);
                                    }
                                }
                            } else if (!enemyDead[walkerIndex]) {
                                // At the end of the patrol the walker faces direction 2 with
                                // animation 2 for watchLimit frames; after that bounceCount must
                                // pass 3, and then alarmLevel rises by one each frame until
                                // updateFliers sees 5.
                                if (!alerted[walkerIndex]) watchCounter[walkerIndex]++;
                                if (watchCounter[walkerIndex] >= watchLimit) {
                                    bounceCount++;
                                    if (collided && arrowSprites[walkerIndex].getAnimation() == 3) {
                                    } else if (bounceCount > 3 && !alerted[walkerIndex]) {
                                        alarmLevel[walkerIndex]++;
                                        watchCounter[walkerIndex] = watchLimit;
                                    }
                                } else {
                                    arrowSprites[walkerIndex].setDirection(2);
                                    if (arrowSprites[walkerIndex].getAnimation() != 3 && arrowSprites[walkerIndex].getAnimation() != 1) {
                                        arrowSprites[walkerIndex].setAnimation(2);
                                    }
                                }
                            }
                        } else if (playerX - playerWidth / 2 + viewX > crateX[walkerIndex] + curWidth / 2) {
                            if (walkerX[walkerIndex] > patrolOrigin[walkerIndex][0]) {
                                if (!alerted[walkerIndex] && !enemyDead[walkerIndex]) {
                                    arrowSprites[walkerIndex].setDirection(2);
                                    walkerX[walkerIndex] -= 5;
                                    // Here animation 0 is set only when tick returned false,
                                    // whereas the rightward walk sets it whenever it differs.
                                    if (!collided) {
                                        arrowSprites[walkerIndex].setAnimation(0);
                                    }
                                }
                            } else if (!enemyDead[walkerIndex]) {
                                if (!alerted[walkerIndex]) watchCounter[walkerIndex]++;
                                if (watchCounter[walkerIndex] >= watchLimit) {
                                    bounceCount++;
                                    if (collided && arrowSprites[walkerIndex].getAnimation() == 3) {
                                    } else if (!alerted[walkerIndex]) {
                                        alarmLevel[walkerIndex]++;
                                        watchCounter[walkerIndex] = watchLimit;
                                    }
                                } else {
                                    arrowSprites[walkerIndex].setDirection(0);
                                    if (arrowSprites[walkerIndex].getAnimation() != 3 && arrowSprites[walkerIndex].getAnimation() != 1) {
                                        arrowSprites[walkerIndex].setAnimation(2);
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside the patrol area an unalerted walker falls back to animation 2,
                        // unless animation 3, 1 or 6 is still showing.
                        if (arrowSprites[walkerIndex].getAnimation() != 3 && arrowSprites[walkerIndex].getAnimation() != 1
                                && arrowSprites[walkerIndex].getAnimation() != 6 && !alerted[walkerIndex]) {
                            arrowSprites[walkerIndex].setAnimation(2);
                        }
                    }

                    // An alerted walker acts only once the shared bounceCount passes 10, and it
                    // then turns to face the player, taking direction 0 when the player is to the
                    // right.
                    if (alerted[walkerIndex] && !enemyDead[walkerIndex]) {
                        bounceCount++;
                        if (bounceCount > 10) {
                            if (playerX + viewX > walkerX[walkerIndex]) {
                                arrowSprites[walkerIndex].setDirection(0);
                            } else {
                                arrowSprites[walkerIndex].setDirection(2);
                            }

                            // Only shoots while on screen
                            if (walkerX[walkerIndex] > viewX &&
                                    walkerX[walkerIndex] < viewX + 240 &&
                                    walkerY[walkerIndex] > viewY &&
                                    walkerY[walkerIndex] < viewY + 320 &&
                                    !enemyDead[walkerIndex]) {

                                tickShooter(frame, collided);
                                // The size is refreshed here because the muzzle position below
                                // depends on the current direction's frame.
                                enemyWidths[walkerIndex] = (byte) arrowSprites[walkerIndex].getFrameSet().getWidth(arrowSprites[walkerIndex].getDirection());
                                enemyHeights[walkerIndex] = (byte) arrowSprites[walkerIndex].getFrameSet().getHeight(arrowSprites[walkerIndex].getDirection());
                                bounceCount++;

                                // Only kinds 28 and 31 fire, 20 px and 13 px above the middle of
                                // the box; each shot resets bounceCount, so another shot needs
                                // more than ten further increments.
                                if (arrowSprites[walkerIndex].getKind() == 28 || arrowSprites[walkerIndex].getKind() == 31) {
                                    if (arrowSprites[walkerIndex].getKind() == 28) {
                                        if (arrowSprites[walkerIndex].getDirection() == 0) {
                                            // The shot starts half a box width ahead in the facing
                                            // direction: a walker at 300 with viewX 100 and width
                                            // 30 facing 0 fires from screen x 215.
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - viewX + enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - viewY - enemyHeights[walkerIndex] / 2) - 20, (byte) 0));
                                        } else if (arrowSprites[walkerIndex].getDirection() == 2) {
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - viewX - enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - viewY - enemyHeights[walkerIndex] / 2) - 20, (byte) 1));
                                        }
                                        bounceCount = 0;
                                    } else if (arrowSprites[walkerIndex].getKind() == 31 && bounceCount > 4) {
                                        if (arrowSprites[walkerIndex].getDirection() == 0) {
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - viewX + enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - viewY - enemyHeights[walkerIndex] / 2) - 13, (byte) 0));
                                        } else if (arrowSprites[walkerIndex].getDirection() == 2) {
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - viewX - enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - viewY - enemyHeights[walkerIndex] / 2) - 13, (byte) 1));
                                        }
                                        bounceCount = 0;
                                    }
                                }
                            } else if (arrowSprites[walkerIndex].getAnimation() != 1) {
                                arrowSprites[walkerIndex].setAnimation(2);
                            }
                        }
                    } else {
                        if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                                (walkerX[walkerIndex] - viewX) - enemyWidths[walkerIndex] / 2,
                                (walkerY[walkerIndex] - viewY) - enemyHeights[walkerIndex],
                                enemyWidths[walkerIndex], enemyHeights[walkerIndex])
                                && !enemyDead[walkerIndex] && !enemyDead[walkerIndex]) {

                            if (!alerted[walkerIndex]) watchCounter[walkerIndex]++;

                            if (watchCounter[walkerIndex] >= watchLimit) {
                                bounceCount++;
                                if (collided && arrowSprites[walkerIndex].getAnimation() == 3) {
                                } else if (bounceCount > 3 && !alerted[walkerIndex]) {
                                    alarmLevel[walkerIndex]++;
                                    watchCounter[walkerIndex] = watchLimit;
                                }
                            } else {
                                arrowSprites[walkerIndex].setDirection(2);
                                if (arrowSprites[walkerIndex].getAnimation() != 3 && arrowSprites[walkerIndex].getAnimation() != 1) {
                                    arrowSprites[walkerIndex].setAnimation(2);
                                }
                            }
                        }
                    }

                    // The sprite is placed at the world position plus its own offset, and the size
                    // is read again so the next frame's box tests use the current frame.
                    arrowSprites[walkerIndex].setX(walkerX[walkerIndex] + arrowSprites[walkerIndex].getOffsetX());
                    arrowSprites[walkerIndex].setY(walkerY[walkerIndex] + arrowSprites[walkerIndex].getOffsetY());
                    enemyWidths[walkerIndex] = (byte) arrowSprites[walkerIndex].getFrameSet().getWidth(arrowSprites[walkerIndex].getDirection());
                    enemyHeights[walkerIndex] = (byte) arrowSprites[walkerIndex].getFrameSet().getHeight(arrowSprites[walkerIndex].getDirection());
                }

                // A bullet is consumed when its 6 by 2 box overlaps a living walker's box, and
                // also whenever its x reaches 10 or 230.
                for (int p = 0; p < bullets.size(); p++) {
                    if (!enemyDead[walkerIndex] &&
                            rectsOverlap(((Projectile) bullets.elementAt(p)).x,
                                    ((Projectile) bullets.elementAt(p)).y, 6, 2,
                                    (walkerX[walkerIndex] - viewX) - enemyWidths[walkerIndex] / 2,
                                    (walkerY[walkerIndex] - viewY) - enemyHeights[walkerIndex],
                                    enemyWidths[walkerIndex], enemyHeights[walkerIndex]) ||
                            ((Projectile) bullets.elementAt(p)).x <= 10 ||
                            ((Projectile) bullets.elementAt(p)).x >= 230) {

                        bullets.removeElementAt(p);
                        enemyHits[walkerIndex]++;

                        // Bullet damage uses the full hitsToKill: with 3, hits 1 and 2 show
                        // animation 6, and the third sets animation 1, marks the walker dead and
                        // resets the count.
                        if (enemyHits[walkerIndex] >= hitsToKill) {
                            if (arrowSprites[walkerIndex].getAnimation() != 1) {
                                arrowSprites[walkerIndex].setAnimation(1);
                                enemyDead[walkerIndex] = true;
                                enemyHits[walkerIndex] = 0;
                            }
                        } else {
                            if (collided && arrowSprites[walkerIndex].getAnimation() == 6) {
                            } else if (arrowSprites[walkerIndex].getAnimation() != 1) {
                                arrowSprites[walkerIndex].setAnimation(6);
                            }
                        }
                    }
                }
            }
        }
    }

    // Updates the watchers: raises the alarm once the alarm level is reached and handles bullet hits.
    public void updateFliers(int frame) {
        // crateIndex also indexes alerted, alarmLevel, inactive and arrowSprites, which ties
        // watcher i to walker i.
        for (crateIndex = 0; crateIndex < crates.length; crateIndex++) {
            // Unlike the walker loop, the range check comes before tick, so watchers out of range
            // do not advance.
            if (crateX[crateIndex] - hud.getScrollX() < -120 || crateX[crateIndex] - hud.getScrollX() > 360) {
                continue;
            }
            dirtySave = crates[crateIndex].tick(frame);

            if ((crates[crateIndex].getKind() == 9 || crates[crateIndex].getKind() == 4)
                    && hintIndex == 2) {
                state = 106;
            }

            // These flags are rewritten for every watcher, so after the loop they reflect only the
            // last slot processed.
            if (crateIndex == 0 || crateIndex == 2) {
                bounceOn = false;
                bounceDone = true;
            } else {
                bounceOn = true;
                bounceDone = false;
            }

            // When tick returns false and the watcher is not alerted, it goes back to its idle
            // animation: 2 for slots 0 and 2, and 0 for the others.
            if (!dirtySave && !alerted[crateIndex]) {
                if (crateIndex == 0 || crateIndex == 2) {
                    crates[crateIndex].setAnimation(2);
                } else {
                    crates[crateIndex].setAnimation(0);
                }
            }

            // These sizes stay in the fields after the loop and feed updateWalkers' left and right
            // tests.
            curWidth = (byte) crates[crateIndex].getFrameSet().getWidth(crates[crateIndex].getDirection());
            curHeight = (byte) crates[crateIndex].getFrameSet().getHeight(crates[crateIndex].getDirection());
            crates[crateIndex].setX(crateX[crateIndex] + crates[crateIndex].getOffsetX());
            crates[crateIndex].setY(crateY[crateIndex] + crates[crateIndex].getOffsetY());

            // Five increments from the walker pass turn into a raised alarm; the level is reset so
            // counting starts again from zero.
            if (alarmLevel[crateIndex] >= 5) {
                alarmRaised[crateIndex] = true;
                dirtySave = true;
                alarmLevel[crateIndex] = 0;
            }

            // Raising the alarm starts animation 8 on the paired walker and resets bounceDir,
            // which pauses updateWalkers for 20 frames. It then sets this watcher's alerted flag,
            // which switches walker i into its shooting branch, and counts the event in hintIndex.
            if (bounceDone) {
                if (alarmRaised[crateIndex] && crates[crateIndex].getAnimation() != 3) {
                    if (arrowSprites[crateIndex].getAnimation() != 8) {
                        bounceDir = 0;
                        arrowSprites[crateIndex].setAnimation(8);
                    }
                    crates[crateIndex].setAnimation(3);
                    hintIndex++;
                    System.out.println("AAAAAAAAAAAA");
                    alerted[crateIndex] = true;
                    alarmLevel[crateIndex] = 0;
                    alarmRaised[crateIndex] = false;
                }
            } else if (bounceOn && alarmRaised[crateIndex] && crates[crateIndex].getAnimation() != 1) {
                if (arrowSprites[crateIndex].getAnimation() != 8) {
                    bounceDir = 0;
                    arrowSprites[crateIndex].setAnimation(8);
                }
                crates[crateIndex].setAnimation(1);
                hintIndex++;
                alerted[crateIndex] = true;
                alarmLevel[crateIndex] = 0;
                alarmRaised[crateIndex] = false;
            }

            // The watcher's hit box reaches 5 px higher than its sprite; a hit writes hitsToKill
            // straight into alarmLevel, so the first bullet already meets the threshold.
            if (!inactive[crateIndex]) {
                for (int p = 0; p < bullets.size(); p++) {
                    if (!alerted[crateIndex] &&
                            rectsOverlap(((Projectile) bullets.elementAt(p)).x,
                                    ((Projectile) bullets.elementAt(p)).y, 6, 2,
                                    (crateX[crateIndex] - viewX) - curWidth / 2,
                                    (crateY[crateIndex] - viewY) - curHeight - 5,
                                    curWidth, curHeight + 5) ||
                            ((Projectile) bullets.elementAt(p)).x <= 10 ||
                            ((Projectile) bullets.elementAt(p)).x >= 230) {

                        bullets.removeElementAt(p);
                        armed3 = true;
                        alarmLevel[crateIndex] = hitsToKill;

                        // The bullet alerts the watcher with animation 3 or 1 according to its
                        // slot, but it does not start animation 8 on the walker the way a raised
                        // alarm does.
                        if (bounceDone) {
                            if (alarmLevel[crateIndex] >= hitsToKill) {
                                if (crates[crateIndex].getAnimation() != 3) {
                                    crates[crateIndex].setAnimation(3);
                                    alerted[crateIndex] = true;
                                    alarmLevel[crateIndex] = 0;
                                }
                            } else {
                                if (collided && crates[crateIndex].getAnimation() == 3) {
                                } else {
                                    crates[crateIndex].setAnimation(3);
                                }
                            }
                        } else if (bounceOn) {
                            if (alarmLevel[crateIndex] >= hitsToKill) {
                                if (crates[crateIndex].getAnimation() != 1) {
                                    crates[crateIndex].setAnimation(1);
                                    alerted[crateIndex] = true;
                                    alarmLevel[crateIndex] = 0;
                                }
                            } else {
                                if (collided && crates[crateIndex].getAnimation() == 1) {
                                } else {
                                    crates[crateIndex].setAnimation(1);
                                }
                            }
                        }
                    }
                }
            }

            // flashOn is consumed on the first watcher in range: hintIndex goes from 1 to 2, which
            // sets hintVisible, and a visible hint at index 1 or 2 sets alarmFlag.
            if (flashOn) {
                hintIndex++;
                if (hintIndex == 2) {
                    hintVisible = true;
                }
                if ((hintIndex == 1 || hintIndex == 2) && hintVisible) {
                    alarmFlag = true;
                }
                flashOn = false;
            }
        }
    }
}
