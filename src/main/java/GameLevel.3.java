/*
 * Runs one game canvas: each tick, updateFrame reads keys and lets checkModeChange notice a new
 * value in the static gameMode. On a change it tears the old mode down through resetLevel and
 * clearModeState, then synchronously loads the new mode's assets, calling Resources.freeMemory
 * between every loader. It then dispatches on the byte field screen to the splash, menu or game
 * update, and drawScreen paints according to the same screen value. State is shared mainly through
 * screen, loadState, gameMode and lastGameMode, and many counters that resetState zeroes on every
 * mode change.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds every asset reference, actor and per-level counter for all modes, so a mode change must
 * release and reset them before the next mode loads.
 */
public class GameLevel extends BaseCanvas {
    public Engine engine;
    /**
     * The three object lists are emptied, not replaced, in resetLevel without a null check, so
     * they must exist before the first mode change.
     */
    private Vector objectsPrimary;
    private Vector objectsSecondary;
    private Vector objectsTertiary;
    public static int sharedCounter;
    /**
     * When non-null, resetLevel takes this as the signal to drop all image and frame references
     * through releaseImages, release the pack and set it back to null.
     */
    public ResourcePack resourcePack;
    public boolean eventTriggered;
    public short maxHealth = 100;
    public byte lives = 3;
    public boolean bonusActive;
    public boolean hitFlag;
    /**
     * Initialized from maxHealth, which is declared above it, so it starts at 100; with the two
     * declarations swapped it would read maxHealth before assignment and start at 0.
     */
    public short health = maxHealth;
    public byte powerLevel = 0;
    public boolean[] unlockedItems;
    public boolean[] collectedItems;
    public boolean messageShown;
    public boolean levelFinished;
    /**
     * Static, so the selection survives instance changes; it is set back to 0 whenever mode 4 is
     * entered.
     */
    public static int menuSelection = 0;
    /**
     * Created lazily once the splash bar has filled, and kept afterwards because it is only built
     * while still null.
     */
    public static Random random;
    /**
     * Compared with lastGameMode on every tick; both statics start at 0, so the first mode setup
     * happens only once something assigns a different value here.
     */
    public static int gameMode;
    public static int lastGameMode;
    public Image levelImage1;
    public Image levelImage2;
    public Image levelImage3;
    public Image levelImage4;
    public Image levelImage5;
    public Image levelImage6;
    public Image levelImage7;
    public Image levelImage8;
    public Image levelImage9;
    public Image levelImage10;
    public Image levelImage11;
    public Image levelImage12;
    public Image levelImage13;
    public Image levelImage14;
    public Image levelImage15;
    public Image levelImage16;
    public Image levelImage17;
    public Image levelImage18;
    byte stageCounter1;
    byte stageCounter2;
    byte stageCounter3;
    byte stageCounter4;
    byte stageCounter5;
    byte stageCounter6;
    byte stageCounter7;
    byte stageCounter8;
    byte stageCounter9;
    byte stageCounter10;
    byte stageCounter11;
    byte stageCounter12;
    byte stageCounter13;
    byte stageCounter14;
    byte stageCounter15;
    byte stageCounter16;
    byte stageCounter17;
    byte stageCounter18;
    byte stageCounter19;
    byte stageCounter20;
    byte stageCounter21;
    byte stageCounter22;
    byte stageCounter23;
    byte stageCounter24;
    int stageTick = 0;
    SpriteFrame[] stageFrames1;
    SpriteFrame[] stageFrames2;
    SpriteFrame[] stageFrames3;
    SpriteFrame[] stageFrames4;
    SpriteFrame[] stageFrames5;
    SpriteFrame[] stageFrames6;
    SpriteFrame[] stageFrames7;
    SpriteFrame[] stageFrames8;
    SpriteFrame[] stageFrames9;
    SpriteFrame[] stageFrames10;
    SpriteFrame[] stageFrames11;
    SpriteFrame[] stageFrames12;
    SpriteFrame[] stageFrames13;
    SpriteFrame[] stageFrames14;
    SpriteFrame[] stageFrames15;
    SpriteFrame[] stageFrames16;
    SpriteFrame[] stageFrames17;
    SpriteFrame[] stageFrames18;
    SpriteFrame[] stageFrames19;
    SpriteFrame[] stageFrames20;
    SpriteFrame[] stageFrames21;
    SpriteFrame[] stageFrames22;
    SpriteFrame[] stageFrames23;
    SpriteFrame[] stageFrames24;
    SpriteFrame[] stageFrames25;
    SpriteFrame[] stageFrames26;
    SpriteFrame[] stageFrames27;
    SpriteFrame[] stageFrames28;
    SpriteFrame[] stageFrames29;
    SpriteFrame[] stageFrames30;
    SpriteFrame[] stageFrames31;
    SpriteFrame[] stageFrames32;
    /**
     * Each of these arrays is loaded by loadExtraFrames with the number in its name as the
     * resource identifier; null means it is not loaded yet.
     */
    SpriteFrame[] frames5126;
    SpriteFrame[] frames5127;
    SpriteFrame[] frames5128;
    SpriteFrame[] frames5122;
    SpriteFrame[] frames5123;
    SpriteFrame[] frames5124;
    SpriteFrame[] frames5125;
    SpriteFrame[] frames5129;
    SpriteFrame[] frames5130;
    SpriteFrame[] frames5132;
    SpriteFrame[] frames5133;
    SpriteFrame[] frames5134;
    SpriteFrame[] frames5136;
    SpriteFrame[] frames5137;
    SpriteFrame[] frames5140;
    SpriteFrame[] frames5141;
    SpriteFrame[] frames5148;
    SpriteFrame[] frames5131;
    SpriteFrame[] frames5138;
    SpriteFrame[] frames5139;
    SpriteFrame[] frames5146;
    SpriteFrame[] frames5147;
    SpriteFrame[] bonusFrames1;
    SpriteFrame[] bonusFrames2;
    SpriteFrame[] bonusFrames3;
    SpriteFrame[] frames5143;
    SpriteFrame[] frames5150;
    public byte eventState1;
    public byte eventState2;
    public byte eventState3;
    public byte eventState4;
    /**
     * resetState clears spawnDone for every index of spawnPoints, so spawnDone must be at least as
     * long as spawnPoints whenever spawnPoints is set.
     */
    public short[][] spawnPoints;
    public byte eventState5;
    public boolean[] spawnDone;
    public byte eventState6;
    public byte eventState7;
    public byte eventState8;
    public byte eventState9;
    public byte eventState10;
    public byte eventState11;
    public byte eventState12;
    public byte eventState13;
    public byte eventState14;
    public byte eventState15;
    public byte eventState16;
    public byte eventState17;
    public byte eventState18;
    public byte eventState19;
    public byte eventState20;
    public byte eventState21;
    public byte eventState22;
    public byte eventState23;
    public byte eventState24;
    public byte eventState25;
    public byte eventState26;
    public byte eventState27;
    SpriteFrame[] sceneFrames1;
    SpriteFrame[] sceneFrames2;
    SpriteFrame[] sceneFrames3;
    SpriteFrame[] sceneFrames4;
    SpriteFrame[] sceneFrames5;
    int timer1 = 0;
    int timer2 = 0;
    int timer3 = 0;
    int timer4 = 0;
    int timer5 = 0;
    SpriteFrame[] layerFrames1;
    SpriteFrame[] layerFrames2;
    SpriteFrame[] layerFrames3;
    SpriteFrame[] layerFrames4;
    SpriteFrame[] layerFrames5;
    SpriteFrame[] layerFrames6;
    int bonusCounter = 0;
    /**
     * Set by updatePlayerDirection when the player shows animation 18; being static, it is shared
     * by every instance.
     */
    public static boolean levelExitReached;
    public FontRenderer font;
    SpriteFrame[] objectFrames1;
    /**
     * Set by drawScreen when the display is wider than 240 pixels; while true, updateFrame returns
     * before any input or update work.
     */
    public static boolean unsupportedScreen;
    public static int offsetX;
    public static int offsetY;
    AnimatedSprite player;
    AnimatedSprite[] actors1;
    AnimatedSprite[] actors2;
    AnimatedSprite[] actors3;
    AnimatedSprite[] actors4;
    AnimatedSprite[] actors5;
    AnimatedSprite[] actors6;
    AnimatedSprite[] actors7;
    AnimatedSprite[] actors8;
    AnimatedSprite[] actors9;
    AnimatedSprite specialActor;
    GameObject gameObject1;
    GameObject gameObject2;
    SpriteFrame[] objectFrames2;
    SpriteFrame[] objectFrames3;
    GameObject gameObject3;
    SpriteFrame[] objectFrames4;
    SpriteFrame[] objectFrames5;
    SpriteFrame[] objectFrames6;
    Image overlayImage;
    boolean blinkOn;
    int blinkTimer;
    public static AnimatedSprite[] sharedActors;
    /**
     * When positive, loadExtraFrames runs processPendingLoads partway through its loading;
     * resetState sets it back to 0.
     */
    int pendingLoads = 0;
    public int bonusScore = 0;
    public boolean triggerFlag1;
    public boolean triggerFlag2;
    public boolean triggerFlag3;
    public boolean triggerFlag4;
    /**
     * In mode 2 this skips updateEnemies only; the player, projectiles, effects and items still
     * update.
     */
    public static boolean updateSuppressed;
    public static boolean globalFlag;
    public static byte statCounter1;
    public static byte statCounter2;
    public static byte statCounter3;
    public static byte statCounter4;
    /**
     * While true, updatePlayerDirection will not re-apply the animation the player already shows,
     * will not leave animation 17 and will not turn away from animation 18.
     */
    public boolean actionLocked = false;
    /**
     * In mode 2 this stops all actor updates for the frame, but refreshView still runs so the view
     * is redrawn.
     */
    public boolean cutsceneActive = false;
    public boolean stageFlag1 = false;
    public boolean stageFlag2 = false;
    /**
     * Starts at -100 and resetState puts it back to -100 rather than 0.
     */
    public int hitTimer = -100;
    public boolean shieldActive;
    public int comboTimer = 0;
    public boolean firstFrame = true;
    int targetX = 0;
    int targetY = 0;
    /**
     * Mode 6 places the cursor at target minus these offsets; right after a mode change resetState
     * has zeroed targetX and targetY, so the cursor starts at (-22, -21).
     */
    int cursorOffsetX = 22;
    int cursorOffsetY = 21;
    /**
     * Width of the splash bar's fill; it starts at -50 and MIDP's fillRect draws nothing for a
     * width of zero or less, so the bar stays empty for the first 50 ticks. With screenWidth 240
     * it stops at 138, just inside the 140-pixel outline drawn from x 50.
     */
    int loadingProgress = -50;
    AnimatedSprite menuSprite1;
    AnimatedSprite menuSprite2;
    AnimatedSprite menuSprite3;
    AnimatedSprite menuSprite4;
    AnimatedSprite menuSprite5;
    AnimatedSprite cursorSprite;
    boolean menuReady;
    boolean stageLoaded;
    /**
     * Chooses the branch in both updateFrame and drawScreen; drawScreen handles values 0 to 7.
     */
    byte screen = 0;
    /**
     * Starts at 100; every mode setup in checkModeChange ends by setting 104, and updateGame runs
     * only at 104 or on screen 6. drawScreen sets 110 when it first meets a too-wide display.
     */
    byte loadState = 100;
    Image splashBackground;
    Image splashLogo;
    Image panelImage1;
    Image panelImage2;
    public Image bannerImage;
    Image frameImage;
    Image stageImage;
    Image iconImage1;
    Image iconImage2;
    Image iconImage3;
    /**
     * Fixed at 240, the same limit drawScreen uses to reject wider displays; the splash bar and
     * the soft-key labels are placed from it.
     */
    public int screenWidth = 240;
    AnimatedSprite markerActor;
    SpriteFrame[] objectFrames7;
    GameObject gameObject4;

