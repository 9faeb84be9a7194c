/*
 * Simulates and draws bombs falling from a row of droppers, one frame per call. Each dropper index
 * i owns a slot in several parallel per-dropper arrays, while six Button tracks each carry a path
 * of points, a step cursor and a hidden flag. Only one cursor exists per track, so all droppers
 * share it. Each frame, every active track advances its bomb, latches a hit when the bomb box
 * meets a widened player box, and tests the bomb point against the 8-pixel tile grid, or against a
 * fixed screen line in mode 5. On landing, the track is reset, an explosion sprite is placed and
 * dispatchKey is called. Camera offsets convert world positions to screen positions for drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen subclass holding the bomb, dropper, player and camera state that paintBombs reads and
 * writes every frame; several of these fields are static and so are shared across instances.
 */
public class GameLevel extends BaseScreen {
    /**
     * tileHeight is used below only as a divisor in the log message of the final paint loop;
     * tileWidth is not read in this method.
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Set when a bomb lands while hitTarget is latched; nothing in this method clears it, so
     * whatever consumes the hit must reset it.
     */
    public boolean playerHit;
    /**
     * Copied into fleeSavedAction every time playerHit is set, so changing it changes the value
     * recorded for every kind of bomb hit.
     */
    public byte DMG_HEAVY = 3;
    /**
     * Receives DMG_HEAVY alongside playerHit; it is written here but never read.
     */
    public byte fleeSavedAction = 0;
    /**
     * armed, finished and ageTicks form a per-dropper countdown. Once armed, ageTicks rises by one
     * per frame until a multiple of 6 marks the dropper finished.
     */
    public boolean[] armed;
    public boolean[] finished;
    /**
     * Byte counter; it is clamped back to 6 when the dropper finishes, so it never climbs far
     * enough to wrap.
     */
    public byte[] ageTicks;
    /**
     * Passed unchanged to dispatchKey whenever a bomb lands on a matching tile.
     */
    public static int bombIndex = 1;
    /**
     * Chooses the landing rule. Mode 2 matches tile values 0, 101 and 102, and mode 3 matches 229,
     * 230 and 231. Mode 5 skips the tile test and lands bombs on a screen line instead. Any other
     * value reassigns none of the three tile flags, so they keep whatever the last matching lookup
     * left in them.
     */
    public static int mode;
    /**
     * Track pairing: buttonUp serves keyHeld, buttonDown serves keyPressed, buttonRight serves
     * rightActive, buttonFire serves middleRightActive, and bigLeftTrack and bigRightTrack serve
     * bigLeftActive and bigRightActive. The same Button object is used for every dropper index.
     */
    public Button buttonUp;
    public Button buttonDown;
    public Button bigLeftTrack;
    public Button buttonRight;
    public Button buttonFire;
    public Button bigRightTrack;
    /**
     * Its width and height double as the collision size of every falling bomb, so swapping the
     * image changes hit detection too.
     */
    public Image bombImage;
    /**
     * Horizontal offsets from a dropper to its small-left/right (cellWidth), middle-left/right
     * (cellHeight) and big-left/right (bigOffset) lanes. Left lanes test at offset minus 15. For
     * example, with cellWidth 36, the bomb is drawn 36 px left but tested 21 px left of the path
     * point.
     */
    public int cellWidth = 36;
    public int cellHeight = 46;
    public int bigOffset = 58;
    /**
     * Per-dropper flags, each switching one lane's bomb on. A flag is cleared when its bomb lands
     * or when its tile lookup throws.
     */
    public boolean[] keyHeld;
    public boolean[] keyPressed;
    public boolean[] bigLeftActive;
    public boolean[] rightActive;
    public boolean[] middleRightActive;
    public boolean[] bigRightActive;
    /**
     * Indexed column first: tileMap[worldX / 8][worldY / 8], with 8-pixel cells.
     */
    short[][] tileMap;
    /**
     * itemMap[i][0] and itemMap[i][1] are the world x and y of dropper i; each track's path
     * coordinates are added to them.
     */
    short[][] itemMap;
    /**
     * Player coordinates are compared directly with bomb positions that already have the camera
     * subtracted, so they are in screen space. Adding cameraY converts playerY back to world space
     * for the blast.
     */
    public static int playerX;
    public static int playerY;
    /**
     * World x of each dropper's blast point, copied into blastX and bubbleBX on the fifth armed
     * tick.
     */
    public static short[] spawnX;
    /**
     * Read here only to build the log message in the final paint loop.
     */
    public static short[] bulletYs;
    /**
     * The player collision box is 4 * playerWidth wide, centred on playerX, and extends
     * playerHeight upward from playerY. For example, width 10 at playerX 120 spans x 100 to 140.
     */
    public static int playerWidth;
    public static int playerHeight;
    /**
     * Subtracted from world coordinates to get screen coordinates, and passed negated as the
     * sprite paint offset.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Dropper sprites; its length sets how many dropper indexes are processed, so every
     * per-dropper array must be at least this long.
     */
    Sprite2[] backgroundSprites2;
    /**
     * Explosion sprites, one per dropper, moved to the landing point and given animation 8 when a
     * bomb lands.
     */
    Sprite2[] bombSprites;
    Sprite2[] doorSprites2;
    /**
     * While either dying or paused is true, the fifth-tick blast is skipped for that frame. The
     * counter still advances, so the blast is lost rather than delayed.
     */
    public boolean dying;
    public boolean paused;
    /**
     * blastX/blastY and bubbleBX/bubbleBY receive identical values at the same moment, just before
     * checkCoinSpawns runs.
     */
    public int blastX;
    public int blastY;
    public int bubbleBX;
    public int bubbleBY;
    /**
     * Scratch results of the three tile-value comparisons, shared by all lanes and overwritten on
     * each lookup.
     */
    public boolean touchDown;
    public boolean touchMoved;
    public boolean swipeLeft;
    /**
     * Latch shared by all lanes and droppers. It turns true the first time any bomb box meets the
     * player box and is consumed, then cleared, when a bomb lands. An overlap from one bomb can
     * therefore be charged to a different bomb that lands first.
     */
    public boolean hitTarget;
    /**
     * Half of this byte is subtracted from every bomb's y for testing, drawing and sprite
     * placement. For example, 20 lifts the bomb 10 px; integer division turns 7 into 3.
     */
    byte[] enemyDelays;
    /**
     * Per-sprite switch for painting the matching door sprite in the final loop.
     */
    public static boolean[] hasExtra;

