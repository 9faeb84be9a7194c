/*
 * Holds the state of one playing level and moves, loads and draws it. update runs each frame in
 * state 104. It moves the player or the raw scroll offset, clamps the camera to the world size and
 * copies the player position into its sprite. The loader methods take frames and an animation from
 * resourceLoader and release it after each pair. They create sprites only for empty slots and
 * record each start position from a short[][] table into a matching static array, so those arrays
 * must be allocated and at least as long as the tables first. drawHints and handleInput switch on
 * the static mode and share active, hintTimer, hintIndex and levelUnlocked. The HUD shows
 * clipAmmo, energy and a bar trimmed by barClip.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * resourceLoader, isKeyPressed, rectsOverlap, animateRightSoldier and resetLevel are called
 * without qualification and are not declared here, so they come from BaseScreen or above.
 */
public class GameLevel extends BaseScreen {

    public Engine engine;
    private Vector backgroundSprites;

    // ===== MAP SIZE GLOBAL
    public static int tileWidth, tileHeight, tileWidth2, tileHeight2;

    public Player hud;
    /**
     * resetHealthBar sets this to 100 in modes 2 and 3 and 150 in mode 5; any other mode keeps the
     * previous value.
     */
    public short maxHealth = 100;
    public boolean showBarOverlay, fallLimitReached;
    /**
     * Field initializers run in order, so this starts at 100, the value maxHealth already has.
     */
    public short currentHealth = maxHealth;
    public byte DMG_KILL = 4;
    public boolean[] finished;
    public byte[] ageTicks;
    public byte[] hostageState;
    public boolean[] enemyAlive2;
    public byte[] enemyState;
    public boolean active;
    /**
     * Indexed in parallel with waterMap in mode 2; an entry turns true once its hint has been
     * confirmed, and that hint is then no longer shown.
     */
    public boolean[] levelUnlocked;
    /**
     * Static, so every level shares it; it picks the hint texts, health and energy values, and
     * whether update tracks inAir (mode 5).
     */
    public static int mode;
    /**
     * Built in loadTerrorists with cellWidth, cellHeight or bigOffset as the third argument and 0
     * or 1 as the last.
     */
    public Button buttonUp;
    public Button buttonDown;
    public Button bigLeftTrack;
    public Button buttonRight;
    public Button buttonFire;
    public Button bigRightTrack;

    // ===== IMAGES
    public Image bombImage;
    public Image alarmImage;
    public Image buttonImage;
    public Image cursorImage;
    public Image iconImage;
    public Image fontImage;
    public Image imgStar;
    public Image bannerImage;
    public Image ballImage;
    public Image cloudImage;
    /**
     * Passed as the third Button argument for the up/right, down/fire and big track buttons.
     */
    public int cellWidth = 36;
    public int cellHeight = 46;
    public int bigOffset = 58;
    public Image background;
    public Image flashImage;
    /**
     * Position of backCursor, recorded when initLevel creates it.
     */
    public int cursorX;
    public int cursorY;
    /**
     * Position of bossActor, which initLevel places at 0,0.
     */
    public int gateAX;
    public int gateAY;
    public Image bulletImage;
    public Image hudImage;
    public Image hudIconA;
    public Image hudIconB;
    public Image hudItemImage;
    public Image hudItemImageB;
    public Image flashImage2;
    public Image barImage;
    public Image barOverlayImage;

    // ===== SPRITE CONSTANTS
    short[][] anchors;
    short[][] itemMap;
    short[][] enemyMap;
    short[][] patrolPositions;
    short[][] npcMap;
    short[][] decorSpawns;
    short[][] chestMap;
    short[][] flagSpawns;
    short[][] lockMap;
    short[][] guardTable;
    short[][] waterMap;
    short[][] crateTable;
    short[][] enemySpawns;
    short[][] bridgeMap;

    // ===== ANIM STORAGE
    Sprite[] flagSprites;
    Sprite[] chestFrames;
    Sprite[] coinSprites;
    Sprite[] coinAnim;
    Sprite[] coinGlowAnim;
    Sprite[] bushSprites;

    // ===== PLAYER STATE
    public static int playerX, playerY;

    /**
     * enemyHomeX/Y hold the start positions of enemies. spawnX and enemyVys hold the start
     * positions of terrorists, which loadTerrorists also uses to place the hostages.
     */
    public static short[] enemyHomeX, enemyHomeY, spawnX, enemyVys;
    public static short[] bulletXs, bulletYs;
    /**
     * Set inside the hostage loop of loadTerrorists, so after it they hold the position of the
     * last hostage created.
     */
    public static short gravity, friction;
    /**
     * Start positions of bombSprites2, filled by loadEnemies.
     */
    public static short[] bulletVxs, bulletVys;
    /**
     * enemyX/Y hold the start positions of arrowSprites (loadHazards); guardStartX/Y hold those of
     * actors (initGuards).
     */
    public static short[] enemyX, enemyY, guardStartX, guardStartY;
    public static short[] crateX, crateY;
    public static short[] decorX, decorY;
    public static short[] flagX, flagY;
    public static short[] dustXs, dustYs;
    public static short[] coinX, coinY;
    /**
     * World positions of the mode 2 hint triggers. handleInput subtracts the camera from them
     * before testing overlap with the on-screen player.
     */
    public static short[] hitboxXs, hitboxYs;
    public static short[] boxX, boxY;
    public static short[] anchorXs, anchorYs;
    public static short[] coinXs, coinYs;