    /**
     * Each array is loaded only while still null, so a repeated call costs nothing for data
     * already present; after releaseImages nulls the arrays, the next call loads them all again.
     */
    public void loadExtraFrames() {
        if (frames5126 == null) {
            frames5126 = Resources.loadFrames(5126);
        }
        if (frames5127 == null) {
            frames5127 = Resources.loadFrames(5127);
        }
        if (frames5128 == null) {
            frames5128 = Resources.loadFrames(5128);
        }
        if (frames5122 == null) {
            frames5122 = Resources.loadFrames(5122);
        }
        if (frames5123 == null) {
            frames5123 = Resources.loadFrames(5123);
        }
        if (frames5124 == null) {
            frames5124 = Resources.loadFrames(5124);
        }
        if (frames5125 == null) {
            frames5125 = Resources.loadFrames(5125);
        }
        if (frames5129 == null) {
            frames5129 = Resources.loadFrames(5129);
        }
        if (frames5130 == null) {
            frames5130 = Resources.loadFrames(5130);
        }
        if (frames5132 == null) {
            frames5132 = Resources.loadFrames(5132);
        }
        if (frames5133 == null) {
            frames5133 = Resources.loadFrames(5133);
        }
        if (frames5134 == null) {
            frames5134 = Resources.loadFrames(5134);
        }
        if (frames5137 == null) {
            frames5137 = Resources.loadFrames(5137);
        }
        if (frames5136 == null) {
            frames5136 = Resources.loadFrames(5136);
        }
        if (frames5140 == null) {
            frames5140 = Resources.loadFrames(5140);
        }
        if (frames5141 == null) {
            frames5141 = Resources.loadFrames(5141);
        }
        // Pending work runs after the first sixteen arrays are loaded and before the remaining
        // eight.
        if (pendingLoads > 0) {
            processPendingLoads();
        }
        if (frames5138 == null) {
            frames5138 = Resources.loadFrames(5138);
        }
        if (frames5139 == null) {
            frames5139 = Resources.loadFrames(5139);
        }
        if (frames5146 == null) {
            frames5146 = Resources.loadFrames(5146);
        }
        if (frames5147 == null) {
            frames5147 = Resources.loadFrames(5147);
        }
        if (frames5148 == null) {
            frames5148 = Resources.loadFrames(5148);
        }
        if (frames5131 == null) {
            frames5131 = Resources.loadFrames(5131);
        }
        if (frames5143 == null) {
            frames5143 = Resources.loadFrames(5143);
        }
        if (frames5150 == null) {
            frames5150 = Resources.loadFrames(5150);
        }
    }

