/*
 * Runs a grid-hunting screen on top of a scrolling tile map, with two layouts: mode 6 uses a grid
 * indexed as row*5+col, and every other mode uses a board indexed as row*15+col. handleInput2
 * moves a selection box (bannerX/bannerY) and the map scroll with held direction keys, and turns
 * the box position into a cell index plus an offset inside that cell. When the fire key is pressed
 * it marks the struck cell and may switch the player or companion animation. paintScene2 reads all
 * of that shared state each frame to draw the cells, the characters, the hit effect and a
 * countdown bar. The static random and the coordinate arrays must be set before the first paint,
 * because that paint sizes the cell arrays and draws the random cell list.
 */
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state for one level. Static fields are shared by every instance, and the instance fields
 * carry the menu level, the selection box, cell states and animation flags between handleInput2
 * and paintScene2.
 */
public class GameLevel extends BaseScreen {
    public static int tileWidth;
    public static int tileHeight;
    public static int tileWidth2;
    public static int tileHeight2;
    public TileLayer hud;
    public byte phase = 3;
    public boolean started;
    public byte subPhase = 0;
    /**
     * maxHealth is inherited from BaseScreen, so its value there at construction time sets the
     * starting health.
     */
    public short currentHealth = maxHealth;
    public byte DMG_MEDIUM = 2;
    public byte[] primaryData;
    public byte[] secondaryData;
    public boolean[] flags;
    String[] labels = {"4", "5", "6"};
    /**
     * Static, so a grid stored here stays in place across GameLevel instances.
     */
    public static int[][] levelGrid;
    public static Random random;
    /**
     * Chooses the layout. The value 6 selects the 5-wide grid arrays, and any other value selects
     * the 15-wide board arrays; the fire and movement code also requires 1 or 6.
     */
    public static int mode;
    Sprite[] boardFrontSprites;
    Sprite[] boardLeftSprites;
    Sprite[] boardRightSprites;
    Sprite[] gridFrontSprites;
    Sprite[] gridCellSprites;
    /**
     * Parallel coordinate arrays: element k of each X array pairs with element k of its Y array,
     * and cell index k is used across all the board arrays at once.
     */
    int[] boardLeftX;
    int[] boardLeftY;
    int[] boardRightX;
    int[] boardRightY;
    int[] boardFrontX;
    int[] boardFrontY;
    int[] gridFrontX;
    int[] gridFrontY;
    int[] buttonX;
    int[] buttonY;
    Sprite[] edgeLeftSprites;
    Sprite[] edgeRightSprites;
    Sprite[] edgeInnerSprites;
    /**
     * Parallel x/y pairs for the edge sprites in mode 6; paintScene2 iterates over comboTable's
     * length, so chainTable must be at least as long.
     */
    int[] comboTable;
    int[] chainTable;
    public static int scrollX2;
    public static int scrollY;
    /**
     * Selection-box position in board units. Its column and row are derived from it by division,
     * so changing the step sizes or the divisors moves which cell a press hits.
     */
    int bannerX = 0;
    int bannerY = 0;
    /**
     * Box size used only for the right and bottom movement limits, against screenWidth2 and
     * screenHeight2.
     */
    int panelWidth = 86;
    int panelHeight = 86;
    Image cursorImage2;
    Image frameImage;
    Sprite2 effectSprite;
    Sprite2 playerSprite;
    Sprite2 companionSprite;
    Sprite2 hudSprite;
    Sprite2 buttonSprite;
    Sprite2 cancelActor;
    boolean facingRight = true;
    boolean initialized;
    boolean attacked;
    boolean alerted;
    boolean hintReady;
    boolean messageDone = false;
    Image imgMessage;
    Image imgMessageAlt;
    /**
     * Per-cell hit state in board mode, used as two bits: 1 means the left half is struck, 2 the
     * right half, 3 both, 0 neither.
     */
    int[] cellStates;
    /**
     * Per-cell flag in mode 6: 0 means untouched, and 1 means struck, which paints frameImage
     * instead of the cell sprite.
     */
    int[] cellFlags2;
    /**
     * In board mode, messageIndex/messageLength are the column and the x offset inside it from
     * (bannerX+1) divided by 10, and messageStart/messageEnd are the row and the y offset from
     * bannerY divided by 27.
     */
    int messageIndex = 0;
    int messageLength = 0;
    int messageStart = 0;
    int messageEnd = 0;
    /**
     * Mode 6 counterparts: cellCol/cellSubCol come from (bannerX+1) divided by 34, and
     * cellRow/cellSubRow from bannerY divided by 29.
     */
    int cellCol = 0;
    int cellSubCol = 0;
    int cellRow = 0;
    int cellSubRow = 0;
    /**
     * While true, the hit effect is painted; it is set by a successful fire press and cleared once
     * effectSprite.advance returns false.
     */
    boolean lineWrap;
    boolean lineDone;
    /**
     * Selects which scoreBoard entry holds the cell where the player and companion stand.
     */
    int charIndex = 0;
    /**
     * Horizontal nudge added to the player sprite. It also gates the idle-to-animation-1 switch,
     * which fires only while it is 0, and the strike windows compare it against fixed ranges.
     */
    int bounceOffset = 0;
    long currentTime = 0L;
    long startTime = 0L;
    /**
     * Countdown value decremented by updateTimer2. Its value times 2 gives the red bar width in
     * pixels, and thresholds of 6 and 0 trigger animations.
     */
    int frameDelay2 = 9;
    /**
     * Counts frames a direction key has been held. It picks the larger movement step after 5
     * frames in mode 6 or 10 frames in board mode, and is reset when keys 2, 5, 1 or 6 are
     * released.
     */
    byte flashIndex = 0;
    /**
     * Holds the 21 distinct random cell indices from fillDistinctRandoms, and the current one is
     * chosen by charIndex.
     */
    int[] scoreBoard = new int[21];
    /**
     * Menu/phase level that picks which branch each key takes in handleInput2. Level 6, or level 5
     * with state 104, enables movement and striking.
     */
    byte comboLevel = 0;
    byte state = 100;
    boolean comboActive;
    Sprite2 cursorAlt;
    Sprite2 cursor;
    int leftFrame = 0;
    int leftTick;
    public int screenWidth2 = 240;
    public int screenHeight2 = 320;
    /**
     * Latches once the fire key at level 3 has started cursorAlt's animation; it then blocks
     * further level-3 fire presses and up/down presses.
     */
    boolean busy = false;
    public boolean active2;

