/*
 * Runs a two-column menu list and a timed three-target matching mini-game, both drawn on a MIDP
 * Graphics each frame. In the menu, onKeyPressed moves selIndex and acts on the chosen item. While
 * paintList plays the confirm animation, it calls onKeyPressed(-6) again once that animation ends.
 * For the mini-game, loadSceneSprites and randomizeOrder must run before paintPairs. paintPairs
 * draws the targets and reads keys 20 to 22. Each key starts the backCursor animation and then the
 * bossActor animation. paintSequence marks targets done, and paintTimer counts down from 15. The
 * shared screenId then moves to success (105, saved by persist(1)) or to the fail screen (108),
 * whose animation paintTimeout plays. reset returns the game state to its initial values.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen values written to state, screenId and the static mode are read by code outside these
 * methods to choose what is shown next.
 */
public class GameLevel extends BaseScreen {

    public Engine soundEngine;
    private Vector backgroundSprites;
    private Vector bullets;
    private Vector effects;
    public short maxHealth = 100;
    public byte DMG_MEDIUM = 2;
    public byte DMG_HEAVY = 3;
    public byte fleeSavedAction = 0;
    public byte DMG_KILL = 4;
    public boolean[] defeated;
    public boolean[] disabled;
    public boolean[] blockedCells;
    public byte[] cellKinds;
    public byte[] cellFlags;
    public boolean paused;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Shared blink counter that paintPairs cycles through 0..11: values below 5 show the left half
     * of flashImage, the rest show the right half.
     */
    public static int frameCounter = 0;
    /**
     * Must be assigned before randomInRange is first called, since only this static reference is
     * used there.
     */
    public static Random random;
    /**
     * Set to 1 when menu item 2 starts play and back to 0 by the story item and when the fail
     * animation ends; persist(1) saves it.
     */
    public static int mode;

    public Image imgStar;
    public Image background;
    public Image flashImage;
    Sprite[] coinAnim;
    Sprite[] coinGlowAnim;
    public TextRenderer2 font;
    Sprite[] overlays;
    Sprite2 bossActor;
    Sprite2 backCursor;
    Animation bossFrame;
    Animation backAnim;
    Sprite[] backdrops;
    Sprite[] altFrames;
    /**
     * Set to 4 for the help/about/credits text screens, 5 for the story, 6 when play starts and 7
     * for the last menu item.
     */
    byte state = 0;
    /**
     * Values written here: 100 story, 0 text screens, 105 all targets hit, 108 fail screen, 106
     * after the fail animation ends.
     */
    byte screenId = 100;
    /**
     * Cleared by the story item; persist(1) raises debugLevel to at least comboTimer2 + 1.
     */
    int comboTimer2 = 0;
    boolean active;
    int size;
    Image bgImage;
    Image bgImageAlt;
    String dialogText = "";
    String bodyText = "";
    Sprite2 cursor2;
    Sprite2 cursor;
    public int screenWidth2 = 240;
    public int screenHeight2 = 320;
    public int gridV = 60;
    public int gridCellH = 23;
    String labelText;
    int count = 0;
    /**
     * Zero-based selection that wraps within count; onKeyPressed adds one before choosing the
     * case, so item 0 runs case 1.
     */
    int selIndex = 0;
    int numVisible = 20;
    String[] items = new String[gridCols];
    /**
     * firstVisible and lastVisible form an inclusive window of drawn items; addItem widens it
     * until it holds visibleRows items.
     */
    int firstVisible = 0;
    int lastVisible = 0;
    int rowSpacing = 15;
    int visibleRows = 7;
    static Image arrowUp;
    static Image arrowDown;
    /**
     * Toggled only between 15 and 10 by toggleCursorSize; any other value is left unchanged.
     */
    short cursorSize = 15;
    /**
     * True while cursor2 plays its confirm animation; paintList then draws cursor2 instead of
     * cursor and blocks nothing else.
     */
    boolean busy = false;
    Sprite2 arrowSpriteA;
    Sprite2 arrowSpriteB;
    Sprite2 arrowSpriteC;
    /**
     * Three cyclic rotations of 1..3; randomizeOrder copies one row into hitOrder, and its row
     * number becomes pairSelected.
     */
    int[][] pairOrders = {{1, 2, 3}, {2, 3, 1}, {3, 1, 2}};
    /**
     * Indexed [pairSelected][slot][x or y]; gives the spot where backCursor and bossActor play
     * after a key press.
     */
    int[][][] hitZones = {{{20, 214}, {123, 200}, {188, 149}},
        {{96, 151}, {154, 196}, {131, 201}},
        {{88, 165}, {78, 228}, {130, 176}}};
    int[] hitOrder = {1, 2, 3};
    /**
     * All six orders of button codes 4, 5 and 6; the chosen row becomes pairB, so pairB[i] is the
     * button shown in column i+1.
     */
    int[][] hitPerms = {{5, 4, 6}, {4, 5, 6}, {6, 4, 5}, {5, 6, 4}, {4, 6, 5}, {6, 5, 4}};
    /**
     * All six orders of targets 1..3; the chosen row becomes pairA, the order in which the targets
     * must be hit.
     */
    int[][] sequenceB = {{3, 1, 2}, {1, 2, 3}, {2, 3, 1}, {1, 3, 2}, {3, 2, 1}, {2, 1, 3}};
    int[] pairA = {1, 2, 3};
    int[] pairB = {4, 5, 6};
    /**
     * Position in pairA of the current target, kept within 0..2.
     */
    int pairIndex = 0;
    /**
     * Column number (1..3) the next key press must land on, derived from hitOrder and the current
     * target.
     */
    int expected = 0;
    /**
     * -1 until randomizeOrder runs; afterwards 0..2 and used as the first index into hitZones.
     */
    int pairSelected = -1;
    /**
     * doneA, doneB and doneC record that target 1, 2 or 3 was hit; all three true means the puzzle
     * is solved.
     */
    boolean doneA = false;
    boolean doneB = false;
    boolean doneC = false;
    /**
     * Set by any wrong key; only reset clears it, so the next finished hit animation leads to the
     * fail screen.
     */
    boolean pairBusy = false;
    /**
     * -555 marks that no key has been handled yet; otherwise a 1-based column, then a 1-based
     * hitZones slot.
     */
    int pressed = -555;
    /**
     * Indexed [target - 1][0 for x, 1 for y] to place the blinking marker on the current target.
     */
    int[][] pairGrid;
    /**
     * animating covers the first phase (backCursor playing) and gridBusy the second (bossActor
     * playing); they are never both set by paintSequence.
     */
    boolean animating;
    boolean gridBusy;
    Sprite2 exitButton;
    Sprite[] exitFrames;
    Animation exitTimer;
    public boolean failPlaying;
    /**
     * gridRow counts countdown steps and is capped at 15; gridCol is a finer tick that is zeroed
     * at every step.
     */
    int gridRow;
    int gridCol;
    long lastStepMs;
    long lastSecondMillis;
    long lastHitMs;
    long lastMissMs;
    /**
     * Counts frames drawn after time ran out; while positive, paintPairs skips input, and above 20
     * the fail screen starts.
     */
    int hitStreak;