    /**
     * Only drops references so the memory can be reclaimed; anything nulled here must be loaded
     * again before use. resetLevel calls it only while a resource pack is held.
     */
    public void releaseImages() {
        panelImage1 = null;
        panelImage2 = null;
        levelImage1 = null;
        levelImage2 = null;
        levelImage3 = null;
        levelImage4 = null;
        levelImage5 = null;
        levelImage6 = null;
        levelImage7 = null;
        levelImage8 = null;
        levelImage9 = null;
        overlayImage = null;
        frameImage = null;
        levelImage10 = null;
        levelImage11 = null;
        levelImage12 = null;
        levelImage13 = null;
        levelImage14 = null;
        levelImage15 = null;
        levelImage16 = null;
        levelImage17 = null;
        levelImage18 = null;
        layerFrames4 = null;
        layerFrames3 = null;
        layerFrames5 = null;
        layerFrames6 = null;
        stageFrames1 = null;
        stageFrames12 = null;
        stageFrames3 = null;
        levelImage4 = null;
        levelImage5 = null;
        levelImage6 = null;
        objectFrames6 = null;
        stageFrames28 = null;
        stageFrames1 = null;
        stageFrames2 = null;
        stageFrames3 = null;
        stageFrames4 = null;
        stageFrames5 = null;
        stageFrames6 = null;
        stageFrames7 = null;
        stageFrames8 = null;
        stageFrames9 = null;
        stageFrames10 = null;
        stageFrames11 = null;
        stageFrames12 = null;
        stageFrames13 = null;
        stageFrames14 = null;
        stageFrames15 = null;
        stageFrames16 = null;
        stageFrames17 = null;
        stageFrames18 = null;
        stageFrames19 = null;
        stageFrames20 = null;
        stageFrames21 = null;
        stageFrames32 = null;
        stageFrames22 = null;
        stageFrames23 = null;
        stageFrames24 = null;
        stageFrames25 = null;
        stageFrames26 = null;
        stageFrames27 = null;
        stageFrames28 = null;
        stageFrames29 = null;
        sceneFrames1 = null;
        sceneFrames2 = null;
        sceneFrames3 = null;
        splashBackground = null;
        splashLogo = null;
        stageFrames30 = null;
        stageFrames31 = null;
        layerFrames1 = null;
        layerFrames2 = null;
        layerFrames3 = null;
        layerFrames5 = null;
        layerFrames6 = null;
        layerFrames4 = null;
        frames5126 = null;
        frames5127 = null;
        frames5128 = null;
        frames5122 = null;
        frames5123 = null;
        frames5124 = null;
        frames5125 = null;
        frames5129 = null;
        frames5130 = null;
        frames5132 = null;
        frames5133 = null;
        frames5134 = null;
        frames5137 = null;
        frames5136 = null;
        frames5140 = null;
        frames5141 = null;
        frames5138 = null;
        frames5139 = null;
        frames5146 = null;
        frames5147 = null;
        bonusFrames1 = null;
        bonusFrames2 = null;
        bonusFrames3 = null;
        frames5148 = null;
        frames5131 = null;
        frames5143 = null;
        sceneFrames4 = null;
        sceneFrames5 = null;
        layerFrames1 = null;
        layerFrames2 = null;
        layerFrames3 = null;
        iconImage2 = null;
        iconImage3 = null;
        iconImage1 = null;
    }