    /**
     * Paints one frame. The map comes first, then the one-time setup and lazy sprite loads, then
     * the layout for the current mode, and last the countdown logic, which can change player and
     * companion animations. The view origin j/i is applied to cells and effects, while the player,
     * companion and edge positions subtract scrollX2/scrollY directly.
     */
    void paintScene2(Graphics g) {
        int i;
        int j;
        int k;
        int l;
        k = (int) bannerX;
        l = (int) bannerY;
        // view origin, clamped to the map bounds
        j = Math.max(0, Math.min((int) scrollX2, tileWidth * tileWidth2 - 240));
        // Example: with a map 480 pixels wide, scrollX2 = 300 gives j = min(300, 480-240) = 240,
        // and scrollX2 = -3 gives j = 0.
        i = Math.max(0, Math.min((int) scrollY, tileHeight * tileHeight2 - 320));
        // The clamped origin goes to the tile layer and is then reused as the offset for the cells
        // drawn below, so they scroll together with the map.
        hud.setView(j, i);
        hud.paint(g);
        hud.afterPaint();
        hud.endFrame();
        // Runs once. It allocates the cell-state array for the active layout, sized from its
        // coordinate array, and draws the 21 random cells from 35 candidates in mode 6 or 105
        // otherwise. Those arrays must therefore be set before the first paint.
        if (!initialized) {

            if (mode == 6) {
                cellFlags2 = new int[gridFrontX.length];
                fillDistinctRandoms(35);
            } else {
                cellStates = new int[boardLeftY.length];
                fillDistinctRandoms(105);
            }
            initialized = true;
        }

        // Each sprite set is loaded from ResourceLoader by its numeric id only while the field is
        // still null, so a load happens once unless the field is cleared elsewhere.
        if (mode == 6) {
            if (gridFrontSprites == null) {
                gridFrontSprites = ResourceLoader.loadSprites(6152);
            }
            if (gridCellSprites == null) {
                gridCellSprites = ResourceLoader.loadSprites(6147);
            }
            if (edgeLeftSprites == null) {
                edgeLeftSprites = ResourceLoader.loadSprites(6145);
            }
            if (edgeRightSprites == null) {
                edgeRightSprites = ResourceLoader.loadSprites(6146);
            }
            if (edgeInnerSprites == null) {
                edgeInnerSprites = ResourceLoader.loadSprites(6151);
            }
        } else {
            if (boardLeftSprites == null) {
                boardLeftSprites = ResourceLoader.loadSprites(1027);
            }
            if (boardRightSprites == null) {
                boardRightSprites = ResourceLoader.loadSprites(1028);
            }
            if (boardFrontSprites == null) {
                boardFrontSprites = ResourceLoader.loadSprites(1026);
            }
        }

        if (mode == 6) {

            // Any exception inside this loop, such as an index outside a coordinate array, is
            // printed and ends the cell loop for this frame. The effect, the overlay and the
            // countdown code below still run.
            try {
                for (int k2 = 0; k2 < buttonY.length; k2++) {

                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the
                    // image's top-left corner.
                    g.drawImage(cursorImage2, buttonX[k2] - j, buttonY[k2] - i, 20);

                    // An untouched cell shows its sprite; a struck cell shows frameImage, shifted
                    // by 18 and 9.
                    if (cellFlags2[k2] == 0) {
                        gridCellSprites[0].draw(g, buttonX[k2] - j, buttonY[k2] - i, 0);
                    } else {
                        g.drawImage(frameImage, 18 + buttonX[k2] - j, 9 + buttonY[k2] - i, 20);
                    }

                    // Animation 0 places the player at the chosen cell. When it faces left,
                    // orientation 2 mirrors the sprite and 32 is added to x so the flipped image
                    // lines up. Animations 1 and other values use fixed offsets instead.
                    if (playerSprite.getAnimation() == 0) {
                        if (facingRight) {
                            playerSprite.setOrientation(0);
                            playerSprite.setX((20 + buttonX[scoreBoard[charIndex]] - scrollX2 + bounceOffset));
                        } else {
                            playerSprite.setOrientation(2);
                            playerSprite.setX((20 + buttonX[scoreBoard[charIndex]] - scrollX2 + bounceOffset + 32));
                        }
                        playerSprite.setY((buttonY[scoreBoard[charIndex]] - scrollY + 53));
                    } else if (playerSprite.getAnimation() == 1) {
                        // Setting bounceOffset to a non-zero value stops the frameDelay2 < 6 check
                        // at the end of this method from switching animation 0 to 1 again.
                        bounceOffset = 1;
                        playerSprite.setOrientation(2);
                        playerSprite.setX((32 + buttonX[scoreBoard[charIndex]] - scrollX2 + 30));
                        playerSprite.setY((buttonY[scoreBoard[charIndex]] - scrollY + 51));
                    } else {
                        playerSprite.setOrientation(0);
                        playerSprite.setX((32 + buttonX[scoreBoard[charIndex]] - scrollX2));
                        playerSprite.setY((buttonY[scoreBoard[charIndex]] - scrollY + 49));
                    }

                    playerSprite.paint(g);

                    companionSprite.setX((18 + buttonX[scoreBoard[charIndex]] - scrollX2 + 4));
                    companionSprite.setY((buttonY[scoreBoard[charIndex]] - scrollY + 54));

                    companionSprite.paint(g);

                    // Draws the edge strips at every comboTable/chainTable pair: the left strip at
                    // x, the right strip 376 pixels further, and the inner strip 18 pixels left of
                    // the right one.
                    for (int k3 = 0; k3 < comboTable.length; k3++) {
                        edgeLeftSprites[0].draw(g, comboTable[k3] - j, chainTable[k3] - i, 0);
                        edgeRightSprites[0].draw(g, 376 + (comboTable[k3] - j), chainTable[k3] - i, 0);
                        edgeInnerSprites[0].draw(g, 376 + (comboTable[k3] - j) - 18, chainTable[k3] - i, 0);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (lineWrap) {
                // The effect is placed on the selected cell only while the box offsets fall in the
                // strike window: cellSubRow%29 in 1..13 and cellSubCol%34 in 2..21. Outside it the
                // effect is parked at 0,0. Example: bannerX=70 and bannerY=40 give col 71/34=2,
                // sub 3, row 1 and sub 11, so the effect sits on cell 1*5+2=7.
                if (cellSubRow % 29 > 0 && cellSubRow % 29 <= 13) {
                    if (cellSubCol % 34 >= 2 && cellSubCol % 34 < 22) {
                        effectSprite.setX(18 + buttonX[cellRow * 5 + cellCol] - j);
                        effectSprite.setY(9 + buttonY[cellRow * 5 + cellCol] - i);
                    } else {
                        effectSprite.setX(0);
                        effectSprite.setY(0);
                    }
                } else {
                    effectSprite.setX(0);
                    effectSprite.setY(0);
                }
                effectSprite.paint(g);
                // lineWrap takes advance's return value, so the effect is painted for the last
                // time on the frame where advance reports false.
                lineDone = effectSprite.advance(400);
                lineWrap = lineDone;
            }
            // The front grid sprites are drawn after the player and the effect so they overlap
            // them.
            for (int i2 = 0; i2 < gridFrontX.length; i2++) {
                gridFrontSprites[0].draw(g, gridFrontX[i2] - j, gridFrontY[i2] - i, 0);
            }
        } else {

            try {
                for (int k2 = 0; k2 < boardLeftY.length; k2++) {

                    g.drawImage(cursorImage2, boardLeftX[k2] - j, boardLeftY[k2] - i, 20);
                    // cellStates as bits: 0 draws both half sprites, 1 replaces the left half with
                    // frameImage, 2 replaces the right half (32 pixels over), and 3 shows
                    // frameImage on both halves.
                    if (cellStates[k2] == 0) {
                        boardLeftSprites[0].draw(g, boardLeftX[k2] - j, boardLeftY[k2] - i, 0);
                        boardRightSprites[0].draw(g, boardRightX[k2] - j, boardRightY[k2] - i, 0);
                    } else if (cellStates[k2] == 1) {
                        g.drawImage(frameImage, boardLeftX[k2] - j, boardLeftY[k2] - i, 20);
                        boardRightSprites[0].draw(g, boardRightX[k2] - j, boardRightY[k2] - i, 0);
                    } else if (cellStates[k2] == 2) {
                        g.drawImage(frameImage, 32 + boardLeftX[k2] - j, boardLeftY[k2] - i, 20);
                        boardLeftSprites[0].draw(g, boardLeftX[k2] - j, boardLeftY[k2] - i, 0);
                    } else {
                        g.drawImage(frameImage, boardLeftX[k2] - j, boardLeftY[k2] - i, 20);
                        g.drawImage(frameImage, 32 + boardLeftX[k2] - j, boardLeftY[k2] - i, 20);
                    }

                    if (playerSprite.getAnimation() == 0) {
                        if (facingRight) {
                            playerSprite.setOrientation(0);
                            playerSprite.setX((boardRightX[scoreBoard[charIndex]] - scrollX2 + bounceOffset));
                        } else {
                            playerSprite.setOrientation(2);
                            playerSprite.setX(
                                    (boardRightX[scoreBoard[charIndex]] - scrollX2 + bounceOffset + 32));
                        }
                        playerSprite.setY((boardRightY[scoreBoard[charIndex]] - scrollY + 48));
                    } else if (playerSprite.getAnimation() == 1) {
                        bounceOffset = 1;
                        playerSprite.setOrientation(2);
                        playerSprite.setX((boardRightX[scoreBoard[charIndex]] - scrollX2 + 30));
                        playerSprite.setY((boardRightY[scoreBoard[charIndex]] - scrollY + 44));
                    } else {
                        playerSprite.setOrientation(0);
                        playerSprite.setX((boardRightX[scoreBoard[charIndex]] - scrollX2));
                        playerSprite.setY((boardRightY[scoreBoard[charIndex]] - scrollY + 42));
                    }
                    playerSprite.paint(g);

                    companionSprite.setX((boardLeftX[scoreBoard[charIndex]] - scrollX2 + 4));
                    companionSprite.setY((boardLeftY[scoreBoard[charIndex]] - scrollY + 48));

                    companionSprite.paint(g);

                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (lineWrap) {
                // The board strike window: messageEnd%27 in 5..19, with the effect at the left
                // half for an x offset of 2..4 and at the right half for 6..8, 50 pixels lower.
                // Offsets 0, 1, 5 and 9 park it at 0,0.
                if (messageEnd % 27 >= 5 && messageEnd % 27 < 20) {
                    if (messageLength % 10 >= 2 && messageLength % 10 < 5) {
                        effectSprite.setX(boardLeftX[messageStart * 15 + messageIndex] - j);
                        effectSprite.setY(
                                50 + boardLeftY[messageStart * 15 + messageIndex] - i);
                    } else if (messageLength % 10 >= 6 && messageLength % 10 < 9) {
                        effectSprite.setX(boardRightX[messageStart * 15 + messageIndex] - j);

                        effectSprite.setY(
                                50 + boardLeftY[messageStart * 15 + messageIndex] - i);
                    } else {
                        effectSprite.setX(0);
                        effectSprite.setY(0);
                    }
                } else {
                    effectSprite.setX(0);
                    effectSprite.setY(0);
                }
                effectSprite.paint(g);
                lineDone = effectSprite.advance(400);
                lineWrap = lineDone;
            }
            // Eight copies of each side image are stacked 80 pixels apart from y=54 (54, 134, ...,
            // 614), one column at x=0 and one at x=1248 in map space.
            for (int i2 = 0; i2 < 8; i2++) {
                g.drawImage(imgMessageAlt, -j, i2 * 80 + 54 - i, 20);
                g.drawImage(imgMessage, 1248 - j, i2 * 80 + 54 - i, 20);
            }

            // The front sprites are counted with boardLeftY's length, so boardFrontX and
            // boardFrontY must have at least that many entries.
            for (int i2 = 0; i2 < boardLeftY.length; i2++) {
                boardFrontSprites[0].draw(g, boardFrontX[i2] - j, boardFrontY[i2] - i, 0);
            }
        }

        // The countdown runs only until the player has been struck. Once frameDelay2 drops below 6
        // the idle player starts animation 1, or 3 from 2, if bounceOffset is still 0.
        if (!attacked) {
            if (frameDelay2 < 6 && bounceOffset == 0) {
                if (playerSprite.getAnimation() == 0) {
                    playerSprite.setAnimation(1);
                } else if (playerSprite.getAnimation() == 2) {
                    playerSprite.setAnimation(3);
                }
            }
            // At zero the companion is alerted once. Decrementing to -1 moves the counter past
            // this exact check, and alerted blocks it as well.
            if (frameDelay2 == 0 && !alerted && companionSprite.getAnimation() != 3) {
                companionSprite.setAnimation(2);
                alerted = true;
                frameDelay2--;
            }

            // The bar, and the timers that drive it, advance only while the player is not in
            // animation 4, which is the strike animation. A strike therefore freezes the
            // countdown.
            if (playerSprite.getAnimation() != 4) {
                if (mode == 6) {
                    g.setColor(0xFFFFFF);
                    g.drawRect(
                            37 + gridFrontX[scoreBoard[charIndex]] - j + 7,
                            buttonY[scoreBoard[charIndex]] - i + 1 + 12, 16, 6);
                    updateTimer2();
                    updateTimer();
                    // The red fill is 2 pixels wide per remaining unit: 9 gives 18 and 1 gives 2.
                    if (frameDelay2 <= 9) {
                        g.setColor(0xff0000);
                        g.fillRect(
                                37 + gridFrontX[scoreBoard[charIndex]] - j + 8,
                                buttonY[scoreBoard[charIndex]] - i + 2 + 12, frameDelay2 * 2, 5);
                    }
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawRect(
                            boardRightX[scoreBoard[charIndex]] - j + 7,
                            boardLeftY[scoreBoard[charIndex]] - i + 1, 16, 6);
                    updateTimer2();
                    updateTimer();
                    if (frameDelay2 <= 9) {
                        g.setColor(0xff0000);
                        g.fillRect(
                                boardRightX[scoreBoard[charIndex]] - j + 8,
                                boardLeftY[scoreBoard[charIndex]] - i + 2, frameDelay2 * 2,
                                5);
                    }
                }
            }
        }
    }

    /**
     * Decrements frameDelay2 once at least 2000 ms have passed since startTime, because the
     * whole-second quotient must exceed 1. Example: 1999 ms gives 1 and no change, while 2000 ms
     * gives 2 and a decrement. Since startTime starts at 0, the first call always decrements.
     */
    public void updateTimer2() {
        // startTime is reset to the current time only when a decrement happens, so the intervals
        // do not accumulate drift across calls made less than two seconds apart.
        currentTime = System.currentTimeMillis();
        if ((currentTime - startTime) / 1000 > 1) {
            frameDelay2--;
            startTime = System.currentTimeMillis();
        }
    }

    public void drawClippedImage(Graphics g, Image img, int imgWidth, int imgHeight, int dstX, int dstY,
            int frameIndex, boolean h) {

        // The frames lie side by side in one strip. Shifting the draw left by frameIndex*imgWidth
        // while clipping to one frame shows only that frame. Example: frameIndex 2 with 16-pixel
        // frames draws the strip at dstX-32.
        int srcX = frameIndex * imgWidth;
        // The clip is 2 pixels taller than the frame.
        g.setClip(dstX, dstY, imgWidth, imgHeight + 2);
        g.drawImage(img, dstX - srcX, dstY, 20);
        // The clip is reset to the full screen size so later drawing is not confined to this
        // frame.
        g.setClip(0, 0, screenWidth2, screenHeight2);
    }

    /**
     * Polls key states once per update. Fire, back and direction presses drive the comboLevel
     * menu, a strike key tests the struck cell, and held direction keys move the selection box.
     * The blocks run in order in the same call, so one key code listed in two checks triggers
     * both.
     */
    public void handleInput2() {

        // Releasing a held direction key resets the acceleration counter, so the next hold starts
        // with the small step. Releasing the alternate codes 20, 22, 18 and 24 does not reset it.
        if (isKeyReleased((byte) 2) || isKeyReleased((byte) 5) ||
                isKeyReleased((byte) 1) || isKeyReleased((byte) 6)) {
            flashIndex = 0;
        }

        // Fire: at level 1 it switches the option on and moves to level 2. Level 2 advances to 3
        // and releases images, level 3 starts cursorAlt once, level 5 forwards -6, and level 7
        // changes state. Key 8 is also tested by the strike check below, so at level 5 one press
        // can do both.
        if (isKeyPressed((byte) 27) || isKeyPressed((byte) 8)) {
            switch (comboLevel) {
                case 1:
                    comboActive = true;
                    active2 = true;
                    dispatchKey(0);
                    this.applySoundSetting();
                    cursor.setAnimation(2);
                    comboLevel = 2;
                    break;
                case 2:
                    cursor.setAnimation(3);
                    clearKey();
                    comboLevel = 3;
                    releaseImages();
                    break;
                case 3:
                    if (!busy) {
                        cursorAlt.setAnimation(1);
                        busy = true;
                    }
                    break;
                case 4:
                    break;
                case 5:
                    onKey(-6);
                    break;
                case 6:
                    break;
                case 7:
                    changeState(3);
                    break;
                case 8:
                    break;

                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        } else if (isKeyPressed((byte) 29)) {
            switch (comboLevel) {
                case 1:
                    comboActive = false;
                    active2 = false;
                    applySoundSetting();
                    cursor.setAnimation(2);
                    comboLevel = 2;
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    comboLevel = 3;
                    leftFrame = 0;
                    leftTick = 0;
                    break;
                case 5:
                    onKey(-7);
                    break;
                case 6:
                    loadResources();
                    this.applySoundSetting();
                    comboLevel = 3;
                    this.release();
                    break;
                case 7:
                    comboLevel = 3;
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }

        // Single presses of the direction keys go to onKeyPressed at level 3 and to onKey at level
        // 5, using codes -3 for key 2, -4 for key 5, -1 for key 1 and -2 for key 6. Held movement
        // is handled separately further down.
        if (isKeyPressed((byte) 2) || isKeyPressed((byte) 20)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    onKeyPressed(-3);
                    break;
                case 4:
                    break;
                case 5:
                    onKey(-3);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }
        if (isKeyPressed((byte) 5)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    onKeyPressed(-4);
                    break;
                case 4:
                    break;
                case 5:
                    onKey(-4);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }

        if (isKeyPressed((byte) 1) || isKeyPressed((byte) 18)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    if (!busy) {
                        onKeyPressed(-1);
                    }
                    break;
                case 4:
                case 5:
                    // At levels 4 and 5 the up/down keys scroll TextRenderer's offset, except
                    // while state is 100.
                    if (state != 100) {
                        TextRenderer.scrollOffset--;
                    }
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }
        if (isKeyPressed((byte) 6) || isKeyPressed((byte) 24)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    if (!busy) {
                        onKeyPressed(-2);
                    }
                    break;
                case 4:
                case 5:
                    if (state != 100) {
                        TextRenderer.scrollOffset++;
                    }
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }

        // A strike needs mode 1 or 6, level 6 or level 5 with state 104, hintReady false, and
        // cancelActor in animation 2. cancelActor is set to 0 at the end, so the next strike waits
        // until something sets it back to 2.
        if ((isKeyPressed((byte) 21) || isKeyPressed((byte) 8)) && (mode == 1 || mode == 6)) {
            if ((comboLevel == 6 || (comboLevel == 5 && state == 104)) && !hintReady
                    && cancelActor.getAnimation() == 2) {
                if (mode == 6) {
                    // Mode 6 splits the strike window by cellSubCol: 2..12 is the first zone and
                    // 13..21 the second. The second is ignored once the player has been struck.
                    if (cellSubRow % 29 > 0 && cellSubRow % 29 <= 13) {

                        if (cellSubCol % 34 >= 2 && cellSubCol % 34 < 13) {
                            // If the box is over the player's own cell (scoreBoard entry /5 and
                            // %5), the companion is alerted when it is in animation 1 or
                            // cellSubRow%29 is 6..13. Otherwise the player is struck when
                            // bounceOffset is in -49..-16 and the row offset is 2..5.
                            if (scoreBoard[charIndex] / 5 == cellRow
                                    && scoreBoard[charIndex] % 5 == cellCol) {
                                if (!alerted && companionSprite.getAnimation() != 3
                                        && (companionSprite.getAnimation() == 1
                                        || cellSubRow % 29 >= 6 && cellSubRow % 29 <= 13)) {
                                    companionSprite.setAnimation(2);
                                    alerted = true;
                                } else if (!attacked && bounceOffset < -15 && bounceOffset > -50
                                        && cellSubRow % 29 >= 2 && cellSubRow % 29 < 6) {
                                    playerSprite.setAnimation(4);
                                    if (companionSprite.getAnimation() != 2) {
                                        companionSprite.setAnimation(3);
                                    }
                                    attacked = true;
                                }
                            }
                            // The first strike on a cell marks it and starts the effect from frame
                            // 0; later strikes on a marked cell leave the effect alone.
                            if (cellFlags2[cellRow * 5 + cellCol] != 1) {
                                cellFlags2[cellRow * 5 + cellCol] = 1;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            }
                        } else if (cellSubCol % 34 >= 13 && cellSubCol % 34 < 22 && !attacked) {
                            if (scoreBoard[charIndex] / 5 == cellRow
                                    && scoreBoard[charIndex] % 5 == cellCol) {
                                // In the second zone the player is struck only when bounceOffset
                                // is in -14..19. A player in animation 1 is struck only when the
                                // row offset is also 6..13.
                                if (bounceOffset < 20 && bounceOffset > -15) {
                                    if (playerSprite.getAnimation() != 1) {
                                        playerSprite.setAnimation(4);
                                        if (companionSprite.getAnimation() != 2) {
                                            companionSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    } else if (cellSubRow % 29 >= 6 && cellSubRow % 29 <= 13) {
                                        playerSprite.setAnimation(4);
                                        if (companionSprite.getAnimation() != 2) {
                                            companionSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    }
                                }
                            }
                            if (cellFlags2[cellRow * 5 + cellCol] != 1) {
                                cellFlags2[cellRow * 5 + cellCol] = 1;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            }
                        }

                    }

                } else {
                    // Board mode follows the same rules with 15 columns: x offsets 2..4 strike the
                    // left half and 6..8 the right half, while the y offset must be 5..19 and is
                    // split at 12 for the companion and player checks.
                    if (messageEnd % 27 >= 5 && messageEnd % 27 < 20) {
                        if (messageLength % 10 >= 2 && messageLength % 10 < 5) {
                            if (scoreBoard[charIndex] / 15 == messageStart
                                    && scoreBoard[charIndex] % 15 == messageIndex) {
                                if (!alerted && companionSprite.getAnimation() != 3
                                        && (companionSprite.getAnimation() == 1
                                        || messageEnd % 27 >= 12 && messageEnd % 27 < 20)) {
                                    companionSprite.setAnimation(2);
                                    alerted = true;
                                } else if (!attacked && bounceOffset < -15 && bounceOffset > -50
                                        && messageEnd % 27 >= 5 && messageEnd % 27 < 12) {
                                    playerSprite.setAnimation(4);
                                    if (companionSprite.getAnimation() != 2) {
                                        companionSprite.setAnimation(3);
                                    }
                                    attacked = true;
                                }
                            }
                            // Each half strike sets its own bit: a left strike turns 0 into 1 and
                            // 2 into 3. A cell whose left half is already struck is left as it is
                            // and starts no effect.
                            if (cellStates[messageStart * 15 + messageIndex] == 2) {
                                cellStates[messageStart * 15 + messageIndex] = 3;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            } else if (cellStates[messageStart * 15 + messageIndex] == 0) {
                                cellStates[messageStart * 15 + messageIndex] = 1;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            }
                        } else if (messageLength % 10 >= 6 && messageLength % 10 < 9 && !attacked) {
                            if (scoreBoard[charIndex] / 15 == messageStart
                                    && scoreBoard[charIndex] % 15 == messageIndex) {
                                if (bounceOffset < 20 && bounceOffset > -15) {
                                    if (playerSprite.getAnimation() != 1) {
                                        playerSprite.setAnimation(4);
                                        if (companionSprite.getAnimation() != 2) {
                                            companionSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    } else if (messageEnd % 27 >= 12 && messageEnd % 27 < 20) {
                                        playerSprite.setAnimation(4);
                                        if (companionSprite.getAnimation() != 2) {
                                            companionSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    }
                                }
                            }
                            // A right strike turns 0 into 2 and 1 into 3.
                            if (cellStates[messageStart * 15 + messageIndex] == 1) {
                                cellStates[messageStart * 15 + messageIndex] = 3;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            } else if (cellStates[messageStart * 15 + messageIndex] == 0) {
                                cellStates[messageStart * 15 + messageIndex] = 2;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            }
                        }

                    }
                }
                // After any strike, hit or miss, the HUD sprite shows the box's horizontal band:
                // animation 0 below 50, 1 for 50..100, and 2 above 100.
                if (bannerX >= 50 && bannerX <= 100) {
                    hudSprite.setAnimation(1);
                } else if (bannerX > 100) {
                    hudSprite.setAnimation(2);
                } else {
                    hudSprite.setAnimation(0);
                }
                buttonSprite.setAnimation(0);
                messageDone = true;
                handleKey(-5);
                cancelActor.setAnimation(0);
            }
        }

        // Holding left moves the box only while bannerX is at least 0 before the step, so it can
        // end slightly negative. Example in mode 6: bannerX=2 minus 3 gives -1, which makes
        // cellCol 0 and cellSubCol 0, and further left presses are then refused.
        if (isKeyDown((byte) 2) || isKeyDown((byte) 20)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                case 6:
                    // Movement is allowed at level 6 regardless of state, and at level 5 only
                    // while state is 104.
                    if ((mode == 1 || mode == 6) && (state == 104 || comboLevel == 6)) {
                        if (bannerX >= 0) {

                            // scrollX2 is clamped to 0 before the step, so it can sit a few units
                            // below 0 afterwards. paintScene2 clamps it again when placing the
                            // map.
                            if (scrollX2 <= 0) {
                                scrollX2 = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                // Mode 6 moves the box and the scroll together, 3 units per frame
                                // and 5 after 5 held frames.
                                if (flashIndex > 5) {
                                    bannerX -= 5;
                                    scrollX2 -= 5;
                                } else {
                                    bannerX -= 3;
                                    scrollX2 -= 3;
                                }
                                // Java's / and % truncate toward zero, so a negative bannerX+1
                                // gives column 0 with a negative remainder, which is outside every
                                // strike window.
                                cellCol = (bannerX + 1) / 34;
                                cellSubCol = (bannerX + 1) % 34;

                            } else {
                                // Board mode moves the scroll 7 times as far as the box, 1 to 7
                                // per frame and then 2 to 14 after 10 held frames.
                                if (flashIndex > 10) {
                                    bannerX -= 2;
                                    scrollX2 -= 14;
                                } else {
                                    bannerX -= 1;
                                    scrollX2 -= 7;
                                }
                                messageIndex = (bannerX + 1) / 10;
                                messageLength = (bannerX + 1) % 10;
                            }
                            if (bannerX >= 50 && bannerX <= 100) {
                                hudSprite.setAnimation(1);
                            } else if (bannerX > 100) {
                                hudSprite.setAnimation(2);
                            } else {
                                hudSprite.setAnimation(0);
                            }
                        }
                        // handleKey is forwarded on every held frame that passes the mode check,
                        // even when the box is already at its limit.
                        handleKey(-3);
                    }
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }
        if ((isKeyDown((byte) 5) || isKeyDown((byte) 22)) && (state == 104 || comboLevel == 6)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                case 6:
                    if ((mode == 1 || mode == 6)) {
                        // The right limit is checked before the step: bannerX + 86 must be at most
                        // 233, so bannerX at most 147. In mode 6 a 5-unit step from 147 can reach
                        // 152.
                        if (bannerX + panelWidth <= screenWidth2 - 3 - 4) {

                            if (scrollX2 <= 0) {
                                scrollX2 = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                if (flashIndex > 5) {
                                    bannerX += 5;
                                    scrollX2 += 5;
                                } else {
                                    bannerX += 3;
                                    scrollX2 += 3;
                                }
                                cellCol = (bannerX + 1) / 34;
                                cellSubCol = (bannerX + 1) % 34;

                            } else {
                                if (flashIndex > 10) {
                                    bannerX += 2;
                                    scrollX2 += 14;

                                } else {
                                    bannerX += 1;
                                    scrollX2 += 7;
                                }
                                messageIndex = (bannerX + 1) / 10;
                                messageLength = (bannerX + 1) % 10;
                            }
                            if (bannerX >= 50 && bannerX <= 100) {
                                hudSprite.setAnimation(1);
                            } else if (bannerX > 100) {
                                hudSprite.setAnimation(2);
                            } else {
                                hudSprite.setAnimation(0);
                            }
                        }
                        handleKey(-4);
                    }
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }

        // Vertical movement uses no +1 in its division: mode 6 gives row bannerY/29 with offset
        // bannerY%29, and board mode gives row bannerY/27 with offset bannerY%27.
        if ((isKeyDown((byte) 1) || isKeyDown((byte) 18)) && (state == 104 || comboLevel == 6)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                case 6:
                    if ((mode == 1 || mode == 6)) {
                        if (bannerY >= 0) {
                            if (scrollY <= 0) {
                                scrollY = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                // Mode 6 moves the scroll twice as far as the box vertically, 2 to
                                // 4 per frame and 4 to 8 after 5 held frames. Board mode moves 3
                                // to 6 and then 5 to 10 after 10 frames.
                                if (flashIndex > 5) {
                                    bannerY -= 4;
                                    scrollY -= 8;
                                } else {
                                    bannerY -= 2;
                                    scrollY -= 4;
                                }
                                cellRow = (bannerY) / 29;
                                cellSubRow = (bannerY) % 29;

                            } else {
                                if (flashIndex > 10) {
                                    bannerY -= 5;
                                    scrollY -= 10;
                                } else {
                                    bannerY -= 3;
                                    scrollY -= 6;
                                }
                                messageStart = (bannerY) / 27;
                                messageEnd = (bannerY) % 27;
                            }
                        }
                        handleKey(-1);
                    }
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }
        if ((isKeyDown((byte) 6) || isKeyDown((byte) 24)) && (state == 104 || comboLevel == 6)) {
            switch (comboLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                case 6:
                    if ((mode == 1 || mode == 6)) {
                        // The bottom limit is checked before the step: bannerY + 86 must be at
                        // most 268, so bannerY at most 182.
                        if (bannerY + panelHeight <= screenHeight2 - 48 - 4) {

                            if (scrollY <= 0) {
                                scrollY = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                if (flashIndex > 5) {
                                    bannerY += 4;
                                    scrollY += 8;
                                } else {
                                    bannerY += 2;
                                    scrollY += 4;
                                }
                                cellRow = (bannerY) / 29;
                                cellSubRow = (bannerY) % 29;

                            } else {
                                if (flashIndex > 10) {
                                    bannerY += 5;
                                    scrollY += 10;
                                } else {
                                    bannerY += 3;
                                    scrollY += 6;
                                }
                                messageStart = (bannerY) / 27;
                                messageEnd = (bannerY) % 27;
                            }
                        }
                        handleKey(-2);
                    }
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 11:
                    break;
            }
        }
    }

    // Fills scoreBoard with 21 distinct values in [0, maxValue).
    public void fillDistinctRandoms(int maxValue) {
        // Fills the entries one at a time. Each entry is redrawn until it differs from every
        // earlier entry, which is rejection sampling. maxValue must be at least 21 or the loop
        // never ends, and 0 makes the % throw ArithmeticException. The static random must already
        // be set.
        for (int ix = 0; ix < 21; ix++) {
            int ixx = 0;
            do {
                // nextInt() % maxValue lies strictly between -maxValue and maxValue, and flipping
                // the sign of a negative result maps it into 0..maxValue-1. Example with maxValue
                // 35: -47 % 35 = -12, which becomes 12.
                scoreBoard[ix] = random.nextInt() % maxValue;

                if (scoreBoard[ix] < 0) {
                    scoreBoard[ix] *= -1;
                }
                ixx = 1;
                // Compares only against the earlier entries of this call. A match clears ixx, so
                // the do-while draws again.
                for (int ixxx = 0; ixxx < ix; ixxx++) {
                    if (scoreBoard[ix] == scoreBoard[ixxx]) {
                        ixx = 0;
                        break;
                    }
                }
            } while (ixx == 0);
        }
    }

}