    // ===== BOOLEAN FLAGS
    public static boolean blockedAhead;
    public static boolean aimOn;
    /**
     * Refreshed at the end of update from the current frame, so the bounds checks in the next
     * update use this frame's size.
     */
    public static int playerWidth;
    public static int playerHeight;
    public TextRenderer2 font;

    /**
     * Raw scroll offsets. They can run past the world edge; cameraX/Y are the clamped copies that
     * drawing uses.
     */
    public static int scrollX2, scrollY;

    public static int cameraX, cameraY;
    /**
     * Scrolling and on-screen movement in update happen only while this is true.
     */
    public static boolean aimReleased;

    /**
     * Counts frames in mode 5 spent falling while blockedAhead and not in a jump action; the 45th
     * such frame (value 45 > 44) sets fallLimitReached.
     */
    public static int activeLevel;

    // Sprites
    Sprite2 player;
    Sprite2[] enemies;
    Sprite2[] terrorists;
    Sprite2[] hostages;
    Sprite2[] hostageShadows;
    Sprite2[] bombSprites2;
    Sprite2[] arrowSprites;
    Sprite2[] crates;
    Sprite2[] actors;
    Sprite2 bossSprite;

    // ===== RESOURCE LOADERS + ANIM
    Animation cameraTimer;
    Animation fadeTimer;
    Sprite2 bossActor;
    Sprite2 backCursor;
    Animation bossFrame;
    Animation backAnim;
    Sprite[] overlayFrames;
    Sprite[] frontFrames;
    Animation elevatorLoader;
    Sprite[] hostageFrames;
    Sprite[] overlays;
    Sprite[] altFrames;
    Sprite[] decorSprites;

    public int hintX;
    public int hintY;
    public String okPrompt = "Press Ok";
    /**
     * Width and height of a hint trigger box, in pixels, for the overlap test in handleInput.
     */
    public short cellPixelW = 8;
    public short cellPixelH = 8;
    /**
     * Picks the mode 2 hint text: 0 when the player touches trigger 0, 1 for any other trigger.
     */
    public int frameIndex = 0;
    /**
     * barMaxWidth and barWidth are reset to 93 by resetHealthBar. jumpHeight2 is the clip capacity
     * (20), clipAmmo the rounds in the clip, energy the reserve shown after the slash, and barClip
     * the pixels cut from the right of the bar.
     */
    public int barMaxWidth = 93;
    public int barWidth = barMaxWidth;
    public int jumpHeight2 = 20;
    public int clipAmmo = jumpHeight2;
    public int energy = 100;
    public int barClip = 0;
    /**
     * World coordinates for drawAlarms; the camera offset is subtracted when drawing.
     */
    public int alarmY = 163;
    public int alarmX = 4400;
    public int alarmYB = 163;
    /**
     * Only updated in mode 5, where it is true during the self-moving actions 13, 14, 15, 17 and
     * 18 and blocks scrolling.
     */
    public boolean inAir = false;
    public boolean changingStage = false;
    /**
     * Per hostage, subtracted from the hostage's y to give bulletYs in loadTerrorists.
     */
    byte[] enemyDelays;
    /**
     * 1 shows the lost-lives warning. 2 shows the failure message, and confirming it sets state to
     * 106.
     */
    public int hintIndex = 0;
    public boolean hintVisible = true;
    public static boolean dragAllowed;
    public static boolean hasKeyRight;
    /**
     * update moves the player only in state 104; handleInput switches to 106 after the failure
     * message, which stops that movement.
     */
    byte state = 100;
    String bodyText = "";
    /**
     * Dialogs appear once this reaches 4 in mode 2 but only while it equals exactly 4 in modes 4
     * and 5; confirming a hint resets it to 0.
     */
    int hintTimer = 0;
    int hintTimerB;
    /**
     * Used to restore the full-screen clip after drawHud trims it for the bar.
     */
    public int screenWidth2 = 240;
    public int screenHeight2 = 320;
    /**
     * Both set to the current time by initLevel.
     */
    long lastSecondMillis;
    long lastMissMs;