    /**
     * Order matters: the mode change is handled after the key state is read and before input is
     * processed, so a newly selected mode finishes loading before any screen update uses its
     * assets.
     */
    public void updateFrame() {
        if (unsupportedScreen) {
            return;
        }
        ((BaseCanvas) this).readKeyState();
        checkModeChange();
        ((BaseCanvas) this).processInput();
        // Screens 1, 2, 4 and 7 have no per-tick work here; for them only postUpdate runs.
        switch (screen) {
            case 0:
                // Splash: advance the loading bar until it fills the screen width
                if (loadingProgress < screenWidth - 102) {
                    loadingProgress++;
                    if (splashBackground == null) {
                        splashBackground = Resources.getImage(11286);
                    }
                    if (splashLogo == null) {
                        splashLogo = Resources.getImage(11279);
                    }
                    break;
                }
                if (random == null) {
                    random = new Random();
                }
                // The splash is done, so control moves to screen 1, the sound question.
                screen = 1;
                break;
            case 3:
                updateMainMenu();
                break;
            // Screen 5 also updates the player's facing after the game step, while screen 6 runs
            // the game step alone.
            case 5:
                updateGame();
                updatePlayerDirection();
                break;
            case 6:
                updateGame();
                break;
            default:
                break;
        }
        postUpdate();
    }