    /**
     * Needs at least four slots, written by drawTime; colorSteps needs as many entries, each an
     * extra x offset for one glyph.
     */
    static int[] digits;
    static int[] colorSteps;
    public static Image digitImage;
    /**
     * Progress value read by persist(0) and only ever raised by persist(1).
     */
    public static int debugLevel;
    public String playerName;
    public boolean soundEnabled;
    /**
     * Id of the last sound started and its start time; -1 means none, so the next dispatchKey
     * always plays.
     */
    public int lastKey;
    public long lastKeyTime;

    /**
     * Codes -6 and -5 both confirm the selection, -2 moves down and -1 moves up; other keys are
     * ignored.
     */
    public void onKeyPressed(int key) {
        int index;
        switch (key) {
            case -6:
            case -5: {
                index = getSelectedIndex();
                // Shifts the zero-based selection to the 1-based case numbers below, e.g. selIndex
                // 2 runs case 3 (help).
                index = index + 1;
                switch (index) {

                    case 0: {
                        break;
                    }
                    case 1: {
                        mode = 0;
                        comboTimer2 = 0;
                        dialogText = "STORY";
                        bodyText = "You are the newest recruit of an elite Indian Counter-Terrorism Commando Force, designed specially to handle terrorist scenarios with deadly force. It's time to wage war against terrrorism - Indian style!";
                        TextRenderer.scrollOffset = 0;
                        screenId = 100;
                        state = 5;
                    }
                    break;
                    // Resources are loaded and the level prepared before state becomes 6, and
                    // resetGameState runs after that.
                    case 2: {
                        mode = 1;
                        loadSprites();
                        prepareLevel();
                        state = 6;
                        resetGameState();
                        break;
                    }
                    case 3: {
                        screenId = 0;
                        dialogText = "HELP";
                        bodyText = "Normal Mode: ^^ 4/Left Arrow - Run Left 6/Right Arrow - Run Right 5/Ok - Shoot/Perform ^Melee Attack ^2/Up Arrow - Climb Up ^3 - Jump to the Right ^1 - Jump to the Left ^8/Down Arrow - Crouch/Climb Down ^7 - Ground Somersault to the Left ^9 - Ground Somersault to the Right ^# - Manual Reload ^^ Sniper Mode: ^^2/Up Arrow - Move Crosshair Up^4/Left Arrow - Move Crosshair Left ^6/Right Arrow - Move Crosshair Right^8/Down Arrow - Move Crosshair Down ^5/Ok - Shoot ";
                        TextRenderer.scrollOffset = 0;
                        state = 4;
                        break;
                    }
                    // Flips active and soundEnabled together, so both always agree after this
                    // item.
                    case 4: {
                        if (active != true) {
                            active = true;
                            soundEnabled = true;
                        } else {
                            active = false;
                            soundEnabled = false;
                        }
                        updateSoundOption();
                        // Keeps the cursor on this item, which sits at index 3 because case 4 is
                        // selIndex + 1.
                        selIndex = 3;
                        break;
                    }
                    case 5: {
                        dialogText = "ABOUT";
                        bodyText = "  ^Terror Attack^v1.1.1^July, 2010^ (c) 2010 Sample Soft Ltd.^Developed by Orion Works ^(Sample Soft Ltd.)^All Rights Reserved.^support@samplesoft.example^www.samplesoft.example";
                        TextRenderer.scrollOffset = 0;
                        state = 4;
                        screenId = 0;
                        break;
                    }
                    case 6: {
                        dialogText = "CREDITS";
                        bodyText = "CEO^Alex Reed^^COO^Blake Carter^^Studio Head^Casey Doyle^^Studio Manager^Dana Ellis^^Game Designer^Evan Frost^^Team Lead^Finn Grant^^Programmers^Gale Hayes^Harper Irwin^Ira Jensen^Jules Keller^Kai Lowell^Lane Mercer^^Art Lead^Morgan Nash^^Graphic Team Lead^Noel Oakes^^Graphic Designers^Owen Parks^Parker Quinn^Quinn Rowe^Reese Sutton^Sage Turner^Taylor Upton^Val Vance^Wren Walsh^^QA Lead^Xan Young^^Specialist QA^Yael Zimmer^^Team Lead^Zane Abbott^^Quality Assurance^Avery Brooks^Blair Cole^^Sound^Cody Dale";
                        TextRenderer.scrollOffset = 0;
                        state = 4;
                        screenId = 0;
                        break;
                    }
                    case 7: {
                        state = 7;
                        break;
                    }
                }
                break;
            }

            case -2: {
                if (count > 0) {
                    // Wraps from the last item to the first, e.g. with count 5, selIndex 4 becomes
                    // 0.
                    selIndex = (selIndex + 1) % count;
                    refreshSelection();
                }

                break;
            }
            case -1: {
                if (count > 0) {
                    // Java's % can be negative, so count is added before the second %: with count
                    // 5, selIndex 0 gives (-1 + 5) % 5 = 4.
                    selIndex = ((selIndex - 1) % count + count) % count;
                    refreshSelection();
                }
                break;
            }
        }
    }

