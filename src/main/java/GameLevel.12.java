/*
 * Runs one grid-based level screen: it loads and frees the level's images, counts down a seconds
 * timer, swings a bounce offset, reacts to a few keys and paints every frame. The methods share
 * state only through fields. paintScene reads the target cell for the current step from scoreBoard
 * and points a hint image from the current cell toward it. It then advances the player and
 * companion animations and, when one finishes, moves on a step or ends the level by setting
 * comboLevel to 5 and state to 105 or 106. The static mode switches image sets, grid width and
 * offsets, and loadImages must run before paintScene, with release undoing it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLevel extends BaseScreen {
    public Player hud;
    public byte optionLimit = (byte) 10;
    public byte optionStep = (byte) 3;
    public boolean optionEnabled;
    public boolean optionSelected;
    /**
     * Shared by every instance; the value 6 selects the alternate images, a 5-wide grid and
     * tighter bounce limits, and any other value selects the 15-wide layout.
     */
    public static int mode;
    int comboCount = 0;
    int hitCount2 = 0;
    int chainCount = 0;
    int bonusCount = 0;
    int bonusCount2 = 0;
    public TextRenderer2 font;
    Sprite[] backdrops;
    /**
     * Static, so a loaded background outlives one screen object; release clears both for all
     * instances.
     */
    static Image backgroundImage;
    static Image altBackgroundImage;
    int bannerX = 0;
    int bannerY = 0;
    /**
     * Size of the central panel the background is kept off; paintScene leaves a 3-pixel margin
     * around it undrawn.
     */
    int panelWidth = 86;
    int panelHeight = 86;
    /**
     * One cell's size; the cursor rests one cell up and left of the banner corner, and the edge
     * hint positions are offsets of it.
     */
    int cellWidth2 = 22;
    int cellHeight2 = 21;
    Image cursorImage2;
    Image frameImage;
    Image bottomBarImage;
    Sprite2 effectSprite;
    Sprite2 playerSprite;
    Sprite2 companionSprite;
    Sprite2 hudSprite;
    Sprite2 buttonSprite;
    Sprite2 cursorSprite;
    Sprite2 cancelActor;
    /**
     * True means animateBounce decreases bounceOffset, false means it increases it.
     */
    boolean facingRight = true;
    boolean initialized;
    boolean attacked;
    boolean alerted;
    boolean cursorHeld;
    /**
     * lastTickMs is the latest timer check and lastFrameMs the time of the last decrement; with
     * lastFrameMs starting at 0, the first updateTimer call always decrements.
     */
    long lastTickMs = 0;
    long lastFrameMs = 0;
    /**
     * Counted down by updateTimer and shown at the bottom bar; paintScene ends the level with
     * state 106 once it reaches zero or below.
     */
    int remainingSeconds = 99;
    boolean endlessMode;
    boolean hintReady;
    boolean messageDone = false;
    Image imgMessage;
    Image imgMessageAlt;
    /**
     * Set to null by release; nothing else here reads it.
     */
    int[] cellStates;
    int messageIndex = 0;
    int messageStart = 0;
    /**
     * Current row and column in mode 6; messageStart and messageIndex play the same role in the
     * other mode.
     */
    int cellCol = 0;
    int cellRow = 0;
    /**
     * Index into scoreBoard of the current target; charCount counts steps taken through the player
     * path and charTicks those through the companion path.
     */
    int charIndex = 0;
    int charCount = 0;
    /**
     * Swings between a low limit and 32 in animateBounce and is reset to 0 whenever a step begins
     * the every-third-step animation.
     */
    int bounceOffset = 0;
    int charTicks = 0;
    int frameDelay2 = 9;
    /**
     * Holds the hint direction code 0 to 7 chosen in paintScene; the value persists across frames
     * until a new direction is computed.
     */
    byte ammoMax = (byte) 8;
    Image highlightImage;
    boolean canDraw = true;
    /**
     * Target cells per step, encoded as row * 5 + col in mode 6 and row * 15 + col otherwise.
     */
    int[] scoreBoard = new int[21];
    byte comboLevel = (byte) 0;
    /**
     * Starts at 100; paintScene sets 105 when all steps are done and 106 when time runs out or the
     * companion path triggers the other ending; handleKey only acts at 104.
     */
    byte state = (byte) 100;
    public int screenWidth2 = 240;
    public int screenHeight2 = 320;

    
    /**
     * Integer division means the decrement needs at least 2000 ms since the last one: 1999 ms
     * gives 1, which is not above 1, while 2000 ms gives 2. It resets lastFrameMs, so each
     * decrement waits for a fresh interval.
     */
    public void updateTimer() {
        this.lastTickMs = System.currentTimeMillis();
        if ((this.lastTickMs - this.lastFrameMs) / 1000 > 1) {
            this.remainingSeconds--;
            this.lastFrameMs = System.currentTimeMillis();
        }
    }
    
    /**
     * Loads each image only when its field is still null, so repeated calls reuse what is already
     * there and only release forces a reload. Mode 6 loads its own background, cursor and frame
     * and skips both message images. The sprite fields must already be set, because release nulls
     * them and this method dereferences them without checks. It also resets the sprite animations
     * to 0 and parks the cursor one cell up and left of the banner corner.
     */
    public void loadImages() {
        if (mode == 6) {
            if (altBackgroundImage == null) {
                altBackgroundImage = ResourceLoader.getImage(6162);
            }
        } else {
            if (backgroundImage == null) {
                backgroundImage = ResourceLoader.getImage(1035);
            }
            if (imgMessage == null) {
                imgMessage = ResourceLoader.getImage(1034);
            }
            if (imgMessageAlt == null) {
                imgMessageAlt = ResourceLoader.getImage(1032);
            }
        }
        if (cursorImage2 == null) {
            if (mode == 6) {
                cursorImage2 = ResourceLoader.getImage(6153);
            } else {
                cursorImage2 = ResourceLoader.getImage(1029);
            }
        }
        if (bottomBarImage == null) {
            bottomBarImage = ResourceLoader.getImage(10253);
        }
        if (frameImage == null) {
            if (mode == 6) {
                frameImage = ResourceLoader.getImage(6156);
            } else {
                frameImage = ResourceLoader.getImage(1030);
            }
        }
        if (highlightImage == null) {
            highlightImage = ResourceLoader.getImage(10252);
        }
        playerSprite.setAnimation(0);
        companionSprite.setAnimation(0);
        hudSprite.setAnimation(0);
        buttonSprite.setAnimation(0);
        this.cursorSprite.setX(this.bannerX - this.cellWidth2);
        this.cursorSprite.setY(this.bannerY - this.cellHeight2);
        this.cursorSprite.setAnimation(0);
        this.effectSprite.setAnimation(0);
    }
    
    /**
     * Drops every sprite and image reference and zeroes the score counters, so loadImages and the
     * sprite fields must be set up again before the next paint. The hud is only torn down when
     * present, with releaseResources2 running before hud.destroy, and the field is then nulled so
     * a second release skips that block.
     */
    public void release() {
        this.cancelActor = null;
        this.cursorSprite = null;
        this.buttonSprite = null;
        this.hudSprite = null;
        this.companionSprite = null;
        this.playerSprite = null;
        this.effectSprite = null;
        backgroundImage = null;
        altBackgroundImage = null;
        this.cursorImage2 = null;
        this.bottomBarImage = null;
        this.frameImage = null;
        this.imgMessage = null;
        this.imgMessageAlt = null;
        this.highlightImage = null;
        this.chainCount = 0;
        this.comboCount = 0;
        this.hitCount2 = 0;
        this.bonusCount2 = 0;
        this.bonusCount = 0;
        if (this.hud != null) {
            releaseResources2();
            this.hud.destroy();
            this.hud = null;
        }
        this.initialized = false;
        this.cellStates = null;
        // Runs last, after every field above has been cleared.
        resetGameState();
    }

    /**
     * Moves the offset one unit per call, but only while the player animation is 0, so it pauses
     * during the other animations. Starting at 0 and facing right, mode 6 reaches -35 after 35
     * calls, turns round and climbs to 32 in 67 more. The other mode's low limit is -55. The
     * limits are tested with equality, so a value already past a limit never flips direction.
     */
    public void animateBounce() {
        if (mode == 6) {
            if (this.playerSprite.getAnimation() == 0) {
                if (this.facingRight) {
                    this.bounceOffset--;
                } else {
                    this.bounceOffset++;
                }
                if (this.bounceOffset == -35) {
                    this.facingRight = false;
                }
                if (this.bounceOffset == 32) {
                    this.facingRight = true;
                }
            }
        } else if (this.playerSprite.getAnimation() == 0) {
            if (this.facingRight) {
                this.bounceOffset--;
            } else {
                this.bounceOffset++;
            }
            if (this.bounceOffset == -55) {
                this.facingRight = false;
            }
            if (this.bounceOffset == 32) {
                this.facingRight = true;
            }
        }
    }

    /**
     * Keys are only handled at state 104 or comboLevel 6; any other key or state is ignored.
     */
    public void handleKey(int key) {
        if (this.state == 104 || this.comboLevel == 6) {
            switch (key) {
                // Starts cursor animation 1; paintScene returns the cursor to animation 0 once
                // that animation stops reporting true.
                case -5:
                    this.cursorSprite.setAnimation(1);
                    return;
                // Both key pairs do the same thing: put the cursor back at its rest position one
                // cell up and left of the banner corner.
                case -4:
                case -2:
                    this.cursorSprite.setX(this.bannerX - this.cellWidth2);
                    this.cursorSprite.setY(this.bannerY - this.cellHeight2);
                    return;
                case -3:
                case -1:
                    this.cursorSprite.setX(this.bannerX - this.cellWidth2);
                    this.cursorSprite.setY(this.bannerY - this.cellHeight2);
                    return;
                default:
            }
        }
    }

    /**
     * Calls paintScene2 first, then paints over it in a fixed order: background strips, hint
     * image, cursor, button and HUD, bottom bar with the step counter and timer, then the cancel
     * actor. Along the way it advances the step logic and may set the ending state. The clip is
     * left at full screen at the end.
     */
    public void paintScene(Graphics graphics) {
        paintScene2(graphics);
        // Fill the background on the four sides around the play panel
        if (mode == 6) {
            // Each strip (left, top, right, bottom) is clipped separately, but the image is drawn
            // at the same position every time, so the four pieces join into one picture with a
            // hole around the panel. Anchor 20 is TOP | LEFT.
            graphics.setClip(0, 0, this.bannerX - 3, this.screenHeight2);
            // In mode 6 the image moves by a third of bannerX and half of bannerY, so it shifts
            // more slowly than the panel does.
            graphics.drawImage(altBackgroundImage, (-this.bannerX) / 3 - 35, ((-this.bannerY) / 2) - 60, 20);
            graphics.setClip(0, 0, this.screenWidth2, this.bannerY - 3);
            graphics.drawImage(altBackgroundImage, (-this.bannerX) / 3 - 35, ((-this.bannerY) / 2) - 60, 20);
            graphics.setClip(this.bannerX + this.panelWidth + 3, 0, this.screenWidth2 - (this.bannerX + this.panelWidth), this.screenHeight2);
            graphics.drawImage(altBackgroundImage, (-this.bannerX) / 3 - 35, ((-this.bannerY) / 2) - 60, 20);
            graphics.setClip(0, this.bannerY + this.panelHeight + 3, this.screenWidth2, this.screenHeight2 - (this.bannerY + this.panelHeight));
            graphics.drawImage(altBackgroundImage, (-this.bannerX) / 3 - 35, ((-this.bannerY) / 2) - 60, 20);
        } else {
            graphics.setClip(0, 0, this.bannerX - 3, this.screenHeight2);
            // Outside mode 6 the image follows bannerX one to one and stays fixed vertically.
            graphics.drawImage(backgroundImage, (-this.bannerX) - 35, 0, 20);
            graphics.setClip(0, 0, this.screenWidth2, this.bannerY - 3);
            graphics.drawImage(backgroundImage, (-this.bannerX) - 35, 0, 20);
            graphics.setClip(this.bannerX + this.panelWidth + 3, 0, this.screenWidth2 - (this.bannerX + this.panelWidth), this.screenHeight2);
            graphics.drawImage(backgroundImage, (-this.bannerX) - 35, 0, 20);
            graphics.setClip(0, this.bannerY + this.panelHeight + 3, this.screenWidth2, this.screenHeight2 - (this.bannerY + this.panelHeight));
            graphics.drawImage(backgroundImage, (-this.bannerX) - 35, 0, 20);
        }
        // Pick the direction of the hint arrow from the current cell toward the target cell
        int row;
        int col;
        if (mode == 6) {
            // Example: scoreBoard entry 12 decodes to row 2, col 2. With cellRow 2 and cellCol 4
            // the rows match and the current column is larger, so the code is 2. That case draws
            // at x = bannerX - 55 (22 * 5 / 2), left of the panel.
            row = this.scoreBoard[this.charIndex] / 5;
            col = this.scoreBoard[this.charIndex] % 5;
            // Nothing is drawn when the current cell already equals the target, and ammoMax keeps
            // its old value.
            if (!(this.cellCol == col && this.cellRow == row)) {
                if (this.cellCol == col) {
                    if (this.cellRow > row) {
                        this.ammoMax = (byte) 0;
                    } else {
                        this.ammoMax = (byte) 1;
                    }
                } else if (this.cellRow == row) {
                    if (this.cellCol > col) {
                        this.ammoMax = (byte) 2;
                    } else {
                        this.ammoMax = (byte) 3;
                    }
                } else if (this.cellCol > col && this.cellRow > row) {
                    this.ammoMax = (byte) 4;
                } else if (this.cellCol > col && this.cellRow < row) {
                    this.ammoMax = (byte) 6;
                } else if (this.cellCol < col && this.cellRow > row) {
                    this.ammoMax = (byte) 5;
                } else if (this.cellCol < col && this.cellRow < row) {
                    this.ammoMax = (byte) 7;
                }
                // The hint is hidden while the companion plays animation 2 or 3 or the player
                // plays animation 4.
                if (this.companionSprite.getAnimation() == 2 || this.companionSprite.getAnimation() == 3 || this.playerSprite.getAnimation() == 4) {
                    this.canDraw = false;
                } else {
                    this.canDraw = true;
                }
                if (this.canDraw) {
                    switch (this.ammoMax) {
                        case 0:
                            // Every case draws a 29-by-29 region with its own index and position
                            // around the panel. Case 0 sits above the panel near its horizontal
                            // centre: with panelWidth 86, x = bannerX + 43 - 14, and y = bannerY -
                            // 52 + 6.
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + (this.panelWidth / 2)) - 14,
                                    ((this.bannerY - ((this.cellHeight2 * 5) / 2)) + 6) ,
                                    0,
                                    false);
                            break;
                        case 1:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + (this.panelWidth / 2)) - 14,
                                    ((this.bannerY + this.panelHeight) + this.cellHeight2) - 4,
                                    4,
                                    false);
                            break;
                        case 2:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX - ((this.cellWidth2 * 5) / 2)),
                                    ((this.bannerY + (this.panelHeight / 2)) - 14),
                                    2,
                                    false);
                            break;
                        case 3:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + this.panelWidth) + this.cellWidth2 - 5,
                                    ((this.bannerY + (this.panelHeight / 2)) - 14),
                                    6,
                                    false);
                            break;
                        case 4:
                            // The diagonal cases sit at the panel corners; the left ones are one
                            // cell left of bannerX, and the right ones are 7 pixels inside the
                            // panel's right edge.
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.bannerX - this.cellWidth2,
                                    this.bannerY - this.cellHeight2,
                                    1,
                                    false);
                            break;
                        case 5:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + this.panelWidth) - 7,
                                    this.bannerY - this.cellHeight2,
                                    7,
                                    false);
                            break;
                        case 6:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.bannerX - this.cellWidth2,
                                    (this.bannerY + this.panelHeight) - 1,
                                    3,
                                    false);
                            break;
                        case 7:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + this.panelWidth) - 7,
                                    (this.bannerY + this.panelHeight) - 1,
                                    5,
                                    false);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Same direction choice as mode 6, but it decodes with a grid width of 15 and compares
            // against messageIndex and messageStart.
            row = this.scoreBoard[this.charIndex] / 15;
            col = this.scoreBoard[this.charIndex] % 15;
            if (!(this.messageIndex == col && this.messageStart == row)) {
                if (this.messageIndex == col) {
                    if (this.messageStart > row) {
                        this.ammoMax = (byte) 0;
                    } else {
                        this.ammoMax = (byte) 1;
                    }
                } else if (this.messageStart == row) {
                    if (this.messageIndex > col) {
                        this.ammoMax = (byte) 2;
                    } else {
                        this.ammoMax = (byte) 3;
                    }
                } else if (this.messageIndex > col && this.messageStart > row) {
                    this.ammoMax = (byte) 4;
                } else if (this.messageIndex > col && this.messageStart < row) {
                    this.ammoMax = (byte) 6;
                } else if (this.messageIndex < col && this.messageStart > row) {
                    this.ammoMax = (byte) 5;
                } else if (this.messageIndex < col && this.messageStart < row) {
                    this.ammoMax = (byte) 7;
                }
                if (this.companionSprite.getAnimation() == 2 || this.companionSprite.getAnimation() == 3 || this.playerSprite.getAnimation() == 4) {
                    this.canDraw = false;
                } else {
                    this.canDraw = true;
                }
                if (this.canDraw) {
                    switch (this.ammoMax) {
                        case 0:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + (this.panelWidth / 2)) - 14,
                                    ((this.bannerY - ((this.cellHeight2 * 5) / 2)) + 6) ,
                                    0,
                                    false);
                            break;
                        case 1:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + (this.panelWidth / 2)) - 14,
                                    ((this.bannerY + this.panelHeight) + this.cellHeight2) - 4,
                                    4,
                                    false);
                            break;
                        case 2:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX - ((this.cellWidth2 * 5) / 2)),
                                    ((this.bannerY + (this.panelHeight / 2)) - 14),
                                    2,
                                    false);
                            break;
                        case 3:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + this.panelWidth) + this.cellWidth2 - 5,
                                    ((this.bannerY + (this.panelHeight / 2)) - 14),
                                    6,
                                    false);
                            break;
                        case 4:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.bannerX - this.cellWidth2,
                                    this.bannerY - this.cellHeight2,
                                    1,
                                    false);
                            break;
                        case 5:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + this.panelWidth) - 7,
                                    this.bannerY - this.cellHeight2,
                                    7,
                                    false);
                            break;
                        case 6:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.bannerX - this.cellWidth2,
                                    (this.bannerY + this.panelHeight) - 1,
                                    3,
                                    false);
                            break;
                        case 7:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.bannerX + this.panelWidth) - 7,
                                    (this.bannerY + this.panelHeight) - 1,
                                    5,
                                    false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Restores the full-screen clip; without it the cursor and HUD would be clipped to the
        // last background strip.
        graphics.setClip(0, 0, this.screenWidth2, this.screenHeight2);
        this.cursorSprite.paint(graphics);
        this.hudSprite.setX(1);
        this.hudSprite.setY(330);
        // While messageDone is set, the button sits beside the HUD at an x chosen by the HUD's
        // animation (0, 1, 2 give 55, 75, 88), and the HUD is shifted to (0, 326). Otherwise only
        // the HUD is placed, at (1, 325).
        if (this.messageDone) {
            if (this.hudSprite.getAnimation() == 0) {
                this.buttonSprite.setX(55);
                this.buttonSprite.setY(249);
            } else if (this.hudSprite.getAnimation() == 1) {
                this.buttonSprite.setX(75);
                this.buttonSprite.setY(249);
            } else if (this.hudSprite.getAnimation() == 2) {
                this.buttonSprite.setX(88);
                this.buttonSprite.setY(249);
            }
            this.buttonSprite.paint(graphics);
            this.hudSprite.setX(0);
            this.hudSprite.setY(326);
        } else {
            this.hudSprite.setX(1);
            this.hudSprite.setY(325);
        }
        // Once comboLevel 6 switches endless mode on, nothing in this method switches it off.
        if (this.comboLevel == 6) {
            this.endlessMode = true;
        }
        // Advance to the next target once the current animation has finished
        if (this.endlessMode) {
            // The player animation 4 is played out while attacked stays true, because the advance
            // result is stored back in attacked. A step is only taken on a frame where attacked is
            // already false.
            if (this.playerSprite.getAnimation() == 4) {
                if (this.attacked) {
                    this.attacked = this.playerSprite.advanceAnimation(10);
                } else if (this.charCount < 20) {
                    this.charCount++;
                    this.charIndex++;
                    // In endless mode the level finishes on the twentieth step: comboLevel 5,
                    // state 105 and persist(1).
                    if (this.charCount == 20) {
                        this.comboLevel = 5;
                        this.state = 105;
                        persist((byte) 1);
                    }
                    this.frameDelay2 = 9;
                    this.alerted = false;
                    this.attacked = false;
                    // Every third step index restarts the bounce from 0 and switches player and
                    // companion to animations 2 and 1. Other steps return both to animation 0.
                    if (this.charIndex % 3 == 0) {
                        this.playerSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.companionSprite.setAnimation(1);
                    } else {
                        this.playerSprite.setAnimation(0);
                        this.companionSprite.setAnimation(0);
                    }
                }
            } else {
                this.playerSprite.advanceAnimation(10);
            }
            // The companion path also moves charIndex on but counts in charTicks, not charCount.
            // In endless mode its first completion (charTicks 1) sets state 106.
            if (this.companionSprite.getAnimation() == 2) {
                if (this.alerted) {
                    this.alerted = this.companionSprite.advanceAnimation(10);
                } else if (this.charCount < 20) {
                    this.charIndex++;
                    this.charTicks++;
                    if (this.charTicks == 1) {
                        this.comboLevel = 5;
                        this.state = 106;
                    } else if (this.charCount == 20) {
                        this.comboLevel = 5;
                        this.state = 105;
                        persist((byte) 1);
                    }
                    this.frameDelay2 = 9;
                    this.alerted = false;
                    this.attacked = false;
                    if (this.charIndex % 3 == 0) {
                        this.playerSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.companionSprite.setAnimation(1);
                    } else {
                        this.playerSprite.setAnimation(0);
                        this.companionSprite.setAnimation(0);
                    }
                }
            } else {
                this.companionSprite.advanceAnimation(10);
            }
        } else {
            // Normal mode finishes when charCount reaches 6, sending the level to state 105 and
            // persisting. The guard allows counting while charCount is below 7.
            if (this.playerSprite.getAnimation() == 4) {
                if (this.attacked) {
                    this.attacked = this.playerSprite.advanceAnimation(10);
                } else if (this.charCount < 7) {
                    this.charCount++;
                    this.charIndex++;
                    if (this.charCount == 6) {
                        this.comboLevel = 5;
                        this.state = 105;
                        persist((byte) 1);
                    }
                    this.frameDelay2 = 9;
                    this.alerted = false;
                    this.attacked = false;
                    if (this.charIndex % 3 == 0) {
                        this.playerSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.companionSprite.setAnimation(1);
                    } else {
                        this.playerSprite.setAnimation(0);
                        this.companionSprite.setAnimation(0);
                    }
                }
            } else {
                this.playerSprite.advanceAnimation(10);
            }
            if (this.companionSprite.getAnimation() == 2) {
                if (this.alerted) {
                    this.alerted = this.companionSprite.advanceAnimation(10);
                } else if (this.charCount < 6) {
                    this.charIndex++;
                    this.charTicks++;
                    // In normal mode the second companion completion (charTicks 2) sets state 106.
                    if (this.charTicks == 2) {
                        this.comboLevel = 5;
                        this.state = 106;
                    } else if (this.charCount == 6) {
                        this.comboLevel = 5;
                        this.state = 105;
                        persist((byte) 1);
                    }
                    this.frameDelay2 = 9;
                    this.alerted = false;
                    this.attacked = false;
                    if (this.charIndex % 3 == 0) {
                        this.playerSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.companionSprite.setAnimation(1);
                    } else {
                        this.playerSprite.setAnimation(0);
                        this.companionSprite.setAnimation(0);
                    }
                }
            } else {
                this.companionSprite.advanceAnimation(10);
            }
        }
        // The bar is 24 pixels tall and sits at the bottom edge (y = 296 on a 320-pixel screen);
        // its texts are drawn at y = screenHeight2 - 18.
        graphics.drawImage(this.bottomBarImage, 0, this.screenHeight2 - 24, 20);
        graphics.setColor(255, 0, 0);
        if (this.endlessMode) {
            // Shows progress as charCount over the finishing count, 20 in endless mode and 6
            // otherwise, each at its own x offset near the centre.
            this.font.drawString(graphics, new StringBuffer(String.valueOf(this.charCount)).append("/").append(20).toString(),
                    this.screenWidth2 / 2 - 4, this.screenHeight2 - 18, 20);
        } else {
            this.font.drawString(graphics, new StringBuffer(String.valueOf(this.charCount)).append("/").append(6).toString(),
                    this.screenWidth2 / 2 + 2, this.screenHeight2 - 18, 20);
        }
        // Running out of time gives the same result as the companion ending: comboLevel 5 and
        // state 106.
        if (this.remainingSeconds <= 0) {
            this.comboLevel = 5;
            this.state = 106;
        }
        // On a 240-pixel screen, 3 * 240 / 4 + 11 puts the seconds at x = 191.
        this.font.drawString(graphics, new StringBuffer().append(this.remainingSeconds).toString(),
                3 * this.screenWidth2 / 4 + 11, this.screenHeight2 - 18, 20);
        this.hudSprite.paint(graphics);
        this.cancelActor.paint(graphics);
        // Restarts the cancel actor's animation 2 only when it is back at animation 0 and its last
        // advance returned false. hintReady carries that result across frames.
        if (!this.hintReady && this.cancelActor.getAnimation() == 0) {
            this.cancelActor.setAnimation(2);
        }
        this.hintReady = this.cancelActor.advanceAnimation(100);
        // messageDone clears only after both the HUD and the button advances return false on the
        // same frame.
        if (this.messageDone) {
            boolean hudRunning = this.hudSprite.advanceAnimation(50);
            boolean buttonRunning = this.buttonSprite.advanceAnimation(50);
            if (!hudRunning && !buttonRunning) {
                this.messageDone = false;
            }
        }
        // When the animation started by key -5 has stopped reporting true, the cursor goes back to
        // its rest position and animation 0. cursorHeld keeps the advance result for the next
        // frame's check.
        if (this.cursorSprite.getAnimation() == 1 && !this.cursorHeld) {
            this.cursorSprite.setX(this.bannerX - this.cellWidth2);
            this.cursorSprite.setY(this.bannerY - this.cellHeight2);
            if (this.cursorSprite.getAnimation() != 0) {
                this.cursorSprite.setAnimation(0);
            }
        }
        this.cursorHeld = this.cursorSprite.advanceAnimation(40);
    }
}