    /**
     * Acts only in mode 5 with a live player. Keys 1 or 18 turn the player to animation 14 and
     * keys 6 or 24 to 15; the opposite key flips it immediately, and the same key re-applies it
     * only while actionLocked is false. Because the second check runs after the first, pressing
     * both in one frame starting from 14 ends on 15. Animation 17 falls back to 1 when unlocked,
     * and 18 marks the exit reached and then turns to 15 when unlocked.
     */
    public void updatePlayerDirection() {
        if (gameMode == 5 && player != null) {
            if (((BaseCanvas) this).isKeyPressed((byte) 1) || ((BaseCanvas) this).isKeyPressed((byte) 18)) {
                if (player.getAnimation() == 15) {
                    player.setAnimation(14);
                } else if (player.getAnimation() == 14 && !actionLocked) {
                    player.setAnimation(14);
                }
            }
            if (((BaseCanvas) this).isKeyPressed((byte) 6) || ((BaseCanvas) this).isKeyPressed((byte) 24)) {
                if (player.getAnimation() == 14) {
                    player.setAnimation(15);
                } else if (player.getAnimation() == 15 && !actionLocked) {
                    player.setAnimation(15);
                }
            }
            if (player.getAnimation() == 17 && !actionLocked) {
                player.setAnimation(1);
            }
            if (player.getAnimation() == 18) {
                levelExitReached = true;
                if (!actionLocked && player.getAnimation() != 15) {
                    player.setAnimation(15);
                }
            }
        }
    }

    /**
     * Runs only once a mode has finished loading (loadState 104) or on screen 6. Modes 1 and 6 run
     * the menu; mode 2 stops once levelFinished is set; mode 3 runs without that check; mode 4
     * does nothing here; mode 5 adds the boss and stage-5 steps. Game keys are handled only at
     * loadState 104, but the actor updates still receive the key state.
     */
    void updateGame() {
        if (loadState == 104 || screen == 6) {
            // The key state is read again here, and this value is what every handler below
            // receives.
            int keys = ((BaseCanvas) this).readKeyState();
            if (gameMode == 1) {
                updateMenu();
                return;
            }
            if (gameMode == 2) {
                if (!this.levelFinished) {
                    if (loadState == 104) {
                        handleGameKeys(keys);
                    }
                    // During a cutscene only refreshView runs, so actors stay where they were.
                    if (!cutsceneActive) {
                        if (!updateSuppressed) {
                            updateEnemies(keys);
                        }
                        updatePlayer(keys);
                        updateProjectiles(keys);
                        updateEffects(keys);
                        updateItems(keys);
                    }
                    refreshView();
                    return;
                }
            } else {
                if (gameMode == 3) {
                    if (loadState == 104) {
                        handleGameKeys(keys);
                    }
                    updateEnemies(keys);
                    updatePlayer(keys);
                    updateBoss(keys);
                    refreshView();
                    return;
                }
                if (gameMode != 4) {
                    if (gameMode == 5) {
                        if (!this.levelFinished) {
                            if (loadState == 104) {
                                handleGameKeys(keys);
                            }
                            updateEnemies(keys);
                            updatePlayer(keys);
                            updateBoss(keys);
                            // gameMode is static and public, so if one of the updates above has
                            // switched mode this frame, the stage-5 step is skipped.
                            if (gameMode == 5) {
                                updateStage5(keys);
                            }
                            refreshView();
                            return;
                        }
                    } else if (gameMode == 6) {
                        updateMenu();
                    }
                }
            }
        }
    }