    // Draws the bomb droppers, moves the falling bombs along their tracks and tests them
    // against the tile map and the player.
    public void paintBombs(Graphics graphics) {
        // One pass per dropper: countdown first, then each of the six lanes in a fixed order.
        // Later lanes see the hitTarget and tile flags left by earlier ones.
        for (int i = 0; i < backgroundSprites2.length; i++) {
            if (!finished[i]) {
                // Droppers stay visible only until they finish.
                backgroundSprites2[i].paint(graphics, -cameraX, -cameraY, 0);
            }
            if (armed[i] && !finished[i]) {
                // The increment happens before the multiple-of-6 check below. A freshly armed
                // dropper with ageTicks 0 therefore reads 1, 2, 3, 4, 5 (blast fires), then 6
                // (finished) over six frames.
                ageTicks[i]++;
                // Equality means the blast fires on a single frame. It is placed under the dropper
                // at the player's world height minus 10, e.g. playerY 250 with cameraY 40 gives
                // world y 280.
                if (ageTicks[i] == 5 && !paused && !dying) {
                    blastX = spawnX[i];
                    blastY = (playerY + cameraY) - 10;
                    bubbleBX = spawnX[i];
                    bubbleBY = (playerY + cameraY) - 10;
                    checkCoinSpawns();
                }
            }
            // Once finished, an armed dropper no longer increments, so ageTicks stays at 6 and
            // this branch simply re-asserts the same values each frame.
            if (armed[i] && ageTicks[i] % 6 == 0) {
                ageTicks[i] = 6;
                finished[i] = true;
            }
            // A finished dropper skips all six lanes, so any bomb still in flight for it is
            // neither moved, tested nor drawn.
            if (finished[i]) {
                continue;
            }
            // Track advance: while step is below pathLength - 10, the current point is saved into
            // prevX/prevY and the cursor jumps 10 points. For example, with pathLength 100, the
            // step goes 20, 30, …, 90 and then stops. Past that, the point at the cursor is itself
            // edited each frame, here 5 px left and 10 px down, so the bomb continues diagonally
            // off the end of its path.
            if (keyHeld[i]) {
                if (buttonUp.step < buttonUp.pathLength - 10) {
                    buttonUp.prevX = buttonUp.pathX[buttonUp.step];
                    buttonUp.prevY = buttonUp.pathY[buttonUp.step];
                    buttonUp.step += 10;
                    buttonUp.hidden = false;
                } else {
                    buttonUp.pathX[buttonUp.step] -= 5;
                    buttonUp.pathY[buttonUp.step] += 10;
                }
                // The bomb box sits 21 px (cellWidth - 15) left of the path point in screen space.
                // The latch is only set, never cleared, here.
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((buttonUp.pathX[buttonUp.step] + itemMap[i][0]) - cameraX) - (cellWidth - 15), (buttonUp.pathY[buttonUp.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                // Any exception from the lookups below, such as a bomb that has left the tile
                // grid, is caught. The bomb is then silently dropped: no explosion, no dispatchKey
                // and no damage, and hitTarget keeps its value.
                try {
                    switch (mode) {
                        case 2:
                            // Worked lookup: path x 40 at dropper x 200 gives 240 - 21 = 219,
                            // column 27. Path y 100 at dropper y 60 with delay 20 gives 150, row
                            // 18.
                            touchDown = tileMap[(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - (cellWidth - 15)) / 8][(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - (cellWidth - 15)) / 8][(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - (cellWidth - 15)) / 8][(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - (cellWidth - 15)) / 8][(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - (cellWidth - 15)) / 8][(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - (cellWidth - 15)) / 8][(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // Mode 5 is excluded because its landing is decided below by screen height,
                    // not by tile value.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        keyHeld[i] = false;
                        buttonUp.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            fleeSavedAction = DMG_HEAVY;
                        }
                        hitTarget = false;
                        // The explosion is placed at the drawn position (cellWidth left), not the
                        // 21 px test position, in world coordinates.
                        bombSprites[i].setX(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - cellWidth);
                        bombSprites[i].setY(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        dispatchKey(bombIndex);
                        bombSprites[i].setAnimation(8);
                        // The current path slot is overwritten with the coordinates saved before
                        // the last advance. The cursor is then reset to 20, not 0, so the next
                        // bomb on this track starts from index 20.
                        buttonUp.pathX[buttonUp.step] = buttonUp.prevX;
                        buttonUp.pathY[buttonUp.step] = buttonUp.prevY;
                        buttonUp.step = 20;
                    }
                } catch (Exception exception) {
                    keyHeld[i] = false;
                    buttonUp.hidden = true;
                    buttonUp.pathX[buttonUp.step] = buttonUp.prevX;
                    buttonUp.pathY[buttonUp.step] = buttonUp.prevY;
                    buttonUp.step = 20;
                }
                // Mode 5 landing rule: screen y past 289. Here damage also requires playerY above
                // 260, and no dispatchKey call is made.
                if ((buttonUp.pathY[buttonUp.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    keyHeld[i] = false;
                    buttonUp.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        fleeSavedAction = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(buttonUp.pathX[buttonUp.step] + itemMap[i][0] - cellWidth);
                    bombSprites[i].setY(buttonUp.pathY[buttonUp.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    buttonUp.pathX[buttonUp.step] = buttonUp.prevX;
                    buttonUp.pathY[buttonUp.step] = buttonUp.prevY;
                    buttonUp.step = 20;
                }
                // Anchor 20 is Graphics.TOP | LEFT, so the coordinates are the image's top-left
                // corner.
                if (!buttonUp.hidden) {
                    graphics.drawImage(bombImage, ((buttonUp.pathX[buttonUp.step] + itemMap[i][0]) - cameraX) - cellWidth, (buttonUp.pathY[buttonUp.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Mirror of the small-left lane on the right. The overrun moves +5 in x, and the same
            // +cellWidth offset is used for the test, tile lookup, sprite and drawing.
            if (rightActive[i]) {
                if (buttonRight.step < (buttonRight.pathLength - 10)) {
                    buttonRight.prevX = buttonRight.pathX[buttonRight.step];
                    buttonRight.prevY = buttonRight.pathY[buttonRight.step];
                    buttonRight.step += 10;
                    buttonRight.hidden = false;
                } else {
                    buttonRight.pathX[buttonRight.step] += 5;
                    buttonRight.pathY[buttonRight.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((buttonRight.pathX[buttonRight.step] + itemMap[i][0]) - cameraX) + cellWidth, (buttonRight.pathY[buttonRight.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth) / 8][(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth) / 8][(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth) / 8][(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth) / 8][(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth) / 8][(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth) / 8][(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        rightActive[i] = false;
                        buttonRight.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            fleeSavedAction = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth);
                        bombSprites[i].setY(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        dispatchKey(bombIndex);
                        bombSprites[i].setAnimation(8);
                        buttonRight.pathX[buttonRight.step] = buttonRight.prevX;
                        buttonRight.pathY[buttonRight.step] = buttonRight.prevY;
                        buttonRight.step = 20;
                    }
                } catch (Exception exception) {
                    rightActive[i] = false;
                    buttonRight.hidden = true;
                    buttonRight.pathX[buttonRight.step] = buttonRight.prevX;
                    buttonRight.pathY[buttonRight.step] = buttonRight.prevY;
                    buttonRight.step = 20;
                }
                if ((buttonRight.pathY[buttonRight.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    rightActive[i] = false;
                    buttonRight.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        fleeSavedAction = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(buttonRight.pathX[buttonRight.step] + itemMap[i][0] + cellWidth);
                    bombSprites[i].setY(buttonRight.pathY[buttonRight.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    buttonRight.pathX[buttonRight.step] = buttonRight.prevX;
                    buttonRight.pathY[buttonRight.step] = buttonRight.prevY;
                    buttonRight.step = 20;
                }
                if (!buttonRight.hidden) {
                    graphics.drawImage(bombImage, ((buttonRight.pathX[buttonRight.step] + itemMap[i][0]) - cameraX) + cellWidth, (buttonRight.pathY[buttonRight.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Middle-left lane, using cellHeight as its horizontal offset. It tests at -(46 - 15)
            // = -31 px and draws at -46 px. On a tile landing, the sprite goes to -(46 + 7) = -53
            // px and 5 px higher.
            if (keyPressed[i]) {
                if (buttonDown.step < (buttonDown.pathLength - 10)) {
                    buttonDown.prevX = buttonDown.pathX[buttonDown.step];
                    buttonDown.prevY = buttonDown.pathY[buttonDown.step];
                    buttonDown.step += 10;
                    buttonDown.hidden = false;
                } else {
                    buttonDown.pathX[buttonDown.step] -= 5;
                    buttonDown.pathY[buttonDown.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((buttonDown.pathX[buttonDown.step] + itemMap[i][0]) - cameraX) - (cellHeight - 15), (buttonDown.pathY[buttonDown.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15)) / 8][(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15)) / 8][(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15)) / 8][(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15)) / 8][(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15)) / 8][(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15)) / 8][(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // The same landing sequence as the other lanes; only the sprite offsets
                    // differ.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        keyPressed[i] = false;
                        buttonDown.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            fleeSavedAction = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight + 7));
                        bombSprites[i].setY(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2 - 5);
                        dispatchKey(bombIndex);
                        bombSprites[i].setAnimation(8);
                        buttonDown.pathX[buttonDown.step] = buttonDown.prevX;
                        buttonDown.pathY[buttonDown.step] = buttonDown.prevY;
                        buttonDown.step = 20;
                    }
                } catch (Exception exception) {
                    // Unlike the small lanes, the middle and big lanes log the exception before
                    // dropping the bomb.
                    System.out.println(new StringBuffer().append(" Exception in middlebomb ").append(exception).toString());
                    keyPressed[i] = false;
                    buttonDown.hidden = true;
                    buttonDown.pathX[buttonDown.step] = buttonDown.prevX;
                    buttonDown.pathY[buttonDown.step] = buttonDown.prevY;
                    buttonDown.step = 20;
                }
                // In mode 5, the sprite uses the -31 px test offset rather than the -53 px offset
                // of the tile branch.
                if ((buttonDown.pathY[buttonDown.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    keyPressed[i] = false;
                    buttonDown.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        fleeSavedAction = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(buttonDown.pathX[buttonDown.step] + itemMap[i][0] - (cellHeight - 15));
                    bombSprites[i].setY(buttonDown.pathY[buttonDown.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    buttonDown.pathX[buttonDown.step] = buttonDown.prevX;
                    buttonDown.pathY[buttonDown.step] = buttonDown.prevY;
                    buttonDown.step = 20;
                }
                if (!buttonDown.hidden) {
                    // Drawn cellHeight px left of the path point, which is 15 px further left than
                    // where it is tested.
                    graphics.drawImage(bombImage, ((buttonDown.pathX[buttonDown.step] + itemMap[i][0]) - cameraX) - cellHeight, (buttonDown.pathY[buttonDown.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Middle-right lane, on buttonFire. It uses +cellHeight for the test, tile lookup,
            // sprite and drawing alike, so all four line up.
            if (middleRightActive[i]) {
                if (buttonFire.step < (buttonFire.pathLength - 10)) {
                    buttonFire.prevX = buttonFire.pathX[buttonFire.step];
                    buttonFire.prevY = buttonFire.pathY[buttonFire.step];
                    buttonFire.step += 10;
                    buttonFire.hidden = false;
                } else {
                    buttonFire.pathX[buttonFire.step] += 5;
                    buttonFire.pathY[buttonFire.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((buttonFire.pathX[buttonFire.step] + itemMap[i][0]) - cameraX) + cellHeight, (buttonFire.pathY[buttonFire.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight) / 8][(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight) / 8][(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight) / 8][(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight) / 8][(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight) / 8][(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight) / 8][(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // The landing sequence matches the other lanes, with the explosion at
                    // +cellHeight.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        middleRightActive[i] = false;
                        buttonFire.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            fleeSavedAction = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight);
                        bombSprites[i].setY(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        dispatchKey(bombIndex);
                        bombSprites[i].setAnimation(8);
                        buttonFire.pathX[buttonFire.step] = buttonFire.prevX;
                        buttonFire.pathY[buttonFire.step] = buttonFire.prevY;
                        buttonFire.step = 20;
                    }
                } catch (Exception exception) {
                    System.out.println(new StringBuffer().append(" Exception in middlebombRight ").append(exception).toString());
                    middleRightActive[i] = false;
                    buttonFire.hidden = true;
                    buttonFire.pathX[buttonFire.step] = buttonFire.prevX;
                    buttonFire.pathY[buttonFire.step] = buttonFire.prevY;
                    buttonFire.step = 20;
                }
                // In mode 5, the landing uses the same 289 screen line and the playerY above 260
                // damage rule as the other lanes.
                if ((buttonFire.pathY[buttonFire.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    middleRightActive[i] = false;
                    buttonFire.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        fleeSavedAction = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(buttonFire.pathX[buttonFire.step] + itemMap[i][0] + cellHeight);
                    bombSprites[i].setY(buttonFire.pathY[buttonFire.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    buttonFire.pathX[buttonFire.step] = buttonFire.prevX;
                    buttonFire.pathY[buttonFire.step] = buttonFire.prevY;
                    buttonFire.step = 20;
                }
                if (!buttonFire.hidden) {
                    graphics.drawImage(bombImage, ((buttonFire.pathX[buttonFire.step] + itemMap[i][0]) - cameraX) + cellHeight, (buttonFire.pathY[buttonFire.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Big-left lane. It tests the player at -(bigOffset + 15) = -73 px, looks up tiles and
            // places the sprite at -(58 - 15) = -43 px, and draws at -58 px. The three positions
            // therefore differ by 15 px each.
            if (bigLeftActive[i]) {
                if (bigLeftTrack.step < (bigLeftTrack.pathLength - 10)) {
                    bigLeftTrack.prevX = bigLeftTrack.pathX[bigLeftTrack.step];
                    bigLeftTrack.prevY = bigLeftTrack.pathY[bigLeftTrack.step];
                    bigLeftTrack.step += 10;
                    bigLeftTrack.hidden = false;
                } else {
                    bigLeftTrack.pathX[bigLeftTrack.step] -= 5;
                    bigLeftTrack.pathY[bigLeftTrack.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - cameraX - (bigOffset + 15), (bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // On a tile landing, the explosion uses the -43 px tile offset, not the -58 px
                    // drawing offset.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        bigLeftActive[i] = false;
                        bigLeftTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            fleeSavedAction = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15));
                        bombSprites[i].setY(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        dispatchKey(bombIndex);
                        bombSprites[i].setAnimation(8);
                        bigLeftTrack.pathX[bigLeftTrack.step] = bigLeftTrack.prevX;
                        bigLeftTrack.pathY[bigLeftTrack.step] = bigLeftTrack.prevY;
                        bigLeftTrack.step = 20;
                    }
                } catch (Exception exception) {
                    System.out.println(new StringBuffer().append(" Exception in bigbomb").append(exception).toString());
                    bigLeftActive[i] = false;
                    bigLeftTrack.hidden = true;
                    bigLeftTrack.pathX[bigLeftTrack.step] = bigLeftTrack.prevX;
                    bigLeftTrack.pathY[bigLeftTrack.step] = bigLeftTrack.prevY;
                    bigLeftTrack.step = 20;
                }
                // In mode 5, the sprite goes to the same -43 px offset as in the tile branch.
                if ((bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    bigLeftActive[i] = false;
                    bigLeftTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        fleeSavedAction = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigOffset - 15));
                    bombSprites[i].setY(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    bigLeftTrack.pathX[bigLeftTrack.step] = bigLeftTrack.prevX;
                    bigLeftTrack.pathY[bigLeftTrack.step] = bigLeftTrack.prevY;
                    bigLeftTrack.step = 20;
                }
                // Drawn bigOffset px left of the path point.
                if (!bigLeftTrack.hidden) {
                    graphics.drawImage(bombImage, ((bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0]) - cameraX) - bigOffset, (bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Big-right lane. It uses +bigOffset for every position and moves +5 in x on overrun.
            if (bigRightActive[i]) {
                if (bigRightTrack.step < (bigRightTrack.pathLength - 10)) {
                    bigRightTrack.prevX = bigRightTrack.pathX[bigRightTrack.step];
                    bigRightTrack.prevY = bigRightTrack.pathY[bigRightTrack.step];
                    bigRightTrack.step += 10;
                    bigRightTrack.hidden = false;
                } else {
                    bigRightTrack.pathX[bigRightTrack.step] += 5;
                    bigRightTrack.pathY[bigRightTrack.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] - cameraX + bigOffset, (bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // Here the active flag is cleared after the sprite is set up rather than
                    // first. Within a frame the effect is the same, since nothing in between reads
                    // it.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        bigRightTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            fleeSavedAction = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset);
                        bombSprites[i].setY(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        dispatchKey(bombIndex);
                        bombSprites[i].setAnimation(8);
                        bigRightActive[i] = false;
                        bigRightTrack.pathX[bigRightTrack.step] = bigRightTrack.prevX;
                        bigRightTrack.pathY[bigRightTrack.step] = bigRightTrack.prevY;
                        bigRightTrack.step = 20;
                    }
                } catch (Exception exception) {
                    System.out.println(new StringBuffer().append(" Exception in bigbombright ").append(exception).toString());
                    bigRightActive[i] = false;
                    bigRightTrack.hidden = true;
                    bigRightTrack.pathX[bigRightTrack.step] = bigRightTrack.prevX;
                    bigRightTrack.pathY[bigRightTrack.step] = bigRightTrack.prevY;
                    bigRightTrack.step = 20;
                }
                // The mode-5 landing mirrors the other lanes, with the explosion at +bigOffset.
                if ((bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    bigRightTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        fleeSavedAction = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigOffset);
                    bombSprites[i].setY(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    bigRightActive[i] = false;
                    bigRightTrack.pathX[bigRightTrack.step] = bigRightTrack.prevX;
                    bigRightTrack.pathY[bigRightTrack.step] = bigRightTrack.prevY;
                    bigRightTrack.step = 20;
                }
                // Only drawn while the track is not hidden. Every landing or exception path sets
                // hidden, so a reset bomb disappears on the same frame.
                if (!bigRightTrack.hidden) {
                    graphics.drawImage(bombImage, ((bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0]) - cameraX) + bigOffset, (bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
        }
        // Runs separately from the dropper loop and ignores finished. Every explosion sprite, and
        // its door sprite when hasExtra is set, is painted every frame in world space shifted by
        // the camera.
        for (int i = 0; i < bombSprites.length; i++) {
            try {
                bombSprites[i].paint(graphics, -cameraX, -cameraY, 0);
                if (hasExtra[i]) {
                    doorSprites2[i].paint(graphics, -cameraX, -cameraY, 0);
                }
            } catch (Exception exception) {
                // A failed paint for one sprite is logged and skipped, so the remaining sprites
                // still draw.
                System.out.println(new StringBuffer().append(" Exception is  ").append(bulletYs[i] / tileHeight).toString());
            }
        }
    }
}