    // ================= UPDATE ================= //
    public void update() {

        if (state == 104) {

            if (mode == 5) {
                // actions 13, 14, 15, 17 and 18 move the sprite by itself
                if (player.getAction() == 13 || player.getAction() == 14
                        || player.getAction() == 17 || player.getAction() == 18
                        || player.getAction() == 15) {
                    inAir = true;
                } else {
                    inAir = false;
                }
            }

            // scroll step, bounds check
            if (aimReleased && changingStage == false && inAir == false) {
                // A negative scroll is snapped to 0, and nothing moves on that frame.
                if (scrollX2 < 0) {
                    scrollX2 = 0;
                } else {
                    // This window (-70..310 across, 0..320 down) is wider than the 0..240 screen
                    // check used below, so scrolling continues while the player is partly off
                    // screen.
                    if (((playerX - (playerWidth / 2)) > -70)
                            && ((playerX + playerWidth / 2) < 310)
                            && ((playerY - playerHeight) > 0)
                            && (playerY < 320)) {
                        // With dragging allowed and the right key held, the world scrolls by the
                        // sprite's dx instead of the player moving; action 24 moves the player
                        // directly and never scrolls.
                        if (dragAllowed == true && hasKeyRight == true && player.getAction() != 24) {
                            scrollX2 += player.getDx();
                        }
                        if (player.getAction() == 24) {
                            playerX += player.getDx();
                        }
                    }
                }
            }

            if (blockedAhead != false) {
                aimOn = true;
                aimReleased = true;
                if (((playerX - (playerWidth / 2)) > -70)
                        && ((playerX + playerWidth / 2) < 310)
                        && ((playerY - playerHeight) > 0)
                        && (playerY < 320)) {
                    // && binds tighter than ||. The player is switched to action 25 when its
                    // action is none of the listed ones, or when it is 5.
                    if (player.getAction() != 25
                            && player.getAction() != 21
                            && player.getAction() != 22
                            && player.getAction() != 1
                            && player.getAction() != 19
                            && player.getAction() != 20
                            && player.getAction() != 23
                            && player.getAction() != 24 && player.getAction() != 4
                            && player.getAction() != 13 && player.getAction() != 14
                            && player.getAction() != 17 && player.getAction() != 18
                            && player.getAction() != 15 && player.getAction() != 8
                            && player.getAction() != 7
                            || player.getAction() == 5) {
                        player.setAction(25);
                    }
                    // In mode 5 the fall counter advances only while the player is not in a jump
                    // action.
                    if (mode == 5) {
                        if (player.getAction() != 13
                                && player.getAction() != 14
                                && player.getAction() != 17
                                && player.getAction() != 18
                                && player.getAction() != 15
                                ) {
                            activeLevel++;
                            if (activeLevel > 44) {
                                fallLimitReached = true;
                            }
                        }
                    }
                    // The 4-pixel push repeats each frame only while the window check holds, so it
                    // stops once playerY reaches 320 (for example 316 → 320).
                    playerY += 4;
                }
            }
        }

        // clamp camera scroll
        int scrollX = scrollX2;
        int scrollY2 = scrollY;

        int clampX = Math.max(0, Math.min(scrollX, tileWidth * tileWidth2 - 240));
        int clampY = Math.max(0, Math.min(scrollY2, tileHeight * tileHeight2 - 320));

        // update camera global
        cameraX = clampX;
        cameraY = clampY;

        // A raw scroll that differs from its clamped value means the camera is at an edge, so the
        // player walks across the screen instead.
        if (aimReleased && changingStage == false && inAir == false) {
            // X check
            if (scrollX2 != clampX) {
                // Reads as (playerX >= 35 and moving left) or (playerX <= 205 and moving right),
                // which keeps the player from being pushed past a 35-pixel margin at either screen
                // edge.
                if (((playerX >= 35) && (player.getDx() < 0)) || ((playerX <= 205)) && (player.getDx() > 0)) {
                    // bounds
                    if (((playerX - (playerWidth / 2)) > 0)
                            && ((playerX + playerWidth / 2) < 240)
                            && ((playerY - playerHeight) > 0)
                            && (playerY < 320)) {
                        playerX += player.getDx();
                    }
                }
                // bounds
                if (scrollX2 > tileWidth * tileWidth2 - 240) {
                    scrollX2 = tileWidth * tileWidth2 - 240;
                }
            }

            // Y check
            if ((scrollY > tileHeight * tileHeight2 - 320)) {
                scrollY = tileHeight * tileHeight2 - 320;
            }
            // Vertical movement does not depend on camera edges; it applies whenever the player
            // box lies fully on screen and stays within the same 35-pixel margins.
            if (((playerY >= 35) && (player.getDy() < 0)) || ((playerY <= 285)) && (player.getDy() > 0)) {
                // bounds
                if (((playerX - (playerWidth / 2)) > 0)
                        && ((playerX + playerWidth / 2) < 240)
                        && ((playerY - playerHeight) > 0)
                        && (playerY < 320)) {
                    playerY += player.getDy();
                }
            }

        }

        // Moves hud to the clamped camera, never to the raw offsets.
        hud.scrollTo(clampX, clampY);
        // During the self-moving jump actions the sprite owns its position and the globals are
        // read back from it; otherwise the globals are written into the sprite.
        if (player.getAction() == 13 || player.getAction() == 14
                || player.getAction() == 17 || player.getAction() == 18
                || player.getAction() == 15) {
            playerY = player.getY();
            playerX = player.getX();
        } else {
            player.setY(playerY);
            player.setX(playerX);
        }
        // current frame size
        playerWidth = player.getAnimation().getFrameWidth(player.getFrame());
        playerHeight = player.getAnimation().getFrameHeight(player.getFrame());

    }