    /**
     * lastGameMode is updated first so each change triggers exactly one setup; resetLevel and
     * clearModeState clear the old mode before anything new is loaded. Each gameplay mode then
     * runs its loaders in a fixed order with Resources.freeMemory between them, so memory is
     * reclaimed before each new allocation, and ends with refreshView, initLevel and loadState
     * 104, which is what lets updateGame start running.
     */
    public void checkModeChange() {
        if (lastGameMode != gameMode) {
            lastGameMode = gameMode;
            resetLevel();
            clearModeState();
            // Mode 0 loads its title resources but matches no later branch, so loadState is left
            // unchanged.
            if (gameMode == 0) {
                loadTitleResources();
            }
            if (gameMode == 1) {
                menuReady = false;
                initMenu();
                return;
            }
            if (gameMode == 2) {
                ((BaseCanvas) this).prepareStage(2115);
                Resources.freeMemory();
                loadPlayerAssets();
                Resources.freeMemory();
                loadEnemyAssets();
                Resources.freeMemory();
                loadStage2Set1();
                Resources.freeMemory();
                loadStage2Set2();
                Resources.freeMemory();
                loadStage2Set3();
                Resources.freeMemory();
                loadStage2Set4();
                Resources.freeMemory();
                loadStage2Set6();
                Resources.freeMemory();
                loadStage2Set5();
                Resources.freeMemory();
                loadStage2Set7();
                Resources.freeMemory();
                loadBackgroundAssets();
                Resources.freeMemory();
                loadStage2Set9();
                Resources.freeMemory();
                loadStage2Set10();
                Resources.freeMemory();
                loadStage2Set8();
                Resources.freeMemory();
                loadEffectAssets();
                Resources.freeMemory();
                loadItemAssets();
                Resources.freeMemory();
                loadHudAssets();
                Resources.freeMemory();
                refreshView();
                initLevel();
                loadState = 104;
                return;
            }
            if (gameMode == 3) {
                ((BaseCanvas) this).prepareStage(3109);
                Resources.freeMemory();
                loadStage3Assets();
                Resources.freeMemory();
                loadPlayerAssets();
                Resources.freeMemory();
                loadEnemyAssets();
                Resources.freeMemory();
                loadSharedAssets();
                Resources.freeMemory();
                loadBackgroundAssets();
                Resources.freeMemory();
                loadItemAssets();
                Resources.freeMemory();
                loadEffectAssets();
                Resources.freeMemory();
                loadHudAssets();
                Resources.freeMemory();
                refreshView();
                initLevel();
                loadState = 104;
                return;
            }
            // Mode 4 skips prepareStage, refreshView and initLevel and uses its own loader and
            // initializer instead.
            if (gameMode == 4) {
                menuSelection = 0;
                loadMode4Assets();
                Resources.freeMemory();
                initMode4();
                loadState = 104;
                return;
            }
            if (gameMode == 5) {
                ((BaseCanvas) this).prepareStage(5183);
                loadStage5Assets();
                Resources.freeMemory();
                // Mode 5 is the only mode that loads the extra frame arrays, after its own stage
                // assets and before the shared player and enemy sets.
                loadExtraFrames();
                Resources.freeMemory();
                loadPlayerAssets();
                Resources.freeMemory();
                loadEnemyAssets();
                Resources.freeMemory();
                loadSharedAssets();
                Resources.freeMemory();
                loadBackgroundAssets();
                Resources.freeMemory();
                loadItemAssets();
                Resources.freeMemory();
                loadEffectAssets();
                Resources.freeMemory();
                loadHudAssets();
                Resources.freeMemory();
                refreshView();
                initLevel();
                loadState = 104;
                return;
            }
            // initMenu must leave menuSprite1 to menuSprite5 and cursorSprite non-null, because
            // they are dereferenced right after it without checks.
            if (gameMode == 6) {
                menuReady = false;
                initMenu();
                menuSprite2.setAnimation(0);
                menuSprite3.setAnimation(0);
                menuSprite4.setAnimation(0);
                menuSprite5.setAnimation(0);
                cursorSprite.setX(targetX - cursorOffsetX);
                cursorSprite.setY(targetY - cursorOffsetY);
                cursorSprite.setAnimation(0);
                menuSprite1.setAnimation(0);
                loadState = 104;
            }
        }
    }

    /**
     * Stops sounds and drops sprites, actors and stage objects before emptying the lists and
     * resetting counters; images are released only while a resource pack is held, but stageImage
     * is always dropped.
     */
    public void resetLevel() {
        clearSounds();
        releaseMenuSprites();
        releaseActors();
        releaseStageObjects();
        objectsPrimary.removeAllElements();
        objectsSecondary.removeAllElements();
        objectsTertiary.removeAllElements();
        // Runs after checkModeChange has already stored the new mode, so the gameMode checks
        // inside resetState see the mode being entered.
        resetState();
        if (resourcePack != null) {
            releaseImages();
            resourcePack.release();
            resourcePack = null;
        }
        stageImage = null;
    }

    /**
     * After this the player is null, which is why updatePlayerDirection checks for it before use.
     */
    public void releaseActors() {
        player = null;
        actors1 = null;
        actors2 = null;
        actors5 = null;
        actors6 = null;
        actors7 = null;
        actors8 = null;
        objectFrames3 = null;
        gameObject3 = null;
        specialActor = null;
    }

