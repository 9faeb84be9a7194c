/*
 * Runs the per-frame enemy logic of a level screen. For each enemy near the hud's x position and
 * not disabled, it ticks the sprite, flags when the player is close, handles contact with the
 * player, walks patrols, starts attack animations that add Projectile objects to
 * backgroundSprites, and applies hits from the player's bullets. Enemy world positions live in the
 * static enemyHomeX and enemyHomeY arrays, and every box test subtracts cameraX and cameraY to
 * compare in screen space. The per-enemy parallel arrays must be at least enemies.length long, and
 * the static mode selects which branches run.
 */
import java.util.Vector;

public class GameLevel extends BaseScreen {
    /**
     * Divisors that turn an enemy's screen-relative position into a tileMap column and row; a
     * value of zero would make those divisions throw ArithmeticException.
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Per-enemy hit box height in pixels, copied from the enemy's current animation frame after
     * each move or attack so the box follows the drawn frame.
     */
    byte[] heights;
    /**
     * Receives every enemy projectile spawned during attacks in updateActors2; nothing here
     * removes them.
     */
    private Vector backgroundSprites;
    /**
     * World y of the decorations; in mode 2, entries 0 and 1 are tested against the boxes of
     * enemies 5 and 4 during bullet handling.
     */
    public static short[] decorY;
    /**
     * World y of each enemy's bottom edge: box tops are computed as this value minus heights.
     * Patrol, rise and drop steps change it in place.
     */
    public static short[] enemyHomeY;
    /**
     * Camera offset subtracted from world coordinates to get screen coordinates; a value of 0
     * means world and screen match.
     */
    public static int cameraY;
    public static int cameraX;
    /**
     * Player position in screen coordinates, with playerY at the bottom of the player box. The
     * code adds cameraX to playerX to compare it with enemy world x.
     */
    public static int playerY;
    public static int playerX;
    public static int playerHeight;
    public static int playerWidth;
    /**
     * Holds the index of the last enemy put into state 5 by the mode 3 capture test, so the same
     * enemy does not trigger it on consecutive frames; the start value 10 matches no index below
     * 10.
     */
    byte fadeSteps = 10;
    /**
     * Static counter shared by all enemies that paces shots. Attack branches increment it and
     * reset it to 0 when a shot is tested, and each branch fires only once it passes that branch's
     * threshold.
     */
    public static byte musicVolume;
    /**
     * Loop index kept as a field rather than a local, so its value stays visible to other methods
     * called during the loop, such as beginEnemyAttack.
     */
    byte currentIndex2;

    /**
     * One flag for all enemies: set when the player comes close to any enemy in modes 2, 3 and 5,
     * and cleared as soon as any flagged enemy sees the player leave.
     */
    public boolean alertActive;
    public boolean canFire = false;
    /**
     * In the mode 3 capture test, (3 * 240) / 4 = 180, so that box starts 180 - 5 = 175 px left of
     * the enemy's screen x.
     */
    public int screenWidth2 = 240;

    /**
     * Latest result of the current enemy's tick. When true, later setState calls only switch the
     * sprite if it is not already in the target state, so a running animation is not restarted.
     */
    public static boolean collided;
    /**
     * Per-enemy flag that is true while the player stands within the mode 2, 3 or 5 proximity
     * distance of that enemy.
     */
    public boolean[] blockedCells;