    // ================= PLAYER ================= //
    public void initPlayer() {
        // Loads a fresh animation on every call, but only the first call creates the player and
        // calls resetLevel; later calls leave the existing player with its earlier animation.
        Sprite[] frames = resourceLoader.loadFrames(7175);
        cameraTimer = resourceLoader.loadAnimation(7169);
        resourceLoader.release();

        cameraTimer.setFrames(frames);

        if (player == null) {
            player = new Sprite2();
            player.setAnimation(cameraTimer);
            resetLevel();
        }
    }

    // ================= GUARDS ================= //
    public void initGuards() {

        // Actors are created only in empty slots, with action 2 and frame 0 at their guardTable
        // position, so later calls keep actors and their recorded start positions.
        overlayFrames = resourceLoader.loadFrames(7183);
        cameraTimer = resourceLoader.loadAnimation(7173);
        resourceLoader.release();

        cameraTimer.setFrames(overlayFrames);

        for (int i = 0; i < actors.length; i++) {
            if (actors[i] == null) {
                actors[i] = new Sprite2();
                actors[i].setAnimation(cameraTimer);

                actors[i].setAction(2);
                actors[i].setFrame(0);
                actors[i].setX(guardTable[i][0]);
                actors[i].setY(guardTable[i][1]);

                // init guard positions
                guardStartX[i] = (short) (actors[i].getX());
                guardStartY[i] = (short) (actors[i].getY());
            }
        }
    }

    // ================= ELEVATOR ================= //
    public void initElevator() {

        // frontFrames acts as the loaded flag, so the pair is fetched from resourceLoader only
        // once.
        if (frontFrames == null) {

            frontFrames = resourceLoader.loadFrames(7174);
            elevatorLoader = resourceLoader.loadAnimation(7168);
            resourceLoader.release();

            elevatorLoader.setFrames(frontFrames);
        }

        if (bossSprite == null) {
            bossSprite = new Sprite2();
            bossSprite.setAnimation(elevatorLoader);
            // The elevator sprite starts in action 7 and gets no position here.
            bossSprite.setAction(7);
        }
    }

    // ================= UI IMAGES ================= //
    public void loadIcons() {

        // Each image is fetched only while its field is null, so repeat calls cost nothing.
        if (bannerImage == null)
            bannerImage = resourceLoader.getImage(7188);

        if (ballImage == null)
            ballImage = resourceLoader.getImage(7199);

        if (cloudImage == null)
            cloudImage = resourceLoader.getImage(2087);
    }