    /**
     * sharedActors is static, so clearing it here clears it for every instance; stageLoaded is
     * reset along with the objects it describes.
     */
    public void releaseStageObjects() {
        actors3 = null;
        actors4 = null;
        gameObject2 = null;
        objectFrames4 = null;
        markerActor = null;
        gameObject4 = null;
        objectFrames7 = null;
        specialActor = null;
        gameObject3 = null;
        objectFrames3 = null;
        bonusFrames1 = null;
        bonusFrames2 = null;
        bonusFrames3 = null;
        sharedActors = null;
        actors9 = null;
        gameObject1 = null;
        objectFrames2 = null;
        releaseMenuSprites();
        panelImage1 = null;
        panelImage2 = null;
        frameImage = null;
        bannerImage = null;
        stageLoaded = false;
    }

    /**
     * Brings every per-level counter, flag and timer back to its start value. The countdown starts
     * at 99 when this runs on screen 6 and at 49 otherwise, and the clock restarts at 9 minutes
     * and 60 seconds with a step of 8.
     */
    public void resetState() {
        messageShown = false;
        stageCounter1 = 0;
        stageCounter2 = 0;
        stageCounter3 = 0;
        hitFlag = false;
        stageCounter4 = 0;
        stageCounter5 = 0;
        stageCounter6 = 0;
        stageCounter7 = 0;
        stageCounter8 = 0;
        stageCounter9 = 0;
        stageCounter10 = 0;
        stageCounter11 = 0;
        stageCounter12 = 0;
        stageCounter13 = 0;
        stageFlag1 = false;
        cutsceneActive = false;
        stageCounter14 = 0;
        stageCounter15 = 0;
        stageCounter20 = 0;
        stageCounter21 = 0;
        stageCounter22 = 0;
        stageCounter18 = 0;
        eventState26 = 0;
        shieldActive = false;
        statCounter1 = 0;
        statCounter2 = 0;
        statCounter3 = 0;
        statCounter4 = 0;
        triggerFlag1 = false;
        triggerFlag2 = false;
        triggerFlag3 = false;
        triggerFlag4 = false;
        timer3 = 0;
        timer1 = 0;
        timer2 = 0;
        timer5 = 0;
        timer4 = 0;
        eventState27 = 0;
        offsetX = 0;
        offsetY = 0;
        targetX = 0;
        targetY = 0;
        loadingProgress = -50;
        timerStep = 8;
        elapsedTime = 0L;
        startTime = 0L;
        timerMinutes = 9;
        timerSeconds = 60;
        if (screen == 6) {
            countdown = 99;
        } else {
            countdown = 49;
        }
        alertFlag = false;
        areaValue1 = 0;
        areaValue2 = 0;
        areaValue3 = 0;
        areaValue4 = 0;
        switchFlag1 = false;
        switchFlag2 = false;
        switchValue1 = 0;
        switchValue2 = 0;
        switchValue4 = 0;
        switchValue3 = 0;
        canFire = true;
        bonusCounter = 0;
        comboTimer = 0;
        firstFrame = true;
        levelFlag1 = false;
        levelFlag2 = false;
        statCounter1 = 0;
        statCounter2 = 0;
        stageFlag2 = false;
        globalFlag = false;
        stageTick = 0;
        stageCounter16 = 0;
        stageCounter17 = 0;
        stageCounter19 = 0;
        stageCounter24 = 0;
        stageCounter23 = 0;
        eventState7 = 0;
        eventState8 = 0;
        eventState9 = 0;
        eventState10 = 0;
        eventState11 = 0;
        eventState12 = 0;
        eventState13 = 0;
        eventState14 = 0;
        eventState15 = 0;
        eventState16 = 0;
        eventState17 = 0;
        eventState18 = 0;
        eventState19 = 0;
        eventState20 = 0;
        eventState21 = 0;
        eventState22 = 0;
        eventState23 = 0;
        eventState24 = 0;
        eventState25 = 0;
        eventState3 = 0;
        eventState4 = 0;
        eventState5 = 0;
        eventState6 = 0;
        eventState2 = 0;
        eventState1 = 0;
        pendingLoads = 0;
        triggerFlag1 = false;
        triggerFlag2 = false;
        // A finished level stays finished when entering mode 4 or 5; every other mode clears the
        // flag.
        if (gameMode != 4 && gameMode != 5) {
            levelFinished = false;
        }
        bonusScore = 0;
        hitFlag = false;
        blinkOn = false;
        // Only the flags covered by spawnPoints are cleared, and only when spawn points exist.
        if (spawnPoints != null) {
            for (int i = 0; i < spawnPoints.length; i++) {
                spawnDone[i] = false;
            }
        }
        blinkTimer = 0;
        hitTimer = -100;
        eventTriggered = false;
        exitReached = false;
        resetExtraState();
    }