    /**
     * World x checkpoint for enemy 4 in mode 2: past 3560 sets checkpointPassed and aimOn while
     * enemy 4 is alive, and past 3560 + 110 = 3670 sets endSequence.
     */
    public int checkpointX = 3560;
    public boolean checkpointPassed = false;
    boolean fadeIn;
    boolean fadeOut;
    public static int mode;
    /**
     * Enemy sprites, indexed in step with every per-enemy array. Indices 3, 4 and 5 have their own
     * special-case branches.
     */
    Sprite2[] enemies;
    /**
     * Per-enemy hit box width in pixels, refreshed from the current frame; boxes are centred on
     * enemyHomeX, so a width of 30 spans 15 px on each side.
     */
    byte[] inputBuffer;
    /**
     * Width of each enemy's patrol span to the right of anchors[i][0]; zero selects the stationary
     * or scripted branch instead of walking.
     */
    short[] patrolRange;
    Sprite2 player;
    /**
     * Per-enemy anchor point: [i][0] is the world x where the patrol starts and the scripted walks
     * are measured from, and [i][1] is the base y of the detection boxes.
     */
    short[][] anchors;
    /**
     * Bullet hits defeat an enemy when cellFlags reaches this value (3), while contact hits use
     * this value minus 1 (2).
     */
    public byte hitsToDefeat = 3;
    public boolean armed2 = false;
    public Player hud;
    /**
     * The player's bullets, each read for x and y. Bullets that hit the current enemy or sit at x
     * <= 10 or x >= 230 are taken out in the hit loop.
     */
    private Vector bullets;
    public boolean attackTriggered;
    public static short[] decorX;
    public static boolean aimOn;
    public static boolean endSequence;
    public static boolean dragAllowed;
    /**
     * The value 2 is used both as the player state that ends an attack and as the value stored in
     * fleeSavedAction when an enemy enters state 7.
     */
    public byte DMG_MEDIUM = 2;
    /**
     * Set when an enemy's hit count reaches the limit. Defeated enemies stop moving, are ignored
     * by contact and attack tests, and no longer count bullet hits against their box.
     */
    public boolean[] defeated;
    /**
     * Per-enemy hit counter, raised by bullets and by contact while gameOver is set, and reset to
     * 0 when the enemy is defeated.
     */
    public byte[] cellFlags;
    public byte fleeSavedAction = 0;
    public static short[] enemyHomeX;
    public boolean attacking;
    /**
     * Read and cleared during contact: when it is true, one contact hit is counted against the
     * touching enemy.
     */
    public boolean gameOver;
    /**
     * Per-enemy contact marker: 1 while the player's box overlaps the enemy, set back to 0 on the
     * first frame without overlap.
     */
    public byte[] levelData;
    /**
     * Indexed as [column][row] from screen-relative positions; the scripted walks test the tile
     * under the enemy to decide whether it drops a few pixels.
     */
    short[][] tileMap;
    /**
     * Enemies marked here are skipped entirely, including the bullet-hit loop.
     */
    public boolean[] disabled;
    /**
     * Patrol direction per enemy: false walks right toward anchor + patrolRange, and true walks
     * left back toward the anchor.
     */
    public static boolean[] slotUsed;