    // ================= HOSTAGES ================= //
    public void loadHostages() {

        // Creates enemies in empty slots in action 0 at the anchors positions and records those
        // positions as home.
        Sprite[] frames = resourceLoader.loadFrames(7176);
        cameraTimer = resourceLoader.loadAnimation(7170);
        resourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) {
                enemies[i] = new Sprite2();
                enemies[i].setAnimation(cameraTimer);

                enemies[i].setAction(0);
                enemies[i].setFrame(0);
                enemies[i].setX(anchors[i][0]);
                enemies[i].setY(anchors[i][1]);

                enemyHomeX[i] = (short) (enemies[i].getX());
                enemyHomeY[i] = (short) (enemies[i].getY());
            }
        }
    }

    // ================= MISC UI ================= //
    public void loadMiscImages() {

        if (cursorImage == null)
            cursorImage = resourceLoader.getImage(3097);

        if (iconImage == null)
            iconImage = resourceLoader.getImage(3088);

        if (fontImage == null)
            fontImage = resourceLoader.getImage(3100);
    }

    // ================= TERRORISTS ================= //
    public void loadTerrorists() {

        // Loads two animations: one for terrorists and, from the same ids initElevator uses, one
        // for hostages and their shadows. bombImage is fetched again on every call.
        Sprite[] frames = resourceLoader.loadFrames(7177);
        cameraTimer = resourceLoader.loadAnimation(7171);
        resourceLoader.release();

        cameraTimer.setFrames(frames);

        hostageFrames = resourceLoader.loadFrames(7174);
        fadeTimer = resourceLoader.loadAnimation(7168);
        resourceLoader.release();
        fadeTimer.setFrames(hostageFrames);

        bombImage = resourceLoader.getImage(7185);

        for (int i = 0; i < terrorists.length; i++) {
            if (terrorists[i] == null) {
                terrorists[i] = new Sprite2();
                terrorists[i].setAnimation(cameraTimer);

                terrorists[i].setAction(0);
                terrorists[i].setFrame(2);
                terrorists[i].setX(itemMap[i][0]);
                terrorists[i].setY(itemMap[i][1]);

                spawnX[i] = (short) (terrorists[i].getX());
                enemyVys[i] = (short) (terrorists[i].getY());
            }
            // These six buttons are rebuilt on each pass, whether or not the slot was empty, so
            // after the loop they hold the last pass's objects; an empty terrorists array leaves
            // them unbuilt.
            buttonUp = new Button(0, 0, cellWidth, 0);
            buttonDown = new Button(0, 0, cellHeight, 0);
            bigLeftTrack = new Button(0, 0, bigOffset, 0);
            buttonRight = new Button(0, 0, cellWidth, 1);
            buttonFire = new Button(0, 0, cellHeight, 1);
            bigRightTrack = new Button(0, 0, bigOffset, 1);
        }

        // hostages stand at the terrorists' positions
        for (int i = 0; i < hostages.length; i++) {
            if (hostages[i] == null) {
                hostages[i] = new Sprite2();
                hostages[i].setAnimation(fadeTimer);
                // Shadows share the hostage animation and action 6 but get no position here.
                hostageShadows[i] = new Sprite2();
                hostageShadows[i].setAnimation(fadeTimer);

                hostages[i].setAction(6);
                hostages[i].setFrame(0);
                hostageShadows[i].setAction(6);
                hostageShadows[i].setFrame(0);
                hostages[i].setX(spawnX[i]);
                hostages[i].setY(enemyVys[i]);

                gravity = (short) (hostages[i].getX());
                friction = (short) (hostages[i].getY());
                bulletXs[i] = (short) (hostages[i].getX());
                bulletYs[i] = (short) (hostages[i].getY() - enemyDelays[i]);
            }
        }
    }

    // ================= ENEMIES ================= //
    public void loadEnemies() {

        // Creates bombSprites2 in empty slots in action 0 at the enemyMap positions and records
        // them in bulletVxs/Vys.
        Sprite[] frames = resourceLoader.loadFrames(7178);
        cameraTimer = resourceLoader.loadAnimation(7172);
        resourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < bombSprites2.length; i++) {
            if (bombSprites2[i] == null) {
                bombSprites2[i] = new Sprite2();
                bombSprites2[i].setAnimation(cameraTimer);

                bombSprites2[i].setAction(0);
                bombSprites2[i].setFrame(0);
                bombSprites2[i].setX(enemyMap[i][0]);
                bombSprites2[i].setY(enemyMap[i][1]);

                bulletVxs[i] = (short) (bombSprites2[i].getX());
                bulletVys[i] = (short) (bombSprites2[i].getY());
            }
        }
    }

    // ================= ENVIRONMENT / HAZARDS ================= //
    public void loadHazards() {

        // Uses the same resource ids as loadHostages, but starts the sprites in action 2 at the
        // patrolPositions rows.
        Sprite[] frames = resourceLoader.loadFrames(7176);
        cameraTimer = resourceLoader.loadAnimation(7170);
        resourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < arrowSprites.length; i++) {
            if (arrowSprites[i] == null) {
                arrowSprites[i] = new Sprite2();
                arrowSprites[i].setAnimation(cameraTimer);

                arrowSprites[i].setAction(2);
                arrowSprites[i].setFrame(0);
                arrowSprites[i].setX(patrolPositions[i][0]);
                arrowSprites[i].setY(patrolPositions[i][1]);

                enemyX[i] = (short) (arrowSprites[i].getX());
                enemyY[i] = (short) (arrowSprites[i].getY());
            }
        }
    }

    // ================= PLATFORM / CRATES ================= //
    public void loadPlatforms() {

        Sprite[] frames = resourceLoader.loadFrames(2064);
        cameraTimer = resourceLoader.loadAnimation(2048);
        resourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < crates.length; i++) {

            if (crates[i] == null) {

                crates[i] = new Sprite2();
                crates[i].setAnimation(cameraTimer);

                // Crates 0 and 2 start in action 2; all others start in action 0.
                if (i == 0 || i == 2) {
                    crates[i].setAction(2);
                } else {
                    crates[i].setAction(0);
                }

                crates[i].setFrame(0);
                crates[i].setX(npcMap[i][0]);
                crates[i].setY(npcMap[i][1]);

                crateX[i] = (short) (crates[i].getX());
                crateY[i] = (short) (crates[i].getY());
            }
        }

        if (buttonImage == null) {
            buttonImage = resourceLoader.getImage(2098);
        }
    }

    // ================= HUD / UI ================= //
    public void loadUiImages() {

        // Lazily fetches every HUD image that drawHud needs, so it must run before the first
        // drawHud.
        if (bulletImage == null)
            bulletImage = resourceLoader.getImage(3098);

        if (hudImage == null)
            hudImage = resourceLoader.getImage(2092);

        if (hudIconA == null)
            hudIconA = resourceLoader.getImage(2093);

        if (hudIconB == null)
            hudIconB = resourceLoader.getImage(2091);

        if (hudItemImage == null)
            hudItemImage = resourceLoader.getImage(7197);

        if (hudItemImageB == null)
            hudItemImageB = resourceLoader.getImage(2099);

        if (barImage == null)
            barImage = resourceLoader.getImage(7200);

        if (barOverlayImage == null)
            barOverlayImage = resourceLoader.getImage(2111);

        if (flashImage2 == null)
            flashImage2 = resourceLoader.getImage(3099);
    }

    // ================= INIT LEVEL ================= //
    public void initLevel() {

        // ===== SPRITE SETUP ===== //
        loadSprites2();

        // ===== HINT SETUP ===== //
        if (mode == 4) {
            active = true;
            hintX = 30;
            hintY = 70;
        } else {
            active = false;
        }

        // timers
        lastSecondMillis = System.currentTimeMillis();
        lastMissMs = System.currentTimeMillis();

        // ===== BACKGROUND IMAGES ===== //
        if (background == null)
            background = resourceLoader.getImage(4108);

        if (flashImage == null)
            flashImage = resourceLoader.getImage(4109);

        if (imgStar == null)
            imgStar = resourceLoader.getImage(4115);

        // The overlay and alternate frame sets are reloaded on every call; only the two sprites
        // are created once.
        overlays = resourceLoader.loadFrames(4106);
        bossFrame = resourceLoader.loadAnimation(4100);
        resourceLoader.release();

        bossFrame.setFrames(overlays);

        altFrames = resourceLoader.loadFrames(4107);
        backAnim = resourceLoader.loadAnimation(4101);
        resourceLoader.release();

        backAnim.setFrames(altFrames);

        if (bossActor == null) {
            bossActor = new Sprite2();
            bossActor.setAnimation(bossFrame);

            bossActor.setAction(0);
            bossActor.setFrame(0);
            bossActor.setX(0);
            bossActor.setY(0);

            gateAX = (short) (bossActor.getX());
            gateAY = (short) (bossActor.getY());
        }

        if (backCursor == null) {
            backCursor = new Sprite2();
            backCursor.setAnimation(backAnim);

            backCursor.setAction(0);
            backCursor.setFrame(0);

            cursorX = (short) (backCursor.getX());
            cursorY = (short) (backCursor.getY());
        }
    }

    // ================= COPY POSITIONS (INIT DATA) ================= //
    public void copyPositionsF() {
        if (decorSprites == null) {
            decorSprites = resourceLoader.loadFrames(2061);

            for (int i = 0; i < decorSpawns.length; i++) {
                decorX[i] = decorSpawns[i][0];
                decorY[i] = decorSpawns[i][1];
            }
        }
    }

    public void copyPositionsG() {
        // Same pattern as copyPositionsF: the first call loads the frames and copies chestMap, and
        // later calls do nothing.
        if (coinSprites == null) {
            coinSprites = resourceLoader.loadFrames(2074);

            for (int i = 0; i < chestMap.length; i++) {
                coinX[i] = chestMap[i][0];
                coinY[i] = chestMap[i][1];
            }
        }
    }

    public void copyPositionsN() {

        // Frames load once, but the positions are copied again on every call.
        if (coinAnim == null)
            coinAnim = resourceLoader.loadFrames(2051);

        if (coinGlowAnim == null)
            coinGlowAnim = resourceLoader.loadFrames(2052);

        for (int i = 0; i < bridgeMap.length; i++) {
            coinXs[i] = bridgeMap[i][0];
            coinYs[i] = bridgeMap[i][1];
        }
    }

    public void copyPositionsI() {

        if (chestFrames == null)
            chestFrames = resourceLoader.loadFrames(2069);

        // lockMap rows go into dustXs/dustYs on every call.
        for (int i = 0; i < lockMap.length; i++) {
            dustXs[i] = lockMap[i][0];
            dustYs[i] = lockMap[i][1];
        }
    }

    public void copyPositionsH() {

        if (flagSprites == null)
            flagSprites = resourceLoader.loadFrames(2066);

        if (alarmImage == null)
            alarmImage = resourceLoader.getImage(2100);

        // The flag positions are recopied on every call, even when the sprites and alarm image are
        // already loaded.
        for (int i = 0; i < flagSpawns.length; i++) {
            flagX[i] = flagSpawns[i][0];
            flagY[i] = flagSpawns[i][1];
        }
    }

    public void copyPositionsK() {
        // Loads nothing; it only copies the waterMap triggers into the hitbox arrays handleInput
        // tests against.
        for (int i = 0; i < waterMap.length; i++) {
            hitboxXs[i] = waterMap[i][0];
            hitboxYs[i] = waterMap[i][1];
        }
    }

    public void copyPositionsL() {

        if (bushSprites == null)
            bushSprites = resourceLoader.loadFrames(2062);

        // crateTable rows go into boxX/boxY on every call; the bush frames load only once.
        for (int i = 0; i < crateTable.length; i++) {
            boxX[i] = crateTable[i][0];
            boxY[i] = crateTable[i][1];
        }
    }

    public void copyPositionsM() {

        // A null table leaves anchorXs/anchorYs untouched instead of failing.
        if (enemySpawns == null)
            return;

        for (int i = 0; i < enemySpawns.length; i++) {
            anchorXs[i] = enemySpawns[i][0];
            anchorYs[i] = enemySpawns[i][1];
        }
    }

    /**
     * Draws the tutorial dialogs for modes 2, 4 and 5 next to the soldier. In mode 2 the loop
     * draws once for every trigger still locked, all using the shared frameIndex; with no
     * triggers, only the Ok prompt can appear.
     */
    public void drawHints(Graphics g) {
        if (mode == 2) {
            for (int i = 0; i < waterMap.length; i++) {
                if (levelUnlocked[i] == false) {
                    animateRightSoldier(g);
                    switch (frameIndex) {
                        case 0:
                            bodyText = "Quickly shoot the terrorist or he will execute the hostage!";
                            if (hintTimer >= 4) {
                                TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY, 165, 100, 20,
                                        0);
                            }
                            break;
                        case 1:
                            bodyText = "Press 2/Up or 8/Down key in front of an elevator to move up/down.";
                            if (hintTimer >= 4) {
                                TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY, 165, 100, 20,
                                        0);
                            }
                            break;
                    }
                }
                if (hintIndex == 1) {
                    if (hintVisible == true) {
                        bodyText = "Loss of innocent lives will lead to a mission failure.";
                        animateRightSoldier(g);
                        if (hintTimer >= 4) {
                            TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY, 165, 100, 20, 0);
                        }
                    }
                } else if (hintIndex == 2) {
                    if (hintVisible == true) {
                        bodyText = "Too many hostages were killed!";
                        animateRightSoldier(g);
                        if (hintTimer >= 4) {
                            TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY, 165, 100, 20, 0);
                        }
                    }
                }
            }
            // In mode 2 the Ok prompt is drawn whenever the timer has reached 4, even when no hint
            // text is shown.
            if (hintTimer >= 4) {
                TextRenderer.drawDialog(g, "", okPrompt, hintX + 60, hintY + 60, 165, 100, 20, 0);
            }
        } else if (mode == 4) {
            if (active == true) {
                bodyText = "Trace the wire from the flashing section and press the right key. Hurry,for you have very little time!";
                animateRightSoldier(g);
                if (hintTimer == 4) {
                    TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY + 25, 165, 100, 20, 0);
                    TextRenderer.drawDialog(g, "", okPrompt, hintX + 60, hintY + 100, 165, 100, 20, 0);
                }
            }
        } else if (mode == 5) {
            if (active == true) {
                bodyText = "Key 3 - Jump to the Right^Key 1 - Jump to the Left^^Beware of the hidden mines!";
                animateRightSoldier(g);
                if (hintTimer == 4) {
                    TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY + 3, 165, 100, 20, 0);
                    TextRenderer.drawDialog(g, "", okPrompt, hintX + 60, hintY + 70, 165, 100, 20, 0);
                }
            }
        }
    }

    // key codes 21 and 8 both confirm a hint
    public void handleInput() {
        // In mode 2 each locked trigger touched by the player opens its hint, and a confirm key
        // marks it unlocked. Example: a trigger at world 500,200 with the camera at 400,0 is
        // tested at screen 100,200 in an 8x8 box.
        if (mode == 2) {
            for (int i = 0; i < waterMap.length; i++) {
                if (rectsOverlap(playerX - (playerWidth / 2), playerY - playerHeight,
                        playerWidth, playerHeight, hitboxXs[i] - cameraX, hitboxYs[i] - cameraY,
                        cellPixelW, cellPixelH) == true) {
                    if (levelUnlocked[i] == false) {
                        active = true;
                        hintX = 30;
                        hintY = 70;
                        if (i == 0) {
                            frameIndex = 0;
                        } else {
                            frameIndex = 1;
                        }
                        if (isKeyPressed((byte) 21) == true
                                || isKeyPressed((byte) 8) == true) {
                            active = false;
                            levelUnlocked[i] = true;
                            hintTimer = 0;
                            hintTimerB = 0;
                        }
                    }
                }
            }
            // hintIndex 1 is confirmed once and then hidden; hintIndex 2 also clears itself and
            // moves to state 106.
            if (hintIndex == 1) {
                if (hintVisible == true) {
                    if (isKeyPressed((byte) 21) == true
                            || isKeyPressed((byte) 8) == true) {
                        hintVisible = false;
                        active = false;
                        hintTimer = 0;
                        hintTimerB = 0;
                    }
                }
            } else if (hintIndex == 2) {
                if (hintVisible == true) {
                    if (isKeyPressed((byte) 21) == true
                            || isKeyPressed((byte) 8) == true) {
                        active = false;
                        hintVisible = false;
                        hintIndex = 0;
                        hintTimer = 0;
                        hintTimerB = 0;
                        state = 106;
                    }
                }
            }
        } else if (mode == 4) {
            // In modes 4 and 5 a confirm key closes the single hint and restarts the timer.
            if (isKeyPressed((byte) 21) == true
                    || isKeyPressed((byte) 8) == true) {
                active = false;
                hintTimer = 0;
                hintTimerB = 0;
            }
        } else if (mode == 5) {
            if (isKeyPressed((byte) 21) == true
                    || isKeyPressed((byte) 8) == true) {
                active = false;
                hintTimer = 0;
                hintTimerB = 0;
            }
        }
    }

    /**
     * Sets health, the bar and the clip for the current mode. The clip is refilled to its capacity
     * of 20, and energy becomes 50, 60 or 120 for modes 2, 3 and 5; other modes keep their earlier
     * energy.
     */
    public void resetHealthBar() {
        if (mode == 2 || mode == 3) {
            maxHealth = 100;
        } else if (mode == 5) {
            maxHealth = 150;
        }
        currentHealth = maxHealth;
        barMaxWidth = 93;
        barWidth = barMaxWidth;
        jumpHeight2 = 20;
        clipAmmo = jumpHeight2;
        if (mode == 2) {
            energy = 50;
        } else if (mode == 3) {
            energy = 60;
        } else if (mode == 5) {
            energy = 120;
        }
        barClip = 0;
    }

    /**
     * Tops up clipAmmo without drawing from energy. Below capacity, it climbs to energy when
     * energy is under 20, or to 20 otherwise; nothing changes when energy is 0 or less. Example:
     * clip 5 and energy 12 give 12; clip 5 and energy 50 give 20.
     */
    public void updateShotCounter() {
        if (clipAmmo < jumpHeight2) {
            if (energy < jumpHeight2) {
                while (clipAmmo != energy) {
                    if (energy <= 0) {
                        return;
                    }
                    clipAmmo++;
                }
            } else {
                while (true) {
                    if (clipAmmo == jumpHeight2) {
                        break;
                    } else {
                        if (energy <= 0) {
                            break;
                        } else {
                            clipAmmo++;
                        }
                    }
                }
            }
        }
    }

    public void drawHud(Graphics g) {
        // Anchor 20 is Graphics.TOP | LEFT, so each coordinate is the image's top-left corner.
        g.drawImage(hudImage, 0, 0, 20);
        g.drawImage(hudIconB, 152, 9, 20);
        g.drawImage(hudIconA, 180, 4, 20);
        g.setColor(0xffffff);
        font.drawString(g, new StringBuffer().append(clipAmmo).toString(), 170,
                16, 20);
        g.setColor(0xffffff);
        font.drawString(g, new StringBuffer(" / ").append(energy).toString(), 188, 16,
                20);
        // The clip hides the rightmost barClip pixels of the bar; for a 93-pixel bar and barClip
        // 30, 63 pixels show. The overlay, when shown, is trimmed the same way.
        g.setClip(30, 12, barImage.getWidth() - barClip, barImage.getHeight());
        g.drawImage(barImage, 30, 12, 20);
        if (showBarOverlay) {
            g.setClip(30, 12, barOverlayImage.getWidth() - barClip, barOverlayImage.getHeight());
            g.drawImage(barOverlayImage, 30, 12, 20);
        }
        g.setClip(0, 0, screenWidth2, screenHeight2);
    }

    public void drawAlarms(Graphics g) {
        // Converts world positions to screen ones by subtracting the camera; cursorImage sits at
        // world x 0 and iconImage at alarmX.
        g.drawImage(cursorImage, 0 - cameraX, alarmY - cameraY, 20);
        g.drawImage(iconImage, alarmX - cameraX, alarmYB - cameraY, 20);
    }

}