    /**
     * Flips between the two cursor sizes; a size already changed elsewhere to another value stays
     * as it is.
     */
    public void toggleCursorSize() {
        if (cursorSize == 15) {
            cursorSize = 10;
        } else if (cursorSize == 10) {
            cursorSize = 15;
        }

    }

    /**
     * Draws one item per row, with rows alternating between a left and a right column. Row j
     * starts at y = gridV + j * (rowSpacing + gridCellH), i.e. 60 + 38j. For j = 2 that is 136, so
     * the cursor goes at 121 and the text at 139.
     */
    public void paintList(Graphics g) {
        int j = 0;

        // Frame 3 of the cursor sprite is painted at the origin before any rows, so the rows draw
        // over it.
        cursor.setX(0);
        cursor.setY(0);
        cursor.setFrame(3);
        cursor.paint(g);

        g.setColor(255, 255, 255);
        if (labelText != null) {

            font.drawString(g, labelText, 86, 22, 0);
        }
        if (count > 0) {
            for (int i = firstVisible; i <= lastVisible; i++) {


                if (selIndex == i) {
                    if (busy != true) {
                        cursor.setFrame(0);

                        // When lastVisible is 7 the parity flips, so odd rows get x 62 instead of
                        // even ones. In both branches a cursor at 62 pairs with text at x 160 and
                        // a cursor at 6 with text at x 100.
                        if (lastVisible != 7) {
                            if (i % 2 == 0) {


                                cursor.setX(62);
                                cursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);

                            } else {
                                cursor.setX(6);
                                cursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            }
                        } else {
                            if (i % 2 != 0) {


                                cursor.setX(62);
                                cursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);

                            } else {
                                cursor.setX(6);
                                cursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            }

                        }
                        cursor.paint(g);
                    } else {
                        if (lastVisible != 7) {
                            if (i % 2 == 0) {
                                cursor2.setX(62);
                                cursor2.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            } else {
                                cursor2.setX(6);
                                cursor2.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            }
                        } else {
                            if (i % 2 != 0) {
                                cursor2.setX(62);
                                cursor2.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            } else {
                                cursor2.setX(6);
                                cursor2.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            }

                        }

                        cursor2.paint(g);
                        // animate returns true while frames remain; once it returns false the item
                        // is confirmed by re-entering onKeyPressed.
                        busy = cursor2.animate(40);
                        // the selection animation has finished: confirm the choice
                        if (busy != true) {
                            onKeyPressed(-6);
                        }
                    }
                    g.setColor(255, 242, 0);

                } else {
                    g.setColor(255, 0, 0);
                }
                if (lastVisible == 7) {
                    if (i % 2 == 0) {
                        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so the x value is the
                        // text's center: 240 / 2 - 20 = 100, or 240 / 2 + 40 = 160.
                        font.drawString(g, items[i], screenWidth2 / 2 - 20, gridV + (j * (rowSpacing + gridCellH)) + 3, 17);
                    } else {
                        font.drawString(g, items[i], screenWidth2 / 2 + 40, gridV + (j * (rowSpacing + gridCellH)) + 3, 17);
                    }
                } else {
                    if (i % 2 == 0) {
                        font.drawString(g, items[i], screenWidth2 / 2 + 40, gridV + (j * (rowSpacing + gridCellH)) + 3, 17);
                    } else {
                        font.drawString(g, items[i], screenWidth2 / 2 - 20, gridV + (j * (rowSpacing + gridCellH)) + 3, 17);
                    }
                }
                j++;
            }
        } else {
            // With no items, "No Data" is centered; numVisible's value 20 is passed as the anchor,
            // which equals Graphics.TOP | Graphics.LEFT.
            font.drawString(g, "No Data", (screenWidth2 - font.stringWidth("No Data")) / 2 + 1, gridV, numVisible);
        }
        g.setColor(0, 0, 0);
        font.drawString(g, "SELECT", 1, screenHeight2 - 1, Graphics.BOTTOM | Graphics.LEFT);

        // The up arrow appears once the window starts after the first item; the down arrow appears
        // while items follow lastVisible.
        if (firstVisible > 0 && arrowUp != null) {
            g.drawImage(arrowUp, screenWidth2 - 5, gridV, Graphics.TOP | Graphics.RIGHT);
        }
        // The down arrow sits on the last visible row: 60 + 6 * 38 = 288.
        if (lastVisible < count - 1 && arrowDown != null) {
            g.drawImage(arrowDown, screenWidth2 - 5, gridV + (visibleRows - 1) * (rowSpacing + gridCellH), Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Builds the three arrow sprites, each from one frame set and one animation, releasing the
     * resource cache after each load; digitImage is what drawTime reads.
     */
    public void loadSceneSprites() {
        digitImage = Resource.getImage(4110);
        Sprite[] frames = Resource.loadFrames(4103);
        Animation anim = Resource.loadAnimation(4097);
        Resource.releaseCache();
        anim.setFrames(frames);
        // A sprite is only created when missing, so later calls keep the existing sprites even
        // though new animations are still loaded.
        if (arrowSpriteA == null) {
            arrowSpriteA = new Sprite2();
            arrowSpriteA.setAnimation(anim);
        }
        Sprite[] frames1 = Resource.loadFrames(4104);
        Animation anim1 = Resource.loadAnimation(4098);
        Resource.releaseCache();
        anim1.setFrames(frames1);
        if (arrowSpriteB == null) {
            arrowSpriteB = new Sprite2();
            arrowSpriteB.setAnimation(anim1);
        }
        Sprite[] frames2 = Resource.loadFrames(4105);
        Animation anim2 = Resource.loadAnimation(4099);
        Resource.releaseCache();
        anim2.setFrames(frames2);
        if (arrowSpriteC == null) {
            arrowSpriteC = new Sprite2();
            arrowSpriteC.setAnimation(anim2);
        }
    }

    /**
     * Drops the references to sprites and images and restores the puzzle fields to their starting
     * values (pairSelected -1, pressed -555, all timers 0); hitOrder, pairA and pairB are left for
     * randomizeOrder to overwrite.
     */
    public void reset() {
        bossActor = null;
        backCursor = null;
        exitButton = null;
        arrowSpriteA = null;
        arrowSpriteB = null;
        arrowSpriteC = null;
        backAnim = null;
        bossFrame = null;
        backdrops = null;
        altFrames = null;
        digitImage = null;
        background = null;
        flashImage = null;
        imgStar = null;
        coinAnim = null;
        coinGlowAnim = null;
        expected = 0;
        pairSelected = -1;
        pairIndex = 0;
        doneA = false;
        doneB = false;
        doneC = false;
        pairBusy = false;
        gridRow = 0;
        gridCol = 0;
        lastStepMs = 0L;
        lastSecondMillis = 0L;
        lastHitMs = 0L;
        lastMissMs = 0L;
        hitStreak = 0;
        pressed = -555;
        animating = false;
        gridBusy = false;
    }

    // draws random values until one falls inside [min, max]
    public static int randomInRange(int min, int max, int bound) {
        int offset = -8;
        int n;
        // nextInt() may be negative, so n ranges over -(bound-1)..bound-1; min..max must overlap
        // that range or the loop never ends.
        do {
            n = random.nextInt() % bound;
        } while (!(n >= min && n <= max));
        return n;
    }

    /**
     * Trace: order 1 gives hitOrder {2,3,1} and pairSelected 1; sequence 0 gives pairA {3,1,2}.
     * With pairIndex 0, expected = hitOrder[3 - 1] = 1.
     */
    public void randomizeOrder() {
        int order = randomInRange(0, 2, 10);
        pairSelected = order;
        for (int i = 0; i < 3; i++) {
            hitOrder[i] = pairOrders[order][i];
        }
        int perm = randomInRange(0, 5, 10);
        for (int i = 0; i < 3; i++) {
            pairB[i] = hitPerms[perm][i];
        }
        int sequence = randomInRange(0, 5, 10);
        for (int i = 0; i < 3; i++) {
            pairA[i] = sequenceB[sequence][i];
        }
        // Uses the current pairIndex, so this is meant to run while pairIndex is 0.
        expected = hitOrder[pairA[pairIndex] - 1];
    }

    /**
     * Runs once per frame: it draws the scene, then handles at most one key press per frame until
     * an animation is running, and then calls paintSequence.
     */
    public void paintPairs(Graphics g) {
        if (background == null) {
            loadBackground();
        }
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // pairA values are 1-based target numbers, hence the - 1 when indexing pairGrid.
        int markerX = pairGrid[pairA[pairIndex] - 1][0];
        int markerY = pairGrid[pairA[pairIndex] - 1][1];
        // blinking marker on the current target
        if (!doneA || !doneB || !doneC) {
            // The marker blinks only while some target is unfinished.
            frameCounter++;
            if (frameCounter < 5) {
                drawClipped(g, markerX, markerY, flashImage, 0, 0, flashImage.getWidth() / 2, flashImage.getHeight());
            } else {
                drawClipped(g, markerX, markerY, flashImage, flashImage.getWidth() / 2, 0, flashImage.getWidth() / 2, flashImage.getHeight());
            }
            if (frameCounter > 10) {
                frameCounter = 0;
            }
        }
        // pairSelected picks one of the three arrow sprites. Each sprite is painted three times,
        // using frames 0..2 for pending targets 1..3 and frames 3..5 for done ones.
        if (pairSelected == 1) {
            if (doneA) {
                arrowSpriteB.setFrame(3);
            } else {
                arrowSpriteB.setFrame(0);
            }
            arrowSpriteB.paint(g);
            if (doneB) {
                arrowSpriteB.setFrame(4);
            } else {
                arrowSpriteB.setFrame(1);
            }
            arrowSpriteB.paint(g);
            if (doneC) {
                arrowSpriteB.setFrame(5);
            } else {
                arrowSpriteB.setFrame(2);
            }
            arrowSpriteB.paint(g);
        }
        if (pairSelected == 2) {
            if (doneA) {
                arrowSpriteC.setFrame(3);
            } else {
                arrowSpriteC.setFrame(0);
            }
            arrowSpriteC.paint(g);
            if (doneB) {
                arrowSpriteC.setFrame(4);
            } else {
                arrowSpriteC.setFrame(1);
            }
            arrowSpriteC.paint(g);
            if (doneC) {
                arrowSpriteC.setFrame(5);
            } else {
                arrowSpriteC.setFrame(2);
            }
            arrowSpriteC.paint(g);
        }
        if (pairSelected == 0) {
            if (doneA) {
                arrowSpriteA.setFrame(3);
            } else {
                arrowSpriteA.setFrame(0);
            }
            arrowSpriteA.paint(g);
            if (doneB) {
                arrowSpriteA.setFrame(4);
            } else {
                arrowSpriteA.setFrame(1);
            }
            arrowSpriteA.paint(g);
            if (doneC) {
                arrowSpriteA.setFrame(5);
            } else {
                arrowSpriteA.setFrame(2);
            }
            arrowSpriteA.paint(g);
        }
        g.setColor(0, 255, 0);
        // Column i is drawn at x = 30 + i * 85 (30, 115, 200) and y 284. imgStar is treated as a
        // strip of three frames; button 4 uses frame 1, button 5 frame 2 and button 6 frame 0.
        for (int i = 0; i < 3; i++) {
            if (pairB[i] == 4) {
                drawFrame(g, imgStar, imgStar.getWidth() / 3, imgStar.getHeight(), 30 + i * 85, 284, 1, false);
            }
            if (pairB[i] == 5) {
                drawFrame(g, imgStar, imgStar.getWidth() / 3, imgStar.getHeight(), 30 + i * 85, 284, 2, false);
            }
            if (pairB[i] == 6) {
                drawFrame(g, imgStar, imgStar.getWidth() / 3, imgStar.getHeight(), 30 + i * 85, 284, 0, false);
            }
        }
        paintTimer(g);
        // Once time has run out, drawing continues but input and the hit animations are skipped.
        if (hitStreak > 0) {
            return;
        }
        if (!paused) {
            // Key 20 handles button 4, key 21 button 5 and key 22 button 6; animating blocks new
            // presses until both phases finish.
            if (isKeyPressed((byte) 20) && !animating) {
                int button = 4;
                // pressed becomes the 1-based column holding this button, which is then compared
                // with expected.
                for (int i = 0; i < 3; i++) {
                    if (pairB[i] == 4) {
                        pressed = i + 1;
                        break;
                    }
                }
                // A wrong column only sets pairBusy here; the failure shows after the hit
                // animation ends.
                if (pressed != expected) {
                    pairBusy = true;
                }
                for (int i = 0; i < 3; i++) {
                    if (pairB[i] == 4) {
                        pressed = i + 1;
                        break;
                    }
                }
                // Converts the column into its position in hitOrder to pick a hitZones slot.
                // Trace: with pairB {5,4,6} and key 20, the column is 2. If hitOrder is {2,3,1},
                // value 2 sits at index 0, so the slot is 1 and the spot is hitZones[1][0] =
                // (96,151).
                for (int i = 0; i < 3; i++) {
                    if (hitOrder[i] == pressed) {
                        pressed = i + 1;
                        break;
                    }
                }
                // Both sprites restart at frame 0 on the same spot; backCursor plays first and
                // bossActor follows it.
                animating = true;
                backCursor.setFrame(0);
                bossActor.setFrame(0);
                backCursor.setX(hitZones[pairSelected][pressed - 1][0]);
                backCursor.setY(hitZones[pairSelected][pressed - 1][1]);
                bossActor.setX(hitZones[pairSelected][pressed - 1][0]);
                bossActor.setY(hitZones[pairSelected][pressed - 1][1]);
            }
            if (isKeyPressed((byte) 21) && !animating) {
                int button = 5;
                for (int i = 0; i < 3; i++) {
                    if (pairB[i] == 5) {
                        pressed = i + 1;
                        break;
                    }
                }
                if (pressed != expected) {
                    pairBusy = true;
                }
                for (int i = 0; i < 3; i++) {
                    if (pairB[i] == 5) {
                        pressed = i + 1;
                        break;
                    }
                }
                for (int i = 0; i < 3; i++) {
                    if (hitOrder[i] == pressed) {
                        pressed = i + 1;
                        break;
                    }
                }
                animating = true;
                backCursor.setFrame(0);
                bossActor.setFrame(0);
                backCursor.setX(hitZones[pairSelected][pressed - 1][0]);
                backCursor.setY(hitZones[pairSelected][pressed - 1][1]);
                bossActor.setX(hitZones[pairSelected][pressed - 1][0]);
                bossActor.setY(hitZones[pairSelected][pressed - 1][1]);
            }
            if (isKeyPressed((byte) 22) && !animating) {
                int button = 6;
                for (int i = 0; i < 3; i++) {
                    if (pairB[i] == 6) {
                        pressed = i + 1;
                        break;
                    }
                }
                if (pressed != expected) {
                    pairBusy = true;
                }
                for (int i = 0; i < 3; i++) {
                    if (pairB[i] == 6) {
                        pressed = i + 1;
                        break;
                    }
                }
                for (int i = 0; i < 3; i++) {
                    if (hitOrder[i] == pressed) {
                        pressed = i + 1;
                        break;
                    }
                }
                animating = true;
                backCursor.setFrame(0);
                bossActor.setFrame(0);
                backCursor.setX(hitZones[pairSelected][pressed - 1][0]);
                backCursor.setY(hitZones[pairSelected][pressed - 1][1]);
                bossActor.setX(hitZones[pairSelected][pressed - 1][0]);
                bossActor.setY(hitZones[pairSelected][pressed - 1][1]);
            }
            paintSequence(g);
        }
    }

    /**
     * getFrameDelta sets the step for both animations, so they advance with elapsed frame time
     * rather than a fixed 40.
     */
    public void paintSequence(Graphics g) {
        int delta = getFrameDelta();
        if (animating) {
            // When backCursor finishes, the second phase starts on the following frames.
            if (!backCursor.animate(delta)) {
                gridBusy = true;
                animating = false;
            }
            backCursor.paint(g);
        }
        // The outcome is only judged when bossActor's animation returns false.
        if (gridBusy) {
            boolean running = bossActor.animate(delta);
            bossActor.paint(g);
            if (!running) {
                gridBusy = false;
                // A correct hit marks the target named by pairA[pairIndex], not the column that
                // was pressed.
                if (!pairBusy) {
                    switch (pairA[pairIndex]) {
                        case 1:
                            doneA = true;
                            break;
                        case 2:
                            doneB = true;
                            break;
                        case 3:
                            doneC = true;
                            break;
                        default:
                            break;
                    }
                    // Stops at 2 so pairA stays in range; after the third hit, pairIndex and
                    // expected are left as they were.
                    if (pairIndex < 2) {
                        pairIndex++;
                        expected = hitOrder[pairA[pairIndex] - 1];
                    }
                    // Completion sets screenId 105 and saves progress through persist(1) right
                    // away.
                    if (doneA && doneB && doneC) {
                        screenId = 105;
                        persist((byte) 1);
                        return;
                    }
                } else {
                    // A wrong key at any point of the run ends here with the fail animation.
                    loadFailScreen();
                    screenId = 108;
                }
            }
        }
    }

    /**
     * Loads the fail animation; an existing exitButton is reused and rewound to frame 0 so the
     * animation replays from the start.
     */
    public void loadFailScreen() {
        exitFrames = Resource.loadFrames(4102);
        exitTimer = Resource.loadAnimation(4096);
        Resource.releaseCache();
        exitTimer.setFrames(exitFrames);
        // Only the first call creates the sprite and binds the animation; later calls load new
        // frames but keep the old binding.
        if (exitButton == null) {
            exitButton = new Sprite2();
            exitButton.setAnimation(exitTimer);
        }
        exitButton.setFrame(0);
    }

    /**
     * Needs loadFailScreen to have run first, since exitButton is used without a null check.
     */
    public void paintTimeout(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        failPlaying = exitButton.animate(40);
        exitButton.paint(g);
        // When the animation ends, screenId becomes 106 and mode returns to 0.
        if (!failPlaying) {
            screenId = 106;
            mode = 0;
        }
    }

    /**
     * Advances the 15-step countdown and draws the remaining value.
     */
    public void paintTimer(Graphics g) {
        if (!paused) {
            lastStepMs = System.currentTimeMillis();
            // Integer division means at least 2000 ms must pass before a step: 1999 ms gives 1,
            // which is not above 1.
            if ((lastStepMs - lastSecondMillis) / 1000L > 1L) {
                if (!doneA || !doneB || !doneC) {
                    gridRow++;
                    gridCol = 0;
                }
                lastSecondMillis = System.currentTimeMillis();
            }
            lastHitMs = System.currentTimeMillis();
            // gridCol advances once at least 10 ms have passed, since (diff) / 5 must reach 2.
            if ((lastHitMs - lastMissMs) / 5L > 1L) {
                if (!doneA || !doneB || !doneC) {
                    gridCol++;
                }
                lastMissMs = System.currentTimeMillis();
            }
        }
        // Remaining time is 15 - gridRow; e.g. gridRow 4 shows 11, drawn as 0:11.
        if (15 - gridRow > 0) {
            drawTime(g, 15 - gridRow, 90, 15, 18);
            return;
        }
        // time is up: hold the zero display for a while, then fail
        hitStreak++;
        // Pins gridRow at 15 so the display stays at zero while hitStreak counts frames.
        gridRow = 15;
        drawTime(g, 15 - gridRow, 90, 15, 18);
        gridCol = 0;
        // After more than 20 frames at zero with a target still pending, the fail screen is loaded
        // and hitStreak is cleared.
        if ((!doneA || !doneB || !doneC) && hitStreak > 20) {
            loadFailScreen();
            screenId = 108;
            hitStreak = 0;
        }
    }

    /**
     * Draws sec as four 12x13 glyphs cut from digitImage, where glyph n starts at x = n * 12.
     */
    public static void drawTime(Graphics g, int sec, int xpos, int ypos, int space) {
        // Slot 0 is always a leading 0. For sec = 75 the slots become 0, 1, 1, 5 (minutes 1,
        // seconds 15).
        digits[0] = 0;
        digits[1] = (sec / 60);
        digits[2] = ((sec % 60) / 10);
        digits[3] = (sec % 60 % 10);

        for (int i = 0; i < digits.length; i++) {
            // Glyph i is placed at xpos + space * i + colorSteps[i]; with xpos 90 and space 18
            // that is 90, 108, 126 and 144 plus the offsets.
            drawClipped(g, xpos + (space * i) + colorSteps[i], ypos, digitImage, digits[i] * 12, 0, 12, 13);
        }
        // separator glyph between minutes and seconds
        drawClipped(g, xpos + (space * 2) - 5, ypos, digitImage, 10 * 12, 0, 12, 13);
    }

    /**
     * Shows a w-by-h region of src starting at (sx, sy). It clips to the destination rectangle and
     * then draws the whole image shifted by (-sx, -sy).
     */
    public static void drawClipped(Graphics g, int dx, int dy, Image src, int sx, int sy, int w, int h) {
        try {

            // The clip is reset to the static 240x320 screen size. Any exception, such as a null
            // image, is swallowed, and nothing is drawn.
            g.setClip(dx, dy, w, h);
            g.drawImage(src, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        } catch (Exception e) {
        }
    }

    /**
     * The image argument is ignored; only the text is stored.
     */
    public void append(String text, Image image) {
        addItem(text);
    }

    /**
     * Stores the item at the end and may extend the visible window.
     */
    public void addItem(String text) {
        items[count] = text;
        count++;
        // Grows the window only while it holds fewer than visibleRows (7) items and an item
        // follows it. After seven adds lastVisible is 6; an eighth item leaves it at 6 and brings
        // up the down arrow.
        if ((lastVisible - firstVisible) < (visibleRows - 1) && lastVisible < count - 1) {
            lastVisible++;
        }
    }

    public void setTitle(String mm) {
        this.labelText = mm;
    }

    public int getSelectedIndex() {
        return selIndex;
    }

    public int size() {
        return count;
    }

    /**
     * Action 0 loads record 0, and action 1 stores to it; any other value does nothing.
     */
    public void persist(byte action) {
        // Reads the player name and then one int into debugLevel. If the record is absent, both
        // fields keep their values.
        if (action == 0) {
            readBuffer = loadRecord(0);
            readPos = 0;
            if (readBuffer != null) {
                playerName = readString();
                debugLevel = readInt();
            }
            readBuffer = null;
        } else if (action == 1) {
            writeBuffer = new byte[512];
            writePos =
                    0;
            writeString(playerName);
            writeInt(mode);
            // debugLevel only grows: with comboTimer2 2 and debugLevel 1, it becomes 3 before
            // being written.
            if (debugLevel < (comboTimer2 + 1)) {
                debugLevel = comboTimer2 + 1;
            }
            writeInt(debugLevel);
            saveRecord(0, writeBuffer);
            writeBuffer = null;
        }
    }

    /**
     * Shifts later items down one place and shrinks count; indexes outside 0..count-1 do nothing.
     */
    public void delete(int index) {
        if (index < count && count > 0) {
            int i;
            for (i = index; i < count; i++) {
                items[i] = items[i + 1];
            }
            items[count] = null;
            count--;
            // Moves the selection back one only when it now points past the end, is not the first
            // item, and sits on the last visible row.
            if (selIndex >= count && selIndex != 0 && lastVisible == selIndex) {
                --selIndex;
            }
            refreshSelection();
        }
    }

    /**
     * Drops both background images, empties the resource cache and asks the VM to collect.
     */
    public void releaseResources() {
        bgImage = null;
        bgImageAlt = null;
        Resource.releaseCache();
        System.gc();
    }

    // plays a sound unless the same one was started less than a second ago
    public void dispatchKey(int id) {
        // Repeated calls with the same id within 1000 ms are ignored. For example, id 3 played at
        // t=0 is skipped at t=500 and replays at t=1500, because lastKey is cleared once the
        // second has passed.
        if (soundEnabled) {
            // A different id stops channel 0 first through clearKey, so only one sound plays at a
            // time.
            if (lastKey == id && lastKeyTime < System.currentTimeMillis() - 1000L) {
                lastKey = -1;
            }
            if (lastKey != id) {
                clearKey();
                soundEngine.setEnabled(true);
                soundEngine.play(0, id);
                lastKey = id;
                lastKeyTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stops channel 0 and forgets the last id, so the next dispatchKey call plays whatever id it
     * gets.
     */
    public void clearKey() {
        soundEngine.stop(0);
        lastKey = -1;
    }
}