    // Updates every enemy near the view: proximity to the player, contact, patrol and attack behaviour,
    // spawning of enemy shots and hits taken from the player's bullets.
    public void updateActors2(int frameTime) {
        // The byte index is compared with enemies.length and incremented each pass, visiting every
        // enemy once per call.
        for (currentIndex2 = 0; currentIndex2 < this.enemies.length; currentIndex2 = (byte) (currentIndex2 + 1)) {
            // Only enemies whose world x lies from 120 px left to 360 px right of the hud's x are
            // processed; with the hud at 1000, that is 880 to 1360.
            if (enemyHomeX[currentIndex2] - this.hud.getX() >= -120 && enemyHomeX[currentIndex2] - this.hud.getX() <= 360 && !this.disabled[currentIndex2]) {
                // The tick must come first because its result in collided decides below whether a
                // state change would restart the current animation.
                collided = this.enemies[currentIndex2].tick(frameTime);
                if (mode == 2 || mode == 3) {
                    // The player is close when the centre of the player box is within 9 px of the
                    // enemy's screen x and within 9 px vertically. For example, playerX 100 and
                    // width 20 give a centre of 110; an enemy at screen x 105 is 5 px away, so it
                    // counts as close.
                    if (Math.abs((playerX + playerWidth / 2) - (enemyHomeX[currentIndex2] - cameraX)) < 10 && !this.defeated[currentIndex2] && Math.abs(playerY - (enemyHomeY[currentIndex2] - cameraY)) < 10) {
                        this.blockedCells[currentIndex2] = true;
                        dragAllowed = false;
                        if (this.blockedCells[currentIndex2]) {
                            this.alertActive = true;
                        }
                    } else if (this.blockedCells[currentIndex2]) {
                        this.blockedCells[currentIndex2] = false;
                        this.alertActive = false;
                    }
                }
                if (mode == 5) {
                    // Mode 5 uses the same test with a wider horizontal reach of 29 px.
                    if (Math.abs((playerX + playerWidth / 2) - (enemyHomeX[currentIndex2] - cameraX)) < 30 && !this.defeated[currentIndex2] && Math.abs(playerY - (enemyHomeY[currentIndex2] - cameraY)) < 10) {
                        this.blockedCells[currentIndex2] = true;
                        dragAllowed = false;
                        if (this.blockedCells[currentIndex2]) {
                            this.alertActive = true;
                        }
                    } else if (this.blockedCells[currentIndex2]) {
                        this.blockedCells[currentIndex2] = false;
                        this.alertActive = false;
                    }
                }
                // Mode 3 capture: the player box overlaps a 40 px wide box starting 175 px left of
                // the enemy's screen x, the enemy is alive, and the player's bottom is more than 8
                // px lower on screen than the enemy's bottom. The fadeSteps check keeps one enemy
                // from repeating this on back-to-back frames.
                if (mode == 3 && intersects(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, (enemyHomeX[currentIndex2] - cameraX) - (3 * this.screenWidth2) / 4 + 5, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2], 40, this.heights[currentIndex2]) && !this.defeated[currentIndex2] && playerY - 8 > enemyHomeY[currentIndex2] - cameraY && this.fadeSteps != currentIndex2) {
                    this.fadeSteps = currentIndex2;
                    // State 5 is then handled by the stationary mode 3 branch, which moves the
                    // enemy down 3 px per frame.
                    this.enemies[currentIndex2].setState(5);
                    this.attacking = false;
                    this.levelData[currentIndex2] = (byte) 0;
                } else if (intersects(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, (enemyHomeX[currentIndex2] - cameraX) - (this.inputBuffer[currentIndex2] / 2), enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2], this.inputBuffer[currentIndex2], this.heights[currentIndex2]) && !this.defeated[currentIndex2]) {
                    this.canFire = false;
                    // Because levelData was just set to 1 and defeated is false on this path, the
                    // next test is true only while attacking is already set; otherwise the enemy
                    // turns toward the player and attacking starts, except for enemy 4.
                    this.levelData[currentIndex2] = (byte) 1;
                    if (this.levelData[currentIndex2] != 1 || this.defeated[currentIndex2] || this.attacking) {
                        if (this.levelData[currentIndex2] == 1 && !this.defeated[currentIndex2]) {
                            // An attack in progress ends once the player's state equals
                            // DMG_MEDIUM.
                            if (this.attacking && this.player.getState() == this.DMG_MEDIUM) {
                                this.attacking = false;
                            }
                        }
                    } else if (playerX + cameraX < enemyHomeX[currentIndex2]) {
                        this.enemies[currentIndex2].setFacing(2);
                        if (currentIndex2 != 4) {
                            this.attacking = true;
                        }
                    } else {
                        this.enemies[currentIndex2].setFacing(0);
                        if (currentIndex2 != 4) {
                            this.attacking = true;
                        }
                    }
                    // A set gameOver counts one contact hit and is cleared, so each time it is
                    // raised it counts once. With hitsToDefeat 3, a count reaching 2 defeats the
                    // enemy: a count of 1 becomes 2, the state becomes 1, and the counter resets.
                    if (this.gameOver) {
                        this.gameOver = false;
                        this.cellFlags[currentIndex2] = (byte) (this.cellFlags[currentIndex2] + 1);
                        if (this.cellFlags[currentIndex2] >= this.hitsToDefeat - 1) {
                            if (this.enemies[currentIndex2].getState() != 1) {
                                this.enemies[currentIndex2].setState(1);
                                this.defeated[currentIndex2] = true;
                                this.cellFlags[currentIndex2] = (byte) 0;
                            }
                        } else if (mode == 3) {
                            if (enemyHomeY[currentIndex2] > 276 && (!collided || this.enemies[currentIndex2].getState() != 6) && this.enemies[currentIndex2].getState() != 1) {
                                this.enemies[currentIndex2].setState(6);
                            }
                        } else if ((!collided || this.enemies[currentIndex2].getState() != 6) && this.enemies[currentIndex2].getState() != 1) {
                            this.enemies[currentIndex2].setState(6);
                        }
                    }
                    // Facing is set again on every contact frame so the enemy keeps turning toward
                    // the player as they move.
                    if (playerX + cameraX < enemyHomeX[currentIndex2]) {
                        this.enemies[currentIndex2].setFacing(2);
                    } else {
                        this.enemies[currentIndex2].setFacing(0);
                    }
                    // Enemy 4 never enters state 7 from contact; the others set attackTriggered
                    // and store DMG_MEDIUM in fleeSavedAction.
                    if ((!collided || this.enemies[currentIndex2].getState() != 7) && !this.defeated[currentIndex2] && currentIndex2 != 4) {
                        this.enemies[currentIndex2].setState(7);
                        this.attackTriggered = true;
                        this.fleeSavedAction = this.DMG_MEDIUM;
                    }
                } else {
                    // The contact flag is dropped as soon as the overlap ends, and attacking is
                    // cleared only by the enemy that had the contact.
                    if (this.levelData[currentIndex2] == 1) {
                        this.attacking = false;
                        this.levelData[currentIndex2] = (byte) 0;
                    }
                    if (this.patrolRange[currentIndex2] != 0) {
                        // Enemy 3 detects the player in a box starting at its anchor x with width
                        // patrolRange + 60; for anchor 500 and range 100, that is 500 to 660
                        // before the camera is subtracted. It must also be strictly inside the 240
                        // by 320 view to attack.
                        if (currentIndex2 == 3) {
                            if (!intersects(playerX, playerY - playerHeight, playerWidth, playerHeight, this.anchors[currentIndex2][0] - cameraX, (this.anchors[currentIndex2][1] - this.heights[currentIndex2]) - cameraY, this.patrolRange[currentIndex2] + 60, this.heights[currentIndex2]) || enemyHomeX[currentIndex2] <= cameraX || enemyHomeX[currentIndex2] >= cameraX + 240 || enemyHomeY[currentIndex2] <= cameraY || enemyHomeY[currentIndex2] >= cameraY + 320) {
                                // The patrol walks 2 px per frame. With anchor 500 and range 100,
                                // x rises to 600, then slotUsed flips and x falls to 500. On the
                                // frame x reaches 500, slotUsed resets without moving, and the
                                // walk resumes rightward on the next frame. A defeated enemy
                                // resets slotUsed and stays still.
                                if (enemyHomeX[currentIndex2] < this.anchors[currentIndex2][0] + this.patrolRange[currentIndex2] && !slotUsed[currentIndex2] && !this.defeated[currentIndex2]) {
                                    this.enemies[currentIndex2].setFacing(0);
                                    enemyHomeX[currentIndex2] += 2;
                                } else if (enemyHomeX[currentIndex2] <= this.anchors[currentIndex2][0] || this.defeated[currentIndex2]) {
                                    slotUsed[currentIndex2] = false;
                                } else {
                                    slotUsed[currentIndex2] = true;
                                    this.enemies[currentIndex2].setFacing(2);
                                    enemyHomeX[currentIndex2] -= 2;
                                }
                                // State 0 is only set when tick returned false, so an animation
                                // that tick reported as running is left to finish.
                                if (!collided && !this.defeated[currentIndex2]) {
                                    this.enemies[currentIndex2].setState(0);
                                }
                            } else {
                                // The player is inside the detection box and the enemy is on
                                // screen, so the enemy turns toward the player before attacking.
                                if (playerX + cameraX < enemyHomeX[currentIndex2]) {
                                    this.enemies[currentIndex2].setFacing(2);
                                } else {
                                    this.enemies[currentIndex2].setFacing(0);
                                }
                                if ((!collided || this.enemies[currentIndex2].getState() != 3) && !this.defeated[currentIndex2]) {
                                    beginEnemyAttack(frameTime, collided);
                                    // The box is re-read right after the attack starts because
                                    // attack frames can differ in size, and the projectile offsets
                                    // below use these values.
                                    this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                    this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                    // Image 29 tests for a shot every attacking frame. Image 31
                                    // shoots only once the shared counter passes 4, for example on
                                    // the fifth increment. The counter resets even when the frame
                                    // is neither 0 nor 2, so that turn spawns nothing.
                                    musicVolume = (byte) (musicVolume + 1);
                                    if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                        if (this.enemies[currentIndex2].getImageId() == 29) {
                                            if (this.enemies[currentIndex2].getFrame() == 0) {
                                                // Frame 0 spawns to the right of the enemy at x plus
                                                // half the width, and frame 2 to the left at x minus
                                                // half the width. y is half the height up plus 20
                                                // more. For an enemy at screen (150, 300), 30 wide
                                                // and 40 tall, frame 0 gives (165, 260).
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                            } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 4) {
                                            if (this.enemies[currentIndex2].getFrame() == 0) {
                                                // Image 31 uses a 13 px lift above mid-height
                                                // instead of 20; otherwise the placement rule
                                                // matches image 29.
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                            } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        }
                                    }
                                }
                            }
                        } else if (!intersects(playerX, playerY - playerHeight, playerWidth, playerHeight, this.anchors[currentIndex2][0] - cameraX - 120, (this.anchors[currentIndex2][1] - this.heights[currentIndex2]) - cameraY, this.patrolRange[currentIndex2] + 120, this.heights[currentIndex2]) || enemyHomeX[currentIndex2] <= cameraX || enemyHomeX[currentIndex2] >= cameraX + 240 || enemyHomeY[currentIndex2] <= cameraY || enemyHomeY[currentIndex2] >= cameraY + 320) {
                            // Other patrolling enemies use a wider box starting 120 px left of the
                            // anchor with width patrolRange + 120; with anchor 500 and range 100,
                            // that is 380 to 600. They walk the same 2 px back and forth when the
                            // player is outside it.
                            if (enemyHomeX[currentIndex2] < this.anchors[currentIndex2][0] + this.patrolRange[currentIndex2] && !slotUsed[currentIndex2] && !this.defeated[currentIndex2]) {
                                this.enemies[currentIndex2].setFacing(0);
                                enemyHomeX[currentIndex2] += 2;
                            } else if (enemyHomeX[currentIndex2] <= this.anchors[currentIndex2][0] || this.defeated[currentIndex2]) {
                                slotUsed[currentIndex2] = false;
                            } else {
                                slotUsed[currentIndex2] = true;
                                this.enemies[currentIndex2].setFacing(2);
                                enemyHomeX[currentIndex2] -= 2;
                            }
                            if (!collided && !this.defeated[currentIndex2]) {
                                this.enemies[currentIndex2].setState(0);
                            }
                        } else {
                            // This attack path matches enemy 3's, including the image 29 and 31
                            // shot rules and the threshold of 4 for image 31.
                            if (playerX + cameraX < enemyHomeX[currentIndex2]) {
                                this.enemies[currentIndex2].setFacing(2);
                            } else {
                                this.enemies[currentIndex2].setFacing(0);
                            }
                            if ((!collided || this.enemies[currentIndex2].getState() != 3) && !this.defeated[currentIndex2]) {
                                beginEnemyAttack(frameTime, collided);
                                this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                musicVolume = (byte) (musicVolume + 1);
                                if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                    if (this.enemies[currentIndex2].getImageId() == 29) {
                                        if (this.enemies[currentIndex2].getFrame() == 0) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                        } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                        }
                                        musicVolume = (byte) 0;
                                    } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 4) {
                                        if (this.enemies[currentIndex2].getFrame() == 0) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                        } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                        }
                                        musicVolume = (byte) 0;
                                    }
                                }
                            }
                        }
                    } else if (this.patrolRange[currentIndex2] == 0) {
                        // Stationary enemies, which have zero patrolRange. In mode 5, an alive
                        // enemy below world y 310 rises 5 px per frame while the player, with a
                        // doubled-height box, overlaps a box starting 130 px left of the enemy
                        // that is four times the enemy's width.
                        if (mode == 5 && enemyHomeY[currentIndex2] > 310 && intersects(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, 2 * playerHeight, (enemyHomeX[currentIndex2] - cameraX) - 130, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2], 4 * this.inputBuffer[currentIndex2], this.heights[currentIndex2]) && !this.defeated[currentIndex2]) {
                            enemyHomeY[currentIndex2] -= 5;
                        }
                        // The sprite is positioned before the move, so it is drawn one step
                        // behind. It descends 3 px per frame until its screen y reaches 286, then
                        // switches to state 3 unless tick reported a running animation.
                        if (mode == 3 && this.enemies[currentIndex2].getState() == 5) {
                            this.enemies[currentIndex2].setX(enemyHomeX[currentIndex2] + this.enemies[currentIndex2].getOffsetX());
                            this.enemies[currentIndex2].setY(enemyHomeY[currentIndex2] + this.enemies[currentIndex2].getOffsetY());
                            try {
                                if (enemyHomeY[currentIndex2] - cameraY < 286) {
                                    enemyHomeY[currentIndex2] += 3;
                                } else if (!collided) {
                                    this.enemies[currentIndex2].setState(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // All other stationary enemies face the player every frame, even when
                            // no attack follows.
                            if (playerX + cameraX < enemyHomeX[currentIndex2]) {
                                this.enemies[currentIndex2].setFacing(2);
                            } else {
                                this.enemies[currentIndex2].setFacing(0);
                            }
                            // In mode 5, an enemy above world y 288 reacts to the player inside a
                            // box starting 140 px left. It walks right 15 px per frame until it
                            // passes anchor + 60, then attacks.
                            if (mode == 5 && enemyHomeY[currentIndex2] < 288 && intersects(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, 2 * playerHeight, (enemyHomeX[currentIndex2] - cameraX) - 140, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2], 4 * this.inputBuffer[currentIndex2], this.heights[currentIndex2]) && !this.defeated[currentIndex2]) {
                                if (enemyHomeX[currentIndex2] < this.anchors[currentIndex2][0] + 60) {
                                    if (!this.defeated[currentIndex2]) {
                                        this.enemies[currentIndex2].setFacing(0);
                                        if (!collided) {
                                            this.enemies[currentIndex2].setState(0);
                                        }
                                        enemyHomeX[currentIndex2] += 15;
                                        // The tile under the enemy's new screen position is
                                        // sampled; with tileWidth 16, screen x 160 gives column
                                        // 10. When that tile is not 48, the enemy drops 4 px.
                                        if (this.tileMap[(enemyHomeX[currentIndex2] - cameraX) / tileWidth][(enemyHomeY[currentIndex2] - cameraY) / tileHeight] != 48) {
                                            enemyHomeY[currentIndex2] += 4;
                                        }
                                    }
                                } else if (!this.defeated[currentIndex2] && (!collided || this.enemies[currentIndex2].getState() == 4)) {
                                    beginEnemyAttack(frameTime, collided);
                                    this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                    this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                    musicVolume = (byte) (musicVolume + 1);
                                    if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                        if (this.enemies[currentIndex2].getImageId() == 29 && musicVolume > 5) {
                                            if (this.enemies[currentIndex2].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                            } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 5) {
                                            if (this.enemies[currentIndex2].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                            } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        }
                                    }
                                }
                            } else if (mode == 5 && enemyHomeY[currentIndex2] >= 288 && intersects(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, 2 * playerHeight, (enemyHomeX[currentIndex2] - cameraX) - 180, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2], 4 * this.inputBuffer[currentIndex2], this.heights[currentIndex2]) && !this.defeated[currentIndex2]) {
                                // Enemies at or below world y 288 in mode 5 react to a box
                                // starting 180 px left. The counter rises twice per frame, so if
                                // no other enemy counts, image 29 fires after 9 frames (above 17)
                                // and image 31 after 18 (above 35).
                                musicVolume = (byte) (musicVolume + 1);
                                if ((!collided || this.enemies[currentIndex2].getState() != 3) && !this.defeated[currentIndex2]) {
                                    // At world y 290 or lower, the enemy uses beginEnemyAltAttack;
                                    // at 288 or 289 it uses the normal attack.
                                    if (enemyHomeY[currentIndex2] >= 290) {
                                        beginEnemyAltAttack(frameTime, collided);
                                    } else {
                                        beginEnemyAttack(frameTime, collided);
                                    }
                                    this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                    this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                    musicVolume = (byte) (musicVolume + 1);
                                    if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                        if (this.enemies[currentIndex2].getImageId() == 29 && musicVolume > 17) {
                                            if (this.enemies[currentIndex2].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                            } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 35) {
                                            if (this.enemies[currentIndex2].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                            } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        }
                                    }
                                }
                            }
                            // The awareness box starts 200 px left of the anchor and is
                            // patrolRange + 400 wide, which is 400 here since the range is zero.
                            // It spans the half height above the anchor's y, and the enemy must be
                            // strictly inside the 240 by 320 view. Without both, the else branch
                            // below sets state 2.
                            if (intersects(playerX, playerY - playerHeight, playerWidth, playerHeight, this.anchors[currentIndex2][0] - cameraX - 200, (this.anchors[currentIndex2][1] - (this.heights[currentIndex2] / 2)) - cameraY, this.patrolRange[currentIndex2] + 400, this.heights[currentIndex2] / 2) && enemyHomeX[currentIndex2] > cameraX && enemyHomeX[currentIndex2] < cameraX + 240 && enemyHomeY[currentIndex2] > cameraY && enemyHomeY[currentIndex2] < cameraY + 320) {
                                if (mode == 2) {
                                    // Ordinary enemies in mode 2 count twice per frame, so if no
                                    // other enemy counts, image 29 shoots about every 9 frames and
                                    // image 31 about every 18.
                                    if (currentIndex2 != 4 && currentIndex2 != 5) {
                                        musicVolume = (byte) (musicVolume + 1);
                                        if ((!collided || this.enemies[currentIndex2].getState() != 3) && !this.defeated[currentIndex2]) {
                                            beginEnemyAttack(frameTime, collided);
                                            this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                            this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                            musicVolume = (byte) (musicVolume + 1);
                                            if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                                if (this.enemies[currentIndex2].getImageId() == 29 && musicVolume > 17) {
                                                    if (this.enemies[currentIndex2].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                                    } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 35) {
                                                    if (this.enemies[currentIndex2].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                                    } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                }
                                            }
                                        }
                                    } else if (currentIndex2 == 4) {
                                        // Enemy 4 drives the checkpoint flags from the player's
                                        // world x. checkpointPassed is cleared again once enemy 4
                                        // is defeated, but nothing here clears endSequence.
                                        if (playerX + cameraX > this.checkpointX && !this.defeated[currentIndex2]) {
                                            this.checkpointPassed = true;
                                            aimOn = true;
                                        }
                                        if (this.defeated[4]) {
                                            this.checkpointPassed = false;
                                        }
                                        if (playerX + cameraX > this.checkpointX + 110) {
                                            endSequence = true;
                                        }
                                        // After armed2 and endSequence are set and the player is
                                        // right of the enemy's x plus its width, enemy 4 walks
                                        // left 8 px per frame until it is no more than 60 px left
                                        // of its anchor, then attacks.
                                        if (this.armed2 && endSequence && (enemyHomeX[currentIndex2] + this.inputBuffer[currentIndex2]) - cameraX < playerX) {
                                            if (enemyHomeX[currentIndex2] > this.anchors[currentIndex2][0] - 60) {
                                                if (!this.defeated[currentIndex2]) {
                                                    this.enemies[currentIndex2].setFacing(2);
                                                    if (!collided) {
                                                        this.enemies[currentIndex2].setState(0);
                                                    }
                                                    enemyHomeX[currentIndex2] -= 8;
                                                    // The enemy drops 2 px per frame unless the tile
                                                    // under its screen position is 109.
                                                    if (this.tileMap[(enemyHomeX[currentIndex2] - cameraX) / tileWidth][(enemyHomeY[currentIndex2] - cameraY) / tileHeight] != 109) {
                                                        enemyHomeY[currentIndex2] += 2;
                                                    }
                                                }
                                            } else if (!this.defeated[currentIndex2] && (!collided || this.enemies[currentIndex2].getState() == 4)) {
                                                beginEnemyAttack(frameTime, collided);
                                                this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                                this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                                musicVolume = (byte) (musicVolume + 1);
                                                if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                                    // Enemy 4 counts once per frame, so image 29 fires
                                                    // once the counter passes 1 and image 31 once it
                                                    // passes 7.
                                                    if (this.enemies[currentIndex2].getImageId() == 29 && musicVolume > 1) {
                                                        if (this.enemies[currentIndex2].getFrame() == 0) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                                        } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                                        }
                                                        musicVolume = (byte) 0;
                                                    } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 7) {
                                                        if (this.enemies[currentIndex2].getFrame() == 0) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                                        } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                                        }
                                                        musicVolume = (byte) 0;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (currentIndex2 == 5 && this.defeated[4]) {
                                        // Enemy 5 only acts after enemy 4 is defeated. It walks
                                        // right 8 px per frame with the same tile 109 drop rule
                                        // until it passes anchor + 60, then attacks on enemy 4's
                                        // thresholds.
                                        if (enemyHomeX[currentIndex2] < this.anchors[currentIndex2][0] + 60) {
                                            if (!this.defeated[currentIndex2]) {
                                                this.enemies[currentIndex2].setFacing(0);
                                                if (!collided) {
                                                    this.enemies[currentIndex2].setState(0);
                                                }
                                                enemyHomeX[currentIndex2] += 8;
                                                if (this.tileMap[(enemyHomeX[currentIndex2] - cameraX) / tileWidth][(enemyHomeY[currentIndex2] - cameraY) / tileHeight] != 109) {
                                                    enemyHomeY[currentIndex2] += 2;
                                                }
                                            }
                                        } else if (!this.defeated[currentIndex2] && (!collided || this.enemies[currentIndex2].getState() == 4)) {
                                            beginEnemyAttack(frameTime, collided);
                                            this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                            this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                            musicVolume = (byte) (musicVolume + 1);
                                            if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                                if (this.enemies[currentIndex2].getImageId() == 29 && musicVolume > 1) {
                                                    if (this.enemies[currentIndex2].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                                    } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 7) {
                                                    if (this.enemies[currentIndex2].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                                    } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                }
                                            }
                                        }
                                    }
                                } else if (mode != 2 && mode != 5) {
                                    // In modes other than 2 and 5, the counter also rises twice
                                    // per frame, so image 29 fires once it passes 2 (about 2
                                    // frames) and image 31 once it passes 10 (about 6 frames) if
                                    // no other enemy counts.
                                    musicVolume = (byte) (musicVolume + 1);
                                    if ((!collided || this.enemies[currentIndex2].getState() != 3) && !this.defeated[currentIndex2]) {
                                        beginEnemyAttack(frameTime, collided);
                                        this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                                        this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                                        musicVolume = (byte) (musicVolume + 1);
                                        if (this.enemies[currentIndex2].getImageId() == 29 || this.enemies[currentIndex2].getImageId() == 31) {
                                            if (this.enemies[currentIndex2].getImageId() == 29 && musicVolume > 2) {
                                                if (this.enemies[currentIndex2].getFrame() == 0) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 0));
                                                } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 20, (byte) 1));
                                                }
                                                musicVolume = (byte) 0;
                                            } else if (this.enemies[currentIndex2].getImageId() == 31 && musicVolume > 10) {
                                                if (this.enemies[currentIndex2].getFrame() == 0) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX + this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 0));
                                                } else if (this.enemies[currentIndex2].getFrame() == 2) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[currentIndex2] - cameraX - this.inputBuffer[currentIndex2] / 2, enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2] / 2 - 13, (byte) 1));
                                                }
                                                musicVolume = (byte) 0;
                                            }
                                        }
                                    }
                                }
                            } else if (!(this.enemies[currentIndex2].getState() == 3 || this.enemies[currentIndex2].getState() == 1 || this.defeated[currentIndex2])) {
                                // Outside the awareness box, an enemy that is not in state 3 or 1
                                // and not defeated is put into state 2.
                                this.enemies[currentIndex2].setState(2);
                            }
                        }
                    }
                    // Every non-contact path ends by placing the sprite at its logical position
                    // plus the sprite's own offset and refreshing the box. The contact and mode 3
                    // capture paths skip this, so the sprite keeps last frame's position and box.
                    this.enemies[currentIndex2].setX(enemyHomeX[currentIndex2] + this.enemies[currentIndex2].getOffsetX());
                    this.enemies[currentIndex2].setY(enemyHomeY[currentIndex2] + this.enemies[currentIndex2].getOffsetY());
                    this.inputBuffer[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getWidth(this.enemies[currentIndex2].getFrame());
                    this.heights[currentIndex2] = (byte) this.enemies[currentIndex2].getFrameSet().getHeight(this.enemies[currentIndex2].getFrame());
                }
                // Bullets are checked against every processed enemy, whatever branch ran above. A
                // bullet counts as a hit when its 6 by 2 box overlaps a living enemy's box; by
                // operator precedence, a bullet at x <= 10 or x >= 230 enters too, whether or not
                // the enemy is defeated.
                for (int i = 0; i < this.bullets.size(); i++) {
                    if (!this.defeated[currentIndex2] && intersects(((Projectile) this.bullets.elementAt(i)).x, ((Projectile) this.bullets.elementAt(i)).y, 6, 2, (enemyHomeX[currentIndex2] - cameraX) - (this.inputBuffer[currentIndex2] / 2), enemyHomeY[currentIndex2] - cameraY - this.heights[currentIndex2], this.inputBuffer[currentIndex2], this.heights[currentIndex2]) || ((Projectile) this.bullets.elementAt(i)).x <= 10 || ((Projectile) this.bullets.elementAt(i)).x >= 230) {
                        switch (mode) {
                            case 2:
                                // In mode 2, fadeIn tests whether enemy 4's fixed 30 by 59 box
                                // overlaps the 48 by 77 box of decoration 1, and fadeOut does the
                                // same for enemy 5 and decoration 0. When both overlap, attacking
                                // is cleared.
                                this.fadeIn = intersects(enemyHomeX[4] - cameraX - 15, (enemyHomeY[4] - 59) - cameraY, 30, 59, decorX[1] - cameraX, (decorY[1] - cameraY) - 77, 48, 77);
                                this.fadeOut = intersects(enemyHomeX[5] - cameraX - 15, (enemyHomeY[5] - 59) - cameraY, 30, 59, decorX[0] - cameraX, (decorY[0] - cameraY) - 77, 48, 77);
                                // Enemies other than 4 and 5 always take the bullet. Enemy 4
                                // ignores in-view bullets while fadeIn is true, and enemy 5 while
                                // fadeOut is true; edge bullets are always taken out and counted.
                                if (currentIndex2 != 4 && currentIndex2 != 5 || ((Projectile) this.bullets.elementAt(i)).x <= 10 || ((Projectile) this.bullets.elementAt(i)).x >= 230) {
                                    this.bullets.removeElementAt(i);
                                    this.cellFlags[currentIndex2] = (byte) (this.cellFlags[currentIndex2] + 1);
                                } else if (currentIndex2 == 4 && !this.fadeIn || ((Projectile) this.bullets.elementAt(i)).x <= 10 || ((Projectile) this.bullets.elementAt(i)).x >= 230) {
                                    this.bullets.removeElementAt(i);
                                    this.cellFlags[currentIndex2] = (byte) (this.cellFlags[currentIndex2] + 1);
                                } else if (currentIndex2 == 5 && !this.fadeOut || ((Projectile) this.bullets.elementAt(i)).x <= 10 || ((Projectile) this.bullets.elementAt(i)).x >= 230) {
                                    this.bullets.removeElementAt(i);
                                    this.cellFlags[currentIndex2] = (byte) (this.cellFlags[currentIndex2] + 1);
                                }
                                if (this.fadeIn && this.fadeOut) {
                                    this.attacking = false;
                                }
                                break;
                            case 3:
                                // In mode 3, enemies at world y 276 or above let in-view bullets
                                // pass, leaving them in the list uncounted.
                                if (enemyHomeY[currentIndex2] <= 276 && ((Projectile) this.bullets.elementAt(i)).x > 10 && ((Projectile) this.bullets.elementAt(i)).x < 230) {
                                    break;
                                }
                                this.bullets.removeElementAt(i);
                                this.cellFlags[currentIndex2] = (byte) (this.cellFlags[currentIndex2] + 1);
                                break;
                            default:
                                this.bullets.removeElementAt(i);
                                this.cellFlags[currentIndex2] = (byte) (this.cellFlags[currentIndex2] + 1);
                                break;
                        }
                        // The check runs even when the mode 2 or mode 3 case kept the bullet.
                        // Example: a count of 2 plus one hit makes 3, which equals hitsToDefeat,
                        // so the enemy enters state 1 and is marked defeated.
                        if (this.cellFlags[currentIndex2] >= this.hitsToDefeat) {
                            if (this.enemies[currentIndex2].getState() != 1) {
                                this.enemies[currentIndex2].setState(1);
                                this.defeated[currentIndex2] = true;
                                this.cellFlags[currentIndex2] = (byte) 0;
                            }
                        } else if (mode == 3) {
                            if (enemyHomeY[currentIndex2] > 276 && (!collided || this.enemies[currentIndex2].getState() != 6)) {
                                this.enemies[currentIndex2].setState(6);
                            }
                        } else if (!collided || this.enemies[currentIndex2].getState() != 6) {
                            this.enemies[currentIndex2].setState(6);
                        }
                    }
                }
            }
        }
    }

}