    /**
     * Sleeping 25 ms in every paint paces the frame rate. Displays wider than 240 pixels get a
     * black screen and a message instead of the game; once the width fits again the screen is
     * cleared, the info view is reshown if screen 2 was active, and the flag is reset so
     * updateFrame resumes.
     */
    public void drawScreen(Graphics graphics) {
        try {
            Thread.sleep(25L);
        } catch (Exception ignored) {}
        // Screens wider than 240 pixels are not supported
        if (((Displayable) this).getWidth() > 240) {
            unsupportedScreen = true;
            // The one-time clear happens only if a mode had finished loading; setting loadState to
            // 110 stops it repeating and also stops updateGame until a mode setup sets 104 again.
            if (loadState == 104) {
                graphics.setClip(0, 0, 500, 500);
                graphics.setColor(0);
                // Filling 500 by 500 clears any display up to that size regardless of its real
                // dimensions.
                graphics.fillRect(0, 0, 500, 500);
                loadState = 110;
            }
            handleUnsupportedScreen();
            graphics.setColor(0);
            graphics.fillRect(0, 0, 500, 500);
            Drawing.drawPanel(graphics, "", "Game does not support this mode !", screenWidth / 8 - 20, screenHeight / 4, 270, screenHeight / 2, 17, 1);
            return;
        }
        if (unsupportedScreen) {
            graphics.setClip(0, 0, 500, 500);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 500, 500);
            if (screen == 2) {
                showInfo(0);
            }
            unsupportedScreen = false;
        }
        switch (screen) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                // Anchor 17 is MIDP's TOP plus HCENTER, so the logo is centred horizontally with
                // its top 50 pixels above mid-screen.
                graphics.drawImage(splashLogo, screenWidth / 2, screenHeight / 2 - 50, 17);
                graphics.setColor(0);
                Drawing.drawText(graphics, "LOADING...", screenWidth / 2, screenHeight - 80, 1, 20);
                // 16777215 is 0xFFFFFF, white, for the bar outline.
                graphics.setColor(16777215);
                graphics.drawRect(50, screenHeight - 60, screenWidth - 100, 15);
                graphics.setColor(58, 97, 6);
                // The fill starts one pixel inside the outline and grows with loadingProgress; at
                // its largest, 138, it ends at x 189, inside the outline's right edge at 190.
                graphics.fillRect(51, screenHeight - 59, loadingProgress, 13);
                return;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintBackdrop(graphics);
                dialogTitle = "SOUND";
                dialogText = "";
                Drawing.drawPanel(graphics, dialogTitle, dialogText, 40, 50, 150, 100, 17, 0);
                font.drawString(graphics, "Do you want to", screenWidth / 2, screenHeight / 2 - 20, 17);
                font.drawString(graphics, "Enable Sound ?", screenWidth / 2, screenHeight / 2 + 20, 17);
                // Anchor 36 is BOTTOM plus LEFT and 40 is BOTTOM plus RIGHT, which pins the two
                // answers to the bottom corners where the soft keys sit.
                font.drawString(graphics, "YES", 1, screenHeight - 1, 36);
                font.drawString(graphics, "NO", screenWidth - 1, screenHeight - 1, 40);
                return;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                infoSprite.paint(graphics);
                font.drawString(graphics, "OK", 1, screenHeight - 1, 36);
                return;
            case 3:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintMainMenu(graphics);
                return;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintBackdrop(graphics);
                Drawing.drawPanel(graphics, dialogTitle, "", 40, 100, 150, 190, 17, 0);
                paintHelpText(graphics);
                // From help page 3 on, a second panel carrying dialogText is drawn over the help
                // panel.
                if (helpPage >= 3) {
                    Drawing.drawPanel(graphics, "", dialogText, 40, 100, 150, 190, 17, 0);
                }
                font.drawString(graphics, "BACK", screenWidth - 1, screenHeight - 1, 40);
                return;
            case 5:
                paintGame(graphics);
                return;
            case 6:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                // Only mode 1 paints anything on screen 6; for every other mode this screen stays
                // black after the clear.
                if (gameMode == 1) {
                    paintMenuScreen(graphics);
                    return;
                }
                break;
            case 7:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintBackdrop(graphics);
                // Same layout as the sound prompt, with the title and both text fields overwritten
                // before the panel is drawn.
                dialogTitle = "EXIT";
                dialogText = "";
                Drawing.drawPanel(graphics, dialogTitle, dialogText, 40, 50, 150, 100, 17, 0);
                font.drawString(graphics, "Do you really", screenWidth / 2, screenHeight / 2 - 20, 17);
                font.drawString(graphics, "want to Quit?", screenWidth / 2, screenHeight / 2 + 20, 17);
                font.drawString(graphics, "YES", 1, screenHeight - 1, 36);
                font.drawString(graphics, "NO", screenWidth - 1, screenHeight - 1, 40);
                break;
            default:
                break;
        }
    }
}
