/*
 * Holds the state of one game screen and builds its level grid from a bit stream. Most of the
 * class is fields: per-level arrays, sprite and actor sets, cup-game tables, layout numbers and
 * shared static progress values. onEvent(0) sets up the shared font, text renderer, hit pools and
 * the five-item menu. Later events move state to the pause overlay and replay sound 0. Level
 * loading must run in order: initLevelMap allocates rowData and records the image and tile size,
 * then readRowValue fills rowData, then initGrid builds tileLayer and tileMap, then setCell writes each
 * cell through the rowData lookup.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameLevel extends BaseScreen {

    /**
     * Assigned in onEvent(0) a SoundPlayer with five slots, filled at indices 0 through 4.
     */
    public SoundPlayer soundPlayer;

    /**
     * These three Vectors are replaced with new empty ones on every onEvent(0), so nothing added
     * to them survives that event.
     */
    private Vector backdropsSet;
    private Vector bullets;
    private Vector effects;

    /**
     * Static, so every GameLevel shares them. initLevelMap sets tileWidth and tileHeight, and
     * initGrid passes them to tileLayer.setup as the tile size.
     */
    /**
     * Set by initGrid to its two arguments, the same counts used to size tileMap. They are not
     * pixel sizes.
     */

    public TileLayer tileLayer;
    public boolean airborne;

    public short maxHealth = 100;
    public byte regenAmount = 10;
    public byte lives = 3;
    public boolean invincible;
    public boolean shielded;
    public byte phase = 0;
    /**
     * Set from maxHealth when the object is built, so it starts at 100. A later change to
     * maxHealth does not move it.
     */
    public short currentHealth = maxHealth;

    public byte DMG_LIGHT = 1;
    public byte DMG_MEDIUM = 2;
    public byte DMG_HEAVY = 3;
    public byte DMG_KILL = 4;

    public boolean[] defeated;
    public boolean[] disabled;
    public boolean[] blockedCells;
    public byte[] cellKinds;
    public byte[] riflemanHits;
    public boolean[] armed;
    public boolean[] finished;
    public boolean[] activeSwitches;
    public boolean[] foundItems;
    public byte[] ageTicks;
    public byte[] grenadierHits;
    public boolean[] chaserDead;
    public boolean[] enemyAlive2;
    public byte[] enemyState;
    public byte[] chaserHits;
    public boolean[] dead;
    public boolean[] cleared;
    public boolean[] pickedUp;
    public byte[] shooterFrames;
    public byte[] hitCount;
    public boolean[] rescueeActivated;
    public boolean[] npcVisible;
    public boolean[] npcTalked;
    public byte[] npcTypes;
    public byte[] npcStates;
    public boolean[] charged;
    public byte[] questStages;
    public byte maxTime = 60;
    public boolean attacking;
    public boolean gameOver;
    public byte[] levelData;
    public byte[] levelFlags;
    public byte[] hitFlag;
    public boolean levelStarted;
    public boolean[] levelUnlocked;

    // Menu item indices
    public static int modeTitle = 0;
    /**
     * onEvent(0) registers menu items at explosionSound, modePause, gunshotSound and reloadSound, while the
     * first item is added at a literal 0 rather than through modeTitle.
     */
    public static int explosionSound = 1;
    public static int modePause = 2;
    public static int gunshotSound = 3;
    public static int reloadSound = 4;

    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int hudWidth = 80;
    public static int hudHeight = 54;
    public static int scrollX = 0;
    public static int score = 0;
    public static int buttonHeight = 42;
    /**
     * Computed once when the class loads, from the two fields declared above it: 320 - 54 - 50 =
     * 216. Changing screenHeight or hudHeight later does not update it.
     */
    public static int hudTop = GameLevel.screenHeight - GameLevel.hudHeight - 50;
    public static int soundVolume = 2;
    public static int frameCounter = 0;

    String[] keyLabels = {"4", "5", "6"};

    // All orderings of three indices
    public static int[][] levelGrid = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
    public static Random random;

    public static byte difficulty = 6;
    public static int lastGameMode = 100;

    public BombPath smallLeftTrack;
    public BombPath middleLeftTrack;
    public BombPath bigLeftTrack;
    public BombPath smallRightTrack;
    public BombPath middleRightTrack;
    public BombPath bigRightTrack;

    public Image bombImage;
    public Image alarmImage;
    public Image buttonImage;
    public Image cursorImage;
    public Image iconImage;
    public Image fontImage;
    public Image imgStar;
    public Image cloudImage;
    public Image bannerImage;
    public Image ballImage;

    public int smallLaneOffset = 36;
    public int middleLaneOffset = 46;
    public int bigLaneOffset = 58;

    public Image background;
    public Image flashImage;
    public int cursorX;
    public int cursorY;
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

    public boolean[] smallLeftActive;
    public boolean[] middleLeftActive;
    public boolean[] bigLeftActive;
    public boolean[] smallRightActive;
    public boolean[] middleRightActive;
    public boolean[] bigRightActive;

    TextRenderer cache;
    Sprite[] icons = null;

    /**
     * Filled only by readSettings for key 18, from four 16-bit reads in the order X, Y, W, H. The
     * cast to short turns any read value over 32767 negative.
     */
    public static short camX = 0;
    public static short camY = 0;
    public static short camW = 0;
    public static short camH = 0;

    int imageId;
    /**
     * Lookup table from a raw cell value to the value stored in tileMap. Its size is set by
     * initLevelMap's second argument plus one, and slot 0 is always 0.
     */
    short[] rowData;
    /**
     * Filled only through setCell. The outer array has one entry per initGrid first argument, and
     * each inner array is as long as the second argument.
     */
    short[][] tileMap;

    short[][] enemyData;
    byte enemyCount;
    short[][] itemData;
    byte itemCount;
    short[][] doorData;
    byte doorCount;
    short[][] switchData;
    byte switchCount;
    short[] exitData;
    byte exitCount;
    short[][] platformData;
    byte platformCount;
    short[] spawnPoint;
    byte spawnCount;
    byte startDirection;
    byte startLayer;
    short[][] ladderData;
    byte ladderCount;
    short[] goalData;
    byte goalCount;
    short[][] spikeData;
    byte spikeCount;
    short[] keyData;
    byte keyCount;
    short[][] triggerData;
    byte triggerCount;
    short[][] npcData;
    byte npcCount;
    short[][] crateData;
    byte crateCount;
    short[][] leverData;
    byte leverCount;
    short[][] bridgeData;
    byte bridgeCount;
    short[][] pickupData;
    byte pickupCount;
    short[][] hazardData;
    byte hazardCount;
    short[][] checkpointData;
    byte checkpointCount;
    short[][] zoneData;
    byte zoneCount;
    short[][] signData;
    byte signCount;
    short[][] decorData;
    byte decorCount;
    int[] layerOffsets;
    int[] layerSpeeds;
    int layerCount = 0;

    Sprite[] enemySprites;
    Sprite[] itemSprites;
    Sprite[] doorSprites;
    Sprite[] switchSprites;
    Sprite[] exitSprites;
    Sprite[] platformSprites;
    Sprite[] ladderSprites;
    Sprite[] spikeSprites;
    Sprite[] keySprites;
    Sprite[] triggerSprites;
    Sprite[] npcSprites;
    Sprite[] crateSprites;
    Sprite[] leverSprites;
    Sprite[] bridgeSprites;
    Sprite[] pickupSprites;
    Sprite[] hazardSprites;
    Sprite[] checkpointSprites;
    Sprite[] zoneSprites;
    Sprite[] signSprites;
    Sprite[] alarmSprites;
    Sprite[] explosionSprites;
    Sprite[] smokeSprites;
    Sprite[] sparkSprites;
    Sprite[] waterSprites;
    Sprite[] fireSprites;
    Sprite[] rockSprites;
    Sprite[] treeSprites;
    Sprite[] grassSprites;
    Sprite[] cloudSprites;
    Sprite[] birdSprites;
    Sprite[] fishSprites;
    Sprite[] batSprites;
    Sprite[] snakeSprites;
    Sprite[] spiderSprites;
    Sprite[] ropeSprites;
    Sprite[] raftSprites;
    Sprite[] boatSprites;
    Sprite[] flowerSprites;
    Sprite[] bambooSprites;
    Sprite[] gateSprites;
    Sprite[] wallSprites;
    Sprite[] torchSprites;
    Sprite[] chestSprites;
    Sprite[] gemSprites;
    Sprite[] heartSprites;
    Sprite[] dartSprites;
    Sprite[] logSprites;
    Sprite[] stoneSprites;
    Sprite[] vineSprites;
    Sprite[] bubbleSprites;
    Sprite[] splashSprites;
    Sprite[] dustSprites;
    Sprite[] leafSprites;
    Sprite[] shadowSprites;
    Sprite[] glowSprites;

    public short[][] patrolPoints;
    public byte patrolPointCount;
    public short[][] wayPoints;
    public byte wayPointCount;
    public short[][] torchPoints;
    public byte torchPointCount;
    public short[][] chestPoints;
    public byte chestPointCount;
    public short[][] coinPoints;
    public byte coinPointCount;
    public boolean[] coinTaken;
    public short[][] gemPoints;
    public byte gemPointCount;
    public short[][] heartPoints;
    public byte heartPointCount;
    public short[][] arrowPoints;
    public byte arrowPointCount;
    public short[][] dartPoints;
    public byte dartPointCount;
    public byte dartPhase;
    public short[][] logPoints;
    public byte logPointCount;
    public short[][] stonePoints;
    public byte stonePointCount;
    public short[][] vinePoints;
    public byte vinePointCount;
    public short[][] bubblePoints;
    public byte bubblePointCount;
    public short[][] splashPoints;
    public byte splashPointCount;
    public short[][] dustPoints;
    public byte dustPointCount;
    public short[][] leafPoints;
    public byte leafPointCount;
    public short[][] wallPoints;
    public byte wallPointCount;
    public short[][] gatePoints;
    public byte gatePointCount;
    public byte gatePhase;
    public short[][] birdPoints;
    public byte birdPointCount;
    public byte birdPhase;
    public short[][] fishPoints;
    public byte fishPointCount;
    public short[][] batPoints;
    public byte batPointCount;
    public short[][] snakePoints;
    public byte snakePointCount;
    public short[][] spiderPoints;
    public byte spiderPointCount;
    public short[][] ropePoints;
    public byte ropePointCount;

    Sprite[] playerSprites;
    Sprite[] weaponSprites;
    Sprite[] effectSprites;
    Sprite[] hudSprites;
    Sprite[] digitSprites;
    int[] effectXs;
    int[] effectYs;
    int[] effectFrames;
    int[] effectTypes;
    int[] effectTimers;
    int[] effectLayers;
    int effectCount = 0;
    int effectHead = 0;
    int effectTail = 0;
    int[] scorePopupXs;
    int[] scorePopupYs;
    int scorePopupCount = 0;
    int[] sparkXs;
    int[] sparkYs;
    int sparkCount = 0;
    Sprite[] titleSprites;
    Sprite[] menuSprites;
    Sprite[] shopSprites;
    Sprite[] resultSprites;
    Sprite[] pauseSprites;
    Sprite[] mapSprites;
    int[] mapXs;
    int[] mapYs;
    int mapCount = 0;

    public static int worldOffsetX = 0;
    public static int worldOffsetY = 0;
    public static short[] levelTimes;
    public static short[] levelScores;
    public static short[] levelStars;
    public static short[] levelBest;
    public static short[] levelTargets;
    public static short[] levelBonus;
    public static short totalStars;
    public static short totalCoins;
    public static short[] shopPrices;
    public static short[] shopOwned;
    public static short[] shopLevels;
    public static short[] upgradeCosts;
    public static short[] upgradeLevels;
    public static short[] weaponDamage;
    public static short[] weaponRange;
    public static short[] weaponRate;
    public static short[] armorValues;
    public static short[] speedValues;
    public static short[] jumpValues;
    public static short[] ammoValues;
    public static short[] itemCounts;
    public static short[] itemLimits;
    public static short[] rewardCoins;
    public static short[] rewardStars;
    public static byte animDelay = 44;
    public static byte maxFall = 67;
    public static short[] spawnXs;
    public static short[] spawnYs;
    public static short[] spawnTypes;
    public static short[] spawnDelays;
    public static short[] spawnHealth;
    public static short[] spawnSpeeds;
    public static short[] spawnRanges;
    public static short[] spawnFlagsTable;
    public static boolean soundOn;
    public static boolean vibrationOn;
    public static int totalScore = 0;
    public static int highScore = 0;

    public GameFont font;
    Sprite[] backdrops;

    public static boolean cameraLocked = false;
    public static boolean fullScreen;
    public static int activeLevel = 0;

    Actor playerActor;
    Actor[] enemyActors;
    Actor[] itemActors;
    Actor[] doorActors;
    Actor[] npcActors;
    Actor[] crateActors;
    Actor[] projectileActors;
    Actor[] effectActors;
    Actor[] decorActors;
    Actor[] pickupActors;
    Animation playerAnimation;
    Animation bossAnimation;
    Actor markerActor;
    Actor arrowActor;
    Animation markerAnimation;
    Animation arrowAnimation;
    Sprite[] markerSprites;
    Sprite[] arrowHudSprites;
    Animation effectAnimation;
    Sprite[] bossSprites;
    Sprite[] foregroundSprites;
    Sprite[] overlaySprites;

    public int viewX;
    public int viewY;
    public int messageX = 160;
    public int messageY = 100;
    public String promptText = "Press Ok";
    public short promptPadX = 8;
    public short promptPadY = 8;
    public int promptTimer = 0;
    public short shakeX = 0;
    public short shakeY = 0;
    public int barMaxWidth = 93;
    /**
     * Copied from barX when the object is built, so it keeps 93 even if barX changes later.
     * barStartY does the same with barY.
     */
    public int barStartX = barMaxWidth;
    public int clipSize = 20;
    public int barStartY = clipSize;
    public int barValue = 0;
    public int barTarget = 0;
    public int goalX = 163;
    public int goalDistance = 4400;
    public int goalStartX = 163;
    Image fadeImage;
    boolean fading;
    int fadeLevel;
    public static boolean resumed = false;
    public boolean levelDone = false;
    public boolean levelFailed = false;
    public boolean levelQuit = false;
    public static Actor[] sharedActors;
    public static short[][] sharedData;
    int sharedCount = 0;

    /**
     * Static pools of 25 and 5 Hitbox objects. onEvent(0) creates them again each time, so any
     * earlier pool contents are dropped, and other instances share them.
     */
    private static Hitbox[] bulletPool;
    private static Hitbox[] effectPool;
    static int hitIndex = -1;

    public int hitTimer = 0;
    public int comboCount;
    public boolean moveLeft;
    public boolean moveRight;
    public boolean moveUp;
    public boolean moveDown;
    public int touchStartX;
    public int touchStartY;
    public int touchEndX;
    public int touchEndY;
    public int dragX = 0;
    public int dragY = 0;
    public int dragThreshold = 10;
    public short velocityX = 0;
    public short velocityY = 0;
    public boolean jumping;
    public boolean falling;
    public boolean climbing;
    public boolean swimming;
    public int jumpTimer = 0;
    public int fallTimer = 0;
    public static boolean introShown;
    public static boolean tutorialShown;
    public static byte tutorialStep = 0;
    public static byte worldIndex = 0;
    public static byte stageIndex = 0;
    public static int savedX = 0;
    public static int savedY = 0;
    public static boolean savedValid;
    public static byte savedDirection = 0;
    public int bonusTimer = 0;
    public int bonusScore = 0;
    public int bonusCount = 0;
    boolean bonusActive;
    public static int bonusTotal = 0;
    public boolean doorOpen = false;
    public boolean keyFound = false;
    public boolean exitReached = false;
    public int exitX = 3560;
    public boolean bossAwake = false;
    public boolean bossDefeated = false;
    public int bossX = 0;
    public int bossY = 0;
    public int bossTimer = 0;
    public short bossSpeedX = 8;
    public short bossSpeedY = 8;
    byte bossHealth;
    byte[] bossAttackOrder;
    byte[] bossAttackTimes;
    byte attackIndex;
    byte[] waveEnemyTypes;
    byte[] waveEnemyCounts;
    byte[] waveDelays;
    byte[] waveDirections;
    byte waveIndex;
    byte[] puzzleState;
    byte[] puzzleSolution;
    byte puzzleIndex;
    byte[] codeInput;
    byte[] codeAnswer;
    byte codeLength;
    byte codeCursor;
    byte codeTries;
    byte selectedRow;
    byte selectedColumn;
    byte selectedItem;

    public static boolean[] worldsUnlocked;
    public static boolean[] levelsCompleted;
    public static boolean[] bonusUnlocked;
    public static boolean[] itemsCollected;
    public static byte flameDelay = 20;
    public static byte flameDelayMax = 20;

    byte retryDelay = 10;
    boolean flashing;
    boolean blinking;
    public boolean dialogOpen;
    public int dialogY = -100;
    public boolean dialogClosing;
    public byte dialogPage = 0;
    public byte dialogLine = 0;
    public static boolean[] hintsSeen;
    public static boolean[] tipsSeen;
    byte flameStep = 0;
    byte flameStage = 0;
    public boolean raftMoving;
    public boolean raftDocked;
    public boolean canMove = true;
    public boolean liftActive = false;
    public boolean liftReturning = false;
    public short liftAX = 3864;
    public short liftAY = 424;
    public short liftAWidth = 20;
    public short liftAHeight = 20;
    public short liftATargetX = 3992;
    public short liftATargetY = 368;
    public short liftASpeed = 10;
    public short liftARange = 80;
    public short liftAOffset = 0;
    public short liftBX = 1960;
    public short liftBY = 424;
    public short liftBWidth = 20;
    public short liftBHeight = 20;
    public short liftBTargetX = 2088;
    public short liftBTargetY = 368;
    public short liftBSpeed = 10;
    public short liftBRange = 80;
    public boolean liftBActive;
    public static boolean dragAllowed = true;
    public static boolean hasKeyRight = true;
    public static short lastSound = 0;
    static Image splashImage;
    static Image logoImage;
    int scrollOffset = 0;
    int scrollTarget = 0;
    int panelWidth = 86;
    int panelHeight = 86;
    int panelMarginX = 22;
    int panelMarginY = 21;
    int panelY = -50;
    Image panelImage;
    Image arrowLeftImage;
    Image arrowRightImage;
    Actor titleActor;
    Actor menuActor;
    Actor selectorActor;
    Actor shopActor;
    Actor resultActor;
    Actor pauseActor;
    Actor starActor;
    boolean showHud = true;
    boolean keyLeft;
    boolean keyRight;
    boolean keyUp;
    boolean keyDown;
    long lastFrameTime = 0L;
    int maxCombo = 99;
    boolean paintRequested;
    boolean needsRedraw;
    boolean loading = false;
    Image loadingImage;
    Image loadingBarImage;
    int[] starXs;
    int[] starYs;
    int starCount = 0;
    int starSpeed = 0;
    int meterValue = 0;
    int meterTarget = 0;
    int meterTimer = 0;
    int rankIndex = 0;
    int rankTimer = 0;
    int rankScore = 0;
    boolean rankShown;
    boolean rankSaved;
    int resultScore = 0;
    int resultTime = 0;
    int resultBonus = 0;
    int resultTotal = 0;
    long pauseTime = 0L;
    long startTime = 0L;
    int digitCount = 9;
    byte digitWidth = 8;
    byte menuSelection = 0;
    boolean firstFrame = true;
    int[] soundIds = new int[21];
    /**
     * onEvent forwards playSound(0) on events 2 and 5 only while this is 2 and active is true.
     */
    /**
     * Starts at 100. onEvent turns a value of 104 into 110 on events 1 and 2.
     */
    int stateTimer = 0;
    boolean stateChanged;
    int size;
    Image helpImage;
    Image creditsImage;
    String titleText = "";
    String messageText = "";
    Actor cursorAlt;
    Actor cursor;
    Actor backgroundActor;
    Image menuBackground;
    Image menuFrame;
    Image menuHighlight;
    public Image background2;
    Image overlayImage;
    Image vignetteImage;
    int fadeAlpha = 0;
    int fadeTarget;
    int fadeStep = 0;
    int fadeDirection;
    public Image screenBuffer;
    public static int bufferMode = 0;
    int bufferX = 0;
    int bufferY = 0;
    Image soundOnImage;
    Image soundOffImage;
    boolean soundToggled;
    boolean musicToggled;
    int toggleY = -100;
    Image toggleImage;
    boolean toggleVisible;
    Image checkImage;
    static int[] colorTable = new int[4];
    int softKeyWidth = 75;
    int softKeyHeight = 23;
    /**
     * Integer division makes this 120 - 37 = 83 with the default width of 75. It is computed once
     * at construction, so a later softKeyWidth change does not move it.
     */
    int softKeyX = 120 - softKeyWidth / 2;
    int softKeyY = 35;
    long timerStart = 0L;
    long timerElapsed = 0L;
    int timerLimit = 60;
    Image timerImage;
    Image clockImage;
    Image medalImage;
    public int screenWidth2 = 240;
    public int textAreaHeight = 320;
    public int maxLines = 20;
    public int textAreaTop = 60;
    /**
     * Computed at construction from the default width: 240 / 6 = 40.
     */
    public int textMargin = screenWidth2 / 6;
    public int lineHeight = 23;
    String currentText;
    int count = 0;
    int lineCount = 0;
    int visibleLines = 20;
    /**
     * Sized from maxLines at construction, so it holds 20 entries. Raising maxLines later does not
     * grow the array.
     */
    String[] lines = new String[maxLines];
    int scrollLine = 0;
    int scrollPixel = 0;
    int scrollStep = 15;
    int scrollSpeed = 7;
    /**
     * Static initializers, so both images are fetched when the class is first initialized, before
     * any GameLevel exists.
     */
    static Image arrowUp = ResourceLoader.getImage(11285);
    static Image arrowDown = ResourceLoader.getImage(11277);
    short arrowBlink = 15;
    public short arrowTimer = 0;
    boolean arrowsShown = false;
    Actor cupActorA;
    Actor cupActorB;
    Actor cupActorC;
    /**
     * Each row is 1, 2, 3 shifted left by one more step, giving the three rotations.
     */
    int[][] cupOrders = {{1, 2, 3}, {2, 3, 1}, {3, 1, 2}};
    /**
     * Three sets of three x, y pairs, indexed as [set][cup][0 for x, 1 for y].
     */
    int[][][] cupPositions = {{{20, 214}, {123, 200}, {188, 149}}, {{96, 151}, {154, 196}, {131, 201}},
            {{88, 165}, {78, 228}, {130, 176}}};
    int[] cupSlots = {1, 2, 3};
    /**
     * Both tables list all six orders of three values: 4, 5, 6 in swapPatternsA and 1, 2, 3 in
     * swapPatternsB. leftSlots and rightSlots hold the same two value ranges.
     */
    int[][] swapPatternsA = {{5, 4, 6}, {4, 5, 6}, {6, 4, 5}, {5, 6, 4}, {4, 6, 5}, {6, 5, 4}};
    int[][] swapPatternsB = {{3, 1, 2}, {1, 2, 3}, {2, 3, 1}, {1, 3, 2}, {3, 2, 1}, {2, 1, 3}};
    int[] leftSlots = {1, 2, 3};
    int[] rightSlots = {4, 5, 6};
    int swapIndex = 0;
    int swapTimer = 0;
    int chosenCup = -1;
    boolean shuffling = false;
    boolean revealing = false;
    boolean guessedRight = false;
    boolean guessedWrong = false;
    int revealY = -555;
    /**
     * Three x, y pairs at y 42, with x spaced 79 pixels apart starting from 0.
     */
    int[][] pairGrid = {{0, 42}, {79, 42}, {158, 42}};
    boolean cupLifted = false;
    boolean cupDropped = false;
    Actor ballActor;
    Sprite[] ballSprites;
    Animation ballAnimation;
    public boolean cupGameActive;
    int cupRound = 0;
    int cupWins = 0;
    long roundStart = 0L;
    long roundEnd = 0L;
    long pauseStart = 0L;
    long pauseTotal = 0L;
    int roundsPlayed = 0;
    static int[] digits = new int[4];
    static int[] colorSteps = {0, 0, 1, 1};
    public static Image sharedImage = null;
    static int[] lastTouch = new int[2];
    static int[] lastRelease = new int[2];
    public static boolean touchEnabled = false;
    public static int touchCount = 0;
    public String playerName = "Anon";
    String enteredName = "";
    public boolean nameEntered = false;
    public boolean nameConfirmed = false;
    public int nameCursor = 0;
    public boolean entryOpen = false;
    int entryTimer = 0;
    int entryBlink = 0;
    public int[] topIndices = {-1, -1, -1};
    int topCount = 0;
    public int lastSoundId = -1;
    public long pendingSince = 0L;

    /**
     * Only passes the MIDlet to the base class. Fonts, pools, menu and actors are built later, in
     * onEvent(0) and loadResources.
     */
    public GameLevel(MIDlet midlet) {
        super(midlet);
    }

    /**
     * Reacts to numbered events, then always passes the same event to super.onEvent. Event 0
     * builds the screen's working objects, events 1 and 2 advance state from 104 to 110, and
     * events 2 and 5 also play sound 0 through playSound while the screen is active and in state 2.
     * Other event numbers only reach the base class.
     */
    public void onEvent(int event) {
        if (event == 0) {
            backgroundSprites = new Vector<>();
            bullets = new Vector<>();
            effects = new Vector<>();
            // The null checks let repeated event 0 reuse the backdrop sprites, font and renderer.
            // The order matters: the font is made from backdrops and the renderer needs both.
            if (backdrops == null) backdrops = ResourceLoader.loadFrames(11267);
            if (font == null) font = GameFont.fromSprites(backdrops);
            if (cache == null) cache = new TextRenderer(font, backdrops);
            // Unlike the lazily loaded objects above, the pools are always rebuilt here.
            bulletPool = Hitbox.createArray(null, 25);
            effectPool = Hitbox.createArray(null, 5);
            // Called after the pools exist and before the menu is built, with argument 0.
            persist((byte) 0);

            // A new SoundPlayer is made on every event 0, replacing any earlier one. Slot 0 gets -1
            // as its third argument, while the other four get 1.
            soundPlayer = new SoundPlayer(this, 5);
            soundPlayer.addItem(0, 11293, -1, 0);
            soundPlayer.addItem(explosionSound, 11289, 1, 0);
            soundPlayer.addItem(modePause, 11291, 1, 0);
            soundPlayer.addItem(gunshotSound, 11290, 1, 0);
            soundPlayer.addItem(reloadSound, 11292, 1, 0);

        } else if (event == 1) {

            // Only the value 104 is changed, so any other state passes through unchanged.
            if (state == SCR_GAME) {
                state  = SCR_PAUSE;
            }

        } else if (event == 2) {

            if (state == SCR_GAME) {
                state  = SCR_PAUSE;
            }
            // Both conditions must hold. With active false, or state other than 2, the event only
            // reaches the base class.
            if (soundEnabled && topScreen == 2) {
                playSound(0);
            }

        } else if (event == 5) {

            if (soundEnabled && topScreen == 2) {
                playSound(0);
            }
        }
        // Runs after the local handling for every event, including numbers not tested above.
        super.onEvent(event);
    }

    /**
     * Loads the icon sprites only once, but loads the cursor sprites and both animations again on
     * every call. cursorAlt and cursor share one Animation object when both are created in the
     * same call, and backgroundActor is placed at 0, 0 showing frame 0. Existing actors are kept,
     * so new animations are only attached after releaseResources has cleared them.
     */
    public void loadResources() {
        if (icons == null) {
            icons = ResourceLoader.loadFrames(11270);
        }

        // Loaded even when both cursors already exist, in which case the new animation goes
        // unused.
        Sprite[] sprites = ResourceLoader.loadFrames(11268);
        Animation anim = ResourceLoader.loadAnimation(11264);
        anim.setFrames(sprites);
        if (confirmCursor == null) {
            confirmCursor = new Actor();
            confirmCursor.setAnimation(anim);
        }
        if (cursor == null) {
            cursor = new Actor();
            cursor.setAnimation(anim);
        }
        Animation anim2 = ResourceLoader.loadAnimation(11265);
        // Needs icons to be non-null, which the check at the top of this method ensures.
        anim2.setFrames(icons);
        if (backgroundActor == null) {
            backgroundActor = new Actor();
            backgroundActor.setAnimation(anim2);
            backgroundActor.setX(0);
            backgroundActor.setY(0);
            backgroundActor.setFrame(0);
        }

        // Runs last, after every actor field has been set.
        releaseSplashImages();
    }

    /**
     * Clears the references that loadResources fills, so the next loadResources creates the icons,
     * cursors and background actor again. background2 is cleared here too, although loadResources
     * does not set it.
     */
    public void releaseResources() {
        icons = null;
        backgroundActor = null;
        confirmCursor = null;
        cursor = null;
        background2 = null;
    }

    /**
     * Only key 18 is handled, and other keys are ignored. The four reads happen in order from the
     * stream, so the stream must hold them as X, Y, W, H.
     */
    public void readSettings(int key) {
        switch (key) {
            case 18:
                // Camera bounds
                camX = (short) readBits(16);
                camY = (short) readBits(16);
                camW = (short) readBits(16);
                camH = (short) readBits(16);
        }
    }

    /**
     * First step of level loading. It allocates rowData, records the image id and tile size, and
     * ignores its other arguments. readRowValue, initGrid and setCell all rely on it having run.
     */
    public void initLevelMap(int var1, int var2, int imageId, int var4, int var5, int var6, int var7) {
        // One more slot than the count, so readRowValue can use indices 1 to var2 while index 0
        // stays 0. For example, var2 = 3 gives four slots.
        rowData = new short[var2 + 1];
        rowData[0] = 0;
        this.imageId = imageId;
        // Static, so loading a level overwrites the tile size for every GameLevel.
        tileWidth = var4;
        tileHeight = var5;
    }

    /**
     * Stores the next 8-bit read at index var2. The index must lie between 0 and the count given
     * to initLevelMap, or the array store throws.
     */
    public void readRowValue(int var1, int var2) {
        rowData[var2] = (short) readBits(8);
    }

    /**
     * Builds tileLayer at 240 by 320 with the level image and the tile size from initLevelMap, then
     * allocates tileMap. Call it after initLevelMap, since it reads imageId, tileWidth and
     * tileHeight, and before any setCell.
     */
    public void initGrid(int var1, int var2) {
        tileWidth2 = var1;
        tileHeight2 = var2;
        // The size is passed as literals, so changing screenWidth or screenHeight does not affect
        // tileLayer.
        tileLayer = TileLayer.create(240, 320);
        tileLayer.setup(var1, var2, ResourceLoader.getImage(imageId), tileWidth, tileHeight);
        tileLayer.configure(800, false);
        // Each inner array starts filled with zeros, so any cell setCell never writes stays 0.
        tileMap = new short[var1][];

        for (int var3 = 0; var3 < var1; ++var3) {
            tileMap[var3] = new short[var2];
        }
    }

    /**
     * Passes the raw tile value var3 to tileLayer, but stores rowData[var3] in tileMap. For example, if
     * rowData[2] holds 7, setCell(1, 0, 2) gives tileLayer tile 2 and tileMap[1][0] = 7, and a var3 of 0
     * always stores 0.
     */
    public void setCell(int var1, int var2, int var3) {
        tileLayer.setTile(var1, var2, var3);
        // Throws if var3 is above the count given to initLevelMap, or if var1 or var2 are outside
        // the grid sizes from initGrid.
        tileMap[var1][var2] = rowData[var3];
    }

/**
 * Keeps the objects of one level, grouped by a numeric type, so each type can be handled as a
 * batch later. allocate(type, count) sizes a type's arrays first. addObject(type, x, y) then fills
 * them one object at a time, writing at the type's counter and advancing it. For types 14 to 17 it
 * also takes a 16-bit value from readBits, so the order of addObject calls matters to any reads
 * that follow. Other types need no storage: their first object loads a sprite set from ResourceLoader
 * and caches it in a field, and each object places a sprite in scene at once. Several arrays are
 * static, so every instance shares them and the latest allocate for a type wins.
 */
    /**
     * Scene that addObject places sprites into; it must be set before the first sprite-placing
     * type is added, since addObject calls it directly.
     */
    /**
     * Per-object flags for type 14, indexed like type14Points; allocate creates them all false and
     * nothing in this class sets them.
     */
    public boolean[] type14FirstFlags;
    public boolean[] type14SecondFlags;
    public boolean[] type14ThirdFlags;
    /**
     * Per-object state bytes for type 14; every slot holds 0 after allocate(14, count).
     */
    public byte[] type14FirstStates;
    public byte[] type14SecondStates;
    public boolean[] type15SecondFlags;
    public boolean[] type15ThirdFlags;
    public boolean[] type15FirstFlags;
    public boolean[] type16ThirdFlags;
    public byte[] type15FirstStates;
    public byte[] type15SecondStates;
    public boolean[] type16FirstFlags;
    public boolean[] type16SecondFlags;
    public byte[] type16FirstStates;
    public byte[] type16SecondStates;
    public boolean[] type17SecondFlags;
    public boolean[] type17ThirdFlags;
    public boolean[] type17FirstFlags;
    public byte[] type17FirstStates;
    public byte[] type17SecondStates;
    public boolean[] type22FirstFlags;
    public boolean[] type22SecondFlags;
    public boolean[] type22ThirdFlags;
    public byte[] type22FirstStates;
    public byte[] type22SecondStates;
    public boolean[] type22FourthFlags;
    public byte[] type22ThirdStates;
    public byte[] type14ThirdStates;
    public byte[] type15ThirdStates;
    public byte[] type17ThirdStates;
    /**
     * One flag per type 83 object, created with its points by allocate(83, count) and false at the
     * start.
     */
    public boolean[] type83Flags;
    /**
     * Fourth to ninth flags for type 15, allocated together with the other type 15 arrays and all
     * false at the start.
     */
    public boolean[] type15FourthFlags;
    public boolean[] type15SixthFlags;
    public boolean[] type15EighthFlags;
    public boolean[] type15FifthFlags;
    public boolean[] type15SeventhFlags;
    public boolean[] type15NinthFlags;
    /**
     * Each row holds one object as {x, y}. Coordinates are narrowed to short when added, so an x
     * of 40000 is stored as -25536.
     */
    short[][] type33Points;
    /**
     * Number of rows filled in type33Points and the index of the next write. As a byte it holds at
     * most 127; one more add wraps it to -128, and the next write then throws
     * ArrayIndexOutOfBoundsException.
     */
    byte type33Count;
    short[][] type34Points;
    byte type34Count;
    short[][] type35Points;
    byte type35Count;
    /**
     * Positions of type 14 objects; the other fields of the object at index i live at index i of
     * the other type 14 arrays.
     */
    short[][] type14Points;
    byte type14Count;
    /**
     * One 16-bit value per type 14 object, read in addObject; type14ValueCount advances with
     * type14Count, so type14Values[i] belongs to type14Points[i].
     */
    short[] type14Values;
    byte type14ValueCount;
    short[][] type15Points;
    byte type15Count;
    short[] type15Values;
    byte type15ValueCount;
    short[][] type16Points;
    byte type16Count;
    short[] type16Values;
    byte type16ValueCount;
    short[][] type17Points;
    byte type17Count;
    short[] type17Values;
    byte type17ValueCount;
    short[][] type22Points;
    byte type22Count;
    short[][] type71Points;
    byte type71Count;
    short[][] type82Points;
    byte type82Count;
    short[][] type74Points;
    byte type74Count;
    short[][] type75Points;
    byte type75Count;
    short[][] type87Points;
    byte type87Count;
    short[][] type83Points;
    byte type83Count;
    short[][] type72Points;
    byte type72Count;
    short[][] type36Points;
    byte type36Count;
    short[][] type65Points;
    byte type65Count;
    short[][] type69Points;
    byte type69Count;
    /**
     * Type 7 keeps x and y in two parallel int arrays instead of short rows.
     */
    int[] type7X;
    int[] type7Y;
    /**
     * Starts at 0 like every other counter. allocate leaves all counters as they are, so reusing a
     * type with fresh arrays needs its counter reset first.
     */
    int type7Count = 0;
    /**
     * Sprite sets for types that are placed straight into the scene. Each one is null until the
     * first object of its type loads it, and is then reused for every later object of that type.
     */
    Sprite[] type21Sprites;
    Sprite[] type23Sprites;
    Sprite[] type50Sprites;
    Sprite[] type51Sprites;
    Sprite[] type54Sprites;
    Sprite[] type55Sprites;
    Sprite[] type56Sprites;
    Sprite[] type57Sprites;
    Sprite[] type58Sprites;
    Sprite[] type59Sprites;
    Sprite[] type53Sprites;
    Sprite[] type63Sprites;
    Sprite[] type66Sprites;
    Sprite[] type67Sprites;
    Sprite[] type68Sprites;
    Sprite[] type70Sprites;
    Sprite[] type76Sprites;
    Sprite[] type77Sprites;
    Sprite[] type78Sprites;
    Sprite[] type79Sprites;
    Sprite[] type80Sprites;
    Sprite[] type81Sprites;
    Sprite[] type42Sprites;
    Sprite[] type43Sprites;
    Sprite[] type44Sprites;
    /**
     * Public point arrays and counters with the same {x, y} row layout and byte counters as those
     * above.
     */
    public short[][] type10Points;
    public byte type10Count;
    public short[][] type48Points;
    public byte type48Count;
    public short[][] type38Points;
    public byte type38Count;
    public short[][] type39Points;
    public byte type39Count;
    public short[][] type46Points;
    public byte type46Count;
    /**
     * One flag per type 46 object; addObject clears the slot as it writes the row.
     */
    public boolean[] type46Flags;
    public short[][] type47Points;
    public byte type47Count;
    public short[][] type0Points;
    public byte type0Count;
    public short[][] type1Points;
    public byte type1Count;
    public short[][] type2Points;
    public byte type2Count;
    public short[][] type3Points;
    public byte type3Count;
    public short[][] type4Points;
    public byte type4Count;
    public short[][] type5Points;
    public byte type5Count;
    public short[][] type6Points;
    public byte type6Count;
    public short[][] type8Points;
    public byte type8Count;
    public short[][] type9Points;
    public byte type9Count;
    public short[][] type11Points;
    public byte type11Count;
    public short[][] type12Points;
    public byte type12Count;
    public short[][] type13Points;
    public byte type13Count;
    public byte type20Count;
    public byte type27Count;
    public byte type28Count;
    public byte type29Count;
    public byte type30Count;
    public byte type31Count;
    public byte type32Count;
    public byte type40Count;
    public byte type41Count;
    public byte type45Count;
    public byte type52Count;
    public byte type61Count;
    Sprite[] type73Sprites;
    Sprite[] type85Sprites;
    Sprite[] type86Sprites;
    /**
     * Point rows for types 27, 20, 40, 41, 45 and 52, shaped like the others as one {x, y} row per
     * object.
     */
    public short[][] type27Points;
    public short[][] type20Points;
    public short[][] type40Points;
    public short[][] type41Points;
    public short[][] type45Points;
    public short[][] type52Points;
    /**
     * Types 28 to 32 and 61 keep full int coordinates in parallel X and Y arrays, so addObject
     * stores x and y without narrowing them.
     */
    int[] type30X;
    int[] type30Y;
    int[] type31X;
    int[] type31Y;
    int[] type29X;
    int[] type29Y;
    int[] type32X;
    int[] type32Y;
    int[] type28X;
    int[] type28Y;
    int[] type61X;
    int[] type61Y;
    /**
     * Base coordinate arrays are static. All GameLevel instances therefore share them, and each
     * allocate for the type replaces them for every instance; addObject does not fill them.
     */
    public static short[] type14BaseX;
    public static short[] type14BaseY;
    public static short[] type15BaseX;
    public static short[] type15BaseY;
    public static short[] type15SecondBaseX;
    public static short[] type15SecondBaseY;
    public static short[] type16BaseX;
    public static short[] type16BaseY;
    public static short[] type17BaseX;
    public static short[] type17BaseY;
    public static short[] type87BaseX;
    public static short[] type87BaseY;
    public static short[] type22BaseX;
    public static short[] type22BaseY;
    public static short[] type71BaseX;
    public static short[] type71BaseY;
    public static short[] type74BaseX;
    public static short[] type74BaseY;
    public static short[] type75BaseX;
    public static short[] type75BaseY;
    public static short[] type82BaseX;
    public static short[] type82BaseY;
    public static short[] type83BaseX;
    public static short[] type83BaseY;
    public static short[] type72BaseX;
    public static short[] type72BaseY;
    public static short[] type36BaseX;
    public static short[] type36BaseY;
    public static short[] type65BaseX;
    public static short[] type65BaseY;
    /**
     * Entity slots, one per object, all null after allocate; addObject does not fill them.
     */
    Actor[] type14Entities;
    Actor[] type15Entities;
    Actor[] type15SecondEntities;
    Actor[] type15ThirdEntities;
    Actor[] type16Entities;
    Actor[] type17Entities;
    Actor[] type22Entities;
    Actor[] type87Entities;
    /**
     * Static rows of three shorts for type 37: x, y and a third value that addObject sets to 0.
     */
    public static short[][] type37Entries;
    /**
     * Per-object byte fields for types 14 to 17, all zero after allocate.
     */
    byte[] type14FirstBytes;
    byte[] type14SecondBytes;
    byte[] type15FirstBytes;
    byte[] type15SecondBytes;
    byte[] type15ThirdBytes;
    byte[] type15FourthBytes;
    byte[] type16FirstBytes;
    byte[] type16SecondBytes;
    byte[] type17FirstBytes;
    byte[] type17SecondBytes;
    /**
     * Static per-object flags for types 14 to 17. Every instance shares them, and they are
     * replaced whenever their type is allocated.
     */
    public static boolean[] type14SharedFlags;
    public static boolean[] type15SharedFlags;
    public static boolean[] type16SharedFlags;
    public static boolean[] type17SharedFlags;
    public static boolean[] type15SecondSharedFlags;
    public static boolean[] type15ThirdSharedFlags;

    // Allocates the storage for objects of the given type.
    public void allocate(int type, int count)
    {
        // Each case builds fresh arrays of length count for one type and drops any earlier arrays
        // with their contents; counters are not touched. A count of 0 gives empty arrays, so the
        // first addObject of that type throws. A negative count throws NegativeArraySizeException.
        // Types that addObject only draws, such as 21 or 50, have no case and fall to default.
        switch (type)
        {
        case 0:
            // One {x, y} row per object; the row length is fixed at 2.
            type0Points = new short[count][2];
            return;
        case 1:
            type1Points = new short[count][2];
            return;
        case 2:
            type2Points = new short[count][2];
            return;
        case 3:
            type3Points = new short[count][2];
            return;
        case 4:
            type4Points = new short[count][2];
            return;
        case 5:
            type5Points = new short[count][2];
            return;
        case 6:
            type6Points = new short[count][2];
            return;
        case 7:
            // Both arrays get the same length, so index i in type7X and type7Y describes one
            // object.
            type7X = new int[count];
            type7Y = new int[count];
            return;
        case 8:
            type8Points = new short[count][2];
            return;
        case 9:
            type9Points = new short[count][2];
            return;
        case 10:
            type10Points = new short[count][2];
            return;
        case 11:
            type11Points = new short[count][2];
            return;
        case 12:
            type12Points = new short[count][2];
            return;
        case 13:
            type13Points = new short[count][2];
            return;
        case 14:
            // All type 14 arrays get the same length, so one index selects every field of one
            // object.
            enemies = new Actor[count];
            enemyHomeX = new short[count];
            enemyHomeY = new short[count];
            inputBuffer = new byte[count];
            heights = new byte[count];
            slotUsed = new boolean[count];
            anchors = new short[count][2];
            patrolRange = new short[count];
            defeated = new boolean[count];
            disabled = new boolean[count];
            blockedCells = new boolean[count];
            cellKinds = new byte[count];
            riflemanHits = new byte[count];
            levelData = new byte[count];
            // Every type 14 object starts in state 0 in each of its three state arrays.
            for (int index = 0; index < count; index++)
            {
                cellKinds[index] = 0;
                riflemanHits[index] = 0;
                levelData[index] = 0;
            }
            return;
        case 15:
            // Type 15 gets the widest set of per-object fields, including two extra Entity arrays
            // and a second pair of base coordinates, all of length count.
            backgroundSprites2 = new Actor[count];
            spawnX = new short[count];
            enemyVys = new short[count];
            headerBytes = new byte[count];
            enemyDelays = new byte[count];
            type15ThirdBytes = new byte[count];
            type15FourthBytes = new byte[count];
            // Static, so these are shared with every other instance.
            slotLocked = new boolean[count];
            itemMap = new short[count][2];
            doorList = new short[count];
            activeSwitches = new boolean[count];
            hasExtra = new boolean[count];
            type15ThirdSharedFlags = new boolean[count];
            armed = new boolean[count];
            finished = new boolean[count];
            ageTicks = new byte[count];
            grenadierHits = new byte[count];
            levelFlags = new byte[count];
            bombSprites = new Actor[count];
            hostageShadows = new Actor[count];
            bulletXs = new short[count];
            bulletYs = new short[count];
            smallLeftActive = new boolean[count];
            smallRightActive = new boolean[count];
            middleLeftActive = new boolean[count];
            middleRightActive = new boolean[count];
            bigLeftActive = new boolean[count];
            bigRightActive = new boolean[count];
            for (int index = 0; index < count; index++)
            {
                ageTicks[index] = 0;
                grenadierHits[index] = 0;
                levelFlags[index] = 0;
            }
            return;
        case 16:
            // Type 16 has two state arrays, not three, so the loop below sets only those two.
            bombSprites2 = new Actor[count];
            flyerX = new short[count];
            flyerY = new short[count];
            type16SharedFlags = new boolean[count];
            type16Points = new short[count][2];
            type16Values = new short[count];
            packetData = new byte[count];
            packetBuffer = new byte[count];
            chaserDead = new boolean[count];
            enemyAlive2 = new boolean[count];
            foundItems = new boolean[count];
            enemyState = new byte[count];
            chaserHits = new byte[count];
            for (int index = 0; index < count; index++)
            {
                enemyState[index] = 0;
                chaserHits[index] = 0;
            }
            return;
        case 17:
            arrowSprites = new Actor[count];
            walkerX = new short[count];
            walkerY = new short[count];
            enemyWidths = new byte[count];
            enemyHeights = new byte[count];
            type17SharedFlags = new boolean[count];
            patrolOrigin = new short[count][2];
            type17Values = new short[count];
            enemyNear = new boolean[count];
            enemyDead = new boolean[count];
            cleared = new boolean[count];
            shooterFrames = new byte[count];
            enemyHits = new byte[count];
            contactState = new byte[count];
            for (int index = 0; index < count; index++)
            {
                shooterFrames[index] = 0;
                enemyHits[index] = 0;
                contactState[index] = 0;
            }
            return;
        case 20:
            type20Points = new short[count][2];
            return;
        case 22:
            // Type 22 gets no value array, since addObject reads no extra bits for it.
            crates = new Actor[count];
            type22Points = new short[count][2];
            crateX = new short[count];
            crateY = new short[count];
            alerted = new boolean[count];
            npcVisible = new boolean[count];
            npcTalked = new boolean[count];
            watchCounter = new byte[count];
            alarmLevel = new byte[count];
            alarmRaised = new boolean[count];
            type22ThirdStates = new byte[count];
            for (int index = 0; index < count; index++)
            {
                watchCounter[index] = 0;
                alarmLevel[index] = 0;
                type22ThirdStates[index] = 0;
            }
            return;
        case 27:
            type27Points = new short[count][2];
            return;
        // This case ends with break, not return, so control leaves the switch and also runs the
        // type 61 allocation at the end. allocate(28, 5) therefore gives type28X, type28Y, type61X
        // and type61Y all length 5.
        case 28:
            buttonX = new int[count];
            buttonY = new int[count];
            // Also allocates the type 61 arrays below.
            break;
        case 29:
            type29X = new int[count];
            type29Y = new int[count];
            return;
        case 30:
            boardLeftX = new int[count];
            boardLeftY = new int[count];
            return;
        case 31:
            boardRightX = new int[count];
            boardRightY = new int[count];
            return;
        case 32:
            gridFrontX = new int[count];
            type32Y = new int[count];
            return;
        case 33:
            type33Points = new short[count][2];
            return;
        case 34:
            doorPoints = new short[count][2];
            return;
        case 35:
            movingWallPoints = new short[count][2];
            return;
        case 36:
            enemySpawns = new short[count][2];
            anchorXs = new short[count];
            anchorYs = new short[count];
            return;
        case 37:
            // Three shorts per entry: x, y and a third slot.
            spawnPoints = new short[count][3];
            return;
        case 38:
            type38Points = new short[count][2];
            return;
        case 39:
            type39Points = new short[count][2];
            return;
        case 40:
            type40Points = new short[count][2];
            return;
        case 41:
            type41Points = new short[count][2];
            return;
        case 45:
            type45Points = new short[count][2];
            return;
        case 46:
            minePoints = new short[count][2];
            type46Flags = new boolean[count];
            return;
        case 47:
            type47Points = new short[count][2];
            return;
        case 48:
            type48Points = new short[count][2];
            return;
        case 52:
            type52Points = new short[count][2];
            return;
        // Shares the tail with type 28. Allocating 61 after 28 replaces the type 61 arrays that 28
        // created, using the new count.
        case 61:
            break;
        // Type 62 has nothing to store, and addObject ignores it as well.
        case 62:
            return;
        case 65:
            bridgeMap = new short[count][2];
            coinXs = new short[count];
            coinYs = new short[count];
            return;
        case 69:
            type69Points = new short[count][2];
            return;
        case 71:
            decorSpawns = new short[count][2];
            decorX = new short[count];
            decorY = new short[count];
            return;
        case 72:
            crateTable = new short[count][2];
            boxX = new short[count];
            boxY = new short[count];
            return;
        case 74:
            flagSpawns = new short[count][2];
            flagX = new short[count];
            flagY = new short[count];
            return;
        case 75:
            lockMap = new short[count][2];
            dustXs = new short[count];
            dustYs = new short[count];
            return;
        case 82:
            chestMap = new short[count][2];
            coinX = new short[count];
            coinY = new short[count];
            return;
        case 83:
            waterMap = new short[count][2];
            hitboxXs = new short[count];
            hitboxYs = new short[count];
            levelUnlocked = new boolean[count];
            return;
        case 87:
            // Type 87 gets an Entity array beside its points and base coordinates.
            actors = new Actor[count];
            type87Points = new short[count][2];
            guardStartX = new short[count];
            guardStartY = new short[count];
            return;
        // Any other type allocates nothing and leaves the existing arrays as they are.
        default:
            return;
        }
        // Reached from types 28 and 61.
        comboTable = new int[count];
        chainTable = new int[count];
    }

    // Records an object of the given type at (x, y), or places its sprite in the scene right away.
    public void addObject(int type, int x, int y)
    {
        // Recording cases write at the type's counter and then advance it, so allocate must
        // already have run for that type with room left. A null array throws NullPointerException,
        // and a full one throws ArrayIndexOutOfBoundsException. Sprite cases need no allocate, but
        // they do need scene to be set. Types 62 and 88 and unknown types change nothing and read
        // no bits.
        switch (type)
        {
        case 0:
            // After allocate(0, 3), addObject(0, 10, 20) fills row 0 with {10, 20} and type0Count
            // becomes 1.
            type0Points[type0Count][0] = (short) x;
            type0Points[type0Count][1] = (short) y;
            type0Count++;
            return;
        case 1:
            type1Points[type1Count][0] = (short) x;
            type1Points[type1Count][1] = (short) y;
            type1Count++;
            return;
        case 2:
            type2Points[type2Count][0] = (short) x;
            type2Points[type2Count][1] = (short) y;
            type2Count++;
            return;
        case 3:
            type3Points[type3Count][0] = (short) x;
            type3Points[type3Count][1] = (short) y;
            type3Count++;
            return;
        case 4:
            type4Points[type4Count][0] = (short) x;
            type4Points[type4Count][1] = (short) y;
            type4Count++;
            return;
        case 5:
            type5Points[type5Count][0] = (short) x;
            type5Points[type5Count][1] = (short) y;
            type5Count++;
            return;
        case 6:
            type6Points[type6Count][0] = (short) x;
            type6Points[type6Count][1] = (short) y;
            type6Count++;
            return;
        case 7:
            type7X[type7Count] = (short) x;
            type7Y[type7Count] = (short) y;
            type7Count++;
            return;
        case 8:
            type8Points[type8Count][0] = (short) x;
            type8Points[type8Count][1] = (short) y;
            type8Count++;
            return;
        case 9:
            type9Points[type9Count][0] = (short) x;
            type9Points[type9Count][1] = (short) y;
            type9Count++;
            return;
        case 10:
            type10Points[type10Count][0] = (short) x;
            type10Points[type10Count][1] = (short) y;
            type10Count++;
            return;
        case 11:
            type11Points[type11Count][0] = (short) x;
            type11Points[type11Count][1] = (short) y;
            type11Count++;
            return;
        case 12:
            type12Points[type12Count][0] = (short) x;
            type12Points[type12Count][1] = (short) y;
            type12Count++;
            return;
        case 13:
            type13Points[type13Count][0] = (short) x;
            type13Points[type13Count][1] = (short) y;
            type13Count++;
            return;
        case 14:
            anchors[type14Count][0] = (short) x;
            anchors[type14Count][1] = (short) y;
            type14Count++;
            // The 16 bits are narrowed to short, so 0xFFFF is stored as -1. type14ValueCount and
            // type14Count start together and both grow by one here, so value i pairs with point i.
            patrolRange[type14ValueCount] = (short) readBits(16);
            type14ValueCount++;
            return;
        case 15:
            itemMap[type15Count][0] = (short) x;
            itemMap[type15Count][1] = (short) y;
            type15Count++;
            // Every type 15 add takes 16 bits from readBits, so the calls must follow the order of
            // the data being read.
            doorList[type15ValueCount] = (short) readBits(16);
            type15ValueCount++;
            return;
        case 16:
            type16Points[type16Count][0] = (short) x;
            type16Points[type16Count][1] = (short) y;
            type16Count++;
            // Same 16-bit read and pairing as for type 14, kept in type16Values.
            type16Values[type16ValueCount] = (short) readBits(16);
            type16ValueCount++;
            return;
        case 17:
            patrolOrigin[type17Count][0] = (short) x;
            patrolOrigin[type17Count][1] = (short) y;
            type17Count++;
            type17Values[type17ValueCount] = (short) readBits(16);
            type17ValueCount++;
            return;
        case 20:
            type20Points[type20Count][0] = (short) x;
            type20Points[type20Count][1] = (short) y;
            type20Count++;
            return;
        case 21:
            // The sprite set is loaded once, on the first type 21 object, and stays cached. Every
            // object then places element 0 at (x, y) with 0 as the last argument, the same pattern
            // as the other sprite cases.
            if (type21Sprites == null)
            {
                type21Sprites = ResourceLoader.loadFrames(3074);
            }
            tileLayer.place(type21Sprites[0], x, y, 0);
            return;
        case 22:
            type22Points[type22Count][0] = (short) x;
            type22Points[type22Count][1] = (short) y;
            type22Count++;
            return;
        case 23:
            if (type23Sprites == null)
            {
                type23Sprites = ResourceLoader.loadFrames(3075);
            }
            tileLayer.place(type23Sprites[0], x, y, 0);
            return;
        case 27:
            type27Points[type27Count][0] = (short) x;
            type27Points[type27Count][1] = (short) y;
            type27Count++;
            return;
        case 28:
            // Unlike the short rows, x and y are kept here as full ints.
            buttonX[type28Count] = x;
            buttonY[type28Count] = y;
            type28Count++;
            return;
        case 29:
            type29X[type29Count] = x;
            type29Y[type29Count] = y;
            type29Count++;
            return;
        case 30:
            boardLeftX[type30Count] = x;
            boardLeftY[type30Count] = y;
            type30Count++;
            return;
        case 31:
            boardRightX[type31Count] = x;
            boardRightY[type31Count] = y;
            type31Count++;
            return;
        case 32:
            gridFrontX[type32Count] = x;
            type32Y[type32Count] = y;
            type32Count++;
            return;
        case 33:
            type33Points[type33Count][0] = (short) x;
            type33Points[type33Count][1] = (short) y;
            type33Count++;
            return;
        case 34:
            doorPoints[type34Count][0] = (short) x;
            doorPoints[type34Count][1] = (short) y;
            type34Count++;
            return;
        case 35:
            movingWallPoints[type35Count][0] = (short) x;
            movingWallPoints[type35Count][1] = (short) y;
            type35Count++;
            return;
        case 36:
            enemySpawns[type36Count][0] = (short) x;
            enemySpawns[type36Count][1] = (short) y;
            type36Count++;
            return;
        case 37:
            {
                // The 3-bit value is read and discarded.
                readBits(3);
                spawnPoints[objectCount][0] = (short) x;
                spawnPoints[objectCount][1] = (short) y;
                // The third slot starts at 0 whatever the three bits held.
                spawnPoints[objectCount][2] = 0;
                objectCount++;
                return;
            }
        case 38:
            type38Points[type38Count][0] = (short) x;
            type38Points[type38Count][1] = (short) y;
            type38Count++;
            return;
        case 39:
            type39Points[type39Count][0] = (short) x;
            type39Points[type39Count][1] = (short) y;
            type39Count++;
            return;
        case 40:
            type40Points[type40Count][0] = (short) x;
            type40Points[type40Count][1] = (short) y;
            type40Count++;
            return;
        case 41:
            type41Points[type41Count][0] = (short) x;
            type41Points[type41Count][1] = (short) y;
            type41Count++;
            return;
        case 42:
            if (type42Sprites == null)
            {
                // Loaded only on the first type 42 object; later objects reuse the cached set.
                type42Sprites = ResourceLoader.loadFrames(5144);
            }
            tileLayer.place(type42Sprites[0], x, y, 0);
            return;
        case 43:
            if (type43Sprites == null)
            {
                type43Sprites = ResourceLoader.loadFrames(5145);
            }
            tileLayer.place(type43Sprites[0], x, y, 0);
            return;
        case 44:
            if (type44Sprites == null)
            {
                type44Sprites = ResourceLoader.loadFrames(5142);
            }
            tileLayer.place(type44Sprites[0], x, y, 0);
            return;
        case 45:
            type45Points[type45Count][0] = (short) x;
            type45Points[type45Count][1] = (short) y;
            type45Count++;
            return;
        case 46:
            minePoints[type46Count][0] = (short) x;
            minePoints[type46Count][1] = (short) y;
            // Clears the flag so the slot starts false even if the array held an earlier value.
            type46Flags[type46Count] = false;
            type46Count++;
            return;
        case 47:
            type47Points[type47Count][0] = (short) x;
            type47Points[type47Count][1] = (short) y;
            type47Count++;
            return;
        case 48:
            type48Points[type48Count][0] = (short) x;
            type48Points[type48Count][1] = (short) y;
            type48Count++;
            return;
        case 50:
            if (type50Sprites == null)
            {
                type50Sprites = ResourceLoader.loadFrames(3078);
            }
            tileLayer.place(type50Sprites[0], x, y, 0);
            return;
        case 51:
            if (type51Sprites == null)
            {
                type51Sprites = ResourceLoader.loadFrames(3079);
            }
            tileLayer.place(type51Sprites[0], x, y, 0);
            return;
        case 52:
            type52Points[type52Count][0] = (short) x;
            type52Points[type52Count][1] = (short) y;
            type52Count++;
            break;
        case 53:
            if (type53Sprites == null)
            {
                type53Sprites = ResourceLoader.loadFrames(3080);
            }
            tileLayer.place(type53Sprites[0], x, y, 0);
            return;
        case 54:
            if (type54Sprites == null)
            {
                type54Sprites = ResourceLoader.loadFrames(3081);
            }
            tileLayer.place(type54Sprites[0], x, y, 0);
            return;
        case 55:
            if (type55Sprites == null)
            {
                type55Sprites = ResourceLoader.loadFrames(3082);
            }
            tileLayer.place(type55Sprites[0], x, y, 0);
            return;
        case 56:
            if (type56Sprites == null)
            {
                type56Sprites = ResourceLoader.loadFrames(3083);
            }
            tileLayer.place(type56Sprites[0], x, y, 0);
            return;
        case 57:
            if (type57Sprites == null)
            {
                type57Sprites = ResourceLoader.loadFrames(3084);
            }
            tileLayer.place(type57Sprites[0], x, y, 0);
            return;
        case 58:
            if (type58Sprites == null)
            {
                type58Sprites = ResourceLoader.loadFrames(3085);
            }
            tileLayer.place(type58Sprites[0], x, y, 0);
            return;
        case 59:
            if (type59Sprites == null)
            {
                type59Sprites = ResourceLoader.loadFrames(3086);
            }
            tileLayer.place(type59Sprites[0], x, y, 0);
            return;
        case 61:
            // Type 61 has its own counter, separate from type 28, even though allocate(28, n)
            // sizes both.
            comboTable[type61Count] = x;
            chainTable[type61Count] = y;
            type61Count++;
            return;
        // Type 62 is accepted with no effect.
        case 62:
            return;
        case 63:
            if (type63Sprites == null)
            {
                type63Sprites = ResourceLoader.loadFrames(2049);
            }
            tileLayer.place(type63Sprites[0], x, y, 0);
            return;
        case 65:
            bridgeMap[type65Count][0] = (short) x;
            bridgeMap[type65Count][1] = (short) y;
            type65Count++;
            return;
        case 66:
            if (type66Sprites == null)
            {
                type66Sprites = ResourceLoader.loadFrames(2053);
            }
            tileLayer.place(type66Sprites[0], x, y, 0);
            return;
        case 67:
            if (type67Sprites == null)
            {
                type67Sprites = ResourceLoader.loadFrames(2054);
            }
            tileLayer.place(type67Sprites[0], x, y, 0);
            return;
        case 68:
            if (type68Sprites == null)
            {
                type68Sprites = ResourceLoader.loadFrames(2055);
            }
            tileLayer.place(type68Sprites[0], x, y, 0);
            return;
        case 69:
            type69Points[type69Count][0] = (short) x;
            type69Points[type69Count][1] = (short) y;
            type69Count++;
            return;
        case 70:
            if (type70Sprites == null)
            {
                type70Sprites = ResourceLoader.loadFrames(2056);
            }
            tileLayer.place(type70Sprites[0], x, y, 0);
            return;
        case 71:
            decorSpawns[type71Count][0] = (short) x;
            decorSpawns[type71Count][1] = (short) y;
            type71Count++;
            return;
        case 72:
            crateTable[type72Count][0] = (short) x;
            crateTable[type72Count][1] = (short) y;
            type72Count++;
            return;
        case 73:
            if (type73Sprites == null)
            {
                type73Sprites = ResourceLoader.loadFrames(3072);
            }
            tileLayer.place(type73Sprites[0], x, y, 0);
            return;
        case 74:
            flagSpawns[type74Count][0] = (short) x;
            flagSpawns[type74Count][1] = (short) y;
            type74Count++;
            return;
        case 75:
            lockMap[type75Count][0] = (short) x;
            lockMap[type75Count][1] = (short) y;
            type75Count++;
            return;
        case 76:
            if (type76Sprites == null)
            {
                type76Sprites = ResourceLoader.loadFrames(2067);
            }
            tileLayer.place(type76Sprites[0], x, y, 0);
            return;
        case 77:
            if (type77Sprites == null)
            {
                type77Sprites = ResourceLoader.loadFrames(2068);
            }
            tileLayer.place(type77Sprites[0], x, y, 0);
            return;
        case 78:
            if (type78Sprites == null)
            {
                type78Sprites = ResourceLoader.loadFrames(2070);
            }
            tileLayer.place(type78Sprites[0], x, y, 0);
            return;
        case 79:
            if (type79Sprites == null)
            {
                type79Sprites = ResourceLoader.loadFrames(2071);
            }
            tileLayer.place(type79Sprites[0], x, y, 0);
            return;
        case 80:
            if (type80Sprites == null)
            {
                type80Sprites = ResourceLoader.loadFrames(2072);
            }
            tileLayer.place(type80Sprites[0], x, y, 0);
            return;
        case 81:
            if (type81Sprites == null)
            {
                type81Sprites = ResourceLoader.loadFrames(2073);
            }
            tileLayer.place(type81Sprites[0], x, y, 0);
            return;
        case 82:
            chestMap[type82Count][0] = (short) x;
            chestMap[type82Count][1] = (short) y;
            type82Count++;
            return;
        case 83:
            waterMap[type83Count][0] = (short) x;
            waterMap[type83Count][1] = (short) y;
            type83Count++;
            return;
        case 85:
            if (type85Sprites == null)
            {
                type85Sprites = ResourceLoader.loadFrames(6149);
            }
            tileLayer.place(type85Sprites[0], x, y, 0);
            return;
        case 86:
            if (type86Sprites == null)
            {
                type86Sprites = ResourceLoader.loadFrames(6150);
            }
            tileLayer.place(type86Sprites[0], x, y, 0);
            return;
        case 87:
            type87Points[type87Count][0] = (short) x;
            type87Points[type87Count][1] = (short) y;
            type87Count++;
            return;
        // Type 88 is accepted with no effect, the same as unknown types below.
        case 88:
            return;
        // Unknown types add nothing, throw nothing and read no bits.
        default:
            break;
        }
    }

/*
 * Runs one game canvas: each tick, updateFrame reads keys and lets checkModeChange notice a new
 * value in the static gameMode. On a change it tears the old mode down through resetLevel and
 * reset, then synchronously loads the new mode's assets, calling ResourceLoader.release
 * between every loader. It then dispatches on the byte field screen to the splash, menu or game
 * update, and drawScreen paints according to the same screen value. State is shared mainly through
 * screen, loadState, gameMode and lastGameMode, and many counters that resetState zeroes on every
 * mode change.
 */
/**
 * Holds every asset reference, actor and per-level counter for all modes, so a mode change must
 * release and reset them before the next mode loads.
 */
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
    /**
     * Created lazily once the splash bar has filled, and kept afterwards because it is only built
     * while still null.
     */
    /**
     * Compared with lastGameMode on every tick; both statics start at 0, so the first mode setup
     * happens only once something assigns a different value here.
     */
    public static int gameMode;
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
    Sprite[] stageFrames1;
    Sprite[] stageFrames2;
    Sprite[] stageFrames3;
    Sprite[] stageFrames4;
    Sprite[] stageFrames5;
    Sprite[] stageFrames6;
    Sprite[] stageFrames7;
    Sprite[] stageFrames8;
    Sprite[] stageFrames9;
    Sprite[] stageFrames10;
    Sprite[] stageFrames11;
    Sprite[] stageFrames12;
    Sprite[] stageFrames13;
    Sprite[] stageFrames14;
    Sprite[] stageFrames15;
    Sprite[] stageFrames16;
    Sprite[] stageFrames17;
    Sprite[] stageFrames18;
    Sprite[] stageFrames19;
    Sprite[] stageFrames20;
    Sprite[] stageFrames21;
    Sprite[] stageFrames22;
    Sprite[] stageFrames23;
    Sprite[] stageFrames24;
    Sprite[] stageFrames25;
    Sprite[] stageFrames26;
    Sprite[] stageFrames27;
    Sprite[] stageFrames28;
    Sprite[] stageFrames29;
    Sprite[] stageFrames30;
    Sprite[] stageFrames31;
    Sprite[] stageFrames32;
    /**
     * Each of these arrays is loaded by loadExtraFrames with the number in its name as the
     * resource identifier; null means it is not loaded yet.
     */
    Sprite[] frames5126;
    Sprite[] frames5127;
    Sprite[] frames5128;
    Sprite[] frames5122;
    Sprite[] frames5123;
    Sprite[] frames5124;
    Sprite[] frames5125;
    Sprite[] frames5129;
    Sprite[] frames5130;
    Sprite[] frames5132;
    Sprite[] frames5133;
    Sprite[] frames5134;
    Sprite[] frames5136;
    Sprite[] frames5137;
    Sprite[] frames5140;
    Sprite[] frames5141;
    Sprite[] frames5148;
    Sprite[] frames5131;
    Sprite[] frames5138;
    Sprite[] frames5139;
    Sprite[] frames5146;
    Sprite[] frames5147;
    Sprite[] bonusFrames1;
    Sprite[] bonusFrames2;
    Sprite[] bonusFrames3;
    Sprite[] frames5143;
    Sprite[] frames5150;
    public byte eventState1;
    public byte eventState2;
    public byte eventState3;
    public byte eventState4;
    /**
     * resetState clears spawnDone for every index of spawnPoints, so spawnDone must be at least as
     * long as spawnPoints whenever spawnPoints is set.
     */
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
    Sprite[] sceneFrames1;
    Sprite[] sceneFrames2;
    Sprite[] sceneFrames3;
    Sprite[] sceneFrames4;
    Sprite[] sceneFrames5;
    int timer1 = 0;
    int timer2 = 0;
    int timer3 = 0;
    int timer4 = 0;
    int timer5 = 0;
    Sprite[] layerFrames1;
    Sprite[] layerFrames2;
    Sprite[] layerFrames3;
    Sprite[] layerFrames4;
    Sprite[] layerFrames5;
    Sprite[] layerFrames6;
    int bonusCounter = 0;
    /**
     * Set by updatePlayerDirection when the player shows animation 18; being static, it is shared
     * by every instance.
     */
    public static boolean levelExitReached;
    Sprite[] objectFrames1;
    /**
     * Set by drawScreen when the display is wider than 240 pixels; while true, updateFrame returns
     * before any input or update work.
     */
    public static boolean unsupportedScreen;
    public static int offsetX;
    public static int offsetY;
    Actor player;
    Actor[] actors1;
    Actor[] actors2;
    Actor[] actors3;
    Actor[] actors4;
    Actor[] actors5;
    Actor[] actors6;
    Actor[] actors7;
    Actor[] actors8;
    Actor[] actors9;
    Actor specialActor;
    Sprite[] objectFrames2;
    Sprite[] objectFrames3;
    Sprite[] objectFrames4;
    Sprite[] objectFrames5;
    Sprite[] objectFrames6;
    boolean blinkOn;
    int blinkTimer;
    /**
     * When positive, loadExtraFrames runs processPendingLoads partway through its loading;
     * resetState sets it back to 0.
     */
    int pendingLoads = 0;
    long elapsedTime;
    int timerSeconds;
    boolean alertFlag;
    int areaValue1;
    int areaValue2;
    int areaValue3;
    int areaValue4;
    boolean switchFlag1;
    boolean switchFlag2;
    int switchValue1;
    int switchValue2;
    int switchValue3;
    int switchValue4;
    boolean levelFlag1;
    boolean levelFlag2;
    public boolean triggerFlag1;
    public boolean triggerFlag2;
    public boolean triggerFlag3;
    public boolean triggerFlag4;
    /**
     * In mode 2 this skips updateGrenadiers only; the player, projectiles, effects and items still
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
     * In mode 2 this stops all actor updates for the frame, but update still runs so the view
     * is redrawn.
     */
    public boolean cutsceneActive = false;
    public boolean stageFlag1 = false;
    public boolean stageFlag2 = false;
    /**
     * Starts at -100 and resetState puts it back to -100 rather than 0.
     */
    public boolean shieldActive;
    public int comboTimer = 0;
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
    Actor menuSprite1;
    Actor menuSprite2;
    Actor menuSprite3;
    Actor menuSprite4;
    Actor menuSprite5;
    Actor cursorSprite;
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
    Image stageImage;
    Image iconImage1;
    Image iconImage2;
    Image iconImage3;
    /**
     * Fixed at 240, the same limit drawScreen uses to reject wider displays; the splash bar and
     * the soft-key labels are placed from it.
     */
    Sprite[] objectFrames7;

    /**
     * Each array is loaded only while still null, so a repeated call costs nothing for data
     * already present; after releaseImages nulls the arrays, the next call loads them all again.
     */
    public void loadExtraFrames() {
        if (frames5126 == null) {
            frames5126 = ResourceLoader.loadFrames(5126);
        }
        if (frames5127 == null) {
            frames5127 = ResourceLoader.loadFrames(5127);
        }
        if (frames5128 == null) {
            frames5128 = ResourceLoader.loadFrames(5128);
        }
        if (frames5122 == null) {
            frames5122 = ResourceLoader.loadFrames(5122);
        }
        if (frames5123 == null) {
            frames5123 = ResourceLoader.loadFrames(5123);
        }
        if (frames5124 == null) {
            frames5124 = ResourceLoader.loadFrames(5124);
        }
        if (frames5125 == null) {
            frames5125 = ResourceLoader.loadFrames(5125);
        }
        if (frames5129 == null) {
            frames5129 = ResourceLoader.loadFrames(5129);
        }
        if (frames5130 == null) {
            frames5130 = ResourceLoader.loadFrames(5130);
        }
        if (frames5132 == null) {
            frames5132 = ResourceLoader.loadFrames(5132);
        }
        if (frames5133 == null) {
            frames5133 = ResourceLoader.loadFrames(5133);
        }
        if (frames5134 == null) {
            frames5134 = ResourceLoader.loadFrames(5134);
        }
        if (frames5137 == null) {
            frames5137 = ResourceLoader.loadFrames(5137);
        }
        if (frames5136 == null) {
            frames5136 = ResourceLoader.loadFrames(5136);
        }
        if (frames5140 == null) {
            frames5140 = ResourceLoader.loadFrames(5140);
        }
        if (frames5141 == null) {
            frames5141 = ResourceLoader.loadFrames(5141);
        }
        // Pending work runs after the first sixteen arrays are loaded and before the remaining
        // eight.
        if (mineTrigger > 0) {
            processPendingLoads();
        }
        if (frames5138 == null) {
            frames5138 = ResourceLoader.loadFrames(5138);
        }
        if (frames5139 == null) {
            frames5139 = ResourceLoader.loadFrames(5139);
        }
        if (frames5146 == null) {
            frames5146 = ResourceLoader.loadFrames(5146);
        }
        if (frames5147 == null) {
            frames5147 = ResourceLoader.loadFrames(5147);
        }
        if (frames5148 == null) {
            frames5148 = ResourceLoader.loadFrames(5148);
        }
        if (frames5131 == null) {
            frames5131 = ResourceLoader.loadFrames(5131);
        }
        if (frames5143 == null) {
            frames5143 = ResourceLoader.loadFrames(5143);
        }
        if (frames5150 == null) {
            frames5150 = ResourceLoader.loadFrames(5150);
        }
    }

    /**
     * Only drops references so the memory can be reclaimed; anything nulled here must be loaded
     * again before use. resetLevel calls it only while a resource pack is held.
     */
    public void releaseImages() {
        panelImage1 = null;
        panelImage2 = null;
        bombImage = null;
        alarmImage = null;
        buttonImage = null;
        cursorImage = null;
        iconImage = null;
        fontImage = null;
        cloudImage = null;
        bannerImage = null;
        ballImage = null;
        imgGround = null;
        imgStripe = null;
        bulletImage = null;
        hudImage = null;
        hudIconA = null;
        hudIconB = null;
        hudItemImage = null;
        hudItemImageB = null;
        flashImage2 = null;
        barImage = null;
        barOverlayImage = null;
        layerFrames4 = null;
        layerFrames3 = null;
        layerFrames5 = null;
        layerFrames6 = null;
        type21Sprites = null;
        type63Sprites = null;
        type50Sprites = null;
        cursorImage = null;
        iconImage = null;
        fontImage = null;
        decorSprites = null;
        coinGlowAnim = null;
        type21Sprites = null;
        type23Sprites = null;
        type50Sprites = null;
        type51Sprites = null;
        type54Sprites = null;
        type55Sprites = null;
        type56Sprites = null;
        type57Sprites = null;
        type58Sprites = null;
        type59Sprites = null;
        type53Sprites = null;
        type63Sprites = null;
        type66Sprites = null;
        type67Sprites = null;
        type68Sprites = null;
        type70Sprites = null;
        type76Sprites = null;
        type77Sprites = null;
        type78Sprites = null;
        type79Sprites = null;
        type80Sprites = null;
        stageFrames32 = null;
        type81Sprites = null;
        ceilingSprites = null;
        flagSprites = null;
        chestFrames = null;
        coinSprites = null;
        coinAnim = null;
        coinGlowAnim = null;
        bushSprites = null;
        boardFrontSprites = null;
        boardLeftSprites = null;
        boardRightSprites = null;
        splashBackground = null;
        splashLogo = null;
        stageFrames30 = null;
        stageFrames31 = null;
        edgeLeftSprites = null;
        edgeRightSprites = null;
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
        type42Sprites = null;
        type43Sprites = null;
        type44Sprites = null;
        frames5148 = null;
        frames5131 = null;
        frames5143 = null;
        gridFrontSprites = null;
        gridCellSprites = null;
        edgeLeftSprites = null;
        edgeRightSprites = null;
        layerFrames3 = null;
        imgScrollAlt = null;
        leftKeyImage = null;
        imgScroll = null;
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
        readKeyState();
        checkModeChange();
        processInput();
        // Screens 1, 2, 4 and 7 have no per-tick work here; for them only pollKeys runs.
        switch (topScreen) {
            case 0:
                // Splash: advance the loading bar until it fills the screen width
                if (loadingProgress < screenWidth2 - 102) {
                    loadingProgress++;
                    if (splashBackground == null) {
                        splashBackground = ResourceLoader.getImage(11286);
                    }
                    if (splashLogo == null) {
                        splashLogo = ResourceLoader.getImage(11279);
                    }
                    break;
                }
                if (random == null) {
                    random = new Random();
                }
                // The splash is done, so control moves to screen 1, the sound question.
                topScreen = 1;
                break;
            case 3:
                toggleCursorSize();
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
        pollKeys();
    }

    /**
     * Acts only in mode 5 with a live player. Keys 1 or 18 turn the player to animation 14 and
     * keys 6 or 24 to 15; the opposite key flips it immediately, and the same key re-applies it
     * only while actionLocked is false. Because the second check runs after the first, pressing
     * both in one frame starting from 14 ends on 15. Animation 17 falls back to 1 when unlocked,
     * and 18 marks the exit reached and then turns to 15 when unlocked.
     */
    public void updatePlayerDirection() {
        if (mode == 5 && player != null) {
            if (isKeyPressed((byte) 1) || isKeyPressed((byte) 18)) {
                if (player.getAnimation() == 15) {
                    player.setAnimation(14);
                } else if (player.getAnimation() == 14 && !actionLocked) {
                    player.setAnimation(14);
                }
            }
            if (isKeyPressed((byte) 6) || isKeyPressed((byte) 24)) {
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
                aimOn = true;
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
        if (state == SCR_GAME || topScreen == 6) {
            // The key state is read again here, and this value is what every handler below
            // receives.
            int keys = readKeyState();
            if (mode == 1) {
                paceTerrorist();
                return;
            }
            if (mode == 2) {
                if (!this.active) {
                    if (state == SCR_GAME) {
                        updatePlayer(keys);
                    }
                    // During a cutscene only update runs, so actors stay where they were.
                    if (!changingStage) {
                        if (!flameActive) {
                            updateGrenadiers(keys);
                        }
                        updateRiflemen(keys);
                        updateHostageGuards(keys);
                        updateRescuees(keys);
                        updateGuards(keys);
                    }
                    update();
                    return;
                }
            } else {
                if (mode == 3) {
                    if (state == SCR_GAME) {
                        updatePlayer(keys);
                    }
                    updateGrenadiers(keys);
                    updateRiflemen(keys);
                    updateChasers(keys);
                    update();
                    return;
                }
                if (mode != 4) {
                    if (mode == 5) {
                        if (!this.active) {
                            if (state == SCR_GAME) {
                                updatePlayer(keys);
                            }
                            updateGrenadiers(keys);
                            updateRiflemen(keys);
                            updateChasers(keys);
                            // gameMode is static and public, so if one of the updates above has
                            // switched mode this frame, the stage-5 step is skipped.
                            if (mode == 5) {
                                updatePlayerState(keys);
                            }
                            update();
                            return;
                        }
                    } else if (mode == 6) {
                        paceTerrorist();
                    }
                }
            }
        }
    }

    /**
     * lastGameMode is updated first so each change triggers exactly one setup; resetLevel and
     * reset clear the old mode before anything new is loaded. Each gameplay mode then
     * runs its loaders in a fixed order with ResourceLoader.release between them, so memory is
     * reclaimed before each new allocation, and ends with update, resetHealthBar and state
     * 104, which is what lets updateGame start running.
     */
    public void checkModeChange() {
        if (lastGameMode != mode) {
            lastGameMode = mode;
            resetLevel();
            reset();
            // Mode 0 loads its title resources but matches no later branch, so loadState is left
            // unchanged.
            if (mode == 0) {
                loadResources();
            }
            if (mode == 1) {
                initialized = false;
                loadSniperSprites();
                return;
            }
            if (mode == 2) {
                prepareStage(2115);
                ResourceLoader.release();
                initPlayer();
                ResourceLoader.release();
                loadRiflemen();
                ResourceLoader.release();
                loadHostageGuards();
                ResourceLoader.release();
                loadRescuees();
                ResourceLoader.release();
                initGuards();
                ResourceLoader.release();
                loadRiflemanDoors();
                ResourceLoader.release();
                loadHideBoxes();
                ResourceLoader.release();
                loadCrates();
                ResourceLoader.release();
                loadRocks();
                ResourceLoader.release();
                loadTerrorists();
                ResourceLoader.release();
                copyHintTriggers();
                ResourceLoader.release();
                loadBushes();
                ResourceLoader.release();
                loadElevator();
                ResourceLoader.release();
                copyGoalPositions();
                ResourceLoader.release();
                loadIcons();
                ResourceLoader.release();
                loadUiImages();
                ResourceLoader.release();
                update();
                resetHealthBar();
                state = SCR_GAME;
                return;
            }
            if (mode == 3) {
                prepareStage(3109);
                ResourceLoader.release();
                loadMiscImages();
                ResourceLoader.release();
                initPlayer();
                ResourceLoader.release();
                loadRiflemen();
                ResourceLoader.release();
                loadEnemies();
                ResourceLoader.release();
                loadTerrorists();
                ResourceLoader.release();
                loadIcons();
                ResourceLoader.release();
                copyGoalPositions();
                ResourceLoader.release();
                loadUiImages();
                ResourceLoader.release();
                update();
                resetHealthBar();
                state = SCR_GAME;
                return;
            }
            // Mode 4 skips prepareStage, update and resetHealthBar and uses its own loader and
            // initializer instead.
            if (mode == 4) {
                frameCounter = 0;
                initWirePuzzle();
                ResourceLoader.release();
                randomizeOrder();
                state = SCR_GAME;
                return;
            }
            if (mode == 5) {
                prepareStage(5183);
                initMineBlast();
                ResourceLoader.release();
                // Mode 5 is the only mode that loads the extra frame arrays, after its own stage
                // assets and before the shared player and enemy sets.
                loadExtraFrames();
                ResourceLoader.release();
                // the ropes the level placed (type 37)
                loadObjects();
                initPlayer();
                ResourceLoader.release();
                loadRiflemen();
                ResourceLoader.release();
                loadEnemies();
                ResourceLoader.release();
                loadTerrorists();
                ResourceLoader.release();
                loadIcons();
                ResourceLoader.release();
                copyGoalPositions();
                ResourceLoader.release();
                loadUiImages();
                ResourceLoader.release();
                update();
                resetHealthBar();
                state = SCR_GAME;
                return;
            }
            // initMenu must leave menuSprite1 to menuSprite5 and cursorSprite non-null, because
            // they are dereferenced right after it without checks.
            if (mode == 6) {
                initialized = false;
                loadSniperSprites();
                terroristSprite.setAnimation(0);
                hostageSprite.setAnimation(0);
                hudSprite.setAnimation(0);
                buttonSprite.setAnimation(0);
                cursorSprite.setX(scopeX - cellWidth2);
                cursorSprite.setY(scopeY - cellHeight2);
                cursorSprite.setAnimation(0);
                effectSprite.setAnimation(0);
                state = SCR_GAME;
            }
        }
    }

    /**
     * Stops sounds and drops sprites, actors and stage objects before emptying the lists and
     * resetting counters; images are released only while a resource pack is held, but stageImage
     * is always dropped.
     */
    public void resetLevel() {
        stopSound();
        release();
        releaseActors();
        releaseStageObjects();
        backgroundSprites.removeAllElements();
        bullets.removeAllElements();
        effects.removeAllElements();
        // Runs after checkModeChange has already stored the new mode, so the gameMode checks
        // inside resetState see the mode being entered.
        resetState();
        if (tileLayer != null) {
            releaseImages();
            tileLayer.destroy();
            tileLayer = null;
        }
        imgStripeAlt = null;
    }

    /**
     * After this the player is null, which is why updatePlayerDirection checks for it before use.
     */
    public void releaseActors() {
        player = null;
        enemies = null;
        backgroundSprites2 = null;
        bombSprites2 = null;
        arrowSprites = null;
        crates = null;
        actors = null;
        frontFrames = null;
        elevatorLoader = null;
        bossSprite = null;
    }

    /**
     * sharedActors is static, so clearing it here clears it for every instance; stageLoaded is
     * reset along with the objects it describes.
     */
    public void releaseStageObjects() {
        bombSprites = null;
        hostageShadows = null;
        fadeTimer = null;
        hostageFrames = null;
        exitButton = null;
        exitTimer = null;
        exitFrames = null;
        bossSprite = null;
        elevatorLoader = null;
        frontFrames = null;
        type42Sprites = null;
        type43Sprites = null;
        type44Sprites = null;
        objects = null;
        actors9 = null;
        cameraTimer = null;
        overlayFrames = null;
        release();
        panelImage1 = null;
        panelImage2 = null;
        imgStripe = null;
        campImage = null;
        attacked = false;
    }

    /**
     * Pending loads are never queued, so running them only clears the counter.
     */
    public void processPendingLoads() {
        pendingLoads = 0;
    }

    /**
     * Brings every per-level counter, flag and timer back to its start value. The countdown starts
     * at 99 when this runs on screen 6 and at 49 otherwise, and the clock restarts at 9 minutes
     * and 60 seconds with a step of 8.
     */
    public void resetState() {
        attacking = false;
        type33Count = 0;
        type34Count = 0;
        type35Count = 0;
        knockedOut = false;
        type14Count = 0;
        type14ValueCount = 0;
        type15Count = 0;
        type15ValueCount = 0;
        stageCounter8 = 0;
        stageCounter9 = 0;
        type16Count = 0;
        type16ValueCount = 0;
        type17Count = 0;
        type17ValueCount = 0;
        checkpointPassed = false;
        changingStage = false;
        type22Count = 0;
        type71Count = 0;
        type83Count = 0;
        type72Count = 0;
        type36Count = 0;
        type75Count = 0;
        type45Count = 0;
        bounceDone = false;
        burstTimer = 0;
        endFlameX = 0;
        lastTrack = 0;
        endTicks = 0;
        triggerFlag1 = false;
        dying = false;
        energyDropA = false;
        paused = false;
        timer3 = 0;
        timer1 = 0;
        timer2 = 0;
        timer5 = 0;
        timer4 = 0;
        type52Count = 0;
        scrollX2 = 0;
        scrollY = 0;
        scopeX = 0;
        scopeY = 0;
        loadingProgress = -50;
        hintArrowDir = 8;
        elapsedTime = 0L;
        startTime = 0L;
        targetCountdown = 9;
        bombCountdown = 60;
        if (topScreen == 6) {
            remainingSeconds = 99;
        } else {
            remainingSeconds = 49;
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
        hostagesKilled = 0;
        hintVisible = true;
        levelFlag1 = false;
        levelFlag2 = false;
        burstTimer = 0;
        endFlameX = 0;
        armed2 = false;
        endSequence = false;
        type7Count = 0;
        type82Count = 0;
        type74Count = 0;
        type87Count = 0;
        type69Count = 0;
        type65Count = 0;
        type0Count = 0;
        type1Count = 0;
        type2Count = 0;
        eventState10 = 0;
        type3Count = 0;
        type4Count = 0;
        type5Count = 0;
        type6Count = 0;
        type8Count = 0;
        type9Count = 0;
        type11Count = 0;
        type12Count = 0;
        type13Count = 0;
        eventState20 = 0;
        type27Count = 0;
        eventState22 = 0;
        type20Count = 0;
        type40Count = 0;
        type41Count = 0;
        type38Count = 0;
        type39Count = 0;
        type46Count = 0;
        type47Count = 0;
        type48Count = 0;
        type10Count = 0;
        objectCount = 0;
        type28Count = 0;
        type29Count = 0;
        type30Count = 0;
        type31Count = 0;
        type32Count = 0;
        type61Count = 0;
        mineTrigger = 0;
        triggerFlag1 = false;
        dying = false;
        // A finished level stays finished when entering mode 4 or 5; every other mode clears the
        // flag.
        if (mode != 4 && mode != 5) {
            active = false;
        }
        menuCount = 0;
        knockedOut = false;
        hovering = false;
        // Only the flags covered by spawnPoints are cleared, and only when spawn points exist.
        if (minePoints != null) {
            for (int i = 0; i < minePoints.length; i++) {
                type46Flags[i] = false;
            }
        }
        lastHovered = -100;
        hoveredIndex = -100;
        airborne = false;
        changingStage = false;
        resetExtraState();
    }

    /**
     * Clears what resetState leaves behind: the exit and direction latches of the last level.
     */
    public void resetExtraState() {
        levelExitReached = false;
        actionLocked = false;
    }

    /**
     * The game is frozen while the display is too wide, so the music stops; playSound(0) plays it
     * again once the display fits.
     */
    public void handleUnsupportedScreen() {
        stopSound();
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
            if (state == SCR_GAME) {
                graphics.setClip(0, 0, 500, 500);
                graphics.setColor(0);
                // Filling 500 by 500 clears any display up to that size regardless of its real
                // dimensions.
                graphics.fillRect(0, 0, 500, 500);
                state = SCR_PAUSE;
            }
            handleUnsupportedScreen();
            graphics.setColor(0);
            graphics.fillRect(0, 0, 500, 500);
            TextRenderer.drawDialog(graphics, "", "Game does not support this mode !", screenWidth2 / 8 - 20, screenHeight / 4, 270, screenHeight / 2, 17, 1);
            return;
        }
        if (unsupportedScreen) {
            graphics.setClip(0, 0, 500, 500);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 500, 500);
            if (topScreen == 2) {
                playSound(0);
            }
            unsupportedScreen = false;
        }
        switch (topScreen) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                // Anchor 17 is MIDP's TOP plus HCENTER, so the logo is centred horizontally with
                // its top 50 pixels above mid-screen.
                graphics.drawImage(splashLogo, screenWidth2 / 2, screenHeight / 2 - 50, 17);
                graphics.setColor(0);
                TextRenderer.drawText(graphics, "LOADING...", screenWidth2 / 2, screenHeight - 80, 1, 20);
                // 16777215 is 0xFFFFFF, white, for the bar outline.
                graphics.setColor(16777215);
                graphics.drawRect(50, screenHeight - 60, screenWidth2 - 100, 15);
                graphics.setColor(58, 97, 6);
                // The fill starts one pixel inside the outline and grows with loadingProgress; at
                // its largest, 138, it ends at x 189, inside the outline's right edge at 190.
                graphics.fillRect(51, screenHeight - 59, loadingProgress, 13);
                return;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintBackdrop(graphics);
                screenTitle = "SOUND";
                bodyText = "";
                TextRenderer.drawDialog(graphics, screenTitle, bodyText, 40, 50, 150, 100, 17, 0);
                font.drawString(graphics, "Do you want to", screenWidth2 / 2, screenHeight / 2 - 20, 17);
                font.drawString(graphics, "Enable Sound ?", screenWidth2 / 2, screenHeight / 2 + 20, 17);
                // Anchor 36 is BOTTOM plus LEFT and 40 is BOTTOM plus RIGHT, which pins the two
                // answers to the bottom corners where the soft keys sit.
                font.drawString(graphics, "YES", 1, screenHeight - 1, 36);
                font.drawString(graphics, "NO", screenWidth2 - 1, screenHeight - 1, 40);
                return;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                cursor.paint(graphics);
                font.drawString(graphics, "OK", 1, screenHeight - 1, 36);
                return;
            case 3:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintList(graphics);
                return;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintBackdrop(graphics);
                TextRenderer.drawDialog(graphics, screenTitle, "", 40, 100, 150, 190, 17, 0);
                animateLeftSoldier(graphics);
                // From help page 3 on, a second panel carrying screenTitle is drawn over the help
                // panel.
                if (leftFrame >= 3) {
                    TextRenderer.drawDialog(graphics, "", bodyText, 40, 100, 150, 190, 17, 0);
                }
                font.drawString(graphics, "BACK", screenWidth2 - 1, screenHeight - 1, 40);
                return;
            case 5:
                paintState(graphics);
                return;
            case 6:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                // Only mode 1 paints anything on screen 6; for every other mode this screen stays
                // black after the clear.
                if (mode == 1) {
                    paintSniperView(graphics);
                    return;
                }
                break;
            case 7:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 500, 500);
                paintBackdrop(graphics);
                // Same layout as the sound prompt, with the title and both text fields overwritten
                // before the panel is drawn.
                screenTitle = "EXIT";
                bodyText = "";
                TextRenderer.drawDialog(graphics, screenTitle, bodyText, 40, 50, 150, 100, 17, 0);
                font.drawString(graphics, "Do you really", screenWidth2 / 2, screenHeight / 2 - 20, 17);
                font.drawString(graphics, "want to Quit?", screenWidth2 / 2, screenHeight / 2 + 20, 17);
                font.drawString(graphics, "YES", 1, screenHeight - 1, 36);
                font.drawString(graphics, "NO", screenWidth2 - 1, screenHeight - 1, 40);
                break;
            default:
                break;
        }
    }

/*
 * Holds the state of one playing level and moves, loads and draws it. update runs each frame in
 * state 104. It moves the player or the raw scroll offset, clamps the camera to the world size and
 * copies the player position into its sprite. The loader methods take frames and an animation from
 * ResourceLoader and release it after each pair. They create sprites only for empty slots and
 * record each start position from a short[][] table into a matching static array, so those arrays
 * must be allocated and at least as long as the tables first. drawHints and updateHints switch on
 * the static mode and share active, hintTimer, hostagesKilled and levelUnlocked. The HUD shows
 * clipAmmo, ammoLeft and a bar trimmed by barClip.
 */

    private Vector backgroundSprites;

    // ===== MAP SIZE GLOBAL

    /**
     * resetHealthBar sets this to 100 in modes 2 and 3 and 150 in mode 5; any other mode keeps the
     * previous value.
     */
    public boolean showBarOverlay, fallLimitReached;
    /**
     * Field initializers run in order, so this starts at 100, the value maxHealth already has.
     */
    public boolean active;
    /**
     * Indexed in parallel with waterMap in mode 2; an entry turns true once its hint has been
     * confirmed, and that hint is then no longer shown.
     */
    /**
     * Static, so every level shares it; it picks the hint texts, health and ammo values, and
     * whether update tracks inAir (mode 5).
     */
    public static int mode;
    /**
     * Built in loadTerrorists with smallLaneOffset, middleLaneOffset or bigLaneOffset as the third argument and 0
     * or 1 as the last.
     */

    // ===== IMAGES
    /**
     * Passed as the third BombPath argument for the up/right, down/fire and big track buttons.
     */
    /**
     * Position of backCursor, recorded when initWirePuzzle creates it.
     */
    /**
     * Position of bossActor, which initWirePuzzle places at 0,0.
     */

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
     * enemyX/Y hold the start positions of arrowSprites (loadHostageGuards); guardStartX/Y hold those of
     * actors (initGuards).
     */
    public static short[] enemyX, enemyY, guardStartX, guardStartY;
    public static short[] flagX, flagY;
    public static short[] dustXs, dustYs;
    public static short[] coinX, coinY;
    /**
     * World positions of the mode 2 hint triggers. updateHints subtracts the camera from them
     * before testing overlap with the on-screen player.
     */
    public static short[] hitboxXs, hitboxYs;
    public static short[] boxX, boxY;
    public static short[] anchorXs, anchorYs;

    // ===== BOOLEAN FLAGS
    public static boolean blockedAhead;
    public static boolean aimOn;
    /**
     * Refreshed at the end of update from the current frame, so the bounds checks in the next
     * update use this frame's size.
     */
    public static int playerWidth;
    public static int playerHeight;

    /**
     * Raw scroll offsets. They can run past the world edge; cameraX/Y are the clamped copies that
     * drawing uses.
     */

    /**
     * Scrolling and on-screen movement in update happen only while this is true.
     */
    public static boolean aimReleased;

    /**
     * Counts frames in mode 5 spent falling while blockedAhead and not in a jump action; the 45th
     * such frame (value 45 > 44) sets fallLimitReached.
     */

    // Sprites
    Actor[] enemies;
    Actor[] terrorists;
    Actor[] hostages;
    Actor[] hostageShadows;
    Actor[] bombSprites2;
    Actor[] arrowSprites;
    Actor[] crates;
    Actor[] actors;
    Actor bossSprite;

    // ===== RESOURCE LOADERS + ANIM
    Animation cameraTimer;
    Animation fadeTimer;
    Actor bossActor;
    Actor backCursor;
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
     * Width and height of a hint trigger box, in pixels, for the overlap test in updateHints.
     */
    public short cellPixelW = 8;
    public short cellPixelH = 8;
    /**
     * Picks the mode 2 hint text: 0 when the player touches trigger 0, 1 for any other trigger.
     */
    public int frameIndex = 0;
    /**
     * barMaxWidth and barWidth are reset to 93 by resetHealthBar. clipSize is the clip capacity
     * (20), clipAmmo the rounds in the clip, ammoLeft the reserve shown after the slash, and barClip
     * the pixels cut from the right of the bar.
     */
    public int barWidth = barMaxWidth;
    public int clipAmmo = clipSize;
    public int ammoLeft = 100;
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
    public int hostagesKilled = 0;
    public boolean hintVisible = true;
    /**
     * update moves the player only in state 104; updateHints switches to 106 after the failure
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
    public int screenHeight2 = 320;
    /**
     * Both set to the current time by initWirePuzzle.
     */
    long lastSecondMillis;
    long lastMissMs;

    // ================= UPDATE ================= //
    public void update() {

        if (state == SCR_GAME) {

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
                                knockedOut = true;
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

        // Moves tileLayer to the clamped camera, never to the raw offsets.
        tileLayer.scrollTo(clampX, clampY);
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
        playerWidth = player.getFrameSet().getFrameWidth(player.getFrame());
        playerHeight = player.getFrameSet().getFrameHeight(player.getFrame());

    }

    // ================= PLAYER ================= //
    public void initPlayer() {
        // Loads a fresh animation on every call, but only the first call creates the player and
        // calls resetLevel; later calls leave the existing player with its earlier animation.
        Sprite[] frames = ResourceLoader.loadFrames(7175);
        cameraTimer = ResourceLoader.loadAnimation(7169);
        ResourceLoader.release();

        cameraTimer.setFrames(frames);

        if (player == null) {
            player = new Actor();
            player.setAnimation(cameraTimer);
            placePlayer();
        }
    }

    // ================= GUARDS ================= //
    public void initGuards() {

        // Actors are created only in empty slots, with action 2 and frame 0 at their guardTable
        // position, so later calls keep actors and their recorded start positions.
        overlayFrames = ResourceLoader.loadFrames(7183);
        cameraTimer = ResourceLoader.loadAnimation(7173);
        ResourceLoader.release();

        cameraTimer.setFrames(overlayFrames);

        for (int i = 0; i < actors.length; i++) {
            if (actors[i] == null) {
                actors[i] = new Actor();
                actors[i].setAnimation(cameraTimer);

                actors[i].setAction(2);
                actors[i].setFrame(0);
                actors[i].setX(type87Points[i][0]);
                actors[i].setY(type87Points[i][1]);

                // init guard positions
                guardStartX[i] = (short) (actors[i].getX());
                guardStartY[i] = (short) (actors[i].getY());
            }
        }
    }

    // ================= ELEVATOR ================= //
    public void initMineBlast() {

        // frontFrames acts as the loaded flag, so the pair is fetched from ResourceLoader only
        // once.
        if (frontFrames == null) {

            frontFrames = ResourceLoader.loadFrames(7174);
            elevatorLoader = ResourceLoader.loadAnimation(7168);
            ResourceLoader.release();

            elevatorLoader.setFrames(frontFrames);
        }

        if (bossSprite == null) {
            bossSprite = new Actor();
            bossSprite.setAnimation(elevatorLoader);
            // The elevator sprite starts in action 7 and gets no position here.
            bossSprite.setAction(7);
        }
    }

    // ================= UI IMAGES ================= //
    public void loadIcons() {

        // Each image is fetched only while its field is null, so repeat calls cost nothing.
        if (bannerImage == null)
            bannerImage = ResourceLoader.getImage(7188);

        if (ballImage == null)
            ballImage = ResourceLoader.getImage(7199);

        if (cloudImage == null)
            cloudImage = ResourceLoader.getImage(2087);
    }

    // ================= HOSTAGES ================= //
    public void loadRiflemen() {

        // Creates enemies in empty slots in action 0 at the anchors positions and records those
        // positions as home.
        Sprite[] frames = ResourceLoader.loadFrames(7176);
        cameraTimer = ResourceLoader.loadAnimation(7170);
        ResourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) {
                enemies[i] = new Actor();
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
            cursorImage = ResourceLoader.getImage(3097);

        if (iconImage == null)
            iconImage = ResourceLoader.getImage(3088);

        if (fontImage == null)
            fontImage = ResourceLoader.getImage(3100);
    }

    // ================= TERRORISTS ================= //
    public void loadTerrorists() {

        // Loads two animations: one for terrorists and, from the same ids initMineBlast uses, one
        // for hostages and their shadows. bombImage is fetched again on every call.
        Sprite[] frames = ResourceLoader.loadFrames(7177);
        cameraTimer = ResourceLoader.loadAnimation(7171);
        ResourceLoader.release();

        cameraTimer.setFrames(frames);

        hostageFrames = ResourceLoader.loadFrames(7174);
        fadeTimer = ResourceLoader.loadAnimation(7168);
        ResourceLoader.release();
        fadeTimer.setFrames(hostageFrames);

        bombImage = ResourceLoader.getImage(7185);

        for (int i = 0; i < backgroundSprites2.length; i++) {
            if (backgroundSprites2[i] == null) {
                backgroundSprites2[i] = new Actor();
                backgroundSprites2[i].setAnimation(cameraTimer);

                backgroundSprites2[i].setAction(0);
                backgroundSprites2[i].setFrame(2);
                backgroundSprites2[i].setX(itemMap[i][0]);
                backgroundSprites2[i].setY(itemMap[i][1]);

                spawnX[i] = (short) (backgroundSprites2[i].getX());
                enemyVys[i] = (short) (backgroundSprites2[i].getY());
            }
            // These six buttons are rebuilt on each pass, whether or not the slot was empty, so
            // after the loop they hold the last pass's objects; an empty terrorists array leaves
            // them unbuilt.
            smallLeftTrack = new BombPath(0, 0, smallLaneOffset, 0);
            middleLeftTrack = new BombPath(0, 0, middleLaneOffset, 0);
            bigLeftTrack = new BombPath(0, 0, bigLaneOffset, 0);
            smallRightTrack = new BombPath(0, 0, smallLaneOffset, 1);
            middleRightTrack = new BombPath(0, 0, middleLaneOffset, 1);
            bigRightTrack = new BombPath(0, 0, bigLaneOffset, 1);
        }

        // hostages stand at the terrorists' positions
        for (int i = 0; i < bombSprites.length; i++) {
            if (bombSprites[i] == null) {
                bombSprites[i] = new Actor();
                bombSprites[i].setAnimation(fadeTimer);
                // Shadows share the hostage animation and action 6 but get no position here.
                hostageShadows[i] = new Actor();
                hostageShadows[i].setAnimation(fadeTimer);

                bombSprites[i].setAction(6);
                bombSprites[i].setFrame(0);
                hostageShadows[i].setAction(6);
                hostageShadows[i].setFrame(0);
                bombSprites[i].setX(spawnX[i]);
                bombSprites[i].setY(enemyVys[i]);

                gravity = (short) (bombSprites[i].getX());
                friction = (short) (bombSprites[i].getY());
                bulletXs[i] = (short) (bombSprites[i].getX());
                bulletYs[i] = (short) (bombSprites[i].getY() - enemyDelays[i]);
            }
        }
    }

    // ================= ENEMIES ================= //
    public void loadEnemies() {

        // Creates bombSprites2 in empty slots in action 0 at the enemyMap positions and records
        // them in bulletVxs/Vys.
        Sprite[] frames = ResourceLoader.loadFrames(7178);
        cameraTimer = ResourceLoader.loadAnimation(7172);
        ResourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < bombSprites2.length; i++) {
            if (bombSprites2[i] == null) {
                bombSprites2[i] = new Actor();
                bombSprites2[i].setAnimation(cameraTimer);

                bombSprites2[i].setAction(0);
                bombSprites2[i].setFrame(0);
                bombSprites2[i].setX(type16Points[i][0]);
                bombSprites2[i].setY(type16Points[i][1]);

                flyerX[i] = (short) (bombSprites2[i].getX());
                flyerY[i] = (short) (bombSprites2[i].getY());
            }
        }
    }

    // ================= ENVIRONMENT / HAZARDS ================= //
    public void loadHostageGuards() {

        // Uses the same resource ids as loadRiflemen, but starts the sprites in action 2 at the
        // patrolPositions rows.
        Sprite[] frames = ResourceLoader.loadFrames(7176);
        cameraTimer = ResourceLoader.loadAnimation(7170);
        ResourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < arrowSprites.length; i++) {
            if (arrowSprites[i] == null) {
                arrowSprites[i] = new Actor();
                arrowSprites[i].setAnimation(cameraTimer);

                arrowSprites[i].setAction(2);
                arrowSprites[i].setFrame(0);
                arrowSprites[i].setX(patrolOrigin[i][0]);
                arrowSprites[i].setY(patrolOrigin[i][1]);

                walkerX[i] = (short) (arrowSprites[i].getX());
                walkerY[i] = (short) (arrowSprites[i].getY());
            }
        }
    }

    // ================= PLATFORM / CRATES ================= //
    public void loadRescuees() {

        Sprite[] frames = ResourceLoader.loadFrames(2064);
        cameraTimer = ResourceLoader.loadAnimation(2048);
        ResourceLoader.release();

        cameraTimer.setFrames(frames);

        for (int i = 0; i < crates.length; i++) {

            if (crates[i] == null) {

                crates[i] = new Actor();
                crates[i].setAnimation(cameraTimer);

                // Crates 0 and 2 start in action 2; all others start in action 0.
                if (i == 0 || i == 2) {
                    crates[i].setAction(2);
                } else {
                    crates[i].setAction(0);
                }

                crates[i].setFrame(0);
                crates[i].setX(type22Points[i][0]);
                crates[i].setY(type22Points[i][1]);

                crateX[i] = (short) (crates[i].getX());
                crateY[i] = (short) (crates[i].getY());
            }
        }

        if (buttonImage == null) {
            buttonImage = ResourceLoader.getImage(2098);
        }
    }

    // ================= HUD / UI ================= //
    public void loadUiImages() {

        // Lazily fetches every HUD image that drawHud needs, so it must run before the first
        // drawHud.
        if (bulletImage == null)
            bulletImage = ResourceLoader.getImage(3098);

        if (hudImage == null)
            hudImage = ResourceLoader.getImage(2092);

        if (hudIconA == null)
            hudIconA = ResourceLoader.getImage(2093);

        if (hudIconB == null)
            hudIconB = ResourceLoader.getImage(2091);

        if (hudItemImage == null)
            hudItemImage = ResourceLoader.getImage(7197);

        if (hudItemImageB == null)
            hudItemImageB = ResourceLoader.getImage(2099);

        if (barImage == null)
            barImage = ResourceLoader.getImage(7200);

        if (barOverlayImage == null)
            barOverlayImage = ResourceLoader.getImage(2111);

        if (flashImage2 == null)
            flashImage2 = ResourceLoader.getImage(3099);
    }

    // ================= WIRE PUZZLE ================= //
    public void initWirePuzzle() {

        // ===== SPRITE SETUP ===== //
        loadSceneSprites();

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
            background = ResourceLoader.getImage(4108);

        if (flashImage == null)
            flashImage = ResourceLoader.getImage(4109);

        if (imgStar == null)
            imgStar = ResourceLoader.getImage(4115);

        // The overlay and alternate frame sets are reloaded on every call; only the two sprites
        // are created once.
        overlays = ResourceLoader.loadFrames(4106);
        bossFrame = ResourceLoader.loadAnimation(4100);
        ResourceLoader.release();

        bossFrame.setFrames(overlays);

        altFrames = ResourceLoader.loadFrames(4107);
        backAnim = ResourceLoader.loadAnimation(4101);
        ResourceLoader.release();

        backAnim.setFrames(altFrames);

        if (bossActor == null) {
            bossActor = new Actor();
            bossActor.setAnimation(bossFrame);

            bossActor.setAction(0);
            bossActor.setFrame(0);
            bossActor.setX(0);
            bossActor.setY(0);

            gateAX = (short) (bossActor.getX());
            gateAY = (short) (bossActor.getY());
        }

        if (backCursor == null) {
            backCursor = new Actor();
            backCursor.setAnimation(backAnim);

            backCursor.setAction(0);
            backCursor.setFrame(0);

            cursorX = (short) (backCursor.getX());
            cursorY = (short) (backCursor.getY());
        }
    }

    // ================= COPY POSITIONS (INIT DATA) ================= //
    public void loadRiflemanDoors() {
        if (decorSprites == null) {
            decorSprites = ResourceLoader.loadFrames(2061);

            for (int i = 0; i < decorSpawns.length; i++) {
                decorX[i] = decorSpawns[i][0];
                decorY[i] = decorSpawns[i][1];
            }
        }
    }

    public void loadCrates() {
        // Same pattern as loadRiflemanDoors: the first call loads the frames and copies chestMap, and
        // later calls do nothing.
        if (coinSprites == null) {
            coinSprites = ResourceLoader.loadFrames(2074);

            for (int i = 0; i < chestMap.length; i++) {
                coinX[i] = chestMap[i][0];
                coinY[i] = chestMap[i][1];
            }
        }
    }

    public void loadHideBoxes() {

        // Frames load once, but the positions are copied again on every call.
        if (coinAnim == null)
            coinAnim = ResourceLoader.loadFrames(2051);

        if (coinGlowAnim == null)
            coinGlowAnim = ResourceLoader.loadFrames(2052);

        for (int i = 0; i < bridgeMap.length; i++) {
            coinXs[i] = bridgeMap[i][0];
            coinYs[i] = bridgeMap[i][1];
        }
    }

    public void loadRocks() {

        if (chestFrames == null)
            chestFrames = ResourceLoader.loadFrames(2069);

        // lockMap rows go into dustXs/dustYs on every call.
        for (int i = 0; i < lockMap.length; i++) {
            dustXs[i] = lockMap[i][0];
            dustYs[i] = lockMap[i][1];
        }
    }

    public void loadElevator() {

        if (flagSprites == null)
            flagSprites = ResourceLoader.loadFrames(2066);

        if (alarmImage == null)
            alarmImage = ResourceLoader.getImage(2100);

        // The flag positions are recopied on every call, even when the sprites and alarm image are
        // already loaded.
        for (int i = 0; i < flagSpawns.length; i++) {
            flagX[i] = flagSpawns[i][0];
            flagY[i] = flagSpawns[i][1];
        }
    }

    public void copyHintTriggers() {
        // Loads nothing; it only copies the waterMap triggers into the hitbox arrays updateHints
        // tests against.
        for (int i = 0; i < waterMap.length; i++) {
            hitboxXs[i] = waterMap[i][0];
            hitboxYs[i] = waterMap[i][1];
        }
    }

    public void loadBushes() {

        if (bushSprites == null)
            bushSprites = ResourceLoader.loadFrames(2062);

        // crateTable rows go into boxX/boxY on every call; the bush frames load only once.
        for (int i = 0; i < crateTable.length; i++) {
            boxX[i] = crateTable[i][0];
            boxY[i] = crateTable[i][1];
        }
    }

    public void copyGoalPositions() {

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
                if (hostagesKilled == 1) {
                    if (hintVisible == true) {
                        bodyText = "Loss of innocent lives will lead to a mission failure.";
                        animateRightSoldier(g);
                        if (hintTimer >= 4) {
                            TextRenderer.drawDialog(g, "", bodyText, hintX + 10, hintY, 165, 100, 20, 0);
                        }
                    }
                } else if (hostagesKilled == 2) {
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
    public void updateHints() {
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
            // At hostagesKilled 1 the warning is confirmed once and then hidden; at 2 the count also
            // clears itself and state moves to 106.
            if (hostagesKilled == 1) {
                if (hintVisible == true) {
                    if (isKeyPressed((byte) 21) == true
                            || isKeyPressed((byte) 8) == true) {
                        hintVisible = false;
                        active = false;
                        hintTimer = 0;
                        hintTimerB = 0;
                    }
                }
            } else if (hostagesKilled == 2) {
                if (hintVisible == true) {
                    if (isKeyPressed((byte) 21) == true
                            || isKeyPressed((byte) 8) == true) {
                        active = false;
                        hintVisible = false;
                        hostagesKilled = 0;
                        hintTimer = 0;
                        hintTimerB = 0;
                        state = SCR_MISSION_FAILED;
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
     * of 20, and ammoLeft becomes 50, 60 or 120 for modes 2, 3 and 5; other modes keep their earlier
     * ammoLeft.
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
        clipSize = 20;
        clipAmmo = clipSize;
        if (mode == 2) {
            ammoLeft = 50;
        } else if (mode == 3) {
            ammoLeft = 60;
        } else if (mode == 5) {
            ammoLeft = 120;
        }
        barClip = 0;
    }

    /**
     * Tops up clipAmmo without drawing from ammoLeft. Below capacity, it climbs to ammoLeft when
     * ammoLeft is under 20, or to 20 otherwise; nothing changes when ammoLeft is 0 or less. Example:
     * clip 5 and ammoLeft 12 give 12; clip 5 and ammoLeft 50 give 20.
     */
    public void updateShotCounter() {
        if (clipAmmo < clipSize) {
            if (ammoLeft < clipSize) {
                while (clipAmmo < ammoLeft) {
                    if (ammoLeft <= 0) {
                        return;
                    }
                    clipAmmo++;
                }
            } else {
                while (true) {
                    if (clipAmmo == clipSize) {
                        break;
                    } else {
                        if (ammoLeft <= 0) {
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
        font.drawString(g, new StringBuffer(" / ").append(ammoLeft).toString(), 188, 16,
                20);
        // The clip hides the rightmost barClip pixels of the bar; for a 93-pixel bar and barClip
        // 30, 63 pixels show. The overlay, when shown, is trimmed the same way.
        g.setClip(30, 12, barImage.getWidth() - barClip, barImage.getHeight());
        g.drawImage(barImage, 30, 12, 20);
        if (playerHit) {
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


/*
 * Runs one level's per-frame play and drawing. Player and enemy shots move sideways and are
 * dropped on certain tiles, at the screen edges or on hitting the player. Scenery is drawn from
 * x/y tables with parallax. Touching a switch drives bossSprite's animation. In mode 5 the player
 * can latch onto swinging objects. Defeated enemies may leave health and ammo pickups. Methods
 * share static camera and player coordinates and the lazily loaded imgGround, so drawPlayerAndShots
 * must run before updateEnemyBullets, and loadObjects before updatePlayerState or drawObjects use
 * objects.
 */
    /**
     * Projectile objects fired at the player; updateEnemyBullets moves each 7 px per frame and
     * removes it on a blocking tile, a player hit or leaving the screen.
     */
    private Vector enemyBullets;
    /**
     * The player's Projectile objects, moved 10 px per frame by drawPlayerAndShots.
     */
    private Vector extraObjects;
    /**
     * World pixels are divided by tileWidth and tileHeight to index tileMap as [column][row].
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Supplies the scroll offsets that turn world positions of objects and spawnPoints into screen
     * positions.
     */
    /**
     * currentHealth is initialised from this value, 100, because field initialisers run in order.
     */
    public boolean playerHit;
    public boolean knockedOut;
    /**
     * Damage codes compared with damageType in applyDamage: light costs 1 HP, medium 3, heavy 25,
     * and fatal sets health to 0.
     */
    public byte damageMedium = 2;
    public byte damageHeavy = 3;
    /**
     * The value 0 matches no damage code, so applyDamage then only recomputes the bar.
     */
    public byte damageType = 0;
    public byte damageFatal = 4;
    /**
     * defeated, disabled and cellKinds run parallel to enemies; cellKinds counts frames after an
     * enemy is defeated.
     */
    public boolean[] statusFlags;
    public boolean[] extraFlags;
    public boolean frozen;
    /**
     * Selects which tiles block player shots (modes 2 and 3) and whether loadObjects builds
     * objects (mode 5 only).
     */
    Sprite[] bushAnimA;
    Sprite[] bushAnimB;
    Sprite[] byteNormBuffer;
    Sprite[] intBuffer;
    Sprite[] castleSprites;
    Sprite[] indexBufferA;
    Sprite[] fenceAnim;
    Sprite[] bridgeAnim;
    Sprite[] dragonSprites;
    Sprite[] indexBufferE;
    Sprite[] indexBufferF;
    Sprite[] archerSprites;
    Sprite[] blockAnim;
    Sprite[] cloudAnim;
    Sprite[] decorAnim;
    Sprite[] kingSprites;
    Sprite[] indexBufferI;
    Sprite[] doorAnim;
    /**
     * Each position table row holds a world x at [0] and a world y at [1].
     */
    public short[][] blockPositions;
    public short[][] cloudPositions;
    public short[][] decorPositions;
    /**
     * Switch positions; activeSwitches marks, per row, the switches whose animation has finished.
     */
    public short[][] minePoints;
    public short[][] bushPositions;
    public short[][] rockPositions;
    public short[][] plainsMap;
    public short[][] bushPositionsB;
    public short[][] orchardMap;
    public short[][] farmMap;
    public short[][] stonePositions;
    public short[][] flowerPositions;
    public short[][] castleMap;
    public short[][] signPositions;
    public short[][] dungeonMap;
    public short[][] bridgePositions;
    public short[][] pillarPositionsA;
    public short[][] pillarPositionsB;
    public short[][] pillarPositionsC;
    public short[][] labMap;
    public short[][] ruinMap;
    public short[][] arenaMap;
    /**
     * Screen position of the player's bottom centre, since overlap tests use the box (playerX -
     * playerWidth / 2, playerY - playerHeight); adding cameraX or cameraY gives world coordinates.
     */
    public static int playerX;
    public static int playerY;
    /**
     * World x where a defeated enemy's pickups are placed, indexed like enemies.
     */
    /**
     * World positions for drawBushes, one entry for each crateTable row.
     */
    /**
     * Coin world positions for drawHideBoxes, one entry for each bridgeMap row.
     */
    public static short[] coinXs;
    public static short[] coinYs;
    /**
     * World offset subtracted from positions when drawing.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Scratch values holding the screen position of the player shot being processed.
     */
    public short hitCount3 = 0;
    public short missCount = 0;
    /**
     * Health bar width in pixels. applyDamage sets barWidth proportional to health and barClip to
     * the rest: at 60 HP, 93 * 60 / 100 = 55 and barClip = 38.
     */
    /**
     * Drops below 30 allow an ammo pickup roll; collecting that pickup adds 20.
     */
    Image imgGround;
    /**
     * hovering is set when a switch is touched; lastHovered lets updateMineBlast restart the animation
     * when a different switch is touched.
     */
    boolean hovering;
    int lastHovered;
    /**
     * Index into objects and spawnPoints of the object the player is attached to.
     */
    public static int currentIndex;
    /**
     * Set when the player first registers a hit on an object; nothing here clears it.
     */
    public static boolean demoMode;
    /**
     * While true, only actions 21 and 22 can register a hit on an object.
     */
    public boolean locked = false;
    /**
     * Built by loadObjects; positions stay in world coordinates and are shifted by scroll only
     * while painting or testing.
     */
    public static Actor[] objects;
    /**
     * Each row holds x at [0], y at [1] and the starting action at [2].
     */
    public static short[][] spawnPoints;
    /**
     * Number of objects loadObjects creates; must be set first and must not exceed the number of
     * spawnPoints rows.
     */
    int objectCount = 0;
    /**
     * Shared scratch Hitbox arrays filled by getBoxes inside collidesWith; their boxes are shifted
     * in place, so they hold valid values only during one test.
     */
    /**
     * Index of the sprite found by the last successful collidesWith.
     */
    /**
     * Set to 1 when a switch is touched; updateMineBlast uses it to knock the player out once and
     * clears it when the animation ends.
     */
    public int mineTrigger = 0;
    /**
     * Holds the last random roll made in rollPickupDrops.
     */
    public int menuCount;
    /**
     * hasKey and energyDropA mark that the health or ammo drop has already been granted, so each
     * succeeds at most once; dying and paused mark that the pickup is currently on the ground.
     */
    public boolean hasKey;
    public boolean dying;
    public boolean energyDropA;
    public boolean paused;
    /**
     * World positions of the health pickup (blast) and the ammo pickup (bubbleB).
     */
    public int blastX;
    public int blastY;
    public int bubbleBX;
    public int bubbleBY;
    /**
     * dragStep advances once every 4 frames and cycles from 0 to 3; it picks the ball frame above
     * the pickups.
     */
    public int dragStep = 0;
    public int dragDelta = 0;
    public int bubbleOffset = 10;
    public short shotX = 0;
    public short shotY = 0;
    /**
     * Starts at -100 so no switch index matches it before a switch is touched; updateMineBlast indexes
     * with it only while hovering.
     */
    public int hoveredIndex = -100;
    public boolean glowEnabled;
    int spareCounter = 0;
    int spareIndex = 0;

    /**
     * Draws the player, then moves, draws and prunes each player shot.
     */
    public void drawPlayerAndShots(Graphics graphics) {
        player.draw(graphics, 0, 0, 0);
        // Loaded lazily here; updateEnemyBullets draws with the same image, so it depends on this
        // method having run.
        if (imgGround == null) {
            imgGround = ResourceLoader.getImage(7187);
        }
        for (int i = 0; i < bullets.size(); i++) {
            // Direction 0 moves right and 1 moves left; any other value leaves the shot in place.
            if (((Projectile) bullets.elementAt(i)).direction == 0) {
                ((Projectile) bullets.elementAt(i)).x += 10;
            } else if (((Projectile) bullets.elementAt(i)).direction == 1) {
                ((Projectile) bullets.elementAt(i)).x -= 10;
            }
            hitCount3 = (short) ((Projectile) bullets.elementAt(i)).x;
            missCount = (short) ((Projectile) bullets.elementAt(i)).y;
            // imgGround holds two frames side by side, so each frame is half its width. The frame
            // follows the player's current facing, not the shot's direction: facing 0 uses frame
            // 1.
            if (player.getFacing() == 0) {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), hitCount3,
                        missCount, 1, false);
            } else {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), hitCount3,
                        missCount, 0, false);
            }
            // drop shots that hit a solid tile or leave the screen
            if (mode == 2) {
                // Screen x plus camera gives world pixels for the tile lookup; for example x 100
                // with cameraX 300 and tileWidth 16 gives column 25. The shot is removed on tiles
                // 79, 104 or 105, or when its screen x is not strictly between 10 and 230. In
                // modes other than 2 and 3, shots are never removed here.
                if (tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 79
                        && tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 104
                        && tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 105
                        && ((Projectile) bullets.elementAt(i)).x > 10
                        && ((Projectile) bullets.elementAt(i)).x < 230) {
                    // Adding cameraX to both sides makes this a test of the screen x against the 0
                    // to 240 range.
                    if (hitCount3 + cameraX < cameraX || hitCount3 + cameraX > cameraX + 240
                            || ((Projectile) bullets.elementAt(i)).x <= 10
                            || ((Projectile) bullets.elementAt(i)).x >= 230) {
                        bullets.removeElementAt(i--);
                    }
                } else {
                    bullets.removeElementAt(i--);
                }
            } else if (mode == 3) {
                // In mode 3 only tile 45 blocks shots.
                if (tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 45
                        && tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 45
                        && ((Projectile) bullets.elementAt(i)).x > 10
                        && ((Projectile) bullets.elementAt(i)).x < 230) {
                    if (hitCount3 + cameraX < cameraX || hitCount3 + cameraX > cameraX + 240
                            || ((Projectile) bullets.elementAt(i)).x <= 10
                            || ((Projectile) bullets.elementAt(i)).x >= 230) {
                        bullets.removeElementAt(i--);
                    }
                } else {
                    bullets.removeElementAt(i--);
                }
            }
        }
    }

    /**
     * Actors hold world positions and are drawn offset by the camera.
     */
    public void drawGuards(Graphics graphics) {
        for (int i = 0; i < actors.length; i++) {
            actors[i].draw(graphics, -cameraX, -cameraY, 0);
        }
    }

    /**
     * crateTable supplies only the count, so boxX and boxY must have at least that many entries.
     */
    public void drawBushes(Graphics graphics) {
        for (int i = 0; i < crateTable.length; i++) {
            bushSprites[0].draw(graphics, boxX[i] - cameraX, boxY[i] - cameraY, 0);
        }
    }

    /**
     * While a touched switch is not yet active, pins bossSprite to the switch's x + 40 at y 290
     * and runs action 7. At frame 11 it marks the switch active and ends hovering. The sprite is
     * drawn every call.
     */
    public void updateMineBlast(Graphics graphics) {
        if (hovering && !type46Flags[hoveredIndex]) {
            int tick = getTick();
            bossSprite.update(tick);
            bossSprite.setX(minePoints[hoveredIndex][0] + 40);
            bossSprite.setY(290);
            // Runs when the animation is not yet running or a different switch was touched; with
            // mineTrigger 1 it zeroes health, clips the whole bar and knocks the player out.
            if (bossSprite.getAction() != 7 || hoveredIndex != lastHovered) {
                lastHovered = hoveredIndex;
                bossSprite.setAction(7);
                if (mineTrigger == 1) {
                    currentHealth = 0;
                    barClip = barMaxWidth;
                    knockedOut = true;
                }
            }
            // Frame 11 ends the sequence; activeSwitches then stops it replaying, and hoveredIndex
            // still equal to this switch blocks a re-trigger in drawScenery.
            if (bossSprite.getFrame() == 11) {
                hovering = false;
                type46Flags[hoveredIndex] = true;
                mineTrigger = 0;
            }
        }
        bossSprite.draw(graphics, -cameraX, -cameraY, 0);
    }

    /**
     * Coin count comes from bridgeMap rows; the glow sprite is drawn over each coin when
     * glowEnabled is set.
     */
    public void drawHideBoxes(Graphics graphics) {
        for (int i = 0; i < bridgeMap.length; i++) {
            coinAnim[0].draw(graphics, coinXs[i] - cameraX, coinYs[i] - cameraY, 0);
            if (alertActive) {
                coinGlowAnim[0].draw(graphics, coinXs[i] - cameraX, coinYs[i] - cameraY, 0);
            }
        }
    }

    /**
     * Attaches the player with action 14, snapping its screen x to the object's spawn x: 2 px left
     * of it when facing 0, 5 px right otherwise.
     */
    public void alignPlayerToObject() {
        player.setAction(14);
        if (player.getFacing() == 0) {
            player.setX(spawnPoints[currentIndex][0] - 2 - tileLayer.getScrollX());
        } else {
            player.setX(spawnPoints[currentIndex][0] + 5 - tileLayer.getScrollX());
        }
    }

    /**
     * Advances all objects and then settles the player's hold on them. A hit counts only in
     * actions 13, 14, 15, 17, 18, 21 or 22, and only in 21 or 22 while locked. With no hit, action
     * 13 or 14 becomes 17 and 15 becomes 1.
     */
    public void updatePlayerState(int tick) {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                objects[i].update(tick);
            }
            boolean hit = collidesWith(objects, player);
            if (player.getAction() != 13 && player.getAction() != 14 && player.getAction() != 17
                    && player.getAction() != 18 && player.getAction() != 15 && player.getAction() != 21
                    && player.getAction() != 22) {
                hit = false;
            }
            if (locked && player.getAction() != 21 && player.getAction() != 22) {
                hit = false;
            }
            // A hit in action 21 or 22 attaches the player to the object just hit.
            if (hit) {
                demoMode = true;
                if (player.getAction() != 13 && player.getAction() != 14 && player.getAction() != 17
                        && player.getAction() != 18 && player.getAction() != 15) {
                    currentIndex = hitIndex;
                    alignPlayerToObject();
                    return;
                }
                // In actions 13, 17 and 18 a continuing hit leaves the player as is.
                if (player.getAction() != 14 && player.getAction() != 15) {
                    return;
                }
                // follow the swing of the object the player holds on to
                if (player.getFacing() == 0) {
                    // Swing phase 1 shifts the player 2 px left, phase 0 or 2 not at all, and any
                    // other phase 2 px right. Example: spawn x 500, phase 1, scroll 400, facing 0
                    // gives 500 - 2 - 2 - 400 = 96.
                    int phase = objects[currentIndex].getFramePhase();
                    int offset;
                    if (phase != 0 && phase != 2) {
                        if (phase == 1) {
                            offset = -2;
                        } else {
                            offset = 2;
                        }
                    } else {
                        offset = 0;
                    }
                    player.setX(spawnPoints[currentIndex][0] - 2 + offset - tileLayer.getScrollX());
                    return;
                }
                int phase = objects[currentIndex].getFramePhase();
                int offset;
                if (phase != 0 && phase != 2) {
                    if (phase == 1) {
                        offset = -2;
                    } else {
                        offset = 2;
                    }
                } else {
                    offset = 0;
                }
                player.setX(spawnPoints[currentIndex][0] + 5 + offset - tileLayer.getScrollX());
                return;
            }
            if (player.getAction() != 13 && player.getAction() != 14 && player.getAction() != 15) {
                return;
            }
            if (player.getAction() == 15) {
                player.setAction(1);
                return;
            }
            player.setAction(17);
        }
    }

    /**
     * Shifts each object into screen space only for paint and then restores it, because update and
     * collidesWith expect world positions.
     */
    public void drawObjects(Graphics graphics) {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                objects[i].setX(objects[i].getX() - tileLayer.getScrollX());
                objects[i].setY(objects[i].getY() - tileLayer.getScrollY());
                objects[i].paint(graphics);
                objects[i].setX(objects[i].getX() + tileLayer.getScrollX());
                objects[i].setY(objects[i].getY() + tileLayer.getScrollY());
            }
        }
    }

    /**
     * All objects share one Animation built from frames loaded before ResourceLoader.release; each
     * starts at its spawn row.
     */
    public void loadObjects() {
        if (mode == 5) {
            Sprite[] frames = ResourceLoader.loadFrames(5149);
            Animation animation = ResourceLoader.loadAnimation(5121);
            ResourceLoader.release();
            animation.setFrames(frames);
            objects = new Actor[objectCount];
            for (int i = 0; i < objects.length; i++) {
                objects[i] = new Actor();
                objects[i].setAnimation(animation);
                objects[i].setAction(spawnPoints[i][2]);
                objects[i].setX(spawnPoints[i][0]);
                objects[i].setY(spawnPoints[i][1]);
            }
        }
    }

    /**
     * Returns true at the first overlap between any box of a sprite near the view and any box of
     * target, recording that sprite's index in hitIndex. Sprite boxes are moved to screen space
     * using anchor minus scroll; target boxes use its anchor only, so target must already be in
     * screen space.
     */
    public boolean collidesWith(Actor[] sprites, Actor target) {
        if (sprites != null && target != null) {
            for (int i = 0; i < sprites.length; i++) {
                // only test sprites near the visible area
                if (sprites[i].getX() - tileLayer.getScrollX() >= -120 && sprites[i].getX() - tileLayer.getScrollX() <= 360) {
                    int groupCount = sprites[i].getBoxGroupCount();
                    for (int group = 0; group < groupCount; group++) {
                        int boxCount = sprites[i].getBoxes(bulletPool, group);
                        for (int b = 0; b < boxCount; b++) {
                            Hitbox box = bulletPool[b];
                            box.x += sprites[i].anchorX - tileLayer.getScrollX();
                            box.y += sprites[i].anchorY - tileLayer.getScrollY();
                            int targetGroupCount = target.getBoxGroupCount();
                            for (int targetGroup = 0; targetGroup < targetGroupCount; targetGroup++) {
                                int targetBoxCount = target.getBoxes(effectPool, targetGroup);
                                for (int t = 0; t < targetBoxCount; t++) {
                                    Hitbox targetBox = effectPool[t];
                                    targetBox.x += target.anchorX;
                                    targetBox.y += target.anchorY;
                                    if (targetBox.intersects(box)) {
                                        hitIndex = i;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Parallax layers: the x offset is cameraX / 4 for the farthest layer, then / 3, / 2 and full
     * speed, while y always uses the full cameraY. With cameraX 120 the layers shift 30, 40, 60
     * and 120 px.
     */
    public void drawScenery(Graphics graphics) {
        for (int i = 0; i < type5Points.length; i++) {
            frames5125[0].draw(graphics, type5Points[i][0] - cameraX / 4, type5Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type2Points.length; i++) {
            frames5122[0].draw(graphics, type2Points[i][0] - cameraX / 4, type2Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type3Points.length; i++) {
            frames5123[0].draw(graphics, type3Points[i][0] - cameraX / 4, type3Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type4Points.length; i++) {
            frames5124[0].draw(graphics, type4Points[i][0] - cameraX / 4, type4Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type1Points.length; i++) {
            frames5128[0].draw(graphics, type1Points[i][0] - cameraX / 3, type1Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type47Points.length; i++) {
            frames5126[0].draw(graphics, type47Points[i][0] - cameraX / 3, type47Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type0Points.length; i++) {
            frames5127[0].draw(graphics, type0Points[i][0] - cameraX / 3, type0Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type27Points.length; i++) {
            frames5136[0].draw(graphics, type27Points[i][0] - cameraX / 2, type27Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type20Points.length; i++) {
            frames5140[0].draw(graphics, type20Points[i][0] - cameraX / 2, type20Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type13Points.length; i++) {
            frames5137[0].draw(graphics, type13Points[i][0] - cameraX / 2, type13Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type9Points.length; i++) {
            frames5132[0].draw(graphics, type9Points[i][0] - cameraX, type9Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type12Points.length; i++) {
            frames5134[0].draw(graphics, type12Points[i][0] - cameraX, type12Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type40Points.length; i++) {
            frames5141[0].draw(graphics, type40Points[i][0] - cameraX, type40Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type11Points.length; i++) {
            frames5133[0].draw(graphics, type11Points[i][0] - cameraX, type11Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type6Points.length; i++) {
            frames5129[0].draw(graphics, type6Points[i][0] - cameraX, type6Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type8Points.length; i++) {
            frames5130[0].draw(graphics, type8Points[i][0] - cameraX, type8Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < type38Points.length; i++) {
            frames5131[0].draw(graphics, type38Points[i][0] - cameraX, type38Points[i][1] - cameraY, 0);
        }
        for (int i = 0; i < minePoints.length; i++) {
            // Switches are drawn and tested only within -120 to 360 px of the scroll; the touch
            // box is 25x10 px, offset 30 px right of and 25 px above the switch position.
            if (minePoints[i][0] - tileLayer.getScrollX() >= -120 && minePoints[i][0] - tileLayer.getScrollX() <= 360) {
                frames5139[0].draw(graphics, minePoints[i][0] - cameraX, minePoints[i][1] - cameraY, 0);
                // touching a switch starts its animation once
                if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                        minePoints[i][0] - cameraX + 30, minePoints[i][1] - cameraY - 25, 25, 10) && hoveredIndex != i) {
                    // Requiring hoveredIndex != i keeps a switch from retriggering while the
                    // player stands on it.
                    hoveredIndex = i;
                    hovering = true;
                    mineTrigger = 1;
                }
            }
        }
        for (int i = 0; i < type45Points.length; i++) {
            frames5147[0].draw(graphics, type45Points[i][0] - cameraX, type45Points[i][1] - cameraY, 0);
        }
    }

    public void drawDoors(Graphics graphics) {
        for (int i = 0; i < type39Points.length; i++) {
            frames5138[0].draw(graphics, type39Points[i][0] - cameraX, type39Points[i][1] - cameraY, 0);
        }
    }

    public void drawLamps(Graphics graphics) {
        for (int i = 0; i < type41Points.length; i++) {
            frames5146[0].draw(graphics, type41Points[i][0] - cameraX, type41Points[i][1] - cameraY, 0);
        }
    }

    public void paintBlocks(Graphics graphics) {
        for (int i = 0; i < type48Points.length; i++) {
            frames5148[0].draw(graphics, type48Points[i][0] - cameraX, type48Points[i][1] - cameraY, 0);
        }
    }

    /**
     * Called when a defeated enemy's counter reaches 5. Below half health (under 50), a roll of 1
     * places the health pickup once; below 30 ammoLeft, a roll of 1 places the ammo pickup once.
     */
    public void rollPickupDrops() {
        if (currentHealth < maxHealth / 2 && !triggerFlag1) {
            menuCount = randomInRange(0, 2, 10);
            if (menuCount == 1) {
                triggerFlag1 = true;
                dying = true;
            }
        }
        if (ammoLeft < 30 && !energyDropA) {
            menuCount = randomInRange(0, 1, 10);
            if (menuCount == 1) {
                energyDropA = true;
                paused = true;
            }
        }
    }

    /**
     * Animates, draws and collects the two pickups. dragDelta counts frames; every fourth frame
     * dragStep increases, and on reaching 4 it wraps to 0.
     */
    public void updatePickups(Graphics graphics) {
        dragDelta++;
        if (dragDelta % 4 == 0) {
            dragStep++;
        }
        if (dragStep > 3) {
            dragStep = 0;
        }
        if (dying) {
            graphics.drawImage(bannerImage, blastX - cameraX, blastY - cameraY, Graphics.TOP | Graphics.LEFT);
            drawClippedImage(graphics, ballImage, ballImage.getWidth() / 4, ballImage.getHeight(),
                    blastX - cameraX - 7, blastY - cameraY - bubbleOffset, dragStep, false);
        }
        if (paused) {
            graphics.drawImage(cloudImage, bubbleBX - cameraX, bubbleBY - cameraY, Graphics.TOP | Graphics.LEFT);
            drawClippedImage(graphics, ballImage, ballImage.getWidth() / 4, ballImage.getHeight(),
                    bubbleBX - cameraX, bubbleBY - cameraY - bubbleOffset, dragStep, false);
        }
        // Collecting the health pickup adds 40. applyDamage then recomputes the bar and also
        // applies whatever damageType holds: from 45 HP with light damage the result is 84 and
        // barWidth 78.
        if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                blastX - cameraX, blastY - cameraY, bannerImage.getWidth(), bannerImage.getHeight()) && dying) {
            dying = false;
            currentHealth += 40;
            applyDamage();
        }
        if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                bubbleBX - cameraX, bubbleBY - cameraY, cloudImage.getWidth(), cloudImage.getHeight()) && paused) {
            // Collecting the ammo pickup adds 20, and clears attacking if ammoLeft had fallen to
            // zero or below.
            paused = false;
            if (ammoLeft <= 0) {
                attacking = false;
            }
            ammoLeft += 20;
        }
    }

    /**
     * Draws live enemies. After a defeat cellKinds counts 1, 2, 3, 4, 5 (where pickups are placed
     * and rolled) and 6, at which point the enemy is disabled and its counter stays at 6.
     */
    public void drawRiflemen(Graphics graphics) {
        for (int i = 0; i < enemies.length; i++) {
            if (!disabled[i]) {
                enemies[i].draw(graphics, -cameraX, -cameraY, 0);
            }
            if (defeated[i] && !disabled[i]) {
                cellKinds[i]++;
                // a defeated enemy may leave a pickup behind
                if (cellKinds[i] == 5 && !paused && !dying) {
                    // Pickups go to the enemy's home x, 10 px above the player's world y, and are
                    // rolled only when neither pickup is on the ground.
                    blastX = enemyHomeX[i];
                    blastY = playerY + cameraY - 10;
                    bubbleBX = enemyHomeX[i];
                    bubbleBY = playerY + cameraY - 10;
                    rollPickupDrops();
                }
            }
            if (defeated[i] && cellKinds[i] % 6 == 0) {
                cellKinds[i] = 6;
                disabled[i] = true;
            }
        }
    }

    /**
     * Moves enemy shots 7 px and draws them with the frame matching their own direction. A shot is
     * removed on tile 104 or 105 (and 79 in mode 2), on leaving the 0 to 240 screen range, or on
     * hitting the player.
     */
    public void updateEnemyBullets(Graphics graphics) {
        for (int i = 0; i < backgroundSprites.size(); i++) {
            if (((Projectile) backgroundSprites.elementAt(i)).direction == 0) {
                ((Projectile) backgroundSprites.elementAt(i)).x += 7;
            } else if (((Projectile) backgroundSprites.elementAt(i)).direction == 1) {
                ((Projectile) backgroundSprites.elementAt(i)).x -= 7;
            }
            shotX = (short) ((Projectile) backgroundSprites.elementAt(i)).x;
            shotY = (short) ((Projectile) backgroundSprites.elementAt(i)).y;
            if (((Projectile) backgroundSprites.elementAt(i)).direction == 0) {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), shotX, shotY,
                        1, false);
            } else if (((Projectile) backgroundSprites.elementAt(i)).direction == 1) {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), shotX, shotY,
                        0, false);
            }
            if (tileMap[(shotX + cameraX) / tileWidth][(shotY + cameraY) / tileHeight] != 104
                    && tileMap[(shotX + cameraX) / tileWidth][(shotY + cameraY) / tileHeight] != 105
                    && (tileMap[(shotX + cameraX) / tileWidth][(shotY + cameraY) / tileHeight] != 79 || mode != 2)) {
                // The shot is a 6x2 box; a hit while not knocked out flags playerHit and sets
                // light damage for applyDamage.
                if (rectsOverlap(shotX, shotY, 6, 2, playerX - playerWidth / 2, playerY - playerHeight, playerWidth,
                        playerHeight) && !knockedOut) {
                    backgroundSprites.removeElementAt(i--);
                    playerHit = true;
                    damageType = DMG_LIGHT;
                } else if (shotX + cameraX < cameraX || shotX + cameraX > cameraX + 240) {
                    backgroundSprites.removeElementAt(i--);
                }
            } else {
                backgroundSprites.removeElementAt(i--);
            }
        }
    }

    /**
     * Subtracts health by damageType and then sizes the bar. At 0 HP or below the player is
     * knocked out and health refills to 100, but the bar keeps its computed size: fatal damage
     * leaves barWidth 0 and barClip 93.
     */
    public void applyDamage() {
        if (damageType == DMG_LIGHT) {
            currentHealth--;
        } else if (damageType == DMG_MEDIUM) {
            currentHealth -= 3;
        } else if (damageType == DMG_HEAVY) {
            currentHealth -= 25;
        } else if (damageType == DMG_KILL) {
            currentHealth = 0;
        }
        barWidth = barMaxWidth * currentHealth / maxHealth;
        barClip = barMaxWidth - barWidth;
        if (currentHealth <= 0) {
            knockedOut = true;
            currentHealth = maxHealth;
        }
    }

/*
 * Simulates and draws bombs falling from a row of droppers, one frame per call. Each dropper index
 * i owns a slot in several parallel per-dropper arrays, while six BombPath tracks each carry a path
 * of points, a step cursor and a hidden flag. Only one cursor exists per track, so all droppers
 * share it. Each frame, every active track advances its bomb, latches a hit when the bomb box
 * meets a widened player box, and tests the bomb point against the 8-pixel tile grid, or against a
 * fixed screen line in mode 5. On landing, the track is reset, an explosion sprite is placed and
 * playSound is called. Camera offsets convert world positions to screen positions for drawing.
 */
/**
 * Screen subclass holding the bomb, dropper, player and camera state that paintBombs reads and
 * writes every frame; several of these fields are static and so are shared across instances.
 */
    /**
     * tileHeight is used below only as a divisor in the log message of the final paint loop;
     * tileWidth is not read in this method.
     */
    /**
     * Set when a bomb lands while hitTarget is latched; nothing in this method clears it, so
     * whatever consumes the hit must reset it.
     */
    /**
     * Copied into damageType every time playerHit is set, so changing it changes the value
     * recorded for every kind of bomb hit.
     */
    /**
     * Receives DMG_HEAVY alongside playerHit; it is written here but never read.
     */
    /**
     * armed, finished and ageTicks form a per-dropper countdown. Once armed, ageTicks rises by one
     * per frame until a multiple of 6 marks the dropper finished.
     */
    /**
     * Byte counter; it is clamped back to 6 when the dropper finishes, so it never climbs far
     * enough to wrap.
     */
    /**
     * Passed unchanged to playSound whenever a bomb lands on a matching tile.
     */
    /**
     * Chooses the landing rule. Mode 2 matches tile values 0, 101 and 102, and mode 3 matches 229,
     * 230 and 231. Mode 5 skips the tile test and lands bombs on a screen line instead. Any other
     * value reassigns none of the three tile flags, so they keep whatever the last matching lookup
     * left in them.
     */
    /**
     * Track pairing: smallLeftTrack serves smallLeftActive, middleLeftTrack serves middleLeftActive, smallRightTrack serves
     * smallRightActive, middleRightTrack serves middleRightActive, and bigLeftTrack and bigRightTrack serve
     * bigLeftActive and bigRightActive. The same BombPath object is used for every dropper index.
     */
    /**
     * Its width and height double as the collision size of every falling bomb, so swapping the
     * image changes hit detection too.
     */
    /**
     * Horizontal offsets from a dropper to its small-left/right (smallLaneOffset), middle-left/right
     * (middleLaneOffset) and big-left/right (bigLaneOffset) lanes. Left lanes test at offset minus 15. For
     * example, with smallLaneOffset 36, the bomb is drawn 36 px left but tested 21 px left of the path
     * point.
     */
    /**
     * Per-dropper flags, each switching one lane's bomb on. A flag is cleared when its bomb lands
     * or when its tile lookup throws.
     */
    /**
     * Indexed column first: tileMap[worldX / 8][worldY / 8], with 8-pixel cells.
     */
    /**
     * itemMap[i][0] and itemMap[i][1] are the world x and y of dropper i; each track's path
     * coordinates are added to them.
     */
    /**
     * Player coordinates are compared directly with bomb positions that already have the camera
     * subtracted, so they are in screen space. Adding cameraY converts playerY back to world space
     * for the blast.
     */
    /**
     * World x of each dropper's blast point, copied into blastX and bubbleBX on the fifth armed
     * tick.
     */
    /**
     * Read here only to build the log message in the final paint loop.
     */
    /**
     * The player collision box is 4 * playerWidth wide, centred on playerX, and extends
     * playerHeight upward from playerY. For example, width 10 at playerX 120 spans x 100 to 140.
     */
    /**
     * Subtracted from world coordinates to get screen coordinates, and passed negated as the
     * sprite paint offset.
     */
    /**
     * Dropper sprites; its length sets how many dropper indexes are processed, so every
     * per-dropper array must be at least this long.
     */
    Actor[] backgroundSprites2;
    /**
     * Explosion sprites, one per dropper, moved to the landing point and given animation 8 when a
     * bomb lands.
     */
    Actor[] bombSprites;
    Actor[] doorSprites2;
    /**
     * While either dying or paused is true, the fifth-tick blast is skipped for that frame. The
     * counter still advances, so the blast is lost rather than delayed.
     */
    /**
     * blastX/blastY and bubbleBX/bubbleBY receive identical values at the same moment, just before
     * rollPickupDrops runs.
     */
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
                    rollPickupDrops();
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
            if (smallLeftActive[i]) {
                if (smallLeftTrack.step < smallLeftTrack.pathLength - 10) {
                    smallLeftTrack.prevX = smallLeftTrack.pathX[smallLeftTrack.step];
                    smallLeftTrack.prevY = smallLeftTrack.pathY[smallLeftTrack.step];
                    smallLeftTrack.step += 10;
                    smallLeftTrack.hidden = false;
                } else {
                    smallLeftTrack.pathX[smallLeftTrack.step] -= 5;
                    smallLeftTrack.pathY[smallLeftTrack.step] += 10;
                }
                // The bomb box sits 21 px (smallLaneOffset - 15) left of the path point in screen space.
                // The latch is only set, never cleared, here.
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0]) - cameraX) - (smallLaneOffset - 15), (smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                // Any exception from the lookups below, such as a bomb that has left the tile
                // grid, is caught. The bomb is then silently dropped: no explosion, no playSound
                // and no damage, and hitTarget keeps its value.
                try {
                    switch (mode) {
                        case 2:
                            // Worked lookup: path x 40 at dropper x 200 gives 240 - 21 = 219,
                            // column 27. Path y 100 at dropper y 60 with delay 20 gives 150, row
                            // 18.
                            touchDown = tileMap[(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - (smallLaneOffset - 15)) / 8][(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - (smallLaneOffset - 15)) / 8][(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - (smallLaneOffset - 15)) / 8][(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - (smallLaneOffset - 15)) / 8][(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - (smallLaneOffset - 15)) / 8][(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - (smallLaneOffset - 15)) / 8][(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // Mode 5 is excluded because its landing is decided below by screen height,
                    // not by tile value.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        smallLeftActive[i] = false;
                        smallLeftTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            damageType = DMG_HEAVY;
                        }
                        hitTarget = false;
                        // The explosion is placed at the drawn position (smallLaneOffset left), not the
                        // 21 px test position, in world coordinates.
                        bombSprites[i].setX(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - smallLaneOffset);
                        bombSprites[i].setY(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        playSound(explosionSound);
                        bombSprites[i].setAnimation(8);
                        // The current path slot is overwritten with the coordinates saved before
                        // the last advance. The cursor is then reset to 20, not 0, so the next
                        // bomb on this track starts from index 20.
                        smallLeftTrack.pathX[smallLeftTrack.step] = smallLeftTrack.prevX;
                        smallLeftTrack.pathY[smallLeftTrack.step] = smallLeftTrack.prevY;
                        smallLeftTrack.step = 20;
                    }
                } catch (Exception exception) {
                    smallLeftActive[i] = false;
                    smallLeftTrack.hidden = true;
                    smallLeftTrack.pathX[smallLeftTrack.step] = smallLeftTrack.prevX;
                    smallLeftTrack.pathY[smallLeftTrack.step] = smallLeftTrack.prevY;
                    smallLeftTrack.step = 20;
                }
                // Mode 5 landing rule: screen y past 289. Here damage also requires playerY above
                // 260, and no playSound call is made.
                if ((smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    smallLeftActive[i] = false;
                    smallLeftTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        damageType = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0] - smallLaneOffset);
                    bombSprites[i].setY(smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    smallLeftTrack.pathX[smallLeftTrack.step] = smallLeftTrack.prevX;
                    smallLeftTrack.pathY[smallLeftTrack.step] = smallLeftTrack.prevY;
                    smallLeftTrack.step = 20;
                }
                // Anchor 20 is Graphics.TOP | LEFT, so the coordinates are the image's top-left
                // corner.
                if (!smallLeftTrack.hidden) {
                    graphics.drawImage(bombImage, ((smallLeftTrack.pathX[smallLeftTrack.step] + itemMap[i][0]) - cameraX) - smallLaneOffset, (smallLeftTrack.pathY[smallLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Mirror of the small-left lane on the right. The overrun moves +5 in x, and the same
            // +smallLaneOffset offset is used for the test, tile lookup, sprite and drawing.
            if (smallRightActive[i]) {
                if (smallRightTrack.step < (smallRightTrack.pathLength - 10)) {
                    smallRightTrack.prevX = smallRightTrack.pathX[smallRightTrack.step];
                    smallRightTrack.prevY = smallRightTrack.pathY[smallRightTrack.step];
                    smallRightTrack.step += 10;
                    smallRightTrack.hidden = false;
                } else {
                    smallRightTrack.pathX[smallRightTrack.step] += 5;
                    smallRightTrack.pathY[smallRightTrack.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0]) - cameraX) + smallLaneOffset, (smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset) / 8][(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset) / 8][(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset) / 8][(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset) / 8][(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset) / 8][(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset) / 8][(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        smallRightActive[i] = false;
                        smallRightTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            damageType = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset);
                        bombSprites[i].setY(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        playSound(explosionSound);
                        bombSprites[i].setAnimation(8);
                        smallRightTrack.pathX[smallRightTrack.step] = smallRightTrack.prevX;
                        smallRightTrack.pathY[smallRightTrack.step] = smallRightTrack.prevY;
                        smallRightTrack.step = 20;
                    }
                } catch (Exception exception) {
                    smallRightActive[i] = false;
                    smallRightTrack.hidden = true;
                    smallRightTrack.pathX[smallRightTrack.step] = smallRightTrack.prevX;
                    smallRightTrack.pathY[smallRightTrack.step] = smallRightTrack.prevY;
                    smallRightTrack.step = 20;
                }
                if ((smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    smallRightActive[i] = false;
                    smallRightTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        damageType = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0] + smallLaneOffset);
                    bombSprites[i].setY(smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    smallRightTrack.pathX[smallRightTrack.step] = smallRightTrack.prevX;
                    smallRightTrack.pathY[smallRightTrack.step] = smallRightTrack.prevY;
                    smallRightTrack.step = 20;
                }
                if (!smallRightTrack.hidden) {
                    graphics.drawImage(bombImage, ((smallRightTrack.pathX[smallRightTrack.step] + itemMap[i][0]) - cameraX) + smallLaneOffset, (smallRightTrack.pathY[smallRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Middle-left lane, using middleLaneOffset as its horizontal offset. It tests at -(46 - 15)
            // = -31 px and draws at -46 px. On a tile landing, the sprite goes to -(46 + 7) = -53
            // px and 5 px higher.
            if (middleLeftActive[i]) {
                if (middleLeftTrack.step < (middleLeftTrack.pathLength - 10)) {
                    middleLeftTrack.prevX = middleLeftTrack.pathX[middleLeftTrack.step];
                    middleLeftTrack.prevY = middleLeftTrack.pathY[middleLeftTrack.step];
                    middleLeftTrack.step += 10;
                    middleLeftTrack.hidden = false;
                } else {
                    middleLeftTrack.pathX[middleLeftTrack.step] -= 5;
                    middleLeftTrack.pathY[middleLeftTrack.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0]) - cameraX) - (middleLaneOffset - 15), (middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15)) / 8][(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15)) / 8][(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15)) / 8][(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15)) / 8][(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15)) / 8][(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15)) / 8][(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // The same landing sequence as the other lanes; only the sprite offsets
                    // differ.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        middleLeftActive[i] = false;
                        middleLeftTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            damageType = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset + 7));
                        bombSprites[i].setY(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2 - 5);
                        playSound(explosionSound);
                        bombSprites[i].setAnimation(8);
                        middleLeftTrack.pathX[middleLeftTrack.step] = middleLeftTrack.prevX;
                        middleLeftTrack.pathY[middleLeftTrack.step] = middleLeftTrack.prevY;
                        middleLeftTrack.step = 20;
                    }
                } catch (Exception exception) {
                    // Unlike the small lanes, the middle and big lanes log the exception before
                    // dropping the bomb.
                    System.out.println(new StringBuffer().append(" Exception in middlebomb ").append(exception).toString());
                    middleLeftActive[i] = false;
                    middleLeftTrack.hidden = true;
                    middleLeftTrack.pathX[middleLeftTrack.step] = middleLeftTrack.prevX;
                    middleLeftTrack.pathY[middleLeftTrack.step] = middleLeftTrack.prevY;
                    middleLeftTrack.step = 20;
                }
                // In mode 5, the sprite uses the -31 px test offset rather than the -53 px offset
                // of the tile branch.
                if ((middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    middleLeftActive[i] = false;
                    middleLeftTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        damageType = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0] - (middleLaneOffset - 15));
                    bombSprites[i].setY(middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    middleLeftTrack.pathX[middleLeftTrack.step] = middleLeftTrack.prevX;
                    middleLeftTrack.pathY[middleLeftTrack.step] = middleLeftTrack.prevY;
                    middleLeftTrack.step = 20;
                }
                if (!middleLeftTrack.hidden) {
                    // Drawn middleLaneOffset px left of the path point, which is 15 px further left than
                    // where it is tested.
                    graphics.drawImage(bombImage, ((middleLeftTrack.pathX[middleLeftTrack.step] + itemMap[i][0]) - cameraX) - middleLaneOffset, (middleLeftTrack.pathY[middleLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Middle-right lane, on middleRightTrack. It uses +middleLaneOffset for the test, tile lookup,
            // sprite and drawing alike, so all four line up.
            if (middleRightActive[i]) {
                if (middleRightTrack.step < (middleRightTrack.pathLength - 10)) {
                    middleRightTrack.prevX = middleRightTrack.pathX[middleRightTrack.step];
                    middleRightTrack.prevY = middleRightTrack.pathY[middleRightTrack.step];
                    middleRightTrack.step += 10;
                    middleRightTrack.hidden = false;
                } else {
                    middleRightTrack.pathX[middleRightTrack.step] += 5;
                    middleRightTrack.pathY[middleRightTrack.step] += 10;
                }
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, ((middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0]) - cameraX) + middleLaneOffset, (middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset) / 8][(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset) / 8][(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset) / 8][(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset) / 8][(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset) / 8][(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset) / 8][(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // The landing sequence matches the other lanes, with the explosion at
                    // +middleLaneOffset.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        middleRightActive[i] = false;
                        middleRightTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            damageType = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset);
                        bombSprites[i].setY(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        playSound(explosionSound);
                        bombSprites[i].setAnimation(8);
                        middleRightTrack.pathX[middleRightTrack.step] = middleRightTrack.prevX;
                        middleRightTrack.pathY[middleRightTrack.step] = middleRightTrack.prevY;
                        middleRightTrack.step = 20;
                    }
                } catch (Exception exception) {
                    System.out.println(new StringBuffer().append(" Exception in middlebombRight ").append(exception).toString());
                    middleRightActive[i] = false;
                    middleRightTrack.hidden = true;
                    middleRightTrack.pathX[middleRightTrack.step] = middleRightTrack.prevX;
                    middleRightTrack.pathY[middleRightTrack.step] = middleRightTrack.prevY;
                    middleRightTrack.step = 20;
                }
                // In mode 5, the landing uses the same 289 screen line and the playerY above 260
                // damage rule as the other lanes.
                if ((middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    middleRightActive[i] = false;
                    middleRightTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        damageType = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0] + middleLaneOffset);
                    bombSprites[i].setY(middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    middleRightTrack.pathX[middleRightTrack.step] = middleRightTrack.prevX;
                    middleRightTrack.pathY[middleRightTrack.step] = middleRightTrack.prevY;
                    middleRightTrack.step = 20;
                }
                if (!middleRightTrack.hidden) {
                    graphics.drawImage(bombImage, ((middleRightTrack.pathX[middleRightTrack.step] + itemMap[i][0]) - cameraX) + middleLaneOffset, (middleRightTrack.pathY[middleRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Big-left lane. It tests the player, looks up tiles and places the sprite at
            // -(bigLaneOffset - 15) = -43 px, and draws at -58 px.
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
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - cameraX - (bigLaneOffset - 15), (bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15)) / 8][(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // On a tile landing, the explosion uses the -43 px tile offset, not the -58 px
                    // drawing offset.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        bigLeftActive[i] = false;
                        bigLeftTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            damageType = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15));
                        bombSprites[i].setY(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        playSound(explosionSound);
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
                        damageType = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0] - (bigLaneOffset - 15));
                    bombSprites[i].setY(bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                    bombSprites[i].setAnimation(8);
                    bigLeftTrack.pathX[bigLeftTrack.step] = bigLeftTrack.prevX;
                    bigLeftTrack.pathY[bigLeftTrack.step] = bigLeftTrack.prevY;
                    bigLeftTrack.step = 20;
                }
                // Drawn bigLaneOffset px left of the path point.
                if (!bigLeftTrack.hidden) {
                    graphics.drawImage(bombImage, ((bigLeftTrack.pathX[bigLeftTrack.step] + itemMap[i][0]) - cameraX) - bigLaneOffset, (bigLeftTrack.pathY[bigLeftTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
                }
            }
            // Big-right lane. It uses +bigLaneOffset for every position and moves +5 in x on overrun.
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
                if (rectsOverlap((playerX - 2 * playerWidth), playerY - playerHeight, 4 * playerWidth, playerHeight, bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] - cameraX + bigLaneOffset, (bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, bombImage.getWidth(), bombImage.getHeight()) && !hitTarget) {
                    hitTarget = true;
                }
                try {
                    switch (mode) {
                        case 2:
                            touchDown = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 0;
                            touchMoved = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 101;
                            swipeLeft = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 102;
                            break;
                        case 3:
                            touchDown = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 229;
                            touchMoved = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 230;
                            swipeLeft = tileMap[(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset) / 8][(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2) / 8] == 231;
                            break;
                    }
                    // Here the active flag is cleared after the sprite is set up rather than
                    // first. Within a frame the effect is the same, since nothing in between reads
                    // it.
                    if (mode != 5 && (touchDown || touchMoved || swipeLeft)) {
                        bigRightTrack.hidden = true;
                        if (hitTarget) {
                            playerHit = true;
                            damageType = DMG_HEAVY;
                        }
                        hitTarget = false;
                        bombSprites[i].setX(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset);
                        bombSprites[i].setY(bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1] - enemyDelays[i] / 2);
                        playSound(explosionSound);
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
                // The mode-5 landing mirrors the other lanes, with the explosion at +bigLaneOffset.
                if ((bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2 > 289 && mode == 5) {
                    bigRightTrack.hidden = true;
                    if (hitTarget && playerY > 260) {
                        playerHit = true;
                        damageType = DMG_HEAVY;
                    }
                    hitTarget = false;
                    bombSprites[i].setX(bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0] + bigLaneOffset);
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
                    graphics.drawImage(bombImage, ((bigRightTrack.pathX[bigRightTrack.step] + itemMap[i][0]) - cameraX) + bigLaneOffset, (bigRightTrack.pathY[bigRightTrack.step] + itemMap[i][1]) - cameraY - enemyDelays[i] / 2, 20);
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
                    hostageShadows[i].paint(graphics, -cameraX, -cameraY, 0);
                }
            } catch (Exception exception) {
                // A failed paint for one sprite is logged and skipped, so the remaining sprites
                // still draw.
                System.out.println(new StringBuffer().append(" Exception is  ").append(bulletYs[i] / tileHeight).toString());
            }
        }
    }

/*
 * Draws the level's objects each frame and advances their animation counters as it draws, so every
 * draw call also moves game state forward. World positions become screen positions by subtracting
 * cameraX and cameraY. When an enemy's death animation reaches a set frame, its blast and bubble
 * coordinates are set and rollPickupDrops is called once. Projectiles in effects are moved, drawn,
 * tested against tiles and the player, and removed. Many counters are static and shared across
 * objects, and resetLevel clears several of them.
 */
   /**
    * hitByBullet is set when a projectile overlaps the player while invulnerable is false.
    */
   public  boolean hitByBullet, invulnerable;
   /**
    * Receives DMG_LIGHT on a projectile hit.
    */
    public static short[] crateX;
    public static short[] crateY;
    public static short[] decorX;
    public static short[] decorY;
    public static int scrollX2;
    public static int scrollY;
    public static boolean levelEnding;
    public static int PLAYER_W;
    public static int PLAYER_H;
    public static int MAP_ROWS, MAP_COLS, TILE_W, TILE_H;
    public short leftShotX = 0;
    public short leftShotY = 0;
    public int rescueStage = 0;
    public int rescueTimer = 0;
    short[][] ladderMap;
    Sprite[] ceilingSprites;
    Sprite[] extraFrames;
    public static boolean flameActive;
    public static boolean endSequence;
    public static byte burstTimer;
    public static byte endFlameX;
    public static byte lastTrack;
    public static byte endTicks;
    public static byte selectedStage;
    public static boolean flameBurst;
    public int animTick = 0;
    public int flameLength = 0;
    public int idleTimer2 = 0;
    boolean flameOn;
    public static int frameDelay;
    public int checkpointX = 3560;
    public boolean armed2 = false;
    public boolean rescueFinished = false;
    public boolean rescueWaiting = false;
    public static boolean cheatUsed;
    public static short exitIndex;
   
    /**
     * A walker is drawn until enemyAlive2 turns true. Once chaserDead is set, enemyState counts
     * one step per frame. At step 6 the blast fires, and at step 7 the walker is hidden. Trace
     * from 0: 1, 2, 3, 4, 5, 6 (blast), then 7 (7 % 7 == 0, so enemyAlive2 becomes true).
     */
    public void drawChasers(Graphics g) {
      for (int i = 0; i < bombSprites2.length; i++) {
         if (!enemyAlive2[i]) {
            bombSprites2[i].draw(g, -cameraX, -cameraY, 0);
         }

         if (chaserDead[i] && !enemyAlive2[i]) {
            enemyState[i]++;
            if (enemyState[i] == 6 && !paused && !dying) {
               // bulletVxs holds the walker's world x here. The y is the player's world y minus
               // 10, so the effect appears near the player's height rather than the walker's.
               blastX = flyerX[i];
               blastY = playerY + cameraY - 10;
               bubbleBX = flyerX[i];
               bubbleBY = playerY + cameraY - 10;
		rollPickupDrops();
            }
         }

         if (chaserDead[i]) {
            if (enemyState[i] % 7 == 0) {
               enemyState[i] = 7;
               enemyAlive2[i] = true;
            }
         }
      }

   }
   
   /**
    * Shooters follow the same pattern as walkers but with shorter timing: the blast fires at
    * shooterFrames 5, and at 6 (6 % 6 == 0) cleared turns true and drawing stops.
    */
   public void drawShooters(Graphics g) {
    for (int i = 0; i < arrowSprites.length; i++) {
        if (!cleared[i]) {
            arrowSprites[i].draw(g, -cameraX, -cameraY, 0);
        }
        if (enemyDead[i] && !cleared[i]) {
            shooterFrames[i]++;
            if (shooterFrames[i] == 5 && !paused && !dying) {
               blastX = walkerX[i];
               blastY = playerY + cameraY - 10;
               bubbleBX = walkerX[i];
               bubbleBY = playerY + cameraY - 10;
		rollPickupDrops();
            }
        }
        if (enemyDead[i]) {
            if(shooterFrames[i] % 6 == 0) {
              shooterFrames[i] = 6;
              cleared[i] = true;
            }
        }
    }
   // Projectile x and y are screen coordinates. dir 0 moves a projectile 7 px right and dir 1
   // moves it 7 px left; any other dir leaves it in place.
   for (int i = 0; i < effects.size(); i++) {
   if (((Projectile) effects.elementAt(i)).direction == 0) {
      ((Projectile) effects.elementAt(i)).x += 7;
   } else if(((Projectile) effects.elementAt(i)).direction == 1) {
      ((Projectile) effects.elementAt(i)).x -= 7;
   }
   shotX = (short) ((Projectile) effects.elementAt(i)).x;
   shotY = (short) ((Projectile) effects.elementAt(i)).y; 

	if (((Projectile) effects.elementAt(i)).direction == 0) {
     // imgGround holds two side-by-side frames, each half its width. dir 0 draws frame 1 and dir 1
     // draws frame 0.
     drawClippedImage(g, imgGround, 
                 imgGround.getWidth()/2, imgGround.getHeight(), 
                 shotX, shotY,
                 1, false);
	} else if (((Projectile) effects.elementAt(i)).direction == 1) {
     drawClippedImage(g, imgGround, 
                 imgGround.getWidth()/2, imgGround.getHeight(), 
                 shotX, shotY,
                 0, false);
	}
	// Adding the camera offset turns the screen position into a world tile index, and tileMap is
	// indexed column first. Example: TILE_W 16, leftShotX 40, cameraX 200 gives column 15.
	if ((tileMap[(shotX + cameraX)/tileWidth][(shotY + cameraY)/tileHeight] != 104) && (tileMap[(shotX + cameraX)/tileWidth][(shotY + cameraY)/tileHeight] != 105) && (tileMap[(shotX + cameraX)/tileWidth][(shotY + cameraY)/tileHeight] != 79)) {
		// The projectile is a 6×2 box. The player's box is PLAYER_W wide, centred on playerX, with
		// its bottom edge at playerY.
		if (rectsOverlap( shotX,  shotY, 6, 2,
                          playerX - playerWidth/2, playerY - playerHeight, playerWidth, playerHeight ) && (!knockedOut)) {
							  effects.removeElementAt(i--);
							  playerHit = true;  
							   	damageType = DMG_LIGHT ;  
  						 } else if((shotX + cameraX < cameraX) || (shotX + cameraX > cameraX + 240)) {
							     effects.removeElementAt(i--);
						}
	} else {
				 effects.removeElementAt(i--); // Remove the bullet on tiles 104, 105 and 79
		}
   }
}
 
    /**
     * Each rescuee is drawn until npcVisible is set. After activation, npcTypes serves as a frame
     * counter, and a count of 8 ends a pending rescue by setting rescueFinished.
     */
    public void drawRescuees(Graphics g) {
       for (int i = 0; i < crates.length; i++) {
       		if (!npcVisible[i]) {
                 crates[i].draw(g, -cameraX, -cameraY, 0);
        	}
		if (alerted[i] && !npcVisible[i]) {
			watchCounter[i]++;
		}
		if (rescueWaiting && alerted[i] && watchCounter[i] == 8) {
			flashOn = true;
			rescueWaiting = false;
		}
		// On frame 9 or 4, the rescuee is hidden once the player is more than 120 px to its right
		// on screen.
		if ((crates[i].getFrame() == 9) || (crates[i].getFrame() == 4) ) {
			if(playerX - (crateX[i] - cameraX) > 120) {
				npcVisible[i] = true;
			}
		}
        	// rescueTimer and rescueStage are single counters shared by every rescuee in the loop.
        	// They advance for each dead rescuee that has not yet talked.
        	if (!alerted[i]) {
            		if (enemyDead[i]) {
				if (!npcTalked[i]) {
					rescueTimer++;
					// After more than 40 ticks, the rescuee is dismissed only if the player has
					// already moved more than 120 px past it. Dismissal resets both shared
					// counters for the next rescuee.
					if(rescueTimer > 40) {
		      	  		    if(playerX - (crateX[i] - cameraX) > 120) {
							npcTalked[i] = true;
							rescueTimer = 0;
							rescueStage = 0;
							npcVisible[i] = true;
						}
					}
	 	     	 // Counting from 0, rescueStage steps up at ticks 5, 10, 15 and 20. It reaches 4
	 	     	 // at tick 20, which is when the bubble first appears.
	 	     	 if(rescueTimer % 5 == 0) {
						       rescueStage++; 
		      	  }
		     	  if(rescueStage >= 4) {
		        	    rescueStage = 4;
					  // buttonImage is cut into five frames, and stage 4 selects the last one. The
					  // bubble is drawn 50 px left of the rescuee and 105 px above it.
					  drawClippedImage(g, buttonImage, 
                 		buttonImage.getWidth()/5, buttonImage.getHeight(), 
                 		crateX[i] - cameraX - 50, crateY[i] - cameraY - 105,
                 		rescueStage, false);
					 if ((i == 0) || (i == 2)) {
						TextRenderer.drawText(g, "My Hero!", crateX[i] - cameraX, crateY[i] - cameraY - 90, 1, 20); 
				 	 } else if (i == 1) {
						TextRenderer.drawText(g, "You saved", crateX[i] - cameraX, crateY[i] - cameraY - 100, 1, 20);
						TextRenderer.drawText(g, "my life!", crateX[i] - cameraX, crateY[i] - cameraY - 85, 1, 20);  
				 	} else if (i == 3) {
						TextRenderer.drawText(g, "Thanks!", crateX[i] - cameraX, crateY[i] - cameraY - 90, 1, 20); 
				 	}

		    		}
				}
           		}
        	}
    	}
   }

 /**
  * The loop count comes from chestMap.length, while positions come from coinX and coinY, so those
  * arrays must be at least that long. Every coin uses frame 0.
  */
 public void drawCrates(Graphics g) {
       for (int i = 0; i < chestMap.length; i++) {

                 if (coinSprites!= null) {
                        coinSprites[0].draw(g, coinX[i] - cameraX, coinY[i] - cameraY, 0);
                }
        }
    }

 /**
  * The count comes from lockMap.length and positions from dustXs and dustYs, so the same length
  * rule applies.
  */
 public void drawRocks(Graphics g) {
       for (int i = 0; i < lockMap.length; i++) {

                 if (chestFrames!= null) {
                        chestFrames[0].draw(g, dustXs[i] - cameraX, dustYs[i] - cameraY, 0);
                }
        }
    }

 /**
  * Loads the sprites lazily on the first call from resource 2057. Each ladderMap row holds x at
  * index 0 and y at index 1.
  */
 public void drawPipes(Graphics g) {
       if (ceilingSprites==null) {
                ceilingSprites = ResourceLoader.loadFrames(2057);
               }
       for (int i = 0; i < type69Points.length; i++) {

                 if (ceilingSprites!= null) {
                        ceilingSprites[0].draw(g, type69Points[i][0] - cameraX, type69Points[i][1] - cameraY, 0);
                }
        }
    }


    /**
     * While aimOn is set, each frame marks the level as ending. hasKeyRight turns true once the
     * player's world x reaches checkpointX + 70, which is 3630 with the default checkpoint.
     */
    public void drawDecor(Graphics g) {
	if (checkpointPassed) {
		aimReleased = true;
		aimOn = true;
		if (playerX + cameraX >= checkpointX + 70) {
			hasKeyRight = true;
		} else {
			hasKeyRight = false;
		}	
	}
       for (int i = 0; i < decorSpawns.length; i++) {
               
                 if (decorSprites!= null) {
                        decorSprites[0].draw(g, decorX[i] - cameraX, decorY[i] - cameraY, 0);
                }

		// The black opening grows by one step per decor item per frame, up to 24. It is 2 ×
		// endFlameX wide, centred on decorX[1] + 24, and 77 px tall above decorY[1]. Example:
		// endFlameX 10 fills 20 px starting at decorX[1] + 14. armed2 turns true once the value
		// passes 12.
		if (checkpointPassed && endSequence) {
			endTicks++;
		   	if (endFlameX != -1) {
				if (endFlameX < 24) {
					endFlameX++;	
				}
				if (endFlameX > 12) {
					armed2 = true;
				}
				g.setColor(0, 0, 0);
                g.fillRect(decorX[1] + 24 - endFlameX - cameraX , decorY[1] - cameraY - 77, 2 * endFlameX, 77);
				if(endFlameX >= 24) {
					endFlameX = -24;
				}		
			}
		} else if(defeated[4])  {
			selectedStage++;
			if (selectedStage > 15) {
		   		endTicks++;
		   		if (lastTrack != -1) {
					g.setColor(0, 0, 0);
					if (lastTrack < 24) {
						lastTrack++;
					}
                			g.fillRect(decorX[0] + 24 - lastTrack - cameraX , decorY[0] - cameraY - 77, 2 * lastTrack, 77);
					if(lastTrack >= 24) {
						lastTrack = -24;
					}
				}
			}	
		}
        }
    }
   
public static byte flameTicks;

    /**
     * The flag stays locked only while changingStage is set. It is released when scrollY is at 0
     * or 192 and exitIndex is 8.
     */
    public void drawElevator(Graphics g) {
       if ( (scrollY == 0) || (scrollY == 192)) {
		if (exitIndex == 8) {
			changingStage = false;
		}
       }
       for (int i = 0; i < flagSpawns.length; i++) {

         if (flagSprites!= null) {
  	 	// During a stage change, the player is held in animation 19 and any flame burst is
  	 	// cancelled.
  	 	if (changingStage) {
			flameBurst = false;
			if (player.getAnimation() != 19) {
				player.setAnimation(19); 
			}
                        flagSprites[0].draw(g, flagX[i] - cameraX, flagY[i] - cameraY, 0);
		} else {
			flagSprites[0].draw(g, flagX[i] - cameraX, flagY[i] - cameraY, 0);
		}
		// flameLength grows by one every third flameTicks step, up to animDelay / 2, and shrinks
		// the same way to 0 when flameOn is false. The column is centred on flagX + animDelay / 2,
		// is maxFall tall and is 2 × flameLength wide. Example: animDelay 20 caps the half-width
		// at 10, reached after 30 ticks.
		if (flameOn) {
		    if (flameLength < animDelay/2) {
			musicVolume++;
                        if(musicVolume % 3 == 0) {
				flameLength++;
			}
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		    } else {
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		    }
		} else if(flameLength != 0){
			musicVolume++;
                        if (musicVolume % 3 == 0) {
				flameLength--;
			}
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		} else {
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		}
		// Without cheatUsed, the flame switches off after more than 100 frames. With cheatUsed,
		// the idle count is held at 0.
		if(!cheatUsed) {
			idleTimer2++;
			if(idleTimer2 > 100) {
				flameOn = false;
		}
		} else {
			idleTimer2 = 0;
		}
			
		// With cheatUsed, the flame still switches off when frameDelay is above 10 and the player
		// shows frame 119 or 121.
		if ( (cheatUsed)  && ( frameDelay > 10) && ((player.getFrame() == 119) || (player.getFrame() == 121)) ) {

			flameOn = false;
		}
		// A burst holds the player in animation 20. burstTimer advances every third flameTicks
		// step, and the burst ends once the timer exceeds animDelay.
		if (flameBurst) {
			flameActive = true;
			if (player.getAnimation() != 20) {
				player.setAnimation(20);
			}
			musicVolume++;
                        if (musicVolume % 3 == 0) {
				burstTimer++;
			}
			if(burstTimer > animDelay) {
				flameBurst = false;
				burstTimer = 0;
				flameActive = false;

			}
		}

        }
      // alarmImage holds three frames, each a third of its width. Frame 0 is always drawn, centred
      // over the flame column at half of maxFall.
      drawClippedImage(g, alarmImage, 
                 alarmImage.getWidth()/3, alarmImage.getHeight(), 
                 flagX[i] - cameraX - animDelay/2, flagY[i] - cameraY - maxFall/2,
                 0, false);
	// exitIndex 0–3 blinks frame 2 on top. Because animTick % 10 must fall in 0–4, the frame shows
	// for half of each 10-step cycle.
	if ((exitIndex == 0) || (exitIndex == 1) || (exitIndex == 2) || (exitIndex == 3) ) {
		animTick++;
           if ( (animTick % 10 >= 0) && (animTick % 10 <= 4) ) {
           drawClippedImage(g, alarmImage, 
                 alarmImage.getWidth()/3, alarmImage.getHeight(), 
                 flagX[i] - cameraX - animDelay/2, flagY[i] - cameraY - maxFall/2, 2,
                 false);
           }
 	}
	// exitIndex 4–7 blinks frame 1 instead, drawn 9 px higher. It uses the same half-cycle timing.
	if ((exitIndex == 4) || (exitIndex == 5) || (exitIndex == 6) || (exitIndex == 7) ) {
		animTick++;
           	if ( (animTick % 10 >= 0) && (animTick % 10 <= 4) ) {
           		drawClippedImage(g, alarmImage, 
                 	alarmImage.getWidth()/3, alarmImage.getHeight(), 
                 	flagX[i] - cameraX - animDelay/2, flagY[i] - cameraY - maxFall/2 - 9, 1,
                 	false);
         	}                 
          }     
        
	}
}
    
/**
 * Modes 2, 3 and 5 move the player to a fixed start. Modes 1 and 4 keep the current position. Mode
 * 5 also sets active and places the hint at 30, 70.
 */
public void placePlayer() {
     if (mode != 1) {
          if (mode == 2) {
                player.setX(56);
                player.setY(264);
          } else if (mode == 3) {
                player.setX(56);
                player.setY(289);
          } else if (mode == 4) {
                
          } else if (mode == 5) {
                player.setX(56);
                player.setY(288);
		active = true;
                hintX = 30;
		hintY = 70;
          }
     }
     burstTimer = 0;
	changingStage = false;
	flameBurst = false;
            cheatUsed = false;
     scrollX2 = 0;
     // Starts the view at the bottom of the map: the map's pixel height minus 320. Example: 30
     // rows of 16 px give 480 − 320 = 160.
     scrollY = tileHeight*tileHeight2 - 320;
     player.setAnimation(1);
     player.setFrame(0);
     // The static playerX and playerY are cached from the actor after it is moved, so later draw
     // code reads the reset position.
     playerX = player.getX();
     playerY = player.getY();
}

/*
 * Runs one frame of play for a tile-based scrolling level. updatePlayer turns the current key into
 * player state changes, scrolling, movement and new projectiles, then always ends with
 * checkGoalReached, while updateGuards tests each actor against the player and the live bullets.
 * Player, camera and scroll positions are static fields shared by every method; world positions
 * become screen positions by subtracting cameraX and cameraY. The static mode picks which tile
 * values count as open and which collision rule applies, and the player's numeric state decides
 * which keys are accepted. drawBomb draws the anchor points, and only in mode 3.
 */
/**
 * In-game level screen handling maps, enemies, collisions, and rendering.
 */
   /**
    * Each element is cast to Projectile and gets its x shifted by half of each horizontal scroll
    * step.
    */
   /**
    * Shots are appended when the player fires; updateGuards removes a shot once it leaves the x
    * range 10 to 230 or enters a guard zone.
    */
   /**
    * tileWidth and tileHeight are the pixel divisors that turn a screen position plus the camera
    * offset into a tileMap index.
    */
   /**
    * tileWidth * tileWidth2 and tileHeight * tileHeight2 give the map's full pixel extent, which
    * is used as the scroll limit.
    */
   public static int tileWidth2;
   public static int tileHeight2;
   /**
    * Holds for one frame only: the damaged branch calls applyDamage and then clears it.
    */
   public boolean damaged;
   /**
    * While set, every other input is ignored; after 26 frames the screen state becomes 106.
    */
   /**
    * playerX is the horizontal centre and playerY the bottom edge, so the player's box is (playerX
    * - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight).
    */
   /**
    * Indexed [column][row], so the tile under a screen point is tileMap[(x + cameraX) /
    * tileWidth][(y + cameraY) / tileHeight].
    */
   /**
    * Only its length is read here, as the count for the anchorXs and anchorYs loops, so those
    * arrays must be at least that long.
    */
   /**
    * World coordinates of each actor's zone, indexed by actorIndex; entries 0 and 1 must exist
    * because updateGuards reads them directly.
    */
   /**
    * World positions of the 12 by 12 boxes that set hidden when the player touches them.
    */
   /**
    * Set only while dying; while true, every movement and action branch in updatePlayer is
    * skipped.
    */
   /**
    * When true, scrollView is not called on the next normal frame; the movement branches set it
    * whenever the player sprite moves instead of the view.
    */
   /**
    * Horizontal scroll offset in pixels, changed 6 at a time by the move keys and set to fixed
    * values by the place methods.
    */
   /**
    * Goes down by one per shot; at zero or below, with ammoLeft still above zero, the player is
    * forced into state 12.
    */
   /**
    * Goes down by one per shot with clipAmmo; at zero or below, the fire keys latch attacking and
    * gameOver.
    */
   /**
    * Tested with collidesWith in the mode 5 probe; hitIndex is read right after that call and
    * copied into currentIndex.
    */
   public boolean dead2 = false;
   /**
    * Armed by the fire keys and cleared by the first projectile that is spawned, so each press
    * gives at most one shot.
    */
   public boolean canFire = false;
   /**
    * While true, updatePlayer skips all input and only runs the vertical transition chosen by
    * exitIndex.
    */
   /**
    * While true, blocks horizontal scrolling and the state 5 keys.
    */
   public boolean checkpointPassed = false;
   public int frameCounter2 = 0;
   public int animFrame = 0;
   public int animTick2 = 0;
   /**
    * fontWidth by fontHeight is the size of the box checkGoalReached places at each anchor.
    */
   public short fontWidth = 8;
   public short fontHeight = 8;
   /**
    * The loop counter in updateGuards is kept in a field, so it stays at actors.length after each
    * call.
    */
   byte actorIndex;
   byte actorWidth;
   byte actorHeight;
   public static boolean actorGrounded;
   public static byte fireDelay;
   /**
    * True while the player is inside a guard window and hidden; while true it also stops the
    * fallback to state 1 and blocks keys 1 and 18 from changing state.
    */
   public boolean fadeDone;
   /**
    * Counts updateGuards iterations while hidden, so with two actors it grows by 2 per call.
    */
   public short hitTimer2 = 0;
   public boolean hidden;
   /**
    * dragAllowed gates keys 5, 22, 19 and 25 (facing 0) and hasKeyRight gates keys 2, 20, 17 and
    * 23 (facing 2); updateGuards changes both from the guard zones.
    */
   /**
    * Values 0 to 3 make the stage change scroll down to the map bottom, and 4 to 7 make it scroll
    * up to the top.
    */
   /**
    * Starts at 100; checkGoalReached sets 103 or 105 and the dying countdown sets 106, and
    * checkGoalReached does nothing at 101, 102 or 105.
    */

   /**
    * The boolean from checkKey is stored in dead2 and later decides whether held states last or
    * fall back to state 1. Exactly one of the dying, damaged or normal branches runs, or the stage
    * transition when changingStage is set. The key branches form one else-if chain in priority
    * order, so at most one key action happens per frame.
    */
   public void updatePlayer(int keyCode) {
      this.dead2 = this.player.checkKey(keyCode);
      if (!this.changingStage) {
         if (this.knockedOut) {
            this.playerHit = false;
            if (this.player.getState() != 7) {
               this.player.setState(7);
            }

            // The screen bounds below do not keep the tile index inside tileMap, so an
            // out-of-range index is caught, printed and the frame goes on.
            try {
               // Only tests the tile when the whole player box lies inside 0 to 240 across and 0
               // to 320 down.
               if (playerX - playerWidth / 2 > 0 && playerX + playerWidth / 2 < 240 && playerY - playerHeight > 0 && playerY < 320) {
                  switch(mode) {
                  case 2:
                     // In mode 2 only 0 and the listed tile values count as open. Example: playerX
                     // 100, cameraX 60, tileWidth 16 gives column 10.
                     if (this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 101 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 102 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 107 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 108 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 110 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 109 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 0) {
                        blockedAhead = true;
                     } else {
                        // Snaps the bottom edge down to a multiple of 8, for example 133 becomes
                        // 128.
                        playerY -= playerY % 8;
                        blockedAhead = false;
                     }
                     break;
                  case 3:
                     // Mode 3 treats only 230 and 231 as open, and mode 5 treats only 48 and 28 as
                     // open.
                     if (this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 230 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 231) {
                        blockedAhead = true;
                     } else {
                        blockedAhead = false;
                     }
                     break;
                  case 5:
                     if (this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 48 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 28) {
                        blockedAhead = true;
                     } else {
                        blockedAhead = false;
                     }
                     break;
                  default:
                     break;
                  }
               }
            } catch (Exception e) {
               System.out.println(" Problem in playerAnimation " + e);
            }

            // The counter passes 25 on its 26th increment, so the state changes 26 frames after
            // dying starts.
            ++this.frameCounter2;
            if (this.frameCounter2 > 25) {
               this.frameCounter2 = 0;
               this.state = SCR_MISSION_FAILED;
            }
         } else if (this.playerHit) {
            // Enters state 8 only once, so states 8, 10 and 25 are not restarted; aimOn stops
            // scrollView on the following frames.
            if (this.player.getState() != 8 && this.player.getState() != 10 && this.player.getState() != 25) {
               aimOn = true;
               aimReleased = false;
               this.player.setState(8);
            }

            this.applyDamage();
            this.playerHit = false;
            this.airborne = false;
         } else {
            // Falling below 304 in mode 5 only sets the flag, so the dying branch starts on the
            // next frame.
            if (mode == 5 && playerY > 304) {
               this.knockedOut = true;
            }

            this.playerHit = false;
            if (!aimOn) {
               this.scrollView();
            }

            // Keys 2 and 20 face the player toward 2 and move the view toward the map start. The
            // long guard keeps the move from interrupting the listed states and animation ids.
            if (hasKeyRight && !blockedAhead && (this.isDown((byte)2) || this.isDown((byte)20) || this.isPressed((byte)2) || this.isPressed((byte)20)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 19 && this.player.getState() != 20 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 12 && this.player.getAnimId() != 119 && this.player.getAnimId() != 120 && this.player.getAnimId() != 60 && this.player.getAnimId() != 138) {
               this.player.setFacing(2);
               if (this.player.getState() != 0 && this.player.getState() != 3 && this.player.getState() != 5) {
                  // From state 1 a fresh press gives state 16 and a held key gives state 2; the
                  // held test runs second, so it wins when both are true.
                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isPressed((byte)2) || this.isPressed((byte)20))) {
                     this.player.setState(16);
                  }

                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isDown((byte)2) || this.isDown((byte)20))) {
                     this.player.setState(2);
                  }

                  if (this.player.getState() != 8) {
                     // The view scrolls first while scrollX2 is above 0, stepping 6, so 4 becomes
                     // -2. After that the sprite moves until playerX reaches 40.
                     if (scrollX2 > 0 && !this.checkpointPassed) {
                        scrollX2 -= 6;
                        aimOn = false;

                        // The three lists move 3 pixels for each 6-pixel scroll, half the rate of
                        // the map.
                        for(int i = 0; i < this.backgroundSprites.size(); ++i) {
                           ((Projectile)this.backgroundSprites.elementAt(i)).x += 3;
                        }

                        for(int i = 0; i < this.effects.size(); ++i) {
                           ((Projectile)this.effects.elementAt(i)).x += 3;
                        }

                        for(int i = 0; i < this.bullets.size(); ++i) {
                           ((Projectile)this.bullets.elementAt(i)).x += 3;
                        }
                     } else if (playerX > 40) {
                        playerX -= 6;
                        aimOn = true;
                     }
                  }
               }
            } else if (dragAllowed && !blockedAhead && (this.isDown((byte)5) || this.isPressed((byte)5) || this.isPressed((byte)22) || this.isDown((byte)22)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 12 && this.player.getState() != 19 && this.player.getState() != 20 && this.player.getAnimId() != 119 && this.player.getAnimId() != 120 && this.player.getAnimId() != 60 && this.player.getAnimId() != 138) {
               this.player.setFacing(0);
               if (this.player.getState() != 0 && this.player.getState() != 3 && this.player.getState() != 5) {
                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isPressed((byte)5) || this.isPressed((byte)22))) {
                     this.player.setState(16);
                  }

                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isDown((byte)5) || this.isDown((byte)22))) {
                     this.player.setState(2);
                  }

                  if (this.player.getState() != 8) {
                     // The limit is the map width less 240; tileWidth 16 and tileWidth2 300 give
                     // 4560, and since the test is <= the offset can step up to 4566.
                     if (scrollX2 <= tileWidth * tileWidth2 - 240 && !this.checkpointPassed) {
                        scrollX2 += 6;
                        aimOn = false;

                        for(int i = 0; i < this.backgroundSprites.size(); ++i) {
                           ((Projectile)this.backgroundSprites.elementAt(i)).x -= 3;
                        }

                        for(int i = 0; i < this.effects.size(); ++i) {
                           ((Projectile)this.effects.elementAt(i)).x -= 3;
                        }

                        for(int i = 0; i < this.bullets.size(); ++i) {
                           ((Projectile)this.bullets.elementAt(i)).x -= 3;
                        }
                     } else if (playerX < 200) {
                        playerX += 6;
                        aimOn = true;
                     }
                  }
               }
            } else if (!blockedAhead && this.isPressed((byte)17) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 8 && this.player.getState() != 25 && !this.fadeOut) {
               if (mode == 5) {
                  if (this.player.getState() == 23 || this.player.getState() == 4) {
                     this.player.setState(1);
                  }

                  aimOn = true;
                  aimReleased = true;
                  this.airborne = false;
                  this.player.setFacing(2);
                  if (this.player.getFacing() == 2 && hasKeyRight && this.player.getState() != 21) {
                     this.player.setState(21);
                  }
               }
            } else if (!blockedAhead && this.isPressed((byte)19) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 8 && this.player.getState() != 25 && !this.fadeOut) {
               if (mode == 5) {
                  if (this.player.getState() == 23 || this.player.getState() == 4) {
                     this.player.setState(1);
                  }

                  aimOn = true;
                  aimReleased = true;
                  this.airborne = false;
                  this.player.setFacing(0);
                  if (this.player.getFacing() == 0 && dragAllowed && this.player.getState() != 21) {
                     this.player.setState(21);
                  }
               }
            } else if (!blockedAhead && (this.isPressed((byte)1) || this.isPressed((byte)18)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 25) {
               if (cheatUsed && exitIndex != 0 && exitIndex != 1 && exitIndex != 2 && exitIndex != 3 && this.player.getState() != 3) {
                  if (cheatUsed && this.player.getState() != 19 && this.player.getState() != 20) {
                     this.changingStage = true;
                  }
               } else {
                  aimOn = false;
                  // Past this threshold aimOn stays true, so scrollView is skipped; for example
                  // cameraX 400 gives a threshold of 3440.
                  if (playerX > 3840 - cameraX) {
                     aimOn = true;
                  }

                  if (!this.fadeDone) {
                     aimReleased = true;
                     this.airborne = false;
                     if (this.player.getState() == 3) {
                        this.player.setState(1);
                     } else if (this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 8 && this.player.getState() != 7 && !this.fadeOut) {
                        this.player.setState(22);
                     }
                  }
               }

               // States 23 and 4 always lead to state 24 here, whichever branch above ran.
               if (this.player.getState() == 23 || this.player.getState() == 4) {
                  aimOn = false;
                  aimReleased = true;
                  this.player.setState(24);
               }
            } else if (!blockedAhead && (this.isPressed((byte)6) || this.isPressed((byte)24)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 3 && this.player.getState() != 4) {
               if ((!cheatUsed || exitIndex == 4 || exitIndex == 5 || exitIndex == 6 || exitIndex == 7) && this.player.getState() != 3) {
                  aimOn = false;
                  aimReleased = false;
                  if (playerX > 3840 - cameraX) {
                     aimOn = true;
                  }

                  if (this.player.getState() == 23 || this.player.getState() == 4) {
                     if (this.player.getFacing() == 2) {
                        playerX += 5;
                     } else {
                        playerX -= 5;
                     }

                     this.player.setState(1);
                  } else if (this.player.getState() != 3) {
                     if (mode == 5) {
                        // probe one tile below the player for a drop-through object
                        this.player.setY(this.player.getY() + 32);
                        // The probe shift is undone on both paths, so the player ends where it
                        // started; on a hit, the hit object's index is kept and alignPlayerToObject runs
                        // before state 18.
                        if (!this.collidesWith(objects, this.player)) {
                           this.player.setY(this.player.getY() - 32);
                           this.player.setState(3);
                           this.airborne = true;
                        } else {
                           this.player.setY(this.player.getY() - 32);
                           currentIndex = hitIndex;
                           this.alignPlayerToObject();
                           this.player.setState(18);
                           this.dead2 = true;
                        }
                     } else {
                        this.player.setState(3);
                        this.airborne = true;
                     }
                  }
               } else if (cheatUsed && this.player.getState() != 19 && this.player.getState() != 20) {
                  this.changingStage = true;
               }
            } else if (!blockedAhead && (this.isPressed((byte)21) || this.isPressed((byte)8)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 2 && this.player.getState() != 16) {
               aimOn = false;
               aimReleased = false;
               if (this.ammoLeft <= 0) {
                  System.out.println("TOTAL_BULLETS  " + this.ammoLeft);
                  this.attacking = true;
               }

               if (this.attacking) {
                  this.canFire = false;
                  this.gameOver = true;
                  if ((!this.dead2 || this.player.getState() != 10) && this.player.getState() != 0) {
                     this.player.setState(10);
                  }
               } else if (!this.attacking) {
                  if (this.player.getState() != 0 && this.player.getState() != 3 && this.player.getState() != 5) {
                     this.player.setState(0);
                     this.canFire = true;
                     // The frame size is read again so the projectile spawn below uses the new
                     // frame's width and height.
                     playerWidth = this.player.getFrameData().getFrameWidth(this.player.getFacing());
                     playerHeight = this.player.getFrameData().getFrameHeight(this.player.getFacing());
                  } else if (!this.dead2 && this.player.getState() != 0 || this.player.getState() == 3 && this.player.getState() != 5) {
                     this.canFire = true;
                     playerWidth = this.player.getFrameData().getFrameWidth(this.player.getFacing());
                     playerHeight = this.player.getFrameData().getFrameHeight(this.player.getFacing());
                  }
               }
            } else if (dragAllowed && !blockedAhead && this.isPressed((byte)25) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 2 && this.player.getState() != 16 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && !this.fadeOut && this.player.getState() != 25 && !this.checkpointPassed) {
               aimReleased = true;
               aimOn = false;
               if (playerX > 3840 - cameraX) {
                  aimOn = true;
               }

               this.player.setFacing(0);
               if (this.player.getFacing() == 0 && (!this.dead2 || this.player.getState() != 5)) {
                  this.player.setState(5);
               }
            } else if (hasKeyRight && !blockedAhead && this.isPressed((byte)23) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 2 && this.player.getState() != 16 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 25 && !this.checkpointPassed) {
               aimReleased = true;
               aimOn = false;
               if (playerX > 3840 - cameraX) {
                  aimOn = true;
               }

               this.player.setFacing(2);
               if (this.player.getFacing() == 2 && (!this.dead2 || this.player.getState() != 5)) {
                  this.player.setState(5);
               }
            } else if (this.isPressed((byte)3) && this.player.getState() != 15 && this.player.getState() != 14 && this.player.getState() != 18 && this.player.getState() != 17 && this.player.getState() != 23 && this.player.getState() != 13 && this.player.getState() != 25 && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 19 && this.player.getState() != 20 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 8 && this.player.getState() != 7 && this.player.getState() != 5 && this.ammoLeft > 0) {
               if (this.player.getState() != 12) {
                  this.playSound(reloadSound);
                  this.player.setState(12);
               }

               this.updateShotCounter();
            }

            // An empty clip forces the same state 12 handling with no key needed, as long as
            // ammoLeft remains.
            if (this.clipAmmo <= 0 && this.ammoLeft > 0) {
               if (this.player.getState() != 12) {
                  this.playSound(reloadSound);
                  this.player.setState(12);
               }

               this.updateShotCounter();
            }

            if (this.player.getState() == 2) {
               aimReleased = false;
            }

            // Without this fallback, any state other than the listed ones would stay after
            // checkKey returns false; blockedAhead and fadeDone also stop it.
            if (!blockedAhead && !this.dead2 && this.player.getState() != 3 && this.player.getState() != 5 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && !this.fadeDone) {
               this.player.setState(1);
            }

            // Runs after the state for this frame is chosen and before any shot is spawned.
            this.checkTileCollisions();
            // State 0 fires on animation id 1, while states 3 and 5 fire once fireDelay passes 5,
            // on the sixth frame. Facing 0 spawns at the right edge with direction 0, facing 2 at
            // the left edge with direction 1, 6 pixels below the top.
            if ((this.player.getState() == 0 || this.player.getState() == 3 || this.player.getState() == 5) && this.ammoLeft >= 0 && this.clipAmmo > 0) {
               if (this.player.getAnimId() == 1 && this.canFire) {
                  if (this.player.getFacing() == 0) {
                     this.playSound(gunshotSound);
                     this.bullets.addElement(new Projectile(playerX + playerWidth / 2, playerY - playerHeight + 6, (byte)0));
                  } else if (this.player.getFacing() == 2) {
                     this.playSound(gunshotSound);
                     this.bullets.addElement(new Projectile(playerX - playerWidth / 2, playerY - playerHeight + 6, (byte)1));
                  }

                  --this.clipAmmo;
                  --this.ammoLeft;
                  this.canFire = false;
               } else if (this.player.getState() == 3 && this.canFire) {
                  // fireDelay is static and shared by states 3 and 5, so frames counted in one
                  // carry into the other.
                  ++fireDelay;
                  if (fireDelay > 5) {
                     if (this.player.getFacing() == 0) {
                        this.playSound(gunshotSound);
                        this.bullets.addElement(new Projectile(playerX + playerWidth / 2, playerY - playerHeight + 6, (byte)0));
                     } else if (this.player.getFacing() == 2) {
                        this.playSound(gunshotSound);
                        this.bullets.addElement(new Projectile(playerX - playerWidth / 2, playerY - playerHeight + 6, (byte)1));
                     }

                     --this.clipAmmo;
                     --this.ammoLeft;
                     this.canFire = false;
                     fireDelay = 0;
                  }
               } else if (this.canFire && this.player.getState() == 5 && !this.dead2) {
                  ++fireDelay;
                  if (fireDelay > 5) {
                     if (this.player.getFacing() == 0) {
                        this.playSound(gunshotSound);
                        this.bullets.addElement(new Projectile(playerX + playerWidth / 2, playerY - playerHeight + 6, (byte)0));
                     } else if (this.player.getFacing() == 2) {
                        this.playSound(gunshotSound);
                        this.bullets.addElement(new Projectile(playerX - playerWidth / 2, playerY - playerHeight + 6, (byte)1));
                     }

                     --this.clipAmmo;
                     --this.ammoLeft;
                     this.canFire = false;
                     fireDelay = 0;
                  }
               }
            }
         }
      } else if (this.changingStage) {
         ++frameDelay;
         if ((exitIndex == 4 || exitIndex == 5 || exitIndex == 6 || exitIndex == 7) && this.player.getState() != 3 && frameDelay > 10) {
            if (scrollY > 0) {
               flameBurst = false;
               ++burstTimer;
               if (burstTimer > animDelay) {
                  scrollY -= 5;
                  // playerY moves against scrollY by the same 5 pixels, so the player keeps its
                  // place in the world during the scroll.
                  playerY += 5;
               }
            } else {
               // At the top the player is placed by exitIndex and the transition ends; flameBurst
               // turns true only here and in the branch below.
               this.placePlayerAtLeft(exitIndex);
               burstTimer = 0;
               this.changingStage = false;
               frameDelay = 0;
               flameBurst = true;
            }
         } else if (this.player.getState() == 3) {
            this.player.setState(1);
         } else if ((exitIndex == 0 || exitIndex == 1 || exitIndex == 2 || exitIndex == 3) && this.player.getState() != 3 && frameDelay > 10) {
            // Scrolls down until the map's bottom fits on screen; tileHeight 16 and tileHeight2 40
            // give a stop at 320.
            if (scrollY < tileHeight * tileHeight2 - 320) {
               flameBurst = false;
               ++burstTimer;
               if (burstTimer > animDelay) {
                  scrollY += 5;
                  playerY -= 5;
               }
            } else {
               this.placePlayerAtEnd(exitIndex);
               burstTimer = 0;
               this.changingStage = false;
               frameDelay = 0;
               flameBurst = true;
            }
         }
      }

      // Runs every frame, whichever branch above ran.
      this.checkGoalReached();
   }

   /**
    * Draws only in mode 3. fontImage is treated as a two-frame strip, each frame half its width,
    * drawn at each anchor minus the camera.
    */
   public void drawBomb(Graphics g) {
      if (mode == 3) {
         for (int i = 0; i < enemySpawns.length; i++) {
            // The tick advances once per anchor per call, so with 3 anchors it goes up by 3 each
            // frame; remainders 0 to 4 show frame 0 and 5 to 9 show frame 1.
            animTick2++;
            if (animTick2 % 10 >= 0 && animTick2 % 10 <= 4) {
               animFrame = 0;
            } else {
               animFrame = 1;
            }

            drawClippedImage(
               g,
               fontImage,
               fontImage.getWidth() / 2,
               fontImage.getHeight(),
               anchorXs[i] - cameraX,
               anchorYs[i] - cameraY,
               animFrame,
               false
            );
         }
         return;
      }
   }

   /**
    * Tests the player's box against an 8 by 8 box at each anchor, with the rule chosen by mode.
    */
   public void checkGoalReached() {
      if (this.state != SCR_MISSION_DONE && this.state != SCR_MISSION_SEL && this.state != SCR_LOADING) {
         switch(mode) {
         case 2:
            for(int i = 0; i < enemySpawns.length; ++i) {
               if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, anchorXs[i] - cameraX, anchorYs[i] - cameraY, this.fontWidth, this.fontHeight)) {
                  // Setting 105 makes every later call return at once, so persist runs only for
                  // this frame's overlaps.
                  this.state = SCR_MISSION_DONE;
                  this.persist((byte)1);
               }
            }

            return;
         case 3:
            for(int i = 0; i < enemySpawns.length; ++i) {
               if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, anchorXs[i] - cameraX, anchorYs[i] - cameraY, this.fontWidth, this.fontHeight)) {
                  // mode goes up once per overlapping anchor, so two overlaps in one frame move
                  // from 3 to 5.
                  ++mode;
               }
            }

            return;
         case 5:
            // Only mode 5 tolerates a null enemySpawns; 103 is not a skip state, so persist
            // repeats on every frame of overlap.
            if (enemySpawns != null) {
               for(int i = 0; i < enemySpawns.length; ++i) {
                  if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, anchorXs[i] - cameraX, anchorYs[i] - cameraY, this.fontWidth, this.fontHeight)) {
                     this.state = SCR_CAMP_GONE;
                     this.persist((byte)1);
                  }
               }
            }
            break;
         default:
            break;
         }
      }
   }

   /**
    * Places the player for exit 4 to 7 at the top of the map; clearing cheatUsed stops keys 1, 18,
    * 6 and 24 from starting another change. Facing 0 and state 1 are set even when no exit
    * matches.
    */
   public void placePlayerAtLeft(int exitId) {
      if (exitId == 4 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 80;
         scrollX2 = 1056;
         scrollY = 0;
         cheatUsed = false;
      } else if (exitId == 5 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 130;
         scrollX2 = 1416;
         scrollY = 0;
         cheatUsed = false;
      } else if (exitId == 6 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 170;
         scrollX2 = 3008;
         scrollY = 0;
         cheatUsed = false;
      } else if (exitId == 7 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 170;
         scrollX2 = 3472;
         scrollY = 0;
         cheatUsed = false;
      }

      this.player.setFacing(0);
      this.player.setState(1);
   }

   /**
    * Places the player for exit 0 to 3 with the view at the map bottom; playerY is nine tiles
    * above the 320 bound, so tileHeight 16 gives 176.
    */
   public void placePlayerAtEnd(int exitId) {
      if (exitId == 0 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 1056;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      } else if (exitId == 1 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 1416;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      } else if (exitId == 2 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 3024;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      } else if (exitId == 3 && this.player.getState() != 3) {
         playerX = 48;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 3472;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      }

      this.player.setFacing(0);
      this.player.setState(1);
   }

   /**
    * For each actor: advance it, check the pickup box, update the two move gates from the guard
    * zones, test the shared guard windows and the hidden timer, then drop bullets that hit or
    * leave the range.
    */
   public void updateGuards(int keyCode) {
      for(this.actorIndex = 0; this.actorIndex < this.actors.length; ++this.actorIndex) {
         collided = this.actors[this.actorIndex].checkKey(keyCode);
         // Touching an actor's 12 by 12 box sets hidden once; it cannot be set again until the
         // hidden timer clears it.
         if (rectsOverlap(coinXs[this.actorIndex] - cameraX, coinYs[this.actorIndex] - cameraY, 12, 12, playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight) && !this.hidden) {
            this.hidden = true;
            if (!collided || this.actors[this.actorIndex].getState() != 0) {
               this.actors[this.actorIndex].setState(0);
            }
         }

         this.actorHeight = (byte)this.actors[this.actorIndex].getFrameData().getFrameHeight(this.actors[this.actorIndex].getFacing());
         // A 50 by 80 zone starting actorHeight below the guard's start; its player box uses
         // playerX as the left edge, not the centre.
         if (rectsOverlap(guardStartX[this.actorIndex] - cameraX, guardStartY[this.actorIndex] - cameraY + this.actorHeight, 50, 80, playerX, playerY - playerHeight, playerWidth, playerHeight)) {
            // Inside the zone, facing 0 turns off dragAllowed and any other facing turns it back
            // on.
            if (this.player.getFacing() == 0) {
               dragAllowed = false;
            } else {
               dragAllowed = true;
            }
         }

         // actorWidth is read before this iteration updates it, so it holds the width saved for
         // the previous actor, or the last actor of the previous call.
         if (rectsOverlap(guardStartX[this.actorIndex] + this.actorWidth / 2 - cameraX, guardStartY[this.actorIndex] - cameraY + this.actorHeight, 60, 80, playerX, playerY - playerHeight, playerWidth, playerHeight)) {
            if (this.player.getFacing() == 2) {
               hasKeyRight = false;
            } else {
               hasKeyRight = true;
            }
         }

         // Both windows use guards 0 and 1 only and run 10 pixels before to 65 pixels past the
         // guard. Example: guardStartX 500 and cameraX 400 give 90 < playerX < 165; inside one
         // while not hidden, the player starts dying.
         if (playerX > guardStartX[0] - cameraX - 10 && playerX < guardStartX[0] + 65 - cameraX) {
            this.fadeDone = true;
            if (!this.hidden) {
               this.fadeDone = false;
               this.knockedOut = true;
            }
         } else if (playerX > guardStartX[1] - cameraX - 10 && playerX < guardStartX[1] + 65 - cameraX) {
            this.fadeDone = true;
            if (!this.hidden) {
               this.fadeDone = false;
               this.knockedOut = true;
            }
         } else {
            this.fadeDone = false;
         }

         // After 200 counts hidden ends, fadeDone clears and the current actor goes back to state
         // 1.
         if (this.hidden) {
            ++this.hitTimer2;
            if (this.hitTimer2 > 200) {
               this.fadeDone = false;
               this.hidden = false;
               this.hitTimer2 = 0;
               if (!collided || this.actors[this.actorIndex].getState() != 1) {
                  this.actors[this.actorIndex].setState(1);
               }
            }
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            // A bullet stays only while it misses this actor's 50 by 80 zone and its x stays
            // between 10 and 230; otherwise it is removed.
            if (!rectsOverlap(((Projectile)this.bullets.elementAt(i)).x, ((Projectile)this.bullets.elementAt(i)).y, 12, 3, guardStartX[this.actorIndex] - cameraX, guardStartY[this.actorIndex] - cameraY + this.actorHeight, 50, 80) && ((Projectile)this.bullets.elementAt(i)).x > 10 && ((Projectile)this.bullets.elementAt(i)).x < 230) {
               continue;
            }

            this.bullets.removeElementAt(i--);
         }

         // The size is stored for use on the next iteration and call.
         this.actorWidth = (byte)this.actors[this.actorIndex].getFrameData().getFrameWidth(this.actors[this.actorIndex].getFacing());
         this.actorHeight = (byte)this.actors[this.actorIndex].getFrameData().getFrameHeight(this.actors[this.actorIndex].getFacing());
      }

   }

/*
 * Runs the per-frame enemy logic of a level screen. For each enemy near the tileLayer's x position and
 * not disabled, it ticks the sprite, flags when the player is close, handles contact with the
 * player, walks patrols, starts attack animations that add Projectile objects to
 * backgroundSprites, and applies hits from the player's bullets. Enemy world positions live in the
 * static enemyHomeX and enemyHomeY arrays, and every box test subtracts cameraX and cameraY to
 * compare in screen space. The per-enemy parallel arrays must be at least enemies.length long, and
 * the static mode selects which branches run.
 */
    /**
     * Divisors that turn an enemy's screen-relative position into a tileMap column and row; a
     * value of zero would make those divisions throw ArithmeticException.
     */
    /**
     * Per-enemy hit box height in pixels, copied from the enemy's current animation frame after
     * each move or attack so the box follows the drawn frame.
     */
    byte[] heights;
    /**
     * Receives every enemy projectile spawned during attacks in updateRiflemen; nothing here
     * removes them.
     */
    /**
     * World y of the decorations; in mode 2, entries 0 and 1 are tested against the boxes of
     * enemies 5 and 4 during bullet handling.
     */
    /**
     * World y of each enemy's bottom edge: box tops are computed as this value minus heights.
     * Patrol, rise and drop steps change it in place.
     */
    /**
     * Camera offset subtracted from world coordinates to get screen coordinates; a value of 0
     * means world and screen match.
     */
    /**
     * Player position in screen coordinates, with playerY at the bottom of the player box. The
     * code adds cameraX to playerX to compare it with enemy world x.
     */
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
     * called during the loop, such as tickMelee.
     */
    byte riflemanIndex;

    /**
     * One flag for all enemies: set when the player comes close to any enemy in modes 2, 3 and 5,
     * and cleared as soon as any flagged enemy sees the player leave.
     */
    public boolean alertActive;
    /**
     * In the mode 3 capture test, (3 * 240) / 4 = 180, so that box starts 180 - 5 = 175 px left of
     * the enemy's screen x.
     */

    /**
     * Latest result of the current enemy's tick. When true, later setState calls only switch the
     * sprite if it is not already in the target state, so a running animation is not restarted.
     */
    public static boolean collided;
    /**
     * Per-enemy flag that is true while the player stands within the mode 2, 3 or 5 proximity
     * distance of that enemy.
     */

    /**
     * World x checkpoint for enemy 4 in mode 2: past 3560 sets checkpointPassed and aimOn while
     * enemy 4 is alive, and past 3560 + 110 = 3670 sets endSequence.
     */
    boolean fadeIn;
    boolean fadeOut;
    /**
     * Enemy sprites, indexed in step with every per-enemy array. Indices 3, 4 and 5 have their own
     * special-case branches.
     */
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
    /**
     * Per-enemy anchor point: [i][0] is the world x where the patrol starts and the scripted walks
     * are measured from, and [i][1] is the base y of the detection boxes.
     */
    /**
     * Bullet hits defeat an enemy when riflemanHits reaches this value (3), while contact hits use
     * this value minus 1 (2).
     */
    public byte hitsToDefeat = 3;
    /**
     * The player's bullets, each read for x and y. Bullets that hit the current enemy or sit at x
     * <= 10 or x >= 230 are taken out in the hit loop.
     */
    public boolean attackTriggered;
    /**
     * The value 2 is used both as the player state that ends an attack and as the value stored in
     * damageType when an enemy enters state 7.
     */
    /**
     * Set when an enemy's hit count reaches the limit. Defeated enemies stop moving, are ignored
     * by contact and attack tests, and no longer count bullet hits against their box.
     */
    /**
     * Per-enemy hit counter, raised by bullets and by contact while gameOver is set, and reset to
     * 0 when the enemy is defeated.
     */
    /**
     * Read and cleared during contact: when it is true, one contact hit is counted against the
     * touching enemy.
     */
    /**
     * Per-enemy contact marker: 1 while the player's box overlaps the enemy, set back to 0 on the
     * first frame without overlap.
     */
    /**
     * Indexed as [column][row] from screen-relative positions; the scripted walks test the tile
     * under the enemy to decide whether it drops a few pixels.
     */
    /**
     * Enemies marked here are skipped entirely, including the bullet-hit loop.
     */
    /**
     * Patrol direction per enemy: false walks right toward anchor + patrolRange, and true walks
     * left back toward the anchor.
     */
    public static boolean[] slotUsed;

    // Updates every enemy near the view: proximity to the player, contact, patrol and attack behaviour,
    // spawning of enemy shots and hits taken from the player's bullets.
    public void updateRiflemen(int frameTime) {
        // The byte index is compared with enemies.length and incremented each pass, visiting every
        // enemy once per call.
        for (riflemanIndex = 0; riflemanIndex < this.enemies.length; riflemanIndex = (byte) (riflemanIndex + 1)) {
            // Only enemies whose world x lies from 120 px left to 360 px right of the tileLayer's x are
            // processed; with the tileLayer at 1000, that is 880 to 1360.
            if (enemyHomeX[riflemanIndex] - this.tileLayer.getX() >= -120 && enemyHomeX[riflemanIndex] - this.tileLayer.getX() <= 360 && !this.disabled[riflemanIndex]) {
                // The tick must come first because its result in collided decides below whether a
                // state change would restart the current animation.
                collided = this.enemies[riflemanIndex].tick(frameTime);
                if (mode == 2 || mode == 3) {
                    // The player is close when the centre of the player box is within 9 px of the
                    // enemy's screen x and within 9 px vertically. For example, playerX 100 and
                    // width 20 give a centre of 110; an enemy at screen x 105 is 5 px away, so it
                    // counts as close.
                    if (Math.abs((playerX + playerWidth / 2) - (enemyHomeX[riflemanIndex] - cameraX)) < 10 && !this.defeated[riflemanIndex] && Math.abs(playerY - (enemyHomeY[riflemanIndex] - cameraY)) < 10) {
                        this.blockedCells[riflemanIndex] = true;
                        dragAllowed = false;
                        if (this.blockedCells[riflemanIndex]) {
                            this.alertActive = true;
                        }
                    } else if (this.blockedCells[riflemanIndex]) {
                        this.blockedCells[riflemanIndex] = false;
                        this.alertActive = false;
                    }
                }
                if (mode == 5) {
                    // Mode 5 uses the same test with a wider horizontal reach of 29 px.
                    if (Math.abs((playerX + playerWidth / 2) - (enemyHomeX[riflemanIndex] - cameraX)) < 30 && !this.defeated[riflemanIndex] && Math.abs(playerY - (enemyHomeY[riflemanIndex] - cameraY)) < 10) {
                        this.blockedCells[riflemanIndex] = true;
                        dragAllowed = false;
                        if (this.blockedCells[riflemanIndex]) {
                            this.alertActive = true;
                        }
                    } else if (this.blockedCells[riflemanIndex]) {
                        this.blockedCells[riflemanIndex] = false;
                        this.alertActive = false;
                    }
                }
                // Mode 3 capture: the player box overlaps a 40 px wide box starting 175 px left of
                // the enemy's screen x, the enemy is alive, and the player's bottom is more than 8
                // px lower on screen than the enemy's bottom. The fadeSteps check keeps one enemy
                // from repeating this on back-to-back frames.
                if (mode == 3 && rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, (enemyHomeX[riflemanIndex] - cameraX) - (3 * this.screenWidth2) / 4 + 5, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex], 40, this.heights[riflemanIndex]) && !this.defeated[riflemanIndex] && playerY - 8 > enemyHomeY[riflemanIndex] - cameraY && this.fadeSteps != riflemanIndex) {
                    this.fadeSteps = riflemanIndex;
                    // State 5 is then handled by the stationary mode 3 branch, which moves the
                    // enemy down 3 px per frame.
                    this.enemies[riflemanIndex].setState(5);
                    this.attacking = false;
                    this.levelData[riflemanIndex] = (byte) 0;
                } else if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, (enemyHomeX[riflemanIndex] - cameraX) - (this.inputBuffer[riflemanIndex] / 2), enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex], this.inputBuffer[riflemanIndex], this.heights[riflemanIndex]) && !this.defeated[riflemanIndex]) {
                    this.actionLocked = false;
                    // Because levelData was just set to 1 and defeated is false on this path, the
                    // next test is true only while attacking is already set; otherwise the enemy
                    // turns toward the player and attacking starts, except for enemy 4.
                    this.levelData[riflemanIndex] = (byte) 1;
                    if (this.levelData[riflemanIndex] != 1 || this.defeated[riflemanIndex] || this.attacking) {
                        if (this.levelData[riflemanIndex] == 1 && !this.defeated[riflemanIndex]) {
                            // An attack in progress ends once the player's state equals
                            // DMG_MEDIUM.
                            if (this.attacking && this.player.getState() == this.DMG_MEDIUM) {
                                this.attacking = false;
                            }
                        }
                    } else if (playerX + cameraX < enemyHomeX[riflemanIndex]) {
                        this.enemies[riflemanIndex].setFacing(2);
                        if (riflemanIndex != 4) {
                            this.attacking = true;
                        }
                    } else {
                        this.enemies[riflemanIndex].setFacing(0);
                        if (riflemanIndex != 4) {
                            this.attacking = true;
                        }
                    }
                    // A set gameOver counts one contact hit and is cleared, so each time it is
                    // raised it counts once. With hitsToDefeat 3, a count reaching 2 defeats the
                    // enemy: a count of 1 becomes 2, the state becomes 1, and the counter resets.
                    if (this.gameOver) {
                        this.gameOver = false;
                        this.riflemanHits[riflemanIndex] = (byte) (this.riflemanHits[riflemanIndex] + 1);
                        if (this.riflemanHits[riflemanIndex] >= this.hitsToKill - 1) {
                            if (this.enemies[riflemanIndex].getState() != 1) {
                                this.enemies[riflemanIndex].setState(1);
                                this.defeated[riflemanIndex] = true;
                                this.riflemanHits[riflemanIndex] = (byte) 0;
                            }
                        } else if (mode == 3) {
                            if (enemyHomeY[riflemanIndex] > 276 && (!collided || this.enemies[riflemanIndex].getState() != 6) && this.enemies[riflemanIndex].getState() != 1) {
                                this.enemies[riflemanIndex].setState(6);
                            }
                        } else if ((!collided || this.enemies[riflemanIndex].getState() != 6) && this.enemies[riflemanIndex].getState() != 1) {
                            this.enemies[riflemanIndex].setState(6);
                        }
                    }
                    // Facing is set again on every contact frame so the enemy keeps turning toward
                    // the player as they move.
                    if (playerX + cameraX < enemyHomeX[riflemanIndex]) {
                        this.enemies[riflemanIndex].setFacing(2);
                    } else {
                        this.enemies[riflemanIndex].setFacing(0);
                    }
                    // Enemy 4 never enters state 7 from contact; the others set attackTriggered
                    // and store DMG_MEDIUM in damageType.
                    if ((!collided || this.enemies[riflemanIndex].getState() != 7) && !this.defeated[riflemanIndex] && riflemanIndex != 4) {
                        this.enemies[riflemanIndex].setState(7);
                        this.playerHit = true;
                        this.damageType = this.DMG_MEDIUM;
                    }
                } else {
                    // The contact flag is dropped as soon as the overlap ends, and attacking is
                    // cleared only by the enemy that had the contact.
                    if (this.levelData[riflemanIndex] == 1) {
                        this.attacking = false;
                        this.levelData[riflemanIndex] = (byte) 0;
                    }
                    if (this.patrolRange[riflemanIndex] != 0) {
                        // Enemy 3 detects the player in a box starting at its anchor x with width
                        // patrolRange + 60; for anchor 500 and range 100, that is 500 to 660
                        // before the camera is subtracted. It must also be strictly inside the 240
                        // by 320 view to attack.
                        if (riflemanIndex == 3) {
                            if (!rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.anchors[riflemanIndex][0] - cameraX, (this.anchors[riflemanIndex][1] - this.heights[riflemanIndex]) - cameraY, this.patrolRange[riflemanIndex] + 60, this.heights[riflemanIndex]) || enemyHomeX[riflemanIndex] <= cameraX || enemyHomeX[riflemanIndex] >= cameraX + 240 || enemyHomeY[riflemanIndex] <= cameraY || enemyHomeY[riflemanIndex] >= cameraY + 320) {
                                // The patrol walks 2 px per frame. With anchor 500 and range 100,
                                // x rises to 600, then slotUsed flips and x falls to 500. On the
                                // frame x reaches 500, slotUsed resets without moving, and the
                                // walk resumes rightward on the next frame. A defeated enemy
                                // resets slotUsed and stays still.
                                if (enemyHomeX[riflemanIndex] < this.anchors[riflemanIndex][0] + this.patrolRange[riflemanIndex] && !slotUsed[riflemanIndex] && !this.defeated[riflemanIndex]) {
                                    this.enemies[riflemanIndex].setFacing(0);
                                    enemyHomeX[riflemanIndex] += 2;
                                } else if (enemyHomeX[riflemanIndex] <= this.anchors[riflemanIndex][0] || this.defeated[riflemanIndex]) {
                                    slotUsed[riflemanIndex] = false;
                                } else {
                                    slotUsed[riflemanIndex] = true;
                                    this.enemies[riflemanIndex].setFacing(2);
                                    enemyHomeX[riflemanIndex] -= 2;
                                }
                                // State 0 is only set when tick returned false, so an animation
                                // that tick reported as running is left to finish.
                                if (!collided && !this.defeated[riflemanIndex]) {
                                    this.enemies[riflemanIndex].setState(0);
                                }
                            } else {
                                // The player is inside the detection box and the enemy is on
                                // screen, so the enemy turns toward the player before attacking.
                                if (playerX + cameraX < enemyHomeX[riflemanIndex]) {
                                    this.enemies[riflemanIndex].setFacing(2);
                                } else {
                                    this.enemies[riflemanIndex].setFacing(0);
                                }
                                if ((!collided || this.enemies[riflemanIndex].getState() != 3) && !this.defeated[riflemanIndex]) {
                                    tickMelee(frameTime, collided);
                                    // The box is re-read right after the attack starts because
                                    // attack frames can differ in size, and the projectile offsets
                                    // below use these values.
                                    this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                    this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                    // Image 29 tests for a shot every attacking frame. Image 31
                                    // shoots only once the shared counter passes 4, for example on
                                    // the fifth increment. The counter resets even when the frame
                                    // is neither 0 nor 2, so that turn spawns nothing.
                                    musicVolume = (byte) (musicVolume + 1);
                                    if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                        if (this.enemies[riflemanIndex].getImageId() == 29) {
                                            if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                // Frame 0 spawns to the right of the enemy at x plus
                                                // half the width, and frame 2 to the left at x minus
                                                // half the width. y is half the height up plus 20
                                                // more. For an enemy at screen (150, 300), 30 wide
                                                // and 40 tall, frame 0 gives (165, 260).
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                            } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 4) {
                                            if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                // Image 31 uses a 13 px lift above mid-height
                                                // instead of 20; otherwise the placement rule
                                                // matches image 29.
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                            } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        }
                                    }
                                }
                            }
                        } else if (!rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.anchors[riflemanIndex][0] - cameraX - 120, (this.anchors[riflemanIndex][1] - this.heights[riflemanIndex]) - cameraY, this.patrolRange[riflemanIndex] + 120, this.heights[riflemanIndex]) || enemyHomeX[riflemanIndex] <= cameraX || enemyHomeX[riflemanIndex] >= cameraX + 240 || enemyHomeY[riflemanIndex] <= cameraY || enemyHomeY[riflemanIndex] >= cameraY + 320) {
                            // Other patrolling enemies use a wider box starting 120 px left of the
                            // anchor with width patrolRange + 120; with anchor 500 and range 100,
                            // that is 380 to 600. They walk the same 2 px back and forth when the
                            // player is outside it.
                            if (enemyHomeX[riflemanIndex] < this.anchors[riflemanIndex][0] + this.patrolRange[riflemanIndex] && !slotUsed[riflemanIndex] && !this.defeated[riflemanIndex]) {
                                this.enemies[riflemanIndex].setFacing(0);
                                enemyHomeX[riflemanIndex] += 2;
                            } else if (enemyHomeX[riflemanIndex] <= this.anchors[riflemanIndex][0] || this.defeated[riflemanIndex]) {
                                slotUsed[riflemanIndex] = false;
                            } else {
                                slotUsed[riflemanIndex] = true;
                                this.enemies[riflemanIndex].setFacing(2);
                                enemyHomeX[riflemanIndex] -= 2;
                            }
                            if (!collided && !this.defeated[riflemanIndex]) {
                                this.enemies[riflemanIndex].setState(0);
                            }
                        } else {
                            // This attack path matches enemy 3's, including the image 29 and 31
                            // shot rules and the threshold of 4 for image 31.
                            if (playerX + cameraX < enemyHomeX[riflemanIndex]) {
                                this.enemies[riflemanIndex].setFacing(2);
                            } else {
                                this.enemies[riflemanIndex].setFacing(0);
                            }
                            if ((!collided || this.enemies[riflemanIndex].getState() != 3) && !this.defeated[riflemanIndex]) {
                                tickMelee(frameTime, collided);
                                this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                musicVolume = (byte) (musicVolume + 1);
                                if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                    if (this.enemies[riflemanIndex].getImageId() == 29) {
                                        if (this.enemies[riflemanIndex].getFrame() == 0) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                        } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                        }
                                        musicVolume = (byte) 0;
                                    } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 4) {
                                        if (this.enemies[riflemanIndex].getFrame() == 0) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                        } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
                                        }
                                        musicVolume = (byte) 0;
                                    }
                                }
                            }
                        }
                    } else if (this.patrolRange[riflemanIndex] == 0) {
                        // Stationary enemies, which have zero patrolRange. In mode 5, an alive
                        // enemy below world y 310 rises 5 px per frame while the player, with a
                        // doubled-height box, overlaps a box starting 130 px left of the enemy
                        // that is four times the enemy's width.
                        if (mode == 5 && enemyHomeY[riflemanIndex] > 310 && rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, 2 * playerHeight, (enemyHomeX[riflemanIndex] - cameraX) - 130, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex], 4 * this.inputBuffer[riflemanIndex], this.heights[riflemanIndex]) && !this.defeated[riflemanIndex]) {
                            enemyHomeY[riflemanIndex] -= 5;
                        }
                        // The sprite is positioned before the move, so it is drawn one step
                        // behind. It descends 3 px per frame until its screen y reaches 286, then
                        // switches to state 3 unless tick reported a running animation.
                        if (mode == 3 && this.enemies[riflemanIndex].getState() == 5) {
                            this.enemies[riflemanIndex].setX(enemyHomeX[riflemanIndex] + this.enemies[riflemanIndex].getOffsetX());
                            this.enemies[riflemanIndex].setY(enemyHomeY[riflemanIndex] + this.enemies[riflemanIndex].getOffsetY());
                            try {
                                if (enemyHomeY[riflemanIndex] - cameraY < 286) {
                                    enemyHomeY[riflemanIndex] += 3;
                                } else if (!collided) {
                                    this.enemies[riflemanIndex].setState(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // All other stationary enemies face the player every frame, even when
                            // no attack follows.
                            if (playerX + cameraX < enemyHomeX[riflemanIndex]) {
                                this.enemies[riflemanIndex].setFacing(2);
                            } else {
                                this.enemies[riflemanIndex].setFacing(0);
                            }
                            // In mode 5, an enemy above world y 288 reacts to the player inside a
                            // box starting 140 px left. It walks right 15 px per frame until it
                            // passes anchor + 60, then attacks.
                            if (mode == 5 && enemyHomeY[riflemanIndex] < 288 && rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, 2 * playerHeight, (enemyHomeX[riflemanIndex] - cameraX) - 140, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex], 4 * this.inputBuffer[riflemanIndex], this.heights[riflemanIndex]) && !this.defeated[riflemanIndex]) {
                                if (enemyHomeX[riflemanIndex] < this.anchors[riflemanIndex][0] + 60) {
                                    if (!this.defeated[riflemanIndex]) {
                                        this.enemies[riflemanIndex].setFacing(0);
                                        if (!collided) {
                                            this.enemies[riflemanIndex].setState(0);
                                        }
                                        enemyHomeX[riflemanIndex] += 15;
                                        // The tile under the enemy's new screen position is
                                        // sampled; with tileWidth 16, screen x 160 gives column
                                        // 10. When that tile is not 48, the enemy drops 4 px.
                                        if (this.tileMap[(enemyHomeX[riflemanIndex] - cameraX) / tileWidth][(enemyHomeY[riflemanIndex] - cameraY) / tileHeight] != 48) {
                                            enemyHomeY[riflemanIndex] += 4;
                                        }
                                    }
                                } else if (!this.defeated[riflemanIndex] && (!collided || this.enemies[riflemanIndex].getState() == 4)) {
                                    tickMelee(frameTime, collided);
                                    this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                    this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                    musicVolume = (byte) (musicVolume + 1);
                                    if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                        if (this.enemies[riflemanIndex].getImageId() == 29 && musicVolume > 5) {
                                            if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                            } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 5) {
                                            if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                            } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        }
                                    }
                                }
                            } else if (mode == 5 && enemyHomeY[riflemanIndex] >= 288 && rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, 2 * playerHeight, (enemyHomeX[riflemanIndex] - cameraX) - 180, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex], 4 * this.inputBuffer[riflemanIndex], this.heights[riflemanIndex]) && !this.defeated[riflemanIndex]) {
                                // Enemies at or below world y 288 in mode 5 react to a box
                                // starting 180 px left. The counter rises twice per frame, so if
                                // no other enemy counts, image 29 fires after 9 frames (above 17)
                                // and image 31 after 18 (above 35).
                                musicVolume = (byte) (musicVolume + 1);
                                if ((!collided || this.enemies[riflemanIndex].getState() != 3) && !this.defeated[riflemanIndex]) {
                                    // At world y 290 or lower, the enemy uses tickRanged;
                                    // at 288 or 289 it uses the normal attack.
                                    if (enemyHomeY[riflemanIndex] >= 290) {
                                        tickRanged(frameTime, collided);
                                    } else {
                                        tickMelee(frameTime, collided);
                                    }
                                    this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                    this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                    musicVolume = (byte) (musicVolume + 1);
                                    if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                        if (this.enemies[riflemanIndex].getImageId() == 29 && musicVolume > 17) {
                                            if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                            } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                            }
                                            musicVolume = (byte) 0;
                                        } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 35) {
                                            if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                            } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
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
                            if (rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.anchors[riflemanIndex][0] - cameraX - 200, (this.anchors[riflemanIndex][1] - (this.heights[riflemanIndex] / 2)) - cameraY, this.patrolRange[riflemanIndex] + 400, this.heights[riflemanIndex] / 2) && enemyHomeX[riflemanIndex] > cameraX && enemyHomeX[riflemanIndex] < cameraX + 240 && enemyHomeY[riflemanIndex] > cameraY && enemyHomeY[riflemanIndex] < cameraY + 320) {
                                if (mode == 2) {
                                    // Ordinary enemies in mode 2 count twice per frame, so if no
                                    // other enemy counts, image 29 shoots about every 9 frames and
                                    // image 31 about every 18.
                                    if (riflemanIndex != 4 && riflemanIndex != 5) {
                                        musicVolume = (byte) (musicVolume + 1);
                                        if ((!collided || this.enemies[riflemanIndex].getState() != 3) && !this.defeated[riflemanIndex]) {
                                            tickMelee(frameTime, collided);
                                            this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                            this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                            musicVolume = (byte) (musicVolume + 1);
                                            if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                                if (this.enemies[riflemanIndex].getImageId() == 29 && musicVolume > 17) {
                                                    if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                                    } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 35) {
                                                    if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                                    } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                }
                                            }
                                        }
                                    } else if (riflemanIndex == 4) {
                                        // Enemy 4 drives the checkpoint flags from the player's
                                        // world x. checkpointPassed is cleared again once enemy 4
                                        // is defeated, but nothing here clears endSequence.
                                        if (playerX + cameraX > this.checkpointX && !this.defeated[riflemanIndex]) {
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
                                        if (this.armed2 && endSequence && (enemyHomeX[riflemanIndex] + this.inputBuffer[riflemanIndex]) - cameraX < playerX) {
                                            if (enemyHomeX[riflemanIndex] > this.anchors[riflemanIndex][0] - 60) {
                                                if (!this.defeated[riflemanIndex]) {
                                                    this.enemies[riflemanIndex].setFacing(2);
                                                    if (!collided) {
                                                        this.enemies[riflemanIndex].setState(0);
                                                    }
                                                    enemyHomeX[riflemanIndex] -= 8;
                                                    // The enemy drops 2 px per frame unless the tile
                                                    // under it is 109.
                                                    if (this.tileMap[enemyHomeX[riflemanIndex] / tileWidth][enemyHomeY[riflemanIndex] / tileHeight] != 109) {
                                                        enemyHomeY[riflemanIndex] += 2;
                                                    }
                                                }
                                            } else if (!this.defeated[riflemanIndex] && (!collided || this.enemies[riflemanIndex].getState() == 4)) {
                                                tickMelee(frameTime, collided);
                                                this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                                this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                                musicVolume = (byte) (musicVolume + 1);
                                                if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                                    // Enemy 4 counts once per frame, so image 29 fires
                                                    // once the counter passes 1 and image 31 once it
                                                    // passes 7.
                                                    if (this.enemies[riflemanIndex].getImageId() == 29 && musicVolume > 1) {
                                                        if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                                        } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                                        }
                                                        musicVolume = (byte) 0;
                                                    } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 7) {
                                                        if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                                        } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                            this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
                                                        }
                                                        musicVolume = (byte) 0;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (riflemanIndex == 5 && this.defeated[4]) {
                                        // Enemy 5 only acts after enemy 4 is defeated. It walks
                                        // right 8 px per frame with the same tile 109 drop rule
                                        // until it passes anchor + 60, then attacks on enemy 4's
                                        // thresholds.
                                        if (enemyHomeX[riflemanIndex] < this.anchors[riflemanIndex][0] + 60) {
                                            if (!this.defeated[riflemanIndex]) {
                                                this.enemies[riflemanIndex].setFacing(0);
                                                if (!collided) {
                                                    this.enemies[riflemanIndex].setState(0);
                                                }
                                                enemyHomeX[riflemanIndex] += 8;
                                                if (this.tileMap[enemyHomeX[riflemanIndex] / tileWidth][enemyHomeY[riflemanIndex] / tileHeight] != 109) {
                                                    enemyHomeY[riflemanIndex] += 2;
                                                }
                                            }
                                        } else if (!this.defeated[riflemanIndex] && (!collided || this.enemies[riflemanIndex].getState() == 4)) {
                                            tickMelee(frameTime, collided);
                                            this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                            this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                            musicVolume = (byte) (musicVolume + 1);
                                            if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                                if (this.enemies[riflemanIndex].getImageId() == 29 && musicVolume > 1) {
                                                    if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                                    } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                                    }
                                                    musicVolume = (byte) 0;
                                                } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 7) {
                                                    if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                                    } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                        this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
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
                                    if ((!collided || this.enemies[riflemanIndex].getState() != 3) && !this.defeated[riflemanIndex]) {
                                        tickMelee(frameTime, collided);
                                        this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                                        this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                                        musicVolume = (byte) (musicVolume + 1);
                                        if (this.enemies[riflemanIndex].getImageId() == 29 || this.enemies[riflemanIndex].getImageId() == 31) {
                                            if (this.enemies[riflemanIndex].getImageId() == 29 && musicVolume > 2) {
                                                if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 0));
                                                } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 20, (byte) 1));
                                                }
                                                musicVolume = (byte) 0;
                                            } else if (this.enemies[riflemanIndex].getImageId() == 31 && musicVolume > 10) {
                                                if (this.enemies[riflemanIndex].getFrame() == 0) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX + this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 0));
                                                } else if (this.enemies[riflemanIndex].getFrame() == 2) {
                                                    this.backgroundSprites.addElement(new Projectile(enemyHomeX[riflemanIndex] - cameraX - this.inputBuffer[riflemanIndex] / 2, enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex] / 2 - 13, (byte) 1));
                                                }
                                                musicVolume = (byte) 0;
                                            }
                                        }
                                    }
                                }
                            } else if (!(this.enemies[riflemanIndex].getState() == 3 || this.enemies[riflemanIndex].getState() == 1 || this.defeated[riflemanIndex])) {
                                // Outside the awareness box, an enemy that is not in state 3 or 1
                                // and not defeated is put into state 2.
                                this.enemies[riflemanIndex].setState(2);
                            }
                        }
                    }
                    // Every non-contact path ends by placing the sprite at its logical position
                    // plus the sprite's own offset and refreshing the box. The contact and mode 3
                    // capture paths skip this, so the sprite keeps last frame's position and box.
                    this.enemies[riflemanIndex].setX(enemyHomeX[riflemanIndex] + this.enemies[riflemanIndex].getOffsetX());
                    this.enemies[riflemanIndex].setY(enemyHomeY[riflemanIndex] + this.enemies[riflemanIndex].getOffsetY());
                    this.inputBuffer[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getWidth(this.enemies[riflemanIndex].getFrame());
                    this.heights[riflemanIndex] = (byte) this.enemies[riflemanIndex].getFrameSet().getHeight(this.enemies[riflemanIndex].getFrame());
                }
                // Bullets are checked against every processed enemy, whatever branch ran above. A
                // bullet at x <= 10 or x >= 230 is taken out uncounted; one counts as a hit when
                // its 6 by 2 box overlaps a living enemy's box.
                for (int i = 0; i < this.bullets.size(); i++) {
                    if (((Projectile) this.bullets.elementAt(i)).x <= 10 || ((Projectile) this.bullets.elementAt(i)).x >= 230) {
                        this.bullets.removeElementAt(i--);
                    } else if (!this.defeated[riflemanIndex] && rectsOverlap(((Projectile) this.bullets.elementAt(i)).x, ((Projectile) this.bullets.elementAt(i)).y, 6, 2, (enemyHomeX[riflemanIndex] - cameraX) - (this.inputBuffer[riflemanIndex] / 2), enemyHomeY[riflemanIndex] - cameraY - this.heights[riflemanIndex], this.inputBuffer[riflemanIndex], this.heights[riflemanIndex])) {
                        switch (mode) {
                            case 2:
                                // In mode 2, fadeIn tests whether enemy 4's fixed 30 by 59 box
                                // overlaps the 48 by 77 box of decoration 1, and fadeOut does the
                                // same for enemy 5 and decoration 0. When both overlap, attacking
                                // is cleared.
                                this.fadeDone = rectsOverlap(enemyHomeX[4] - cameraX - 15, (enemyHomeY[4] - 59) - cameraY, 30, 59, decorX[1] - cameraX, (decorY[1] - cameraY) - 77, 48, 77);
                                this.fadeOut = rectsOverlap(enemyHomeX[5] - cameraX - 15, (enemyHomeY[5] - 59) - cameraY, 30, 59, decorX[0] - cameraX, (decorY[0] - cameraY) - 77, 48, 77);
                                // Enemies other than 4 and 5 always take the bullet. Enemy 4
                                // ignores in-view bullets while fadeIn is true, and enemy 5 while
                                // fadeOut is true.
                                if (riflemanIndex != 4 && riflemanIndex != 5) {
                                    this.bullets.removeElementAt(i--);
                                    this.riflemanHits[riflemanIndex] = (byte) (this.riflemanHits[riflemanIndex] + 1);
                                } else if (riflemanIndex == 4 && !this.fadeDone) {
                                    this.bullets.removeElementAt(i--);
                                    this.riflemanHits[riflemanIndex] = (byte) (this.riflemanHits[riflemanIndex] + 1);
                                } else if (riflemanIndex == 5 && !this.fadeOut) {
                                    this.bullets.removeElementAt(i--);
                                    this.riflemanHits[riflemanIndex] = (byte) (this.riflemanHits[riflemanIndex] + 1);
                                }
                                if (this.fadeDone && this.fadeOut) {
                                    this.attacking = false;
                                }
                                break;
                            case 3:
                                // In mode 3, enemies at world y 276 or above let in-view bullets
                                // pass, leaving them in the list uncounted.
                                if (enemyHomeY[riflemanIndex] <= 276) {
                                    break;
                                }
                                this.bullets.removeElementAt(i--);
                                this.riflemanHits[riflemanIndex] = (byte) (this.riflemanHits[riflemanIndex] + 1);
                                break;
                            default:
                                this.bullets.removeElementAt(i--);
                                this.riflemanHits[riflemanIndex] = (byte) (this.riflemanHits[riflemanIndex] + 1);
                                break;
                        }
                        // The check runs even when the mode 2 or mode 3 case kept the bullet.
                        // Example: a count of 2 plus one hit makes 3, which equals hitsToDefeat,
                        // so the enemy enters state 1 and is marked defeated.
                        if (this.riflemanHits[riflemanIndex] >= this.hitsToKill) {
                            if (this.enemies[riflemanIndex].getState() != 1) {
                                this.enemies[riflemanIndex].setState(1);
                                this.defeated[riflemanIndex] = true;
                                this.riflemanHits[riflemanIndex] = (byte) 0;
                            }
                        } else if (mode == 3) {
                            if (enemyHomeY[riflemanIndex] > 276 && (!collided || this.enemies[riflemanIndex].getState() != 6)) {
                                this.enemies[riflemanIndex].setState(6);
                            }
                        } else if (!collided || this.enemies[riflemanIndex].getState() != 6) {
                            this.enemies[riflemanIndex].setState(6);
                        }
                    }
                }
            }
        }
    }


/*
 * Runs per-frame behaviour for a side-scrolling level's ground enemies and flyers, plus three
 * small handlers that set a sprite action on every second call. updateGrenadiers visits each ground
 * enemy within a 480-pixel window around the scroll position and animates its three sprites. It
 * picks a behaviour from nested detection boxes around the enemy's patrol span, then refreshes
 * cached frame sizes and positions and resolves bullet hits. updateChasers does the same for
 * flyers: it chases the player, handles contact and counts bullet hits. Both share the static
 * camera and player coordinates, the bullets Vector, collided, and the attacking, damagePending
 * and damageType flags.
 */
   /**
    * Divisors that turn camera-relative positions into tileMap indices in tickMelee and
    * tickRanged; a zero value makes those lookups throw ArithmeticException.
    */
   /**
    * Hit threshold used three ways: bullet hits on a ground enemy compare with >= hitsToKill, hits
    * counted through gameOver use hitsToKill - 1 (2 by default), and flyer bullet hits use ==
    * hitsToKill.
    */
   public byte hitsToKill = 3;
   /**
    * Set together with damageType when an enemy strikes or a flyer touches the player; while
    * true, no ground enemy starts another strike, so only one is queued at a time.
    */
   public boolean damagePending;
   /**
    * Per ground enemy; becomes true once its hit counter reaches the threshold and action 3 is
    * set, after which band selection and bullet overlap tests skip that enemy.
    */
   /**
    * Per ground enemy, 1 while that enemy is in close range; every branch that moves the enemy out
    * of close range resets it to 0 and clears attacking with it.
    */
   /**
    * smallLeftActive, middleLeftActive and bigLeftActive are left-side latches for bands 2, 3 and 4; once set,
    * each also stops that band from starting action 1 again for the enemy.
    */
   /**
    * Right-side counterparts of the band latches; unlike the left-side ones they are only set and
    * do not block action 1.
    */
   /**
    * tileMap holds short values indexed by column then row, compared with a char constant in the
    * melee and ranged handlers.
    */
   /**
    * itemMap[i][0] is the left patrol bound and the left anchor of every detection box;
    * itemMap[i][1] is the base y those boxes hang from.
    */
   /**
    * doorList[i] is the right patrol bound and also the base width added to each detection box.
    */
   short[] doorList;
   /**
    * Flyer counterparts of itemMap and doorList: enemyMap[i] gives the box anchor and trapList[i]
    * its base width.
    */
   short[] trapList;
   /**
    * spawnX and enemyVys hold each ground enemy's world position; patrol moves spawnX by 2 pixels
    * per frame.
    */
   /**
    * Position of each enemy's overlay sprite, with y lifted by the enemy's cached height.
    */
   /**
    * World position of each flyer; chasing moves flyerX by 2 pixels per frame.
    */
   public static short[] flyerX;
   public static short[] flyerY;
   byte grenadierIndex;
   /**
    * Cached frame width of each enemy's main sprite; enemyDelays holds its height and is reused as
    * the height of all detection boxes, so values must fit in a byte.
    */
   byte[] headerBytes;
   byte[] checksumBytes;
   byte[] footerBytes;
   byte chaserIndex;
   /**
    * Cached frame width and height of each flyer sprite, filled after each animate call and used
    * as its hit box.
    */
   byte[] packetData;
   byte[] packetBuffer;
   byte packetLength;
   /**
    * Latches a ground enemy's patrol leftward once it passes its right bound, until it reaches
    * itemMap[i][0].
    */
   public static boolean[] slotLocked;
   public static boolean[] slotHidden;
   /**
    * Index of the last snow entry that caught a flyer; starting at -100 matches no index, so the
    * first overlap always triggers, and the same entry cannot trigger twice in a row.
    */
   public int cameraY2 = -100;
   public byte layerIndex = 0;
   public byte layerBase = 0;
   /**
    * Shared cooldown for starting action 1: it counts 0 to 31 and wraps, so an enemy may start
    * action 1 only once every 32 calls made from bands 2 to 4.
    */
   public static int loadedCount;
   public static boolean[] savedFlags;
   /**
    * A quarter of this (80) is the vertical reach within which bullets and gameOver hits affect a
    * ground enemy.
    */

   /**
    * On every second call, the enemy at riflemanIndex gets action 3 when the player is grounded
    * and its animation id is not 18, and action 4 otherwise. The tick and pressed arguments are
    * not read.
    */
   public void tickMelee(int tick, boolean pressed) {
      // layerIndex toggles between 0 and 1, so the action changes only when it would pass 1.
      if (!this.airborne && this.player.getAnimationId() != 18) {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            // Because && short-circuits, the tile lookup runs only in mode 3, and it needs the
            // enemy's home position minus the camera to fall inside tileMap; either way the result
            // is action 3.
            if (mode == 3 && this.tileMap[(enemyHomeX[this.riflemanIndex] - cameraX) / tileWidth][(enemyHomeY[this.riflemanIndex] - cameraY) / tileHeight] == '\u00e6') {
               this.enemies[this.riflemanIndex].setAction(3);
               return;
            }

            this.enemies[this.riflemanIndex].setAction(3);
         }
      } else {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            this.enemies[this.riflemanIndex].setAction(4);
            return;
         }
      }

   }

   /**
    * Same two-call cadence as tickMelee, but it chooses only on airborne: airborne gives action 4,
    * grounded gives action 3.
    */
   public void tickRanged(int tick, boolean pressed) {
      if (this.airborne) {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            this.enemies[this.riflemanIndex].setAction(4);
            return;
         }
      } else {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            if (mode == 3 && this.tileMap[(enemyHomeX[this.riflemanIndex] - cameraX) / tileWidth][(enemyHomeY[this.riflemanIndex] - cameraY) / tileHeight] == '\u00e6') {
               this.enemies[this.riflemanIndex].setAction(3);
               return;
            }

            this.enemies[this.riflemanIndex].setAction(3);
         }
      }

   }

   /**
    * Uses its own counter layerBase and acts on arrowSprites[packetLength]: action 4 when
    * airborne, else action 3, on every second call.
    */
   public void tickShooter(int tick, boolean pressed) {
      if (this.airborne) {
         ++this.layerBase;
         if (this.layerBase > 1) {
            this.layerBase = 0;
            this.arrowSprites[this.walkerIndex].setAction(4);
            return;
         }
      } else {
         ++this.layerBase;
         if (this.layerBase > 1) {
            this.layerBase = 0;
            this.arrowSprites[this.walkerIndex].setAction(3);
         }
      }

   }

   public void updateGrenadiers(int tick) {
      // The loop index is kept in the field grenadierIndex, so it keeps its final value after the loop
      // ends; every per-enemy array must be at least as long as backgroundSprites2.
      for(this.grenadierIndex = 0; this.grenadierIndex < this.backgroundSprites2.length; ++this.grenadierIndex) {
         // only enemies near the visible area are updated
         if (spawnX[this.grenadierIndex] - this.tileLayer.getScrollX() >= -120 && spawnX[this.grenadierIndex] - this.tileLayer.getScrollX() <= 360) {
            // collided is static and is overwritten for each enemy and again in updateChasers, so
            // later checks see only this enemy's animate result.
            collided = this.backgroundSprites2[this.grenadierIndex].animate(tick);
            hasExtra[this.grenadierIndex] = this.bombSprites[this.grenadierIndex].animate(tick);
            type15ThirdSharedFlags[this.grenadierIndex] = this.hostageShadows[this.grenadierIndex].animate(tick);
            // A switch turns on when the player's horizontal centre and feet are both within 10
            // pixels of an unarmed enemy's position, and it turns off, clearing alertActive, as
            // soon as they are not.
            if (Math.abs(playerX + playerWidth / 2 - (spawnX[this.grenadierIndex] - cameraX)) < 10 && !this.armed[this.grenadierIndex] && Math.abs(playerY - (enemyVys[this.grenadierIndex] - cameraY)) < 10) {
               this.activeSwitches[this.grenadierIndex] = true;
               dragAllowed = false;
               if (this.activeSwitches[this.grenadierIndex]) {
                  this.alertActive = true;
               }
            } else if (this.activeSwitches[this.grenadierIndex]) {
               this.activeSwitches[this.grenadierIndex] = false;
               this.alertActive = false;
            }

            if (!this.armed[this.grenadierIndex]) {
               int reachScale;
               // reachScale stretches the player box upward by reachScale * 40 in bands 2 to 4,
               // giving 400 pixels in mode 5 and 40 otherwise.
               if (mode == 5) {
                  reachScale = 10;
               } else {
                  reachScale = 1;
               }

               // close range, then three ever wider detection bands, else patrol
               if (this.rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.itemMap[this.grenadierIndex][0] - cameraX - 10, this.itemMap[this.grenadierIndex][1] - this.enemyDelays[this.grenadierIndex] - cameraY, this.doorList[this.grenadierIndex] + 40, this.enemyDelays[this.grenadierIndex]) && spawnX[this.grenadierIndex] > cameraX && spawnX[this.grenadierIndex] < cameraX + 240 && enemyVys[this.grenadierIndex] > cameraY && enemyVys[this.grenadierIndex] < cameraY + 320) {
                  this.actionLocked = false;
                  this.levelFlags[this.grenadierIndex] = 1;
                  // levelFlags was just set and armed is false, so this hinges on attacking: the
                  // first enemy in range faces the player and takes the flag, and releases it once
                  // the player's action equals DMG_MEDIUM.
                  if (this.levelFlags[this.grenadierIndex] == 1 && !this.armed[this.grenadierIndex] && !this.attacking) {
                     if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                        this.backgroundSprites2[this.grenadierIndex].setDirection(2);
                     } else {
                        this.backgroundSprites2[this.grenadierIndex].setDirection(0);
                     }

                     this.attacking = true;
                  } else if (this.levelFlags[this.grenadierIndex] == 1 && !this.armed[this.grenadierIndex] && this.attacking && this.player.getAction() == this.DMG_MEDIUM) {
                     this.attacking = false;
                  }

                  // gameOver is consumed here, so each time it is set it counts as one hit on one
                  // enemy; with hitsToKill 3 the second hit sets action 3, but only if the enemy
                  // is in action 2 at that moment.
                  if (playerY - enemyVys[this.grenadierIndex] < this.screenHeight2 / 4 && this.gameOver) {
                     this.gameOver = false;
                     this.grenadierHits[this.grenadierIndex]++;
                     if (this.grenadierHits[this.grenadierIndex] >= this.hitsToKill - 1) {
                        if (this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() == 2) {
                           this.backgroundSprites2[this.grenadierIndex].setAction(3);
                           this.armed[this.grenadierIndex] = true;
                           this.grenadierHits[this.grenadierIndex] = 0;
                        }
                     } else if ((!collided || this.backgroundSprites2[this.grenadierIndex].getAction() != 4) && this.backgroundSprites2[this.grenadierIndex].getAction() != 3) {
                        this.backgroundSprites2[this.grenadierIndex].setAction(4);
                     }
                  }

                  // A strike starts only when damagePending is clear, the enemy is not in action 3
                  // or 4, and not finishing action 2; it faces the player, and exact horizontal
                  // alignment keeps the old direction.
                  if ((collided && this.backgroundSprites2[this.grenadierIndex].getAction() == 2 || this.playerHit || this.backgroundSprites2[this.grenadierIndex].getAction() == 4 || this.backgroundSprites2[this.grenadierIndex].getAction() == 3) == false) {
                     if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                        this.backgroundSprites2[this.grenadierIndex].setDirection(2);
                     } else if (playerX + cameraX > spawnX[this.grenadierIndex]) {
                        this.backgroundSprites2[this.grenadierIndex].setDirection(0);
                     }

                     this.backgroundSprites2[this.grenadierIndex].setAction(2);
                     this.playerHit = true;
                     this.damageType = this.DMG_MEDIUM;
                  }
               } else if (this.rectsOverlap(playerX, playerY - playerHeight - reachScale * 40, playerWidth, playerHeight + reachScale * 40, this.itemMap[this.grenadierIndex][0] - cameraX - 40, this.itemMap[this.grenadierIndex][1] - this.enemyDelays[this.grenadierIndex] - cameraY, this.doorList[this.grenadierIndex] + 80 + 80, this.enemyDelays[this.grenadierIndex]) && spawnX[this.grenadierIndex] > cameraX && spawnX[this.grenadierIndex] < cameraX + 240 && enemyVys[this.grenadierIndex] > cameraY && enemyVys[this.grenadierIndex] < cameraY + 320 && this.backgroundSprites2[this.grenadierIndex].getAction() != 2 && !this.rectsOverlap(playerX, playerY - playerHeight - 3, playerWidth, playerHeight + 40, this.itemMap[this.grenadierIndex][0] - cameraX - 40, this.itemMap[this.grenadierIndex][1] - this.enemyDelays[this.grenadierIndex] - cameraY, this.doorList[this.grenadierIndex] + 80 + 80, this.enemyDelays[this.grenadierIndex]) && spawnX[this.grenadierIndex] > cameraX && spawnX[this.grenadierIndex] < cameraX + 240 && enemyVys[this.grenadierIndex] > cameraY && enemyVys[this.grenadierIndex] < cameraY + 320 && this.backgroundSprites2[this.grenadierIndex].getAction() != 2) {
                  // Band 2 widens the box 40 pixels left and to doorList + 160 wide, rejects the
                  // case where a box starting 3 pixels above the player and 40 pixels taller also
                  // overlaps, and skips enemies in action 2. Leaving close range releases this
                  // enemy's hold on attacking.
                  if (this.levelFlags[this.grenadierIndex] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.grenadierIndex] = 0;
                  }

                  // The overlay sprite is turned to the same side as the main sprite.
                  if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(2);
                     this.bombSprites[this.grenadierIndex].setDirection(2);
                  } else {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(0);
                     this.bombSprites[this.grenadierIndex].setDirection(0);
                  }

                  // Action 1 starts only on a zero cooldown, when the enemy is not already in
                  // action 1, 3 or 4, and while this band's left latch is clear.
                  if (!this.smallLeftActive[this.grenadierIndex] && (!collided || this.backgroundSprites2[this.grenadierIndex].getAction() == 0) && loadedCount == 0 && this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() != 4 && this.backgroundSprites2[this.grenadierIndex].getAction() != 1) {
                     this.backgroundSprites2[this.grenadierIndex].setAction(1);
                     // setAction(1) has just run, so on animation id 34 this latches the side the
                     // player is on: smallLeftActive on the left, smallRightActive on the right.
                     if (this.backgroundSprites2[this.grenadierIndex].getAnimationId() == 34 && this.backgroundSprites2[this.grenadierIndex].getAction() != 0 && this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() != 4) {
                        if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                           if (!this.smallLeftActive[this.grenadierIndex]) {
                              this.smallLeftActive[this.grenadierIndex] = true;
                           }
                        } else if (!this.smallRightActive[this.grenadierIndex]) {
                           this.smallRightActive[this.grenadierIndex] = true;
                        }
                     }
                  }

                  // Example: 30 becomes 31, then the next call resets to 0, giving a 32-call
                  // cycle.
                  if (loadedCount <= 30) {
                     ++loadedCount;
                  } else {
                     loadedCount = 0;
                  }
               } else if (this.rectsOverlap(playerX, playerY - playerHeight - reachScale * 40, playerWidth, playerHeight + reachScale * 40, this.itemMap[this.grenadierIndex][0] - cameraX - 40 - 120, this.itemMap[this.grenadierIndex][1] - this.enemyDelays[this.grenadierIndex] - cameraY, this.doorList[this.grenadierIndex] + 160 + 120, this.enemyDelays[this.grenadierIndex]) && spawnX[this.grenadierIndex] > cameraX && spawnX[this.grenadierIndex] < cameraX + 240 && enemyVys[this.grenadierIndex] > cameraY && enemyVys[this.grenadierIndex] < cameraY + 320) {
                  // Band 3 shifts the box a further 120 pixels left, so it starts 160 pixels left
                  // of the patrol bound and spans doorList + 280.
                  if (this.levelFlags[this.grenadierIndex] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.grenadierIndex] = 0;
                  }

                  if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(2);
                     this.bombSprites[this.grenadierIndex].setDirection(2);
                  } else {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(0);
                     this.bombSprites[this.grenadierIndex].setDirection(0);
                  }

                  if (!this.middleLeftActive[this.grenadierIndex] && (!collided || this.backgroundSprites2[this.grenadierIndex].getAction() == 0) && loadedCount == 0 && this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() != 4 && this.backgroundSprites2[this.grenadierIndex].getAction() != 1) {
                     this.backgroundSprites2[this.grenadierIndex].setAction(1);
                     if (this.backgroundSprites2[this.grenadierIndex].getAnimationId() == 34 && this.backgroundSprites2[this.grenadierIndex].getAction() != 0 && this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() != 4) {
                        if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                           if (!this.middleLeftActive[this.grenadierIndex]) {
                              this.middleLeftActive[this.grenadierIndex] = true;
                           }
                        } else if (!this.middleRightActive[this.grenadierIndex]) {
                           this.middleRightActive[this.grenadierIndex] = true;
                        }
                     }
                  }

                  if (loadedCount <= 30) {
                     ++loadedCount;
                  } else {
                     loadedCount = 0;
                  }
               } else if (this.rectsOverlap(playerX, playerY - playerHeight - reachScale * 40, playerWidth, playerHeight + reachScale * 40, this.itemMap[this.grenadierIndex][0] - cameraX - 40 - 150, this.itemMap[this.grenadierIndex][1] - this.enemyDelays[this.grenadierIndex] - cameraY, this.doorList[this.grenadierIndex] + 200 + 170, this.enemyDelays[this.grenadierIndex]) && spawnX[this.grenadierIndex] > cameraX && spawnX[this.grenadierIndex] < cameraX + 240 && enemyVys[this.grenadierIndex] > cameraY && enemyVys[this.grenadierIndex] < cameraY + 320) {
                  // Band 4 starts 190 pixels left of the patrol bound and spans doorList + 370;
                  // otherwise it behaves like bands 2 and 3 with its own latches.
                  if (this.levelFlags[this.grenadierIndex] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.grenadierIndex] = 0;
                  }

                  if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(2);
                     this.bombSprites[this.grenadierIndex].setDirection(2);
                  } else {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(0);
                     this.bombSprites[this.grenadierIndex].setDirection(0);
                  }

                  if (!this.bigLeftActive[this.grenadierIndex] && (!collided || this.backgroundSprites2[this.grenadierIndex].getAction() == 0) && loadedCount == 0 && this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() != 4 && this.backgroundSprites2[this.grenadierIndex].getAction() != 1) {
                     this.backgroundSprites2[this.grenadierIndex].setAction(1);
                     if (this.backgroundSprites2[this.grenadierIndex].getAnimationId() == 34 && this.backgroundSprites2[this.grenadierIndex].getAction() != 0 && this.backgroundSprites2[this.grenadierIndex].getAction() != 3 && this.backgroundSprites2[this.grenadierIndex].getAction() != 4 && this.backgroundSprites2[this.grenadierIndex].getAction() == 1) {
                        if (playerX + cameraX < spawnX[this.grenadierIndex]) {
                           if (!this.bigLeftActive[this.grenadierIndex]) {
                              this.bigLeftActive[this.grenadierIndex] = true;
                           }
                        } else if (!this.bigRightActive[this.grenadierIndex]) {
                           this.bigRightActive[this.grenadierIndex] = true;
                        }
                     }
                  }

                  if (loadedCount <= 30) {
                     ++loadedCount;
                  } else {
                     loadedCount = 0;
                  }
               } else {
                  // Patrol example with bounds 100 and 200: it walks right 2 pixels per frame to
                  // 200, then slotLocked keeps it walking left to 100, where the lock clears and
                  // it turns right again.
                  if (spawnX[this.grenadierIndex] < this.doorList[this.grenadierIndex] && !slotLocked[this.grenadierIndex] && !this.armed[this.grenadierIndex]) {
                     this.backgroundSprites2[this.grenadierIndex].setDirection(2);
                     spawnX[this.grenadierIndex] += 2;
                  } else if (spawnX[this.grenadierIndex] > this.itemMap[this.grenadierIndex][0] && !this.armed[this.grenadierIndex]) {
                     slotLocked[this.grenadierIndex] = true;
                     this.backgroundSprites2[this.grenadierIndex].setDirection(0);
                     spawnX[this.grenadierIndex] -= 2;
                  } else {
                     slotLocked[this.grenadierIndex] = false;
                  }

                  if (this.levelFlags[this.grenadierIndex] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.grenadierIndex] = 0;
                  }
               }
            }

            // This runs after band selection, so when animate returned false this frame, any
            // action chosen above is replaced by action 0 for an unarmed enemy.
            if (!collided && !this.armed[this.grenadierIndex]) {
               if (this.levelFlags[this.grenadierIndex] == 1) {
                  this.attacking = false;
                  this.levelFlags[this.grenadierIndex] = 0;
               }

               this.backgroundSprites2[this.grenadierIndex].setAction(0);
               if (this.bombSprites[this.grenadierIndex].getFrameId() == 31) {
                  this.bombSprites[this.grenadierIndex].setAction(6);
               }
            }

            // An armed enemy gives up the shared attacking flag.
            if (this.armed[this.grenadierIndex] && this.levelFlags[this.grenadierIndex] == 1) {
               this.attacking = false;
               this.levelFlags[this.grenadierIndex] = 0;
            }

            // Frame sizes are refreshed after animating; the detection boxes use the previous
            // values, and the bullet test below uses these new ones.
            this.headerBytes[this.grenadierIndex] = (byte)this.backgroundSprites2[this.grenadierIndex].getFrameSet().getFrameWidth(this.backgroundSprites2[this.grenadierIndex].getFrameIndex());
            this.enemyDelays[this.grenadierIndex] = (byte)this.backgroundSprites2[this.grenadierIndex].getFrameSet().getFrameHeight(this.backgroundSprites2[this.grenadierIndex].getFrameIndex());
            this.type15ThirdBytes[this.grenadierIndex] = (byte)this.bombSprites[this.grenadierIndex].getFrameSet().getFrameWidth(this.bombSprites[this.grenadierIndex].getFrameIndex());
            this.type15FourthBytes[this.grenadierIndex] = (byte)this.bombSprites[this.grenadierIndex].getFrameSet().getFrameHeight(this.bombSprites[this.grenadierIndex].getFrameIndex());
            // The main sprite is drawn at its world position plus its frame offset; the overlay
            // follows it only while hasExtra, bombSprites' animate result, is false.
            this.backgroundSprites2[this.grenadierIndex].setX(spawnX[this.grenadierIndex] + this.backgroundSprites2[this.grenadierIndex].getOffsetX());
            this.backgroundSprites2[this.grenadierIndex].setY(enemyVys[this.grenadierIndex] + this.backgroundSprites2[this.grenadierIndex].getOffsetY());
            if (!hasExtra[this.grenadierIndex]) {
               this.bombSprites[this.grenadierIndex].setX(this.backgroundSprites2[this.grenadierIndex].getX());
               this.bombSprites[this.grenadierIndex].setY(this.backgroundSprites2[this.grenadierIndex].getY());
            }

            bulletXs[this.grenadierIndex] = (short) this.bombSprites[this.grenadierIndex].getX();
            bulletYs[this.grenadierIndex] = (short) (this.bombSprites[this.grenadierIndex].getY() - (int)this.enemyDelays[this.grenadierIndex]);
            // Bullets are tested only when the player is less than 80 pixels below the enemy.
            if (playerY - enemyVys[this.grenadierIndex] < this.screenHeight2 / 4) {
               for(int bulletIndex = 0; bulletIndex < this.bullets.size(); ++bulletIndex) {
                  // The enemy box is centred on spawnX and rises its cached height from its feet,
                  // against a 6 by 2 bullet. Bullets at x 10 or less or 230 or more are removed
                  // here too, uncounted.
                  if (((Projectile)this.bullets.elementAt(bulletIndex)).x <= 10 || ((Projectile)this.bullets.elementAt(bulletIndex)).x >= 230) {
                     this.bullets.removeElementAt(bulletIndex--);
                  } else if ((!this.armed[this.grenadierIndex] && this.rectsOverlap(((Projectile)this.bullets.elementAt(bulletIndex)).x, ((Projectile)this.bullets.elementAt(bulletIndex)).y, 6, 2, spawnX[this.grenadierIndex] - cameraX - this.headerBytes[this.grenadierIndex] / 2, enemyVys[this.grenadierIndex] - cameraY - this.enemyDelays[this.grenadierIndex], (int)this.headerBytes[this.grenadierIndex], (int)this.enemyDelays[this.grenadierIndex]))) {
                     this.bullets.removeElementAt(bulletIndex--);
                     this.grenadierHits[this.grenadierIndex]++;
                     // Bullet hits use the full threshold; below it, the enemy gets action 4
                     // unless already in action 4 with its animation still reporting true.
                     if (this.grenadierHits[this.grenadierIndex] >= this.hitsToKill) {
                        if (this.backgroundSprites2[this.grenadierIndex].getAction() != 3) {
                           this.backgroundSprites2[this.grenadierIndex].setAction(3);
                           this.armed[this.grenadierIndex] = true;
                           this.grenadierHits[this.grenadierIndex] = 0;
                        }
                     } else if (!collided || this.backgroundSprites2[this.grenadierIndex].getAction() != 4) {
                        this.backgroundSprites2[this.grenadierIndex].setAction(4);
                     }
                  }
               }
            }
         }
      }

   }

   public void updateChasers(int tick) {
      // The flyer index is the field chaserIndex; flyer arrays must be at least as long as
      // bombSprites2.
      for(this.chaserIndex = 0; this.chaserIndex < this.bombSprites2.length; ++this.chaserIndex) {
         if (flyerX[this.chaserIndex] - this.tileLayer.getScrollX() >= -120 && flyerX[this.chaserIndex] - this.tileLayer.getScrollX() <= 360) {
            if (mode == 5) {
               // In mode 5 a flyer whose box meets a 25 by 10 area, offset 30 right and 25 up from
               // a snow entry, sets hovering and mineTrigger 2, switches to action 2 and becomes
               // chaserDead.
               for(int snowIndex = 0; snowIndex < this.minePoints.length; ++snowIndex) {
                  if (this.rectsOverlap(flyerX[this.chaserIndex] - cameraX - this.packetData[this.chaserIndex] / 2, flyerY[this.chaserIndex] - cameraY - this.packetBuffer[this.chaserIndex], (int)this.packetData[this.chaserIndex], (int)this.packetBuffer[this.chaserIndex], this.minePoints[snowIndex][0] - cameraX + 30, this.minePoints[snowIndex][1] - cameraY - 25, 25, 10) && this.hoveredIndex != snowIndex) {
                     this.hoveredIndex = snowIndex;
                     this.hovering = true;
                     this.mineTrigger = 2;
                     this.chaserDead[this.chaserIndex] = true;
                     if (this.bombSprites2[this.chaserIndex].getAction() != 2) {
                        this.bombSprites2[this.chaserIndex].setAction(2);
                     }
                  }
               }
            }

            collided = this.bombSprites2[this.chaserIndex].animate(tick);
            // Detection extends 240 pixels left of enemyMap[i][0]; once foundItems is set, the
            // flyer keeps chasing without the overlap until chaserDead becomes true.
            if (this.rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.type16Points[this.chaserIndex][0] - cameraX - 240, this.type16Points[this.chaserIndex][1] - (int)this.packetBuffer[this.chaserIndex] - cameraY, this.type16Values[this.chaserIndex] + 240, this.packetBuffer[this.chaserIndex]) || this.foundItems[this.chaserIndex] && !this.chaserDead[this.chaserIndex]) {
               this.foundItems[this.chaserIndex] = true;
               if (playerX + cameraX < flyerX[this.chaserIndex]) {
                  this.bombSprites2[this.chaserIndex].setDirection(0);
                  // The flyer closes in 2 pixels per frame while more than 20 pixels away
                  // horizontally, so it stops short of the player.
                  if (flyerX[this.chaserIndex] - (playerX + cameraX) > 20 && !this.chaserDead[this.chaserIndex]) {
                     flyerX[this.chaserIndex] -= 2;
                  }
               } else {
                  this.bombSprites2[this.chaserIndex].setDirection(2);
                  if (playerX + cameraX - flyerX[this.chaserIndex] > 20 && !this.chaserDead[this.chaserIndex]) {
                     flyerX[this.chaserIndex] += 2;
                  }
               }

               // Contact uses the player box shifted a third of its width left; it calls
               // playSound, ends the flyer with action 2, and queues damage with damageType
               // set to DMG_KILL.
               if (this.rectsOverlap(playerX - playerWidth / 3, playerY - playerHeight, playerWidth, playerHeight, flyerX[this.chaserIndex] - cameraX, flyerY[this.chaserIndex] - cameraY - this.packetBuffer[this.chaserIndex], this.packetData[this.chaserIndex], this.packetBuffer[this.chaserIndex]) && !this.chaserDead[this.chaserIndex]) {
                  this.playSound(explosionSound);
                  this.bombSprites2[this.chaserIndex].setAction(2);
                  this.chaserDead[this.chaserIndex] = true;
                  this.chaserHits[this.chaserIndex] = 0;
                  this.playerHit = true;
                  this.damageType = this.DMG_KILL;
               }

               // While chasing, the flyer returns to action 0 whenever its animation finishes or
               // it is in any other action.
               if ((!collided || this.bombSprites2[this.chaserIndex].getAction() != 0) && !this.chaserDead[this.chaserIndex]) {
                  this.bombSprites2[this.chaserIndex].setAction(0);
               }
            } else {
               // Out of range, slotHidden clears and an unfinished flyer whose animation has
               // finished goes to action 1.
               type16SharedFlags[this.chaserIndex] = false;
               if (!collided && !this.chaserDead[this.chaserIndex]) {
                  this.bombSprites2[this.chaserIndex].setAction(1);
               }
            }

            // Flyer frame sizes are cached here and used for the snow, contact and bullet boxes.
            this.packetData[this.chaserIndex] = (byte)this.bombSprites2[this.chaserIndex].getFrameSet().getFrameWidth(this.bombSprites2[this.chaserIndex].getFrameIndex());
            this.packetBuffer[this.chaserIndex] = (byte)this.bombSprites2[this.chaserIndex].getFrameSet().getFrameHeight(this.bombSprites2[this.chaserIndex].getFrameIndex());
            this.bombSprites2[this.chaserIndex].setX(flyerX[this.chaserIndex] + this.bombSprites2[this.chaserIndex].getOffsetX());
            this.bombSprites2[this.chaserIndex].setY(flyerY[this.chaserIndex] + this.bombSprites2[this.chaserIndex].getOffsetY());

            for(int bulletIndex = 0; bulletIndex < this.bullets.size(); ++bulletIndex) {
               // As with ground enemies, bullets at x 10 or less or 230 or more are removed
               // uncounted.
               if (((Projectile)this.bullets.elementAt(bulletIndex)).x <= 10 || ((Projectile)this.bullets.elementAt(bulletIndex)).x >= 230) {
                  this.bullets.removeElementAt(bulletIndex--);
               } else if ((!this.chaserDead[this.chaserIndex] && this.rectsOverlap(((Projectile)this.bullets.elementAt(bulletIndex)).x, ((Projectile)this.bullets.elementAt(bulletIndex)).y, 6, 2, flyerX[this.chaserIndex] - cameraX - this.packetData[this.chaserIndex] / 2, flyerY[this.chaserIndex] - cameraY - this.packetBuffer[this.chaserIndex], this.packetData[this.chaserIndex], this.packetBuffer[this.chaserIndex]) && !this.chaserDead[this.chaserIndex])) {
                  this.bullets.removeElementAt(bulletIndex--);
                  this.chaserHits[this.chaserIndex]++;
                  // Counting is exact: hitsToKill hits (3) call playSound, set action 2 and mark
                  // chaserDead, and reset the count.
                  if (this.chaserHits[this.chaserIndex] == this.hitsToKill) {
                     this.playSound(explosionSound);
                     this.bombSprites2[this.chaserIndex].setAction(2);
                     this.chaserDead[this.chaserIndex] = true;
                     this.chaserHits[this.chaserIndex] = 0;
                  } else if ((!collided || this.bombSprites2[this.chaserIndex].getAction() != 3) && this.bombSprites2[this.chaserIndex].getAction() != 2) {
                     // A hit below the threshold turns the flyer away from the player before
                     // setting action 3.
                     if (playerX + cameraX < flyerX[this.chaserIndex]) {
                        this.bombSprites2[this.chaserIndex].setDirection(2);
                     } else {
                        this.bombSprites2[this.chaserIndex].setDirection(0);
                     }

                     this.bombSprites2[this.chaserIndex].setAction(3);
                  }
               }
            }
         }
      }

   }

/*
 * Runs the per-frame enemy logic for a scrolling level in two passes: updateHostageGuards moves the
 * patrolling enemies drawn by arrowSprites, and updateRescuees updates the watcher sprites in
 * crates. Both passes use one slot index for the shared arrays, so the walker in slot i pairs with
 * the watcher in slot i. The walker pass raises alarmLevel while the player lingers in a patrol
 * area; the watcher pass turns that into alerted, which makes the walker turn toward the player
 * and fire Projectile objects into effects. World positions minus viewX/viewY give the screen
 * coordinates used by playerX/playerY and by bullets. updateRescuees reads arrowSprites[crateIndex],
 * so crates must not be longer than arrowSprites.
 */
    /**
     * Player shots as Projectile objects in screen coordinates; both passes test each one as a 6
     * by 2 box and remove the ones that hit or that reach x <= 10 or x >= 230.
     */
    /**
     * Enemy shots; an alerted walker appends a Projectile here with direction byte 0 when it faces
     * direction 0 and 1 when it faces direction 2.
     */
    /**
     * Bullet hits needed to put a walker into animation 1 and mark it dead; melee contact kills at
     * hitsToKill - 1, which is 2 with the default of 3. A bullet on a watcher also writes this
     * value into alarmLevel.
     */
    public boolean playerHurt;
    /**
     * Copied into hurtTimer, together with setting playerHurt, each time a walker starts animation
     * 7 on contact.
     */
    public byte hurtDuration = 2;
    public byte hurtTimer = 0;
    /**
     * Holds the value tick returned for the walker being processed and is overwritten for every
     * slot; a true value stops the code from restarting an animation that is already current.
     */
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
     * Size of the watcher processed last by updateRescuees; updateHostageGuards reads curWidth in its left
     * and right tests, so it holds whatever the last watcher left there.
     */
    byte curWidth;
    byte curHeight;
    /**
     * Player position in screen coordinates; the contact test treats playerX as the horizontal
     * centre and playerY as the bottom of a box of playerWidth by playerHeight.
     */
    /**
     * World positions with x at the centre and y at the bottom of each sprite's box; crateX[i] is
     * the reference point for the patrol of walker i.
     */
    public static short[] walkerX;
    public static short[] walkerY;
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
    /**
     * One counter for all walkers, raised in several branches; it delays both the alarm increments
     * and the shots, so walkers updated in the same frame speed each other up.
     */
    public int bounceCount = 0;
    /**
     * Counts frames of animation 8 after an alarm; while it is below 20, updateHostageGuards returns
     * early, and updateRescuees resets it to 0 when it starts animation 8 again.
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
    public boolean flashOn = false;
    public boolean armed3 = false;
    /**
     * Starts at 100; updateRescuees sets it to 106.
     */

    // Moves the patrolling enemies: contact with the player, patrol and watch, shooting once alerted, bullet hits.
    public void updateHostageGuards(int frame) {
        // walkerIndex is a field, so it still holds the last slot once this loop ends.
        for (walkerIndex = 0; walkerIndex < arrowSprites.length; walkerIndex++) {
            if (!cleared[walkerIndex]) {
                // The walker is ticked before the range check, so walkers out of range still
                // advance their animation.
                collided = arrowSprites[walkerIndex].tick(frame);
                // Walkers more than 120 px left of the scroll position or 360 px right of it are
                // skipped completely, bullet tests included; with scroll 500, a walker at 300
                // gives -200 and is skipped.
                if (walkerX[walkerIndex] - tileLayer.getScrollX() < -120 || walkerX[walkerIndex] - tileLayer.getScrollX() > 360) {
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
                if (Math.abs(playerX - (walkerX[walkerIndex] - cameraX)) < 10 && !enemyDead[walkerIndex]
                        && Math.abs(playerY - (walkerY[walkerIndex] - cameraY)) < 10) {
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
                        (walkerX[walkerIndex] - cameraX) - enemyWidths[walkerIndex] / 2,
                        (walkerY[walkerIndex] - cameraY) - enemyHeights[walkerIndex],
                        enemyWidths[walkerIndex], enemyHeights[walkerIndex])
                        && !enemyDead[walkerIndex]) {

                    actionLocked = false;
                    contactState[walkerIndex] = 1;

                    // On the first contact frame with nobody engaged, the walker faces the player:
                    // with viewX 100 and playerX 40 the player is at world x 140, so a walker at
                    // 200 takes direction 2.
                    if (contactState[walkerIndex] == 1 && !enemyDead[walkerIndex] && !attacking) {
                        if (playerX + cameraX < walkerX[walkerIndex]) {
                            arrowSprites[walkerIndex].setDirection(2);
                        } else {
                            arrowSprites[walkerIndex].setDirection(0);
                        }
                        attacking = true;
                    } else if (contactState[walkerIndex] == 1 && !enemyDead[walkerIndex] && attacking && player.getAnimation() == 10) {
                        attacking = false;
                    }

                    // Melee damage: with hitsToKill 3, the first hit raises hits to 1 and shows
                    // animation 6, and the second reaches 2 = hitsToKill - 1, which sets animation
                    // 1, marks the walker dead and resets its count.
                    if (gameOver) {
                        gameOver = false;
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
                    if (playerX + cameraX < walkerX[walkerIndex]) {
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
                        playerHit = true;
                        damageType = DMG_MEDIUM;
                    }

                } else {
                    // engaged is a single shared flag, so this clears it whichever walker set it.
                    if (contactState[walkerIndex] == 1) {
                        attacking = false;
                        contactState[walkerIndex] = 0;
                    }

                    // Player inside this enemy's patrol area
                    if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                            patrolOrigin[walkerIndex][0] - cameraX - type17Values[walkerIndex],
                            (patrolOrigin[walkerIndex][1] - enemyHeights[walkerIndex]) - cameraY,
                            4 * type17Values[walkerIndex], enemyHeights[walkerIndex])) {

                        // The player is left of the paired watcher, so the walker walks right 5 px
                        // a frame until walkerX + playerWidth / 2 reaches the end of its patrol;
                        // with origin 400, range 60 and playerWidth 20 it walks while walkerX is
                        // below 450.
                        if (playerX + playerWidth / 2 + cameraX < crateX[walkerIndex] - curWidth / 2) {
                            if (walkerX[walkerIndex] + playerWidth / 2 < patrolOrigin[walkerIndex][0] + type17Values[walkerIndex]) {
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
                                // updateRescuees sees 5.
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
                        } else if (playerX - playerWidth / 2 + cameraX > crateX[walkerIndex] + curWidth / 2) {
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
                                    } else if (bounceCount > 3 && !alerted[walkerIndex]) {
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
                            if (playerX + cameraX > walkerX[walkerIndex]) {
                                arrowSprites[walkerIndex].setDirection(0);
                            } else {
                                arrowSprites[walkerIndex].setDirection(2);
                            }

                            // Only shoots while on screen
                            if (walkerX[walkerIndex] > cameraX &&
                                    walkerX[walkerIndex] < cameraX + 240 &&
                                    walkerY[walkerIndex] > cameraY &&
                                    walkerY[walkerIndex] < cameraY + 320 &&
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
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - cameraX + enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - cameraY - enemyHeights[walkerIndex] / 2) - 20, (byte) 0));
                                        } else if (arrowSprites[walkerIndex].getDirection() == 2) {
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - cameraX - enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - cameraY - enemyHeights[walkerIndex] / 2) - 20, (byte) 1));
                                        }
                                        bounceCount = 0;
                                    } else if (arrowSprites[walkerIndex].getKind() == 31 && bounceCount > 4) {
                                        if (arrowSprites[walkerIndex].getDirection() == 0) {
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - cameraX + enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - cameraY - enemyHeights[walkerIndex] / 2) - 13, (byte) 0));
                                        } else if (arrowSprites[walkerIndex].getDirection() == 2) {
                                            effects.addElement(new Projectile(walkerX[walkerIndex] - cameraX - enemyWidths[walkerIndex] / 2,
                                                    (walkerY[walkerIndex] - cameraY - enemyHeights[walkerIndex] / 2) - 13, (byte) 1));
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
                                (walkerX[walkerIndex] - cameraX) - enemyWidths[walkerIndex] / 2,
                                (walkerY[walkerIndex] - cameraY) - enemyHeights[walkerIndex],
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
                // also, uncounted, whenever its x reaches 10 or 230.
                for (int p = 0; p < bullets.size(); p++) {
                    if (((Projectile) bullets.elementAt(p)).x <= 10 || ((Projectile) bullets.elementAt(p)).x >= 230) {
                        bullets.removeElementAt(p--);
                    } else if (!enemyDead[walkerIndex] &&
                            rectsOverlap(((Projectile) bullets.elementAt(p)).x,
                                    ((Projectile) bullets.elementAt(p)).y, 6, 2,
                                    (walkerX[walkerIndex] - cameraX) - enemyWidths[walkerIndex] / 2,
                                    (walkerY[walkerIndex] - cameraY) - enemyHeights[walkerIndex],
                                    enemyWidths[walkerIndex], enemyHeights[walkerIndex])) {

                        bullets.removeElementAt(p--);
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
    public void updateRescuees(int frame) {
        // crateIndex also indexes alerted, alarmLevel, inactive and arrowSprites, which ties
        // watcher i to walker i.
        for (crateIndex = 0; crateIndex < crates.length; crateIndex++) {
            // Unlike the walker loop, the range check comes before tick, so watchers out of range
            // do not advance.
            if (crateX[crateIndex] - tileLayer.getScrollX() < -120 || crateX[crateIndex] - tileLayer.getScrollX() > 360) {
                continue;
            }
            dirtySave = crates[crateIndex].tick(frame);

            if ((crates[crateIndex].getKind() == 9 || crates[crateIndex].getKind() == 4)
                    && hostagesKilled == 2) {
                state = SCR_MISSION_FAILED;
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

            // These sizes stay in the fields after the loop and feed updateHostageGuards' left and right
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
            // which pauses updateHostageGuards for 20 frames. It then sets this watcher's alerted flag,
            // which switches walker i into its shooting branch, and counts the event in hostagesKilled.
            if (bounceDone) {
                if (alarmRaised[crateIndex] && crates[crateIndex].getAnimation() != 3) {
                    if (arrowSprites[crateIndex].getAnimation() != 8) {
                        bounceDir = 0;
                        arrowSprites[crateIndex].setAnimation(8);
                    }
                    crates[crateIndex].setAnimation(3);
                    hostagesKilled++;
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
                hostagesKilled++;
                alerted[crateIndex] = true;
                alarmLevel[crateIndex] = 0;
                alarmRaised[crateIndex] = false;
            }

            // The watcher's hit box reaches 5 px higher than its sprite; a hit writes hitsToKill
            // straight into alarmLevel, so the first bullet already meets the threshold.
            if (!cleared[crateIndex]) {
                for (int p = 0; p < bullets.size(); p++) {
                    if (((Projectile) bullets.elementAt(p)).x <= 10 || ((Projectile) bullets.elementAt(p)).x >= 230) {
                        bullets.removeElementAt(p--);
                    } else if (!alerted[crateIndex] &&
                            rectsOverlap(((Projectile) bullets.elementAt(p)).x,
                                    ((Projectile) bullets.elementAt(p)).y, 6, 2,
                                    (crateX[crateIndex] - cameraX) - curWidth / 2,
                                    (crateY[crateIndex] - cameraY) - curHeight - 5,
                                    curWidth, curHeight + 5)) {

                        bullets.removeElementAt(p--);
                        rescueWaiting = true;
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

            // flashOn is consumed on the first watcher in range: hostagesKilled goes from 1 to 2, which
            // sets hintVisible, and a visible hint at index 1 or 2 sets alarmFlag.
            if (flashOn) {
                hostagesKilled++;
                if (hostagesKilled == 2) {
                    hintVisible = true;
                }
                if ((hostagesKilled == 1 || hostagesKilled == 2) && hintVisible) {
                    active = true;
                }
                flashOn = false;
            }
        }
    }

/*
 * Runs one grid-based level screen: it loads and frees the level's images, counts down a seconds
 * timer, swings a bounce offset, reacts to a few keys and paints every frame. The methods share
 * state only through fields. paintSniperView reads the target cell for the current step from targetCells
 * and points a hint image from the current cell toward it. It then advances the player and
 * companion animations and, when one finishes, moves on a step or ends the level by setting
 * topScreen to 5 and state to 105 or 106. The static mode switches image sets, grid width and
 * offsets, and loadImages must run before paintSniperView, with release undoing it.
 */
    public byte optionLimit = (byte) 10;
    public byte optionStep = (byte) 3;
    public boolean optionEnabled;
    public boolean optionSelected;
    /**
     * Shared by every instance; the value 6 selects the alternate images, a 5-wide grid and
     * tighter bounce limits, and any other value selects the 15-wide layout.
     */
    int hitCount2 = 0;
    int chainCount = 0;
    int bonusCount2 = 0;
    /**
     * Static, so a loaded background outlives one screen object; release clears both for all
     * instances.
     */
    static Image backgroundImage;
    static Image altBackgroundImage;
    int scopeX = 0;
    int scopeY = 0;
    /**
     * Size of the central panel the background is kept off; paintSniperView leaves a 3-pixel margin
     * around it undrawn.
     */
    /**
     * One cell's size; the cursor rests one cell up and left of the banner corner, and the edge
     * hint positions are offsets of it.
     */
    int cellWidth2 = 22;
    int cellHeight2 = 21;
    Image cursorImage2;
    Image frameImage;
    Image bottomBarImage;
    Actor effectSprite;
    Actor terroristSprite;
    Actor hostageSprite;
    Actor hudSprite;
    Actor buttonSprite;
    Actor cancelActor;
    /**
     * True means paceTerrorist decreases bounceOffset, false means it increases it.
     */
    boolean facingRight = true;
    boolean initialized;
    boolean attacked;
    boolean cursorHeld;
    /**
     * lastTickMs is the latest timer check and lastFrameMs the time of the last decrement; with
     * lastFrameMs starting at 0, the first tickMissionClock call always decrements.
     */
    long lastTickMs = 0;
    long lastFrameMs = 0;
    /**
     * Counted down by tickMissionClock and shown at the bottom bar; paintSniperView ends the level with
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
    int boardCol = 0;
    int boardRow = 0;
    /**
     * Current row and column in mode 6; boardRow and boardCol play the same role in the
     * other mode.
     */
    int cellCol = 0;
    int cellRow = 0;
    /**
     * Index into targetCells of the current target; killCount counts steps taken through the player
     * path and hostagesLost those through the companion path.
     */
    int targetIndex = 0;
    int killCount = 0;
    /**
     * Swings between a low limit and 32 in paceTerrorist and is reset to 0 whenever a step begins
     * the every-third-step animation.
     */
    int bounceOffset = 0;
    int hostagesLost = 0;
    int targetCountdown = 9;
    /**
     * Holds the hint direction code 0 to 7 chosen in paintSniperView; the value persists across frames
     * until a new direction is computed.
     */
    byte hintArrowDir = (byte) 8;
    Image highlightImage;
    boolean canDraw = true;
    /**
     * Target cells per step, encoded as row * 5 + col in mode 6 and row * 15 + col otherwise.
     */
    int[] targetCells = new int[21];
    byte topScreen = (byte) 0;
    /**
     * Starts at 100; paintSniperView sets 105 when all steps are done and 106 when time runs out or the
     * companion path triggers the other ending; handleKey only acts at 104.
     */

    
    /**
     * Integer division means the decrement needs at least 2000 ms since the last one: 1999 ms
     * gives 1, which is not above 1, while 2000 ms gives 2. It resets lastFrameMs, so each
     * decrement waits for a fresh interval.
     */
    public void tickMissionClock() {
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
        terroristSprite.setAnimation(0);
        hostageSprite.setAnimation(0);
        hudSprite.setAnimation(0);
        buttonSprite.setAnimation(0);
        this.cursorSprite.setX(this.scopeX - this.cellWidth2);
        this.cursorSprite.setY(this.scopeY - this.cellHeight2);
        this.cursorSprite.setAnimation(0);
        this.effectSprite.setAnimation(0);
    }
    
    /**
     * Drops every sprite and image reference and zeroes the score counters, so loadImages and the
     * sprite fields must be set up again before the next paint. The tileLayer is only torn down when
     * present, with releaseImages running before tileLayer.destroy, and the field is then nulled so
     * a second release skips that block.
     */
    public void release() {
        this.cancelActor = null;
        this.cursorSprite = null;
        this.buttonSprite = null;
        this.hudSprite = null;
        this.hostageSprite = null;
        this.terroristSprite = null;
        this.effectSprite = null;
        backgroundImage = null;
        altBackgroundImage = null;
        this.cursorImage2 = null;
        this.bottomBarImage = null;
        this.frameImage = null;
        this.imgMessage = null;
        this.imgMessageAlt = null;
        this.highlightImage = null;
        this.timer3 = 0;
        this.timer1 = 0;
        this.timer2 = 0;
        this.timer5 = 0;
        this.timer4 = 0;
        this.targetIndex = 0;
        this.killCount = 0;
        this.hostagesLost = 0;
        if (this.tileLayer != null) {
            releaseImages();
            this.tileLayer.destroy();
            this.tileLayer = null;
        }
        this.initialized = false;
        this.cellStates = null;
        // Runs last, after every field above has been cleared.
        resetState();
    }

    /**
     * Moves the offset one unit per call, but only while the player animation is 0, so it pauses
     * during the other animations. Starting at 0 and facing right, mode 6 reaches -35 after 35
     * calls, turns round and climbs to 32 in 67 more. The other mode's low limit is -55. The
     * limits are tested with equality, so a value already past a limit never flips direction.
     */
    public void paceTerrorist() {
        if (mode == 6) {
            if (this.terroristSprite.getAnimation() == 0) {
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
        } else if (this.terroristSprite.getAnimation() == 0) {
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
     * Keys are only handled at state 104 or topScreen 6; any other key or state is ignored.
     */
    public void handleKey(int key) {
        if (this.state == SCR_GAME || this.topScreen == 6) {
            switch (key) {
                // Starts cursor animation 1; paintSniperView returns the cursor to animation 0 once
                // that animation stops reporting true.
                case -5:
                    this.cursorSprite.setAnimation(1);
                    return;
                // Both key pairs do the same thing: put the cursor back at its rest position one
                // cell up and left of the banner corner.
                case -4:
                case -2:
                    this.cursorSprite.setX(this.scopeX - this.cellWidth2);
                    this.cursorSprite.setY(this.scopeY - this.cellHeight2);
                    return;
                case -3:
                case -1:
                    this.cursorSprite.setX(this.scopeX - this.cellWidth2);
                    this.cursorSprite.setY(this.scopeY - this.cellHeight2);
                    return;
                default:
            }
        }
    }

    /**
     * Calls paintSniperBoard first, then paints over it in a fixed order: background strips, hint
     * image, cursor, button and HUD, bottom bar with the step counter and timer, then the cancel
     * actor. Along the way it advances the step logic and may set the ending state. The clip is
     * left at full screen at the end.
     */
    public void paintSniperView(Graphics graphics) {
        paintSniperBoard(graphics);
        // Fill the background on the four sides around the play panel
        if (mode == 6) {
            // Each strip (left, top, right, bottom) is clipped separately, but the image is drawn
            // at the same position every time, so the four pieces join into one picture with a
            // hole around the panel. Anchor 20 is TOP | LEFT.
            graphics.setClip(0, 0, this.scopeX - 3, this.screenHeight2);
            // In mode 6 the image moves by a third of scopeX and half of scopeY, so it shifts
            // more slowly than the panel does.
            graphics.drawImage(altBackgroundImage, (-this.scopeX) / 3 - 35, ((-this.scopeY) / 2) - 60, 20);
            graphics.setClip(0, 0, this.screenWidth2, this.scopeY - 3);
            graphics.drawImage(altBackgroundImage, (-this.scopeX) / 3 - 35, ((-this.scopeY) / 2) - 60, 20);
            graphics.setClip(this.scopeX + this.panelWidth + 3, 0, this.screenWidth2 - (this.scopeX + this.panelWidth), this.screenHeight2);
            graphics.drawImage(altBackgroundImage, (-this.scopeX) / 3 - 35, ((-this.scopeY) / 2) - 60, 20);
            graphics.setClip(0, this.scopeY + this.panelHeight + 3, this.screenWidth2, this.screenHeight2 - (this.scopeY + this.panelHeight));
            graphics.drawImage(altBackgroundImage, (-this.scopeX) / 3 - 35, ((-this.scopeY) / 2) - 60, 20);
        } else {
            graphics.setClip(0, 0, this.scopeX - 3, this.screenHeight2);
            // Outside mode 6 the image follows scopeX one to one and stays fixed vertically.
            graphics.drawImage(backgroundImage, (-this.scopeX) - 35, 0, 20);
            graphics.setClip(0, 0, this.screenWidth2, this.scopeY - 3);
            graphics.drawImage(backgroundImage, (-this.scopeX) - 35, 0, 20);
            graphics.setClip(this.scopeX + this.panelWidth + 3, 0, this.screenWidth2 - (this.scopeX + this.panelWidth), this.screenHeight2);
            graphics.drawImage(backgroundImage, (-this.scopeX) - 35, 0, 20);
            graphics.setClip(0, this.scopeY + this.panelHeight + 3, this.screenWidth2, this.screenHeight2 - (this.scopeY + this.panelHeight));
            graphics.drawImage(backgroundImage, (-this.scopeX) - 35, 0, 20);
        }
        // Pick the direction of the hint arrow from the current cell toward the target cell
        int row;
        int col;
        if (mode == 6) {
            // Example: targetCells entry 12 decodes to row 2, col 2. With cellRow 2 and cellCol 4
            // the rows match and the current column is larger, so the code is 2. That case draws
            // at x = scopeX - 55 (22 * 5 / 2), left of the panel.
            row = this.targetCells[this.targetIndex] / 5;
            col = this.targetCells[this.targetIndex] % 5;
            // Nothing is drawn when the current cell already equals the target, and hintArrowDir keeps
            // its old value.
            if (!(this.cellCol == col && this.cellRow == row)) {
                if (this.cellCol == col) {
                    if (this.cellRow > row) {
                        this.hintArrowDir = (byte) 0;
                    } else {
                        this.hintArrowDir = (byte) 1;
                    }
                } else if (this.cellRow == row) {
                    if (this.cellCol > col) {
                        this.hintArrowDir = (byte) 2;
                    } else {
                        this.hintArrowDir = (byte) 3;
                    }
                } else if (this.cellCol > col && this.cellRow > row) {
                    this.hintArrowDir = (byte) 4;
                } else if (this.cellCol > col && this.cellRow < row) {
                    this.hintArrowDir = (byte) 6;
                } else if (this.cellCol < col && this.cellRow > row) {
                    this.hintArrowDir = (byte) 5;
                } else if (this.cellCol < col && this.cellRow < row) {
                    this.hintArrowDir = (byte) 7;
                }
                // The hint is hidden while the companion plays animation 2 or 3 or the player
                // plays animation 4.
                if (this.hostageSprite.getAnimation() == 2 || this.hostageSprite.getAnimation() == 3 || this.terroristSprite.getAnimation() == 4) {
                    this.canDraw = false;
                } else {
                    this.canDraw = true;
                }
                if (this.canDraw) {
                    switch (this.hintArrowDir) {
                        case 0:
                            // Every case draws a 29-by-29 region with its own index and position
                            // around the panel. Case 0 sits above the panel near its horizontal
                            // centre: with panelWidth 86, x = scopeX + 43 - 14, and y = scopeY -
                            // 52 + 6.
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + (this.panelWidth / 2)) - 14,
                                    ((this.scopeY - ((this.cellHeight2 * 5) / 2)) + 6) ,
                                    0,
                                    false);
                            break;
                        case 1:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + (this.panelWidth / 2)) - 14,
                                    ((this.scopeY + this.panelHeight) + this.cellHeight2) - 4,
                                    4,
                                    false);
                            break;
                        case 2:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX - ((this.cellWidth2 * 5) / 2)),
                                    ((this.scopeY + (this.panelHeight / 2)) - 14),
                                    2,
                                    false);
                            break;
                        case 3:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + this.panelWidth) + this.cellWidth2 - 5,
                                    ((this.scopeY + (this.panelHeight / 2)) - 14),
                                    6,
                                    false);
                            break;
                        case 4:
                            // The diagonal cases sit at the panel corners; the left ones are one
                            // cell left of scopeX, and the right ones are 7 pixels inside the
                            // panel's right edge.
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.scopeX - this.cellWidth2,
                                    this.scopeY - this.cellHeight2,
                                    1,
                                    false);
                            break;
                        case 5:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + this.panelWidth) - 7,
                                    this.scopeY - this.cellHeight2,
                                    7,
                                    false);
                            break;
                        case 6:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.scopeX - this.cellWidth2,
                                    (this.scopeY + this.panelHeight) - 1,
                                    3,
                                    false);
                            break;
                        case 7:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + this.panelWidth) - 7,
                                    (this.scopeY + this.panelHeight) - 1,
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
            // against boardCol and boardRow.
            row = this.targetCells[this.targetIndex] / 15;
            col = this.targetCells[this.targetIndex] % 15;
            if (!(this.boardCol == col && this.boardRow == row)) {
                if (this.boardCol == col) {
                    if (this.boardRow > row) {
                        this.hintArrowDir = (byte) 0;
                    } else {
                        this.hintArrowDir = (byte) 1;
                    }
                } else if (this.boardRow == row) {
                    if (this.boardCol > col) {
                        this.hintArrowDir = (byte) 2;
                    } else {
                        this.hintArrowDir = (byte) 3;
                    }
                } else if (this.boardCol > col && this.boardRow > row) {
                    this.hintArrowDir = (byte) 4;
                } else if (this.boardCol > col && this.boardRow < row) {
                    this.hintArrowDir = (byte) 6;
                } else if (this.boardCol < col && this.boardRow > row) {
                    this.hintArrowDir = (byte) 5;
                } else if (this.boardCol < col && this.boardRow < row) {
                    this.hintArrowDir = (byte) 7;
                }
                if (this.hostageSprite.getAnimation() == 2 || this.hostageSprite.getAnimation() == 3 || this.terroristSprite.getAnimation() == 4) {
                    this.canDraw = false;
                } else {
                    this.canDraw = true;
                }
                if (this.canDraw) {
                    switch (this.hintArrowDir) {
                        case 0:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + (this.panelWidth / 2)) - 14,
                                    ((this.scopeY - ((this.cellHeight2 * 5) / 2)) + 6) ,
                                    0,
                                    false);
                            break;
                        case 1:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + (this.panelWidth / 2)) - 14,
                                    ((this.scopeY + this.panelHeight) + this.cellHeight2) - 4,
                                    4,
                                    false);
                            break;
                        case 2:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX - ((this.cellWidth2 * 5) / 2)),
                                    ((this.scopeY + (this.panelHeight / 2)) - 14),
                                    2,
                                    false);
                            break;
                        case 3:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + this.panelWidth) + this.cellWidth2 - 5,
                                    ((this.scopeY + (this.panelHeight / 2)) - 14),
                                    6,
                                    false);
                            break;
                        case 4:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.scopeX - this.cellWidth2,
                                    this.scopeY - this.cellHeight2,
                                    1,
                                    false);
                            break;
                        case 5:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + this.panelWidth) - 7,
                                    this.scopeY - this.cellHeight2,
                                    7,
                                    false);
                            break;
                        case 6:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    this.scopeX - this.cellWidth2,
                                    (this.scopeY + this.panelHeight) - 1,
                                    3,
                                    false);
                            break;
                        case 7:
                            drawClippedImage(graphics,
                                    this.highlightImage,
                                    29,
                                    29,
                                    (this.scopeX + this.panelWidth) - 7,
                                    (this.scopeY + this.panelHeight) - 1,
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
        // Once topScreen 6 switches endless mode on, nothing in this method switches it off.
        if (this.topScreen == 6) {
            this.endlessMode = true;
        }
        // Advance to the next target once the current animation has finished
        if (this.endlessMode) {
            // The player animation 4 is played out while attacked stays true, because the advance
            // result is stored back in attacked. A step is only taken on a frame where attacked is
            // already false.
            if (this.terroristSprite.getAnimation() == 4) {
                if (this.attacked) {
                    this.attacked = this.terroristSprite.advanceAnimation(10);
                } else if (this.killCount < 20) {
                    this.killCount++;
                    this.targetIndex++;
                    // In endless mode the level finishes on the twentieth step: topScreen 5,
                    // state 105 and persist(1).
                    if (this.killCount == 20) {
                        this.topScreen = 5;
                        this.state = SCR_MISSION_DONE;
                        persist((byte) 1);
                    }
                    this.targetCountdown = 9;
                    this.keyUp = false;
                    this.attacked = false;
                    // Every third step index restarts the bounce from 0 and switches player and
                    // companion to animations 2 and 1. Other steps return both to animation 0.
                    if (this.targetIndex % 3 == 0) {
                        this.terroristSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.hostageSprite.setAnimation(1);
                    } else {
                        this.terroristSprite.setAnimation(0);
                        this.hostageSprite.setAnimation(0);
                    }
                }
            } else {
                this.terroristSprite.advanceAnimation(10);
            }
            // The companion path also moves targetIndex on but counts in hostagesLost, not killCount.
            // In endless mode its first completion (hostagesLost 1) sets state 106.
            if (this.hostageSprite.getAnimation() == 2) {
                if (this.keyUp) {
                    this.keyUp = this.hostageSprite.advanceAnimation(10);
                } else if (this.killCount < 20) {
                    this.targetIndex++;
                    this.hostagesLost++;
                    if (this.hostagesLost == 1) {
                        this.topScreen = 5;
                        this.state = SCR_MISSION_FAILED;
                    } else if (this.killCount == 20) {
                        this.topScreen = 5;
                        this.state = SCR_MISSION_DONE;
                        persist((byte) 1);
                    }
                    this.targetCountdown = 9;
                    this.keyUp = false;
                    this.attacked = false;
                    if (this.targetIndex % 3 == 0) {
                        this.terroristSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.hostageSprite.setAnimation(1);
                    } else {
                        this.terroristSprite.setAnimation(0);
                        this.hostageSprite.setAnimation(0);
                    }
                }
            } else {
                this.hostageSprite.advanceAnimation(10);
            }
        } else {
            // Normal mode finishes when killCount reaches 6, sending the level to state 105 and
            // persisting. The guard allows counting while killCount is below 7.
            if (this.terroristSprite.getAnimation() == 4) {
                if (this.attacked) {
                    this.attacked = this.terroristSprite.advanceAnimation(10);
                } else if (this.killCount < 7) {
                    this.killCount++;
                    this.targetIndex++;
                    if (this.killCount == 6) {
                        this.topScreen = 5;
                        this.state = SCR_MISSION_DONE;
                        persist((byte) 1);
                    }
                    this.targetCountdown = 9;
                    this.keyUp = false;
                    this.attacked = false;
                    if (this.targetIndex % 3 == 0) {
                        this.terroristSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.hostageSprite.setAnimation(1);
                    } else {
                        this.terroristSprite.setAnimation(0);
                        this.hostageSprite.setAnimation(0);
                    }
                }
            } else {
                this.terroristSprite.advanceAnimation(10);
            }
            if (this.hostageSprite.getAnimation() == 2) {
                if (this.keyUp) {
                    this.keyUp = this.hostageSprite.advanceAnimation(10);
                } else if (this.killCount < 6) {
                    this.targetIndex++;
                    this.hostagesLost++;
                    // In normal mode the second companion completion (hostagesLost 2) sets state 106.
                    if (this.hostagesLost == 2) {
                        this.topScreen = 5;
                        this.state = SCR_MISSION_FAILED;
                    } else if (this.killCount == 6) {
                        this.topScreen = 5;
                        this.state = SCR_MISSION_DONE;
                        persist((byte) 1);
                    }
                    this.targetCountdown = 9;
                    this.keyUp = false;
                    this.attacked = false;
                    if (this.targetIndex % 3 == 0) {
                        this.terroristSprite.setAnimation(2);
                        this.bounceOffset = 0;
                        this.hostageSprite.setAnimation(1);
                    } else {
                        this.terroristSprite.setAnimation(0);
                        this.hostageSprite.setAnimation(0);
                    }
                }
            } else {
                this.hostageSprite.advanceAnimation(10);
            }
        }
        // The bar is 24 pixels tall and sits at the bottom edge (y = 296 on a 320-pixel screen);
        // its texts are drawn at y = screenHeight2 - 18.
        graphics.drawImage(this.bottomBarImage, 0, this.screenHeight2 - 24, 20);
        graphics.setColor(255, 0, 0);
        if (this.endlessMode) {
            // Shows progress as killCount over the finishing count, 20 in endless mode and 6
            // otherwise, each at its own x offset near the centre.
            this.font.drawString(graphics, new StringBuffer(String.valueOf(this.killCount)).append("/").append(20).toString(),
                    this.screenWidth2 / 2 - 4, this.screenHeight2 - 18, 20);
        } else {
            this.font.drawString(graphics, new StringBuffer(String.valueOf(this.killCount)).append("/").append(6).toString(),
                    this.screenWidth2 / 2 + 2, this.screenHeight2 - 18, 20);
        }
        // Running out of time gives the same result as the companion ending: topScreen 5 and
        // state 106.
        if (this.remainingSeconds <= 0) {
            this.topScreen = 5;
            this.state = SCR_MISSION_FAILED;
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
            this.cursorSprite.setX(this.scopeX - this.cellWidth2);
            this.cursorSprite.setY(this.scopeY - this.cellHeight2);
            if (this.cursorSprite.getAnimation() != 0) {
                this.cursorSprite.setAnimation(0);
            }
        }
        this.cursorHeld = this.cursorSprite.advanceAnimation(40);
    }

/*
 * Runs a grid-hunting screen on top of a scrolling tile map, with two layouts: mode 6 uses a grid
 * indexed as row*5+col, and every other mode uses a board indexed as row*15+col. pollKeys
 * moves a selection box (scopeX/scopeY) and the map scroll with held direction keys, and turns
 * the box position into a cell index plus an offset inside that cell. When the fire key is pressed
 * it marks the struck cell and may switch the player or companion animation. paintSniperBoard reads all
 * of that shared state each frame to draw the cells, the characters, the hit effect and a
 * countdown bar. The static random and the coordinate arrays must be set before the first paint,
 * because that paint sizes the cell arrays and draws the random cell list.
 */
/**
 * Screen state for one level. Static fields are shared by every instance, and the instance fields
 * carry the menu level, the selection box, cell states and animation flags between pollKeys
 * and paintSniperBoard.
 */
    public boolean started;
    public byte subPhase = 0;
    /**
     * maxHealth is inherited from BaseScreen, so its value there at construction time sets the
     * starting health.
     */
    public byte[] primaryData;
    public byte[] secondaryData;
    public boolean[] flags;
    String[] labels = {"4", "5", "6"};
    /**
     * Static, so a grid stored here stays in place across GameLevel instances.
     */
    /**
     * Chooses the layout. The value 6 selects the 5-wide grid arrays, and any other value selects
     * the 15-wide board arrays; the fire and movement code also requires 1 or 6.
     */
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
     * Parallel x/y pairs for the edge sprites in mode 6; paintSniperBoard iterates over comboTable's
     * length, so chainTable must be at least as long.
     */
    int[] comboTable;
    int[] chainTable;
    /**
     * Selection-box position in board units. Its column and row are derived from it by division,
     * so changing the step sizes or the divisors moves which cell a press hits.
     */
    /**
     * Box size used only for the right and bottom movement limits, against screenWidth2 and
     * screenHeight2.
     */
    /**
     * Per-cell hit state in board mode, used as two bits: 1 means the left half is struck, 2 the
     * right half, 3 both, 0 neither.
     */
    /**
     * Per-cell flag in mode 6: 0 means untouched, and 1 means struck, which paints frameImage
     * instead of the cell sprite.
     */
    int[] cellFlags2;
    /**
     * In board mode, boardCol/boardSubCol are the column and the x offset inside it from
     * (scopeX+1) divided by 10, and boardRow/boardSubRow are the row and the y offset from
     * scopeY divided by 27.
     */
    int boardSubCol = 0;
    int boardSubRow = 0;
    /**
     * Mode 6 counterparts: cellCol/cellSubCol come from (scopeX+1) divided by 34, and
     * cellRow/cellSubRow from scopeY divided by 29.
     */
    int cellSubCol = 0;
    int cellSubRow = 0;
    /**
     * While true, the hit effect is painted; it is set by a successful fire press and cleared once
     * effectSprite.advance returns false.
     */
    boolean lineWrap;
    boolean lineDone;
    /**
     * Selects which targetCells entry holds the cell where the player and companion stand.
     */
    /**
     * Horizontal nudge added to the player sprite. It also gates the idle-to-animation-1 switch,
     * which fires only while it is 0, and the strike windows compare it against fixed ranges.
     */
    long currentTime = 0L;
    /**
     * Countdown value decremented by tickExecutionTimer. Its value times 2 gives the red bar width in
     * pixels, and thresholds of 6 and 0 trigger animations.
     */
    /**
     * Counts frames a direction key has been held. It picks the larger movement step after 5
     * frames in mode 6 or 10 frames in board mode, and is reset when keys 2, 5, 1 or 6 are
     * released.
     */
    byte flashIndex = 0;
    /**
     * Holds the 21 distinct random cell indices from fillDistinctRandoms, and the current one is
     * chosen by targetIndex.
     */
    /**
     * Menu/phase level that picks which branch each key takes in pollKeys. Level 6, or level 5
     * with state 104, enables movement and striking.
     */
    boolean soundLabelOn;
    int leftFrame = 0;
    int leftTick;
    /**
     * Latches once the fire key at level 3 has started cursorAlt's animation; it then blocks
     * further level-3 fire presses and up/down presses.
     */
    boolean confirmAnimating = false;
    public boolean active2;

    /**
     * Paints one frame. The map comes first, then the one-time setup and lazy sprite loads, then
     * the layout for the current mode, and last the countdown logic, which can change player and
     * companion animations. The view origin j/i is applied to cells and effects, while the player,
     * companion and edge positions subtract scrollX2/scrollY directly.
     */
    void paintSniperBoard(Graphics g) {
        int i;
        int j;
        int k;
        int l;
        k = scopeX;
        l = scopeY;
        // view origin, clamped to the map bounds
        j = Math.max(0, Math.min(scrollX2, tileWidth * tileWidth2 - 240));
        // Example: with a map 480 pixels wide, scrollX2 = 300 gives j = min(300, 480-240) = 240,
        // and scrollX2 = -3 gives j = 0.
        i = Math.max(0, Math.min(scrollY, tileHeight * tileHeight2 - 320));
        // The clamped origin goes to the tile layer and is then reused as the offset for the cells
        // drawn below, so they scroll together with the map.
        tileLayer.setView(j, i);
        tileLayer.paint(g);
        tileLayer.afterPaint();
        tileLayer.endFrame();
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
                gridFrontSprites = ResourceLoader.loadFrames(6152);
            }
            if (gridCellSprites == null) {
                gridCellSprites = ResourceLoader.loadFrames(6147);
            }
            if (edgeLeftSprites == null) {
                edgeLeftSprites = ResourceLoader.loadFrames(6145);
            }
            if (edgeRightSprites == null) {
                edgeRightSprites = ResourceLoader.loadFrames(6146);
            }
            if (layerFrames3 == null) {
                layerFrames3 = ResourceLoader.loadFrames(6151);
            }
        } else {
            if (boardLeftSprites == null) {
                boardLeftSprites = ResourceLoader.loadFrames(1027);
            }
            if (boardRightSprites == null) {
                boardRightSprites = ResourceLoader.loadFrames(1028);
            }
            if (boardFrontSprites == null) {
                boardFrontSprites = ResourceLoader.loadFrames(1026);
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
                    if (terroristSprite.getAnimation() == 0) {
                        if (facingRight) {
                            terroristSprite.setOrientation(0);
                            terroristSprite.setX((20 + buttonX[targetCells[targetIndex]] - scrollX2 + bounceOffset));
                        } else {
                            terroristSprite.setOrientation(2);
                            terroristSprite.setX((20 + buttonX[targetCells[targetIndex]] - scrollX2 + bounceOffset + 32));
                        }
                        terroristSprite.setY((buttonY[targetCells[targetIndex]] - scrollY + 53));
                    } else if (terroristSprite.getAnimation() == 1) {
                        // Setting bounceOffset to a non-zero value stops the targetCountdown < 6 check
                        // at the end of this method from switching animation 0 to 1 again.
                        bounceOffset = 1;
                        terroristSprite.setOrientation(2);
                        terroristSprite.setX((32 + buttonX[targetCells[targetIndex]] - scrollX2 + 30));
                        terroristSprite.setY((buttonY[targetCells[targetIndex]] - scrollY + 51));
                    } else {
                        terroristSprite.setOrientation(0);
                        terroristSprite.setX((32 + buttonX[targetCells[targetIndex]] - scrollX2));
                        terroristSprite.setY((buttonY[targetCells[targetIndex]] - scrollY + 49));
                    }

                    terroristSprite.paint(g);

                    hostageSprite.setX((18 + buttonX[targetCells[targetIndex]] - scrollX2 + 4));
                    hostageSprite.setY((buttonY[targetCells[targetIndex]] - scrollY + 54));

                    hostageSprite.paint(g);

                    // Draws the edge strips at every comboTable/chainTable pair: the left strip at
                    // x, the right strip 376 pixels further, and the inner strip 18 pixels left of
                    // the right one.
                    for (int k3 = 0; k3 < comboTable.length; k3++) {
                        edgeLeftSprites[0].draw(g, comboTable[k3] - j, chainTable[k3] - i, 0);
                        edgeRightSprites[0].draw(g, 376 + (comboTable[k3] - j), chainTable[k3] - i, 0);
                        layerFrames3[0].draw(g, 376 + (comboTable[k3] - j) - 18, chainTable[k3] - i, 0);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (lineWrap) {
                // The effect is placed on the selected cell only while the box offsets fall in the
                // strike window: cellSubRow%29 in 1..13 and cellSubCol%34 in 2..21. Outside it the
                // effect is parked at 0,0. Example: scopeX=70 and scopeY=40 give col 71/34=2,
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
                gridFrontSprites[0].draw(g, gridFrontX[i2] - j, type32Y[i2] - i, 0);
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

                    if (terroristSprite.getAnimation() == 0) {
                        if (facingRight) {
                            terroristSprite.setOrientation(0);
                            terroristSprite.setX((boardRightX[targetCells[targetIndex]] - scrollX2 + bounceOffset));
                        } else {
                            terroristSprite.setOrientation(2);
                            terroristSprite.setX(
                                    (boardRightX[targetCells[targetIndex]] - scrollX2 + bounceOffset + 32));
                        }
                        terroristSprite.setY((boardRightY[targetCells[targetIndex]] - scrollY + 48));
                    } else if (terroristSprite.getAnimation() == 1) {
                        bounceOffset = 1;
                        terroristSprite.setOrientation(2);
                        terroristSprite.setX((boardRightX[targetCells[targetIndex]] - scrollX2 + 30));
                        terroristSprite.setY((boardRightY[targetCells[targetIndex]] - scrollY + 44));
                    } else {
                        terroristSprite.setOrientation(0);
                        terroristSprite.setX((boardRightX[targetCells[targetIndex]] - scrollX2));
                        terroristSprite.setY((boardRightY[targetCells[targetIndex]] - scrollY + 42));
                    }
                    terroristSprite.paint(g);

                    hostageSprite.setX((boardLeftX[targetCells[targetIndex]] - scrollX2 + 4));
                    hostageSprite.setY((boardLeftY[targetCells[targetIndex]] - scrollY + 48));

                    hostageSprite.paint(g);

                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (lineWrap) {
                // The board strike window: boardSubRow%27 in 5..19, with the effect at the left
                // half for an x offset of 2..4 and at the right half for 6..8, 50 pixels lower.
                // Offsets 0, 1, 5 and 9 park it at 0,0.
                if (boardSubRow % 27 >= 5 && boardSubRow % 27 < 20) {
                    if (boardSubCol % 10 >= 2 && boardSubCol % 10 < 5) {
                        effectSprite.setX(boardLeftX[boardRow * 15 + boardCol] - j);
                        effectSprite.setY(
                                50 + boardLeftY[boardRow * 15 + boardCol] - i);
                    } else if (boardSubCol % 10 >= 6 && boardSubCol % 10 < 9) {
                        effectSprite.setX(boardRightX[boardRow * 15 + boardCol] - j);

                        effectSprite.setY(
                                50 + boardLeftY[boardRow * 15 + boardCol] - i);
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
                boardFrontSprites[0].draw(g, type29X[i2] - j, type29Y[i2] - i, 0);
            }
        }

        // The countdown runs only until the player has been struck. Once targetCountdown drops below 6
        // the idle player starts animation 1, or 3 from 2, if bounceOffset is still 0.
        if (!attacked) {
            if (targetCountdown < 6 && bounceOffset == 0) {
                if (terroristSprite.getAnimation() == 0) {
                    terroristSprite.setAnimation(1);
                } else if (terroristSprite.getAnimation() == 2) {
                    terroristSprite.setAnimation(3);
                }
            }
            // At zero the companion is alerted once. Decrementing to -1 moves the counter past
            // this exact check, and alerted blocks it as well.
            if (targetCountdown == 0 && !keyUp && hostageSprite.getAnimation() != 3) {
                hostageSprite.setAnimation(2);
                keyUp = true;
                targetCountdown--;
            }

            // The bar, and the timers that drive it, advance only while the player is not in
            // animation 4, which is the strike animation. A strike therefore freezes the
            // countdown.
            if (terroristSprite.getAnimation() != 4) {
                if (mode == 6) {
                    g.setColor(0xFFFFFF);
                    g.drawRect(
                            37 + gridFrontX[targetCells[targetIndex]] - j + 7,
                            buttonY[targetCells[targetIndex]] - i + 1 + 12, 16, 6);
                    tickExecutionTimer();
                    tickMissionClock();
                    // The red fill is 2 pixels wide per remaining unit: 9 gives 18 and 1 gives 2.
                    if (targetCountdown <= 9) {
                        g.setColor(0xff0000);
                        g.fillRect(
                                37 + gridFrontX[targetCells[targetIndex]] - j + 8,
                                buttonY[targetCells[targetIndex]] - i + 2 + 12, targetCountdown * 2, 5);
                    }
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawRect(
                            boardRightX[targetCells[targetIndex]] - j + 7,
                            boardLeftY[targetCells[targetIndex]] - i + 1, 16, 6);
                    tickExecutionTimer();
                    tickMissionClock();
                    if (targetCountdown <= 9) {
                        g.setColor(0xff0000);
                        g.fillRect(
                                boardRightX[targetCells[targetIndex]] - j + 8,
                                boardLeftY[targetCells[targetIndex]] - i + 2, targetCountdown * 2,
                                5);
                    }
                }
            }
        }
    }

    /**
     * Decrements targetCountdown once at least 2000 ms have passed since startTime, because the
     * whole-second quotient must exceed 1. Example: 1999 ms gives 1 and no change, while 2000 ms
     * gives 2 and a decrement. Since startTime starts at 0, the first call always decrements.
     */
    public void tickExecutionTimer() {
        // startTime is reset to the current time only when a decrement happens, so the intervals
        // do not accumulate drift across calls made less than two seconds apart.
        currentTime = System.currentTimeMillis();
        if ((currentTime - startTime) / 1000 > 1) {
            targetCountdown--;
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
     * Polls key states once per update. Fire, back and direction presses drive the topScreen
     * menu, a strike key tests the struck cell, and held direction keys move the selection box.
     * The blocks run in order in the same call, so one key code listed in two checks triggers
     * both.
     */
    public void pollKeys() {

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
            switch (topScreen) {
                case 1:
                    soundLabelOn = true;
                    soundEnabled = true;
                    playSound(0);
                    this.buildMainMenu();
                    cursor.setAnimation(2);
                    topScreen = 2;
                    break;
                case 2:
                    cursor.setAnimation(3);
                    stopSound();
                    topScreen = 3;
                    releaseImages();
                    break;
                case 3:
                    if (!confirmAnimating) {
                        confirmCursor.setAnimation(1);
                        confirmAnimating = true;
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
            switch (topScreen) {
                case 1:
                    soundLabelOn = false;
                    soundEnabled = false;
                    buildMainMenu();
                    cursor.setAnimation(2);
                    topScreen = 2;
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    topScreen = 3;
                    leftFrame = 0;
                    leftTick = 0;
                    break;
                case 5:
                    onKey(-7);
                    break;
                case 6:
                    loadResources();
                    this.buildMainMenu();
                    topScreen = 3;
                    this.release();
                    break;
                case 7:
                    topScreen = 3;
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
            switch (topScreen) {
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
            switch (topScreen) {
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
            switch (topScreen) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    if (!confirmAnimating) {
                        onKeyPressed(-1);
                    }
                    break;
                case 4:
                case 5:
                    // At levels 4 and 5 the up/down keys scroll TextRenderer's offset, except
                    // while state is 100.
                    if (state != SCR_BRIEF) {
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
            switch (topScreen) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    if (!confirmAnimating) {
                        onKeyPressed(-2);
                    }
                    break;
                case 4:
                case 5:
                    if (state != SCR_BRIEF) {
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
            if ((topScreen == 6 || (topScreen == 5 && state == SCR_GAME)) && !hintReady
                    && cancelActor.getAnimation() == 2) {
                if (mode == 6) {
                    // Mode 6 splits the strike window by cellSubCol: 2..12 is the first zone and
                    // 13..21 the second. The second is ignored once the player has been struck.
                    if (cellSubRow % 29 > 0 && cellSubRow % 29 <= 13) {

                        if (cellSubCol % 34 >= 2 && cellSubCol % 34 < 13) {
                            // If the box is over the player's own cell (targetCells entry /5 and
                            // %5), the companion is alerted when it is in animation 1 or
                            // cellSubRow%29 is 6..13. Otherwise the player is struck when
                            // bounceOffset is in -49..-16 and the row offset is 2..5.
                            if (targetCells[targetIndex] / 5 == cellRow
                                    && targetCells[targetIndex] % 5 == cellCol) {
                                if (!keyUp && hostageSprite.getAnimation() != 3
                                        && (hostageSprite.getAnimation() == 1
                                        || cellSubRow % 29 >= 6 && cellSubRow % 29 <= 13)) {
                                    hostageSprite.setAnimation(2);
                                    keyUp = true;
                                } else if (!attacked && bounceOffset < -15 && bounceOffset > -50
                                        && cellSubRow % 29 >= 2 && cellSubRow % 29 < 6) {
                                    terroristSprite.setAnimation(4);
                                    if (hostageSprite.getAnimation() != 2) {
                                        hostageSprite.setAnimation(3);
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
                            if (targetCells[targetIndex] / 5 == cellRow
                                    && targetCells[targetIndex] % 5 == cellCol) {
                                // In the second zone the player is struck only when bounceOffset
                                // is in -14..19. A player in animation 1 is struck only when the
                                // row offset is also 6..13.
                                if (bounceOffset < 20 && bounceOffset > -15) {
                                    if (terroristSprite.getAnimation() != 1) {
                                        terroristSprite.setAnimation(4);
                                        if (hostageSprite.getAnimation() != 2) {
                                            hostageSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    } else if (cellSubRow % 29 >= 6 && cellSubRow % 29 <= 13) {
                                        terroristSprite.setAnimation(4);
                                        if (hostageSprite.getAnimation() != 2) {
                                            hostageSprite.setAnimation(3);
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
                    if (boardSubRow % 27 >= 5 && boardSubRow % 27 < 20) {
                        if (boardSubCol % 10 >= 2 && boardSubCol % 10 < 5) {
                            if (targetCells[targetIndex] / 15 == boardRow
                                    && targetCells[targetIndex] % 15 == boardCol) {
                                if (!keyUp && hostageSprite.getAnimation() != 3
                                        && (hostageSprite.getAnimation() == 1
                                        || boardSubRow % 27 >= 12 && boardSubRow % 27 < 20)) {
                                    hostageSprite.setAnimation(2);
                                    keyUp = true;
                                } else if (!attacked && bounceOffset < -15 && bounceOffset > -50
                                        && boardSubRow % 27 >= 5 && boardSubRow % 27 < 12) {
                                    terroristSprite.setAnimation(4);
                                    if (hostageSprite.getAnimation() != 2) {
                                        hostageSprite.setAnimation(3);
                                    }
                                    attacked = true;
                                }
                            }
                            // Each half strike sets its own bit: a left strike turns 0 into 1 and
                            // 2 into 3. A cell whose left half is already struck is left as it is
                            // and starts no effect.
                            if (cellStates[boardRow * 15 + boardCol] == 2) {
                                cellStates[boardRow * 15 + boardCol] = 3;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            } else if (cellStates[boardRow * 15 + boardCol] == 0) {
                                cellStates[boardRow * 15 + boardCol] = 1;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            }
                        } else if (boardSubCol % 10 >= 6 && boardSubCol % 10 < 9 && !attacked) {
                            if (targetCells[targetIndex] / 15 == boardRow
                                    && targetCells[targetIndex] % 15 == boardCol) {
                                if (bounceOffset < 20 && bounceOffset > -15) {
                                    if (terroristSprite.getAnimation() != 1) {
                                        terroristSprite.setAnimation(4);
                                        if (hostageSprite.getAnimation() != 2) {
                                            hostageSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    } else if (boardSubRow % 27 >= 12 && boardSubRow % 27 < 20) {
                                        terroristSprite.setAnimation(4);
                                        if (hostageSprite.getAnimation() != 2) {
                                            hostageSprite.setAnimation(3);
                                        }
                                        attacked = true;
                                    }
                                }
                            }
                            // A right strike turns 0 into 2 and 1 into 3.
                            if (cellStates[boardRow * 15 + boardCol] == 1) {
                                cellStates[boardRow * 15 + boardCol] = 3;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            } else if (cellStates[boardRow * 15 + boardCol] == 0) {
                                cellStates[boardRow * 15 + boardCol] = 2;
                                effectSprite.setAnimation(0);
                                lineWrap = true;
                            }
                        }

                    }
                }
                // After any strike, hit or miss, the HUD sprite shows the box's horizontal band:
                // animation 0 below 50, 1 for 50..100, and 2 above 100.
                if (scopeX >= 50 && scopeX <= 100) {
                    hudSprite.setAnimation(1);
                } else if (scopeX > 100) {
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

        // Holding left moves the box only while scopeX is at least 0 before the step, so it can
        // end slightly negative. Example in mode 6: scopeX=2 minus 3 gives -1, which makes
        // cellCol 0 and cellSubCol 0, and further left presses are then refused.
        if (isKeyDown((byte) 2) || isKeyDown((byte) 20)) {
            switch (topScreen) {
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
                    if ((mode == 1 || mode == 6) && (state == SCR_GAME || topScreen == 6)) {
                        if (scopeX >= 0) {

                            // scrollX2 is clamped to 0 before the step, so it can sit a few units
                            // below 0 afterwards. paintSniperBoard clamps it again when placing the
                            // map.
                            if (scrollX2 <= 0) {
                                scrollX2 = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                // Mode 6 moves the box and the scroll together, 3 units per frame
                                // and 5 after 5 held frames.
                                if (flashIndex > 5) {
                                    scopeX -= 5;
                                    scrollX2 -= 5;
                                } else {
                                    scopeX -= 3;
                                    scrollX2 -= 3;
                                }
                                // Java's / and % truncate toward zero, so a negative scopeX+1
                                // gives column 0 with a negative remainder, which is outside every
                                // strike window.
                                cellCol = (scopeX + 1) / 34;
                                cellSubCol = (scopeX + 1) % 34;

                            } else {
                                // Board mode moves the scroll 7 times as far as the box, 1 to 7
                                // per frame and then 2 to 14 after 10 held frames.
                                if (flashIndex > 10) {
                                    scopeX -= 2;
                                    scrollX2 -= 14;
                                } else {
                                    scopeX -= 1;
                                    scrollX2 -= 7;
                                }
                                boardCol = (scopeX + 1) / 10;
                                boardSubCol = (scopeX + 1) % 10;
                            }
                            if (scopeX >= 50 && scopeX <= 100) {
                                hudSprite.setAnimation(1);
                            } else if (scopeX > 100) {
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
        if ((isKeyDown((byte) 5) || isKeyDown((byte) 22)) && (state == SCR_GAME || topScreen == 6)) {
            switch (topScreen) {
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
                        // The right limit is checked before the step: scopeX + 86 must be at most
                        // 233, so scopeX at most 147. In mode 6 a 5-unit step from 147 can reach
                        // 152.
                        if (scopeX + panelWidth <= screenWidth2 - 3 - 4) {

                            if (scrollX2 <= 0) {
                                scrollX2 = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                if (flashIndex > 5) {
                                    scopeX += 5;
                                    scrollX2 += 5;
                                } else {
                                    scopeX += 3;
                                    scrollX2 += 3;
                                }
                                cellCol = (scopeX + 1) / 34;
                                cellSubCol = (scopeX + 1) % 34;

                            } else {
                                if (flashIndex > 10) {
                                    scopeX += 2;
                                    scrollX2 += 14;

                                } else {
                                    scopeX += 1;
                                    scrollX2 += 7;
                                }
                                boardCol = (scopeX + 1) / 10;
                                boardSubCol = (scopeX + 1) % 10;
                            }
                            if (scopeX >= 50 && scopeX <= 100) {
                                hudSprite.setAnimation(1);
                            } else if (scopeX > 100) {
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

        // Vertical movement uses no +1 in its division: mode 6 gives row scopeY/29 with offset
        // scopeY%29, and board mode gives row scopeY/27 with offset scopeY%27.
        if ((isKeyDown((byte) 1) || isKeyDown((byte) 18)) && (state == SCR_GAME || topScreen == 6)) {
            switch (topScreen) {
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
                        if (scopeY >= 0) {
                            if (scrollY <= 0) {
                                scrollY = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                // Mode 6 moves the scroll twice as far as the box vertically, 2 to
                                // 4 per frame and 4 to 8 after 5 held frames. Board mode moves 3
                                // to 6 and then 5 to 10 after 10 frames.
                                if (flashIndex > 5) {
                                    scopeY -= 4;
                                    scrollY -= 8;
                                } else {
                                    scopeY -= 2;
                                    scrollY -= 4;
                                }
                                cellRow = (scopeY) / 29;
                                cellSubRow = (scopeY) % 29;

                            } else {
                                if (flashIndex > 10) {
                                    scopeY -= 5;
                                    scrollY -= 10;
                                } else {
                                    scopeY -= 3;
                                    scrollY -= 6;
                                }
                                boardRow = (scopeY) / 27;
                                boardSubRow = (scopeY) % 27;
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
        if ((isKeyDown((byte) 6) || isKeyDown((byte) 24)) && (state == SCR_GAME || topScreen == 6)) {
            switch (topScreen) {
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
                        // The bottom limit is checked before the step: scopeY + 86 must be at
                        // most 268, so scopeY at most 182.
                        if (scopeY + panelHeight <= screenHeight2 - 48 - 4) {

                            if (scrollY <= 0) {
                                scrollY = 0;
                            }
                            flashIndex++;
                            if (mode == 6) {
                                if (flashIndex > 5) {
                                    scopeY += 4;
                                    scrollY += 8;
                                } else {
                                    scopeY += 2;
                                    scrollY += 4;
                                }
                                cellRow = (scopeY) / 29;
                                cellSubRow = (scopeY) % 29;

                            } else {
                                if (flashIndex > 10) {
                                    scopeY += 5;
                                    scrollY += 10;
                                } else {
                                    scopeY += 3;
                                    scrollY += 6;
                                }
                                boardRow = (scopeY) / 27;
                                boardSubRow = (scopeY) % 27;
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

    // Fills targetCells with 21 distinct values in [0, maxValue).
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
                targetCells[ix] = random.nextInt() % maxValue;

                if (targetCells[ix] < 0) {
                    targetCells[ix] *= -1;
                }
                ixx = 1;
                // Compares only against the earlier entries of this call. A match clears ixx, so
                // the do-while draws again.
                for (int ixxx = 0; ixxx < ix; ixxx++) {
                    if (targetCells[ix] == targetCells[ixxx]) {
                        ixx = 0;
                        break;
                    }
                }
            } while (ixx == 0);
        }
    }


/*
 * Runs the game's screen flow after the main menu. A byte `state` picks which screen `paintState`
 * draws and how `onKey` reacts to the arrow and soft keys. Briefing leads to mission select, where
 * `missionIndex` is the chosen mission index and `lastUnlockedMission` the highest index that may start.
 * Loading then turns that index into a gameplay `mode`, and `paintGame` draws a different scene
 * for each mode. Result screens either step to the next mission or rebuild the main menu through
 * `buildMainMenu`, while the mode 3 countdown switches to the timeout screen at zero.
 */
/**
 * Builds on MenuCanvas, whose item list is emptied and refilled by buildMainMenu whenever a
 * screen leads back to the main menu.
 */

// Screen ids held in state.
static final byte SCR_BRIEF        = 100;  // transient briefing/blurb screen
static final byte SCR_MISSION_SEL  = 101;  // mission select
static final byte SCR_LOADING      = 102;  // loading progress bar
static final byte SCR_CAMP_GONE    = 103;  // "enemy camp destroyed" beat
static final byte SCR_GAME         = 104;  // gameplay, all modes
static final byte SCR_MISSION_DONE = 105;  // mission complete
static final byte SCR_MISSION_FAILED = 106;  // "This is only the beginning..." after a failure
static final byte SCR_FINAL        = 107;  // "Jai Hind!" closing screen
static final byte SCR_FAIL         = 108;  // timer ran out
static final byte SCR_PAUSE        = 110;  // leave-game confirmation overlay

private Vector entries;

public byte startValue=3;
public static int lastUnlockedMission;
public boolean[] stateFlags;
short[][] doorPoints;
short[][] decorMap;
int[] bridgeSteps;
int[] enemyYs;
Sprite[] bulletSprites;




boolean gameRunning;

public Image imgHeader;

/**
 * Fill width in pixels of the loading bar; paintLoading counts it from 0 up to 130 and then resets
 * it to 0.
 */
public static int headerHeight=0;


/**
 * Starts at 100, the briefing screen; onKey advances it with state++ from 100 and 101, so
 * SCR_BRIEF, SCR_MISSION_SEL and SCR_LOADING must stay consecutive.
 */
/**
 * Mission index 0..4 while on mission select; the arrow keys wrap it, and paintLoading derives
 * mode from it.
 */
int missionIndex=0;
String screenTitle="";

boolean footerShown;
boolean footerDone;
/**
 * -100 means no pending jump; a value of 0 or more indexes doorPoints or decorMap when paintGame
 * moves the player.
 */
int footerY=-100;

public int displayHeight=320;

/**
 * count, countStep, firstVisible, labelOffset and visibleRows form the scrolling window kept by
 * refreshSelection: countStep is the selected row, firstVisible..labelOffset the rows shown, and
 * count the number of rows.
 */
int countStep=0;
int firstVisible=0;
int labelOffset=0;
int visibleRows=7;


/**
 * Arrow keys act only on mission select and always return early; the left soft key acts on every
 * screen except gameplay; the right soft key backs out, or opens the leave overlay during play.
 */
public void onKey(int button) {
    // -3/-4: left/right, -6: left soft key, -7: right soft key.

	if(button== -3)
	{
        if (state == SCR_MISSION_SEL) {
            // Decrement, then wrap below zero to the last mission, e.g. 0 becomes -1 and then 4.
            if(missionIndex>=0)missionIndex--;
            if(missionIndex<0)missionIndex=4;
            // The mission text changes, so the text scroll restarts from offset 0.
            TextRenderer.scrollOffset=0;
        }
		switch(state)
		{
			case SCR_MISSION_SEL:
				// Refresh the title and blurb to match the newly selected mission index.
				switch(missionIndex)
				{
		 			case 0: screenTitle="SNIPER ACTION";bodyText="At 11:21 hours today, terrorists infiltrated Hotel Red Pearl.  All guests and staff are being held hostage. Find and eliminate the terrorists. Rescue all hostages.";  break;
					case 1: screenTitle="HOSTAGE RESCUE";bodyText="Get ready to infiltrate the hotel itself. Be Careful, for there are hostages inside. Kill all the terrorists and save the hostages. Best of luck!";  break;
					case 2: screenTitle="BIG BOOM";bodyText="There has been an incident in Avastipur station. Terrorists have taken over the station and planted a powerful bomb. Kill all hostiles and defuse the bomb in time.";  break;
					case 3: screenTitle="SUDDEN STRIKE";bodyText="Satellite images have revealed the terrorist hideout. You will be air-dropped near the target area. Infiltrate the enemy base and plant the C4 charges. Eliminate all enemies.";  break;
					case 4: screenTitle="THE END GAME";bodyText="Good job! Unfortunately, it seems some terrorists survived. They have taken over the Vasant Towers. A lot of civilians have been taken hostage. Kill all the terrorists before they kill the civilians.";  break;
				}
				break;
		}
		return;
	}
	if(button== -4)
	{

        if (state == SCR_MISSION_SEL) {
            // Increment, then wrap past the last mission, e.g. 4 becomes 5 and then 0.
            if(missionIndex<=4)missionIndex++;
            if(missionIndex>4)missionIndex=0;
            TextRenderer.scrollOffset=0;
        }
		switch(state)
		{
			case SCR_MISSION_SEL:
				switch(missionIndex)
				{
		 			case 0: screenTitle="SNIPER ACTION";bodyText="At 11:21 hours today, terrorists infiltrated Hotel Red Pearl.  All guests and staff are being held hostage. Find and eliminate the terrorists. Rescue all hostages.";  break;
					case 1: screenTitle="HOSTAGE RESCUE";bodyText="Get ready to infiltrate the hotel itself. Be Careful, for there are hostages inside. Kill all the terrorists and save the hostages. Best of luck!";  break;
					case 2: screenTitle="BIG BOOM";bodyText="There has been an incident in Avastipur station. Terrorists have taken over the station and planted a powerful bomb. Kill all hostiles and defuse the bomb in time.";  break;
					case 3: screenTitle="SUDDEN STRIKE";bodyText="Satellite images have revealed the terrorist hideout. You will be air-dropped near the target area. Infiltrate the enemy base and plant the C4 charges. Eliminate all enemies.";  break;
					case 4: screenTitle="THE END GAME";bodyText="Good job! Unfortunately, it seems some terrorists survived. They have taken over the Vasant Towers. A lot of civilians have been taken hostage. Kill all the terrorists before they kill the civilians."; break;
				}
				break;
		}
		return;
	}
    if ((button == -6) && (state != SCR_GAME))
    {

        switch(state)
		{
			case SCR_BRIEF: 
		 		// Only index 0 assigns text here; any other index keeps the title and blurb
		 		// already set.
		 		switch(missionIndex)
				{
					
      				case 0:screenTitle="SNIPER ACTION";  bodyText="At 11:21 hours today, terrorists infiltrated Hotel Red Pearl.  All guests and staff are being held hostage. Find and eliminate the terrorists. Rescue all hostages.";
             	             break;  
				}
				// Rewind the left soldier animation so it replays in full the next time the
				// briefing shows.
				leftFrame=0;leftTick=0;
				// 100 becomes 101, mission select.
				state++;
				return;
			case SCR_MISSION_SEL:
                // Missions above lastUnlockedMission are locked: the key does nothing, and
                // paintMissionSelect covers their picture with imgHeader.
                if(missionIndex<=lastUnlockedMission)
				{
					 screenTitle="LOADING";
					 // 101 becomes 102, so paintLoading starts filling the bar on the next paint.
					 state++;
					 switch(missionIndex+1)
					 {
						case 1: bodyText="";break;

						case 2: bodyText=""; break;
						
						case 4: bodyText=""; break;
                                            
                        case 5: bodyText=""; break;
					 }
					return;
				}
				return;
			case SCR_LOADING:
				return;
			case SCR_CAMP_GONE:

				// The camp screen moves to mission complete and calls persist(1) once, on this
				// transition only.
				state=SCR_MISSION_DONE;
				persist((byte)1);
				return;
			case SCR_GAME: 
				return;
			case SCR_MISSION_DONE:
			
				if(endlessMode)
				{
					// Return-to-menu sequence, repeated for the ending and final screens: reload
					// and release resources, clear mode and the mission index, rebuild the menu
					// list, and set topScreen to 3.
					loadResources();
					reset();
					release();
					mode= 0;
					missionIndex=0;
					buildMainMenu();
					topScreen=3;
					return;
				}
				loadResources();
				// missionIndex+1 is the number of the mission just finished. Each branch moves
				// missionIndex to the next mission, loads that mission's briefing, clears mode and
				// returns to mission select; e.g. after index 0, missionIndex becomes 1 with
				// HOSTAGE RESCUE text.
				switch(missionIndex+1)
				{
					case 1:
						 screenTitle="HOSTAGE RESCUE"; bodyText="Get ready to infiltrate the hotel itself. Be Careful, for there are hostages inside. Kill all the terrorists and save the hostages. Best of luck!";  
						 mode= 0;
						missionIndex++;state=SCR_MISSION_SEL;
						return;
					case 2: screenTitle="BIG BOOM";bodyText="There has been an incident in Avastipur station. Terrorists have taken over the station and planted a powerful bomb. Kill all hostiles and defuse the bomb in time.";  
						 mode= 0;
						missionIndex++;state=SCR_MISSION_SEL;
						return;								
					case 3:
							screenTitle="SUDDEN STRIKE";bodyText="Satellite images have revealed the terrorist hideout. You will be air-dropped near the target area. Infiltrate the enemy base and plant the C4 charges. Eliminate all enemies.";  
							 mode= 0;
							missionIndex++;state=SCR_MISSION_SEL;
							return;
					case 4:
					case 5: 
						// After mission number 5, a run in mode 6 ends on the closing screen
						// instead of returning to selection.
						if( mode== 6)
                        {
                            state=SCR_FINAL;
                            return;
                        }
						screenTitle="THE END GAME";bodyText="Good job! Unfortunately, it seems some terrorists survived. They have taken over the Vasant Towers. A lot of civilians have been taken hostage. Kill all the terrorists before they kill the civilians.";  
						 mode= 0;
						missionIndex++;state=SCR_MISSION_SEL;
						return;
                     case 6:  state=SCR_FINAL;return;
				}
				return;
            case SCR_MISSION_FAILED:
                loadResources();
                reset();
                release();
                 mode= 0;
                missionIndex=0;
                buildMainMenu();
                topScreen=3;
                return;
            case SCR_FINAL:
                loadResources();
                reset();
                release();
                 mode= 0;
                missionIndex=0;
                buildMainMenu();
                topScreen=3;
                return;
			case SCR_PAUSE: 

				// Closing the overlay resumes play; its images are dropped so paintState loads
				// them again the next time it opens.
				state=SCR_GAME;
				topScreen=5;
				leftKeyImage=null;rightKeyImage=null;confirmImage=null;
				return;
        
		}

	}
    if (button == -7)
    {

        switch(state)
		{
			// Backing out of the briefing also rewinds the soldier animation, so it restarts on
			// the next entry.
			case SCR_BRIEF: 
		 		topScreen=3;
				leftFrame=0;leftTick=0;
				return;
			case SCR_MISSION_SEL:
					topScreen=3;
				return;
			case SCR_LOADING:
            return;
            case SCR_CAMP_GONE:

				return;
			case SCR_GAME: 
                // gameRunning is false while loading and becomes true after each painted game
                // frame, so the overlay opens only once play is on screen, and never while active
                // is set.
                if (gameRunning) {
                    
                     if (!active) {
                         state=SCR_PAUSE;
                     }   
                }
				return;
				
			case SCR_PAUSE: 

                // Leaving from the overlay rebuilds the menu but, unlike the result screens,
                // leaves mode, missionIndex and screen state as they were.
                loadResources();
                buildMainMenu();
                topScreen=3;
                release();
				leftKeyImage=null;rightKeyImage=null;confirmImage=null;
				return;
		}

	}
	

}

    /**
     * State changes made by onKey, or by the painters themselves, take effect on the next call.
     */
    public void paintState(Graphics graphics)
    {
         switch(state)
		{
			case SCR_BRIEF: 
		 		paintBriefing(graphics);
				return;
			case SCR_MISSION_SEL:
                paintMissionSelect(graphics);
				return;
			case SCR_LOADING:
                 paintLoading(graphics);
                 // Cleared on every loading frame so the right soft key cannot open the leave
                 // overlay until paintGame has run.
                 gameRunning = false;
				return;
			case SCR_CAMP_GONE:
                paintCampDestroyed(graphics);
				return;
			case SCR_GAME: 
				paintGame(graphics);
				return;
			case SCR_MISSION_DONE:
            
				paintMissionComplete(graphics);
				return;
			case SCR_MISSION_FAILED:
                
                paintMissionFailed(graphics);
                return;
			case SCR_FINAL:
                paintJaiHind(graphics);
                return;
			case SCR_FAIL:
                paintTimeout(graphics);

                return;
            case SCR_PAUSE:
				// The overlay paints no background of its own: only two soft-key images anchored
				// to the bottom corners and the centred confirmation image, each loaded on the
				// first paint after opening.
				if (leftKeyImage == null) leftKeyImage = ResourceLoader.getImage(12291);
                if (rightKeyImage == null) rightKeyImage = ResourceLoader.getImage(12289);
                if (confirmImage == null) confirmImage = ResourceLoader.getImage(12290);

                graphics.drawImage(leftKeyImage, 1, screenHeight2-1, Graphics.LEFT|Graphics.BOTTOM );
                graphics.drawImage(rightKeyImage, screenWidth2-1, screenHeight2-1, Graphics.RIGHT |Graphics.BOTTOM);

                graphics.drawImage(confirmImage, screenWidth2/2, (screenHeight2/2)-confirmImage.getHeight()/4, Graphics.HCENTER|Graphics.VCENTER);
                
		}


    }
   
    public void paintBriefing(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		// The title appears at once, but the blurb waits until animateLeftSoldier has reached its
		// last frame (leftFrame 3).
		TextRenderer.drawDialog(g,screenTitle,"",40,100,150,220,17,0);
		animateLeftSoldier(g);
		if(leftFrame>=3)TextRenderer.drawDialog(g,"",bodyText,40,100,150,220,17,0);
		font.drawString(g,"OK",1,screenHeight2-1,Graphics.LEFT|Graphics.BOTTOM);
		font.drawString(g,"BACK",screenWidth2-1,screenHeight2-1,Graphics.RIGHT|Graphics.BOTTOM);
		
    }
    public void paintBackdrop(Graphics g)
    {
		 if(background2==null) background2=ResourceLoader.getImage(11273);
            g.drawImage( background2,0,0,Graphics.TOP|Graphics.LEFT);
            // The icons[7] badge is left off on the camp, complete, ending and final screens.
            if(state!=SCR_MISSION_DONE &&state!=SCR_MISSION_FAILED&&state!=SCR_FINAL&&state!=SCR_CAMP_GONE)
            icons[7].draw(g,4,12,0);
    }
    /**
     * Strip of four frames; the frame drawn is leftFrame+1 until leftFrame reaches 3. Trace by
     * tick: ticks 1-2 draw frame 1, ticks 3-4 frame 2, and ticks 5-6 frame 3, after which it
     * holds, so frame 0 is never shown.
     */
    public void animateLeftSoldier(Graphics g)
    {
        if(imgStripe==null)imgStripe=ResourceLoader.getImage(7202);
		int frameWidth=imgStripe.getWidth()/4;
        int frameHeight=imgStripe.getHeight();
        leftTick++;
		if(leftFrame>=3)drawClippedImage(g,imgStripe,frameWidth,frameHeight,18,80,leftFrame,false);
        else drawClippedImage(g,imgStripe,frameWidth,frameHeight,18,80,leftFrame+1,false);
        // Advancing on even ticks only gives each frame two paints.
        if(leftTick%2==0)   leftFrame++;
		if(leftFrame>=3)leftFrame=3;
    }
    /**
     * Same two-paints-per-frame scheme as the left soldier, over a five-frame strip that holds on
     * frame 4. It is drawn 30 pixels left of the hint point.
     */
    public void animateRightSoldier(Graphics g)
    {
        if(imgStripeAlt==null)imgStripeAlt=ResourceLoader.getImage(7201);
		hintTimerB++;
        // In mode 4 the figure sits 15 pixels below hintY; in every other mode it sits 15 above.
        if( mode==4)
		{
            if(hintTimer>=4)drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY+15,hintTimer,false);
            else drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY+15,hintTimer+1,false);
		}
        else 
        {
            if(hintTimer>=4)drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY-15,hintTimer,false);
            else drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY-15,hintTimer+1,false);
		}

        if(hintTimerB%2==0)   hintTimer++;
		if(hintTimer>=4)hintTimer=4;
	}
	
    public void paintMissionSelect(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		if(panelImage1==null) panelImage1=ResourceLoader.getImage(11283);
		
		// Steps the background actor's animation once per paint before drawing it.
		backgroundActor.animate(20);
		backgroundActor.paint(g);
		icons[1].draw(g,68,63,0);
		icons[0].draw(g,2,156,0);
		// The picture depends on the mission index: 0, 1, 2, 3 and 4 use icons 2, 4, 5, 6 and 3.
		switch(missionIndex)
		{
			case 0:icons[2].draw(g,72,67,0);break;
			case 1:icons[4].draw(g,72,67,0);break;
			case 2:icons[5].draw(g,72,67,0);break;
			case 3:icons[6].draw(g,72,67,0);break;
			case 4:icons[3].draw(g,72,67,0);break;
		}
		
		TextRenderer.drawDialog(g,screenTitle,bodyText,40,185,150,100,17,0);
		font.drawString(g,"OK",1,screenHeight2-1,Graphics.LEFT|Graphics.BOTTOM);
		font.drawString(g,"BACK",screenWidth2-1,screenHeight2-1,Graphics.RIGHT|Graphics.BOTTOM);
		// Drawn last so the lock image covers the mission picture for any index above lastUnlockedMission,
		// the same test onKey uses to refuse the start.
		if(missionIndex>lastUnlockedMission)g.drawImage(panelImage1,70,65,Graphics.TOP|Graphics.LEFT);
    }
    public void paintLoading(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
		 if(background2==null) background2=ResourceLoader.getImage(11273);
            g.drawImage(background2,0,0,Graphics.TOP|Graphics.LEFT);
		if(panelImage2==null) panelImage2=ResourceLoader.getImage(11274);
        // The bar width of 130 equals headerHeight's limit, so the black fill reaches the full
        // outline just before loading ends.
        int barX=50; int barY=screenHeight-110; int barWidth=130;

			// Each paint adds 2, so the paint that lifts headerHeight from 128 to 130 also passes
			// the next test; the load completes on the 65th frame.
			if(headerHeight<=130)
			{
				headerHeight+=2;
				g.setColor(255,255,255);
				g.fillRect(barX,barY,barWidth,10);
				g.setColor(0x00000000);
				g.fillRect(barX,barY,headerHeight,10);
				g.setColor(0xFCFF00);
				g.drawRect(barX,barY,barWidth,10);
				
		    TextRenderer.drawText(g,"LOADING...",screenWidth2/2,screenHeight2-85,1,20);
			}
			if(headerHeight>=130)
			{

				// Mission index to mode: 0, 1 and 2 give modes 1, 2 and 3, while 3 and 4 skip to
				// modes 5 and 6, so mode 4 is never chosen here.
				switch(missionIndex+1)
				{
					// Only this branch moves to gameplay itself; the others set mode and reset the
					// bar without changing state.
					case 1: mode=missionIndex+1;state=SCR_GAME ;headerHeight=0;return;

					case 2: mode=missionIndex+1; headerHeight=0;return;

					case 3: mode=missionIndex+1; headerHeight=0;return;
							
					case 4:  mode=missionIndex+2; headerHeight=0;return;

					case 5: mode=missionIndex+2; headerHeight=0;return;

				}
			}
    }
    public void paintCampDestroyed(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		if(campImage==null) campImage=ResourceLoader.getImage(11275);
		g.drawImage(campImage,3,12,Graphics.TOP|Graphics.LEFT);
		// Overwrites the shared text fields on every frame, so they keep the camp message until
		// another screen assigns new text.
		screenTitle="";
		bodyText="Enemy camp destroyed!";
		TextRenderer.drawDialog(g,screenTitle,bodyText,40,225,150,100,17,0);
		font.drawString(g,"OK",1,screenHeight2-1,Graphics.LEFT|Graphics.BOTTOM);

    }
    public void paintGame(Graphics g)
    {

     g.setColor(0);
     g.fillRect(0,0,canvasWidth(),canvasHeight());
      if(imgScroll==null) imgScroll=ResourceLoader.getImage(11284);




		// Modes 1 and 6 share paintSniperView; modes 2, 4 and 5 also poll updateHints during the paint.
		if( mode==1)
		{
		    paintSniperView(g);
		}
		else if( mode==2)
		{
                tileLayer.draw(g);

				drawRocks(g);
				drawPipes(g);
				drawElevator(g);

				drawHideBoxes(g);
				// armed2 decides whether enemies are drawn before or after the decor, flipping
				// which one appears on top.
				if(!armed2)drawRiflemen(g);

				drawDecor(g);
				if(armed2) drawRiflemen(g);

				updateEnemyBullets(g);


				// Flying items are drawn while no burst runs with burstTimer below 22, or during a
				// burst once it passes 22. At exactly 22 they are skipped either way.
				if((!flameBurst&&burstTimer<22))
				{
					// Also skipped while the player plays sequence 119 or 121, unless the player
					// is in state 20.
					if((player.getSequence()!=119)&&(player.getSequence()!=121)||(player.getState()==20))
						drawPlayerAndShots(g);
				}
				else if((flameBurst&&burstTimer>22))
				{
					if(((player.getSequence()!=119)&&(player.getSequence()!=121)||(player.getState()==20)))
						drawPlayerAndShots(g);
				 }
				
				paintBombs(g);


				drawShooters(g);
				updatePickups(g);

				drawCrates(g);
				drawRescuees(g);
				
				drawGuards(g);
				drawBushes(g);

				if(active)drawHints(g);

				updateHints();

				drawHud(g);
				// A pending jump applies only while the player is in state 4 playing sequence 130
				// and footerY holds a valid index.
				if((player.getState()==4)&&(footerY>=0)&&(player.getSequence()==130))
				{
					if(footerDone&&(footerY!=-100))
					{
						
						// World coordinates become screen coordinates by subtracting the camera.
						// Decor exits shift a quarter of the player's width left, while door exits
						// below shift it right.
						playerX=movingWallPoints[footerY][0]-cameraX-(playerWidth/4);
						playerY=movingWallPoints[footerY][1]+47-cameraY+13;
						// Clearing the flag and restoring the -100 sentinel makes the jump happen
						// once.
						footerDone=false;
						footerY=-100;

					}
					if(footerShown&&(footerY!=-100))
					{


						playerX=doorPoints[footerY][0]+8-cameraX+(playerWidth/4);
						if(cameraY==0)
						{
							 playerY=doorPoints[footerY][1]-cameraY+60;


						}
						else
						{
							 playerY=doorPoints[footerY][1]+47-cameraY+13;
						}
						footerShown=false;
						footerY=-100;

					}
					// The guard sets state 23 and resets the aim flags only on the first frame,
					// not on every paint.
					if(player.getState()!=23){
						 aimOn=true;
						 aimReleased=false;

						 player.setState(23);

					}

				}

		}
		else if( mode==3)
		{
			tileLayer.draw(g);
             drawAlarms(g);
			 drawBomb(g);
			 drawPlayerAndShots(g);
			
			 drawRiflemen(g);
			 
			 updateEnemyBullets(g);
			 paintBombs(g);
			 drawChasers(g);
			 
			 if(bulletSprites==null) bulletSprites=ResourceLoader.loadFrames(3073);
			 // bridgeSteps and enemyYs are parallel world x/y arrays; enemyYs must be at least as
			 // long as bridgeSteps.
			 for(int i=0;i<type7X.length;i++)
			 {
					bulletSprites[0].draw(g,type7X[i]-cameraX,type7Y[i]-cameraY,0);
			 }
			 updatePickups(g);
			 drawHud(g);
			 paintTimer(g);
		}

		else if( mode==4)
		{
			// The bomb is touched during the update, so one paint comes before checkModeChange has
			// set mode 4 up and nothing of it is loaded yet.
			if (lastGameMode != mode) return;
			paintWirePuzzle(g);
			if(active)drawHints(g);

            updateHints();

		}
		else if( mode==5)
		{
			tileLayer.draw(g);
             drawScenery(g);
			 drawRiflemen(g);
			 drawLamps(g);
			 updateEnemyBullets(g);
			 drawObjects(g);
			 drawPlayerAndShots(g);
			 paintBombs(g);
			 drawChasers(g);
			 drawDoors(g);
			 paintBlocks(g);
			 updateMineBlast(g);
			 updatePickups(g);

			if(active)drawHints(g);

            updateHints();

			drawHud(g);

		}

		else if( mode==6)
		{
            paintSniperView(g);
        }

		else {
			g.setColor(     0xff0000 );
			TextRenderer.drawText(g,"LEVEL  "+ mode,120,135,1, Graphics.TOP | Graphics.HCENTER);
			TextRenderer.drawText(g,"SORRY! ONLY  '6'  LEVELS",120,160,1, Graphics.TOP | Graphics.HCENTER);
		}

		
    
			// The clip limits the draw to a 12x13 rectangle ending at 240,320, the bottom-right
			// corner of the screen.
			g.setClip(228, 307, 12, 13);
			g.drawImage(imgScroll,228,307, Graphics.TOP|Graphics.LEFT);
			gameRunning = true;


    }
        
/**
 * Order per frame: tick the countdown, draw its frame and digits, then test for expiry.
 */
public void paintTimer(Graphics g){
					tickBombClock();
					 if(imgScrollAlt==null)imgScrollAlt=ResourceLoader.getImage(3101);
				     g.drawImage(imgScrollAlt, barX, barY, Graphics.TOP|Graphics.LEFT);
					 paintCountdown(g, bombCountdown);
			
					// At zero or below, the fail screen is loaded and state becomes 108, SCR_FAIL.
					if(bombCountdown<=0){
							loadFailScreen();
							state=SCR_FAIL;
						
					}
}
        

     
    
	
	 /**
	  * Centres the countdown panel on x = 120, using softKeyWidth.
	  */
	 int barX=120-softKeyWidth/2;
	 int barY=35;
	 long lastBarMs=0;
	 long lastBarTick=0;
	
	 /**
	  * Countdown value; it starts at 60 and tickBombClock lowers it, and reaching 0 ends the
	  * mission as a timeout.
	  */
	 int bombCountdown=60;

	/**
	 * Splits time into decimal digits for frames 0..9 of the 12x13 strip, e.g. 47 gives 4 and 7; a
	 * value above 99 yields a tens entry past 9. colorTable must already hold at least two
	 * entries.
	 */
	public void paintCountdown(Graphics g3 ,int time)
	 {
	
		   colorTable[0] =time/10;
		   colorTable[1] =time%10;
		   if (digitImage==null){digitImage=ResourceLoader.getImage(4110); }
		   for(int i=0;i<colorTable.length;i++)
		   {
			   
			   if (digitImage!=null) 
			   {
				   // two zero digits, frame 10, then the two digits of time
				   drawClippedImage(g3, digitImage, 12, 13, barX+5, barY+5+10,0,false);	
				   drawClippedImage(g3, digitImage, 12, 13, barX+5+13, barY+5+10,0,false);	
				    drawClippedImage(g3, digitImage, 12, 13, barX+5+30, barY+5+10,10,false);	
				    drawClippedImage(g3, digitImage, 12, 13, barX+5+39, barY+5+10,colorTable[0],false);	
				    drawClippedImage(g3, digitImage, 12, 13, barX+5+52, barY+5+10,colorTable[1],false);	
			   }

		   }
		   

	}
	/**
	 * Integer division means the elapsed time must reach 2000 ms: 1999 ms gives 1 and nothing
	 * happens, 2000 ms gives 2 and bombCountdown drops. With lastBarTick at 0, the first call decrements
	 * at once.
	 */
	public void tickBombClock()
	 {
	
		lastBarMs= System.currentTimeMillis();
		if((lastBarMs-lastBarTick)/1000 >1)
		{
			bombCountdown--;
			lastBarTick=System.currentTimeMillis();
		}
		
	}
    /**
     * The mission-complete screen always shows the same message, whatever the mission index.
     */
    public void paintMissionComplete(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
			if(iconA==null) iconA=ResourceLoader.getImage(11281);
            g.drawImage(iconA,11,92,Graphics.TOP|Graphics.LEFT);
        if(missionIndex-1 == 0)TextRenderer.drawDialog(g,"","Mission Accomplished!",40,259,150,100,17,0);
        else TextRenderer.drawDialog(g,"","Mission Accomplished!",40,259,150,100,17,0);

		font.drawString(g,"OK",1,screenHeight2-1,Graphics.LEFT|Graphics.BOTTOM);

    }
	
    /**
     * Post-finale panel; onKey takes its OK back to the main menu.
     */
    public void paintMissionFailed(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
			if(endingImage==null) endingImage=ResourceLoader.getImage(11287);
            g.drawImage(endingImage,5,28,Graphics.TOP|Graphics.LEFT);

			TextRenderer.drawDialog(g,"","This is only the beginning...",40,255,150,100,17,0);
		font.drawString(g,"OK",1,screenHeight2-1,Graphics.LEFT|Graphics.BOTTOM);

    }
    /**
     * Closing screen; onKey takes its OK back to the main menu.
     */
    public void paintJaiHind(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		if(iconC==null) iconC=ResourceLoader.getImage(11288);
        g.drawImage(iconC,5,28,Graphics.TOP|Graphics.LEFT);


		 TextRenderer.drawDialog(g,"","Jai Hind!",40,255,150,100,17,0);
		font.drawString(g,"OK",1,screenHeight2-1,Graphics.LEFT|Graphics.BOTTOM);
  
    }
    /**
     * Images below are null until the screen that needs them first paints, then kept for later
     * frames.
     */
    Image imgStripe,imgStripeAlt;
    Image imgFooter, campImage, imgScroll, imgScrollAlt,leftKeyImage,rightKeyImage,confirmImage,endingImage, iconA,iconC;
    /**
     * Static, so the digit strip loaded once is shared by every instance.
     */
    public static Image digitImage;

        // Rebuilds the main menu list.
        private void buildMainMenu()
		{
            // The size is read before the loop because each delete shrinks the list; index 0 is
            // deleted every time since the remaining items shift down.
            size = size();
            for (int i = 0; i < size; i++) {
                delete(0);
            }
            setTitle("MENU");
            addItem("Start Game");
            addItem("Super Sniper");
            addItem("Help");
            // soundLabelOn picks which sound label appears as the fourth item.
            if (!soundLabelOn) {
                 append("Sound-Off", null);
             } else {
                 append("Sound-On", null);
             }
			addItem("About");
			addItem("Credits");
			addItem("Exit");
    }
    /**
     * Moves the window so countStep stays visible. With 7 rows showing 0..6 and countStep 8,
     * labelOffset becomes 8 and firstVisible 2. With countStep 1 below a window starting at 3,
     * firstVisible becomes 1 and labelOffset 7. A window narrower than visibleRows grows upward by
     * one row.
     */
    private void refreshSelection()
    {
        if( selIndex< firstVisible){
             firstVisible =  selIndex;
             lastVisible =  firstVisible + visibleRows - 1;
        } else if( selIndex>lastVisible){
             lastVisible =  selIndex;
             firstVisible =  lastVisible - visibleRows + 1;
        } else if(lastVisible - firstVisible < visibleRows - 1){
             firstVisible =  firstVisible - 1;
        }
        // Clamp the window to the row range: the last visible row is at most count-1 and the first
        // is at least 0.
        if(lastVisible>=count)lastVisible=count-1;
        if(firstVisible<0)firstVisible=0;
        
    }
    

/*
 * Runs a two-column menu list and a timed three-target matching mini-game, both drawn on a MIDP
 * Graphics each frame. In the menu, onKeyPressed moves selIndex and acts on the chosen item. While
 * paintList plays the confirm animation, it calls onKeyPressed(-6) again once that animation ends.
 * For the mini-game, loadSceneSprites and randomizeOrder must run before paintWirePuzzle. paintWirePuzzle
 * draws the targets and reads keys 20 to 22. Each key starts the backCursor animation and then the
 * bossActor animation. paintSequence marks targets done, and paintTimer counts down from 15. The
 * shared screenId then moves to success (105, saved by persist(1)) or to the fail screen (108),
 * whose animation paintTimeout plays. reset returns the game state to its initial values.
 */
/**
 * The screen values written to state, screenId and the static mode are read by code outside these
 * methods to choose what is shown next.
 */

    /**
     * Shared blink counter that paintWirePuzzle cycles through 0..11: values below 5 show the left half
     * of flashImage, the rest show the right half.
     */
    /**
     * Must be assigned before randomInRange is first called, since only this static reference is
     * used there.
     */
    /**
     * Set to 1 when menu item 2 starts play and back to 0 by the story item and when the fail
     * animation ends; persist(1) saves it.
     */

    /**
     * Set to 4 for the help/about/credits text screens, 5 for the story, 6 when play starts and 7
     * for the last menu item.
     */
    /**
     * Values written here: 100 story, 0 text screens, 105 all targets hit, 108 fail screen, 106
     * after the fail animation ends.
     */
    byte screenId = 100;
    /**
     * Cleared by the story item; persist(1) raises lastUnlockedMission to at least missionIndex + 1.
     */
    Image bgImage;
    Image bgImageAlt;
    Actor confirmCursor;
    public int gridV = 60;
    public int gridCellH = 23;
    String labelText;
    /**
     * Zero-based selection that wraps within count; onKeyPressed adds one before choosing the
     * case, so item 0 runs case 1.
     */
    int selIndex = 0;
    int numVisible = 20;
    String[] items = new String[maxLines];
    /**
     * firstVisible and lastVisible form an inclusive window of drawn items; addItem widens it
     * until it holds visibleRows items.
     */
    int lastVisible = 0;
    int rowSpacing = 15;
    /**
     * Toggled only between 15 and 10 by toggleCursorSize; any other value is left unchanged.
     */
    short cursorSize = 15;
    /**
     * True while confirmCursor plays its confirm animation; paintList then draws confirmCursor instead of
     * cursor and blocks nothing else.
     */
    Actor arrowSpriteA;
    Actor arrowSpriteB;
    Actor arrowSpriteC;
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
     * All six orders of button codes 4, 5 and 6; the chosen row becomes columnKeys, so columnKeys[i] is the
     * button shown in column i+1.
     */
    int[][] hitPerms = {{5, 4, 6}, {4, 5, 6}, {6, 4, 5}, {5, 6, 4}, {4, 6, 5}, {6, 5, 4}};
    /**
     * All six orders of targets 1..3; the chosen row becomes pairA, the order in which the targets
     * must be hit.
     */
    int[][] sequenceB = {{3, 1, 2}, {1, 2, 3}, {2, 3, 1}, {1, 3, 2}, {3, 2, 1}, {2, 1, 3}};
    int[] pairA = {1, 2, 3};
    int[] columnKeys = {4, 5, 6};
    /**
     * Position in pairA of the current target, kept within 0..2.
     */
    int pairIndex = 0;
    /**
     * Column number (1..3) the next key press must land on, derived from hitOrder and the current
     * target.
     */
    int expectedColumn = 0;
    /**
     * -1 until randomizeOrder runs; afterwards 0..2 and used as the first index into hitZones.
     */
    int pairSelected = -1;
    /**
     * firstWireCut, secondWireCut and thirdWireCut record that target 1, 2 or 3 was hit; all three true means the puzzle
     * is solved.
     */
    boolean firstWireCut = false;
    boolean secondWireCut = false;
    boolean thirdWireCut = false;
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
    /**
     * animating covers the first phase (backCursor playing) and gridBusy the second (bossActor
     * playing); they are never both set by paintSequence.
     */
    boolean animating;
    boolean gridBusy;
    Actor exitButton;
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
    long lastHitMs;
    /**
     * Counts frames drawn after time ran out; while positive, paintWirePuzzle skips input, and above 20
     * the fail screen starts.
     */
    int hitStreak;

    /**
     * Needs at least four slots, written by drawTime; colorSteps needs as many entries, each an
     * extra x offset for one glyph.
     */
    /**
     * Progress value read by persist(0) and only ever raised by persist(1).
     */
    public boolean soundEnabled;
    /**
     * Id of the last sound started and its start time; -1 means none, so the next playSound
     * always plays.
     */
    public long lastSoundTime;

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
                        missionIndex = 0;
                        endlessMode = false;
                        screenTitle = "STORY";
                        bodyText = "You are the newest recruit of an elite Indian Counter-Terrorism Commando Force, designed specially to handle terrorist scenarios with deadly force. It's time to wage war against terrrorism - Indian style!";
                        TextRenderer.scrollOffset = 0;
                        state = SCR_BRIEF;
                        topScreen = 5;
                    }
                    break;
                    // The resources are loaded and the level prepared before state becomes 6, and
                    // resetState runs after that.
                    case 2: {
                        mode = 1;
                        loadSniperSprites();
                        loadImages();
                        topScreen = 6;
                        resetState();
                        break;
                    }
                    case 3: {
                        state = 0;
                        screenTitle = "HELP";
                        bodyText = "Normal Mode: ^^ 4/Left Arrow - Run Left 6/Right Arrow - Run Right 5/Ok - Shoot/Perform ^Melee Attack ^2/Up Arrow - Climb Up ^3 - Jump to the Right ^1 - Jump to the Left ^8/Down Arrow - Crouch/Climb Down ^7 - Ground Somersault to the Left ^9 - Ground Somersault to the Right ^# - Manual Reload ^^ Sniper Mode: ^^2/Up Arrow - Move Crosshair Up^4/Left Arrow - Move Crosshair Left ^6/Right Arrow - Move Crosshair Right^8/Down Arrow - Move Crosshair Down ^5/Ok - Shoot ";
                        TextRenderer.scrollOffset = 0;
                        topScreen = 4;
                        break;
                    }
                    // Flips active and soundEnabled together, so both always agree after this
                    // item.
                    case 4: {
                        if (soundLabelOn != true) {
                            soundLabelOn = true;
                            soundEnabled = true;
                        } else {
                            soundLabelOn = false;
                            soundEnabled = false;
                        }
                        buildMainMenu();
                        // Keeps the cursor on this item, which sits at index 3 because case 4 is
                        // selIndex + 1.
                        selIndex = 3;
                        break;
                    }
                    case 5: {
                        screenTitle = "ABOUT";
                        bodyText = "  ^Terror Attack^v1.1.1^July, 2010^ (c) 2010 Sample Soft Ltd.^Developed by Orion Works ^(Sample Soft Ltd.)^All Rights Reserved.^support@samplesoft.example^www.samplesoft.example";
                        TextRenderer.scrollOffset = 0;
                        topScreen = 4;
                        state = 0;
                        break;
                    }
                    case 6: {
                        screenTitle = "CREDITS";
                        bodyText = "CEO^Alex Reed^^COO^Blake Carter^^Studio Head^Casey Doyle^^Studio Manager^Dana Ellis^^Game Designer^Evan Frost^^Team Lead^Finn Grant^^Programmers^Gale Hayes^Harper Irwin^Ira Jensen^Jules Keller^Kai Lowell^Lane Mercer^^Art Lead^Morgan Nash^^Graphic Team Lead^Noel Oakes^^Graphic Designers^Owen Parks^Parker Quinn^Quinn Rowe^Reese Sutton^Sage Turner^Taylor Upton^Val Vance^Wren Walsh^^QA Lead^Xan Young^^Specialist QA^Yael Zimmer^^Team Lead^Zane Abbott^^Quality Assurance^Avery Brooks^Blair Cole^^Sound^Cody Dale";
                        TextRenderer.scrollOffset = 0;
                        topScreen = 4;
                        state = 0;
                        break;
                    }
                    case 7: {
                        topScreen = 7;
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
                    if (confirmAnimating != true) {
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
                                confirmCursor.setX(62);
                                confirmCursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            } else {
                                confirmCursor.setX(6);
                                confirmCursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            }
                        } else {
                            if (i % 2 != 0) {
                                confirmCursor.setX(62);
                                confirmCursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            } else {
                                confirmCursor.setX(6);
                                confirmCursor.setY(gridV + (j * (rowSpacing + gridCellH)) - 15);
                            }

                        }

                        confirmCursor.paint(g);
                        // animate returns true while frames remain; once it returns false the item
                        // is confirmed by re-entering onKeyPressed.
                        confirmAnimating = confirmCursor.animate(40);
                        // the selection animation has finished: confirm the choice
                        if (confirmAnimating != true) {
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
        digitImage = ResourceLoader.getImage(4110);
        Sprite[] frames = ResourceLoader.loadFrames(4103);
        Animation anim = ResourceLoader.loadAnimation(4097);
        ResourceLoader.release();
        anim.setFrames(frames);
        // A sprite is only created when missing, so later calls keep the existing sprites even
        // though new animations are still loaded.
        if (arrowSpriteA == null) {
            arrowSpriteA = new Actor();
            arrowSpriteA.setAnimation(anim);
        }
        Sprite[] frames1 = ResourceLoader.loadFrames(4104);
        Animation anim1 = ResourceLoader.loadAnimation(4098);
        ResourceLoader.release();
        anim1.setFrames(frames1);
        if (arrowSpriteB == null) {
            arrowSpriteB = new Actor();
            arrowSpriteB.setAnimation(anim1);
        }
        Sprite[] frames2 = ResourceLoader.loadFrames(4105);
        Animation anim2 = ResourceLoader.loadAnimation(4099);
        ResourceLoader.release();
        anim2.setFrames(frames2);
        if (arrowSpriteC == null) {
            arrowSpriteC = new Actor();
            arrowSpriteC.setAnimation(anim2);
        }
    }

    /**
     * Drops the references to sprites and images and restores the puzzle fields to their starting
     * values (pairSelected -1, pressed -555, all timers 0); hitOrder, pairA and columnKeys are left for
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
        overlays = null;
        altFrames = null;
        digitImage = null;
        background = null;
        flashImage = null;
        imgStar = null;
        stageFrames30 = null;
        stageFrames31 = null;
        expectedColumn = 0;
        pairSelected = -1;
        pairIndex = 0;
        firstWireCut = false;
        secondWireCut = false;
        thirdWireCut = false;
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
     * With pairIndex 0, expectedColumn = hitOrder[3 - 1] = 1.
     */
    public void randomizeOrder() {
        int order = randomInRange(0, 2, 10);
        pairSelected = order;
        for (int i = 0; i < 3; i++) {
            hitOrder[i] = pairOrders[order][i];
        }
        int perm = randomInRange(0, 5, 10);
        for (int i = 0; i < 3; i++) {
            columnKeys[i] = hitPerms[perm][i];
        }
        int sequence = randomInRange(0, 5, 10);
        for (int i = 0; i < 3; i++) {
            pairA[i] = sequenceB[sequence][i];
        }
        // Uses the current pairIndex, so this is meant to run while pairIndex is 0.
        expectedColumn = hitOrder[pairA[pairIndex] - 1];
    }

    /**
     * The puzzle backdrop, the same image the mode-4 setup loads.
     */
    public void loadBackground() {
        background = ResourceLoader.getImage(4108);
    }

    /**
     * Runs once per frame: it draws the scene, then handles at most one key press per frame until
     * an animation is running, and then calls paintSequence.
     */
    public void paintWirePuzzle(Graphics g) {
        if (background == null) {
            loadBackground();
        }
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // pairA values are 1-based target numbers, hence the - 1 when indexing pairGrid.
        int markerX = pairGrid[pairA[pairIndex] - 1][0];
        int markerY = pairGrid[pairA[pairIndex] - 1][1];
        // blinking marker on the current target
        if (!firstWireCut || !secondWireCut || !thirdWireCut) {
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
            if (firstWireCut) {
                arrowSpriteB.setFrame(3);
            } else {
                arrowSpriteB.setFrame(0);
            }
            arrowSpriteB.paint(g);
            if (secondWireCut) {
                arrowSpriteB.setFrame(4);
            } else {
                arrowSpriteB.setFrame(1);
            }
            arrowSpriteB.paint(g);
            if (thirdWireCut) {
                arrowSpriteB.setFrame(5);
            } else {
                arrowSpriteB.setFrame(2);
            }
            arrowSpriteB.paint(g);
        }
        if (pairSelected == 2) {
            if (firstWireCut) {
                arrowSpriteC.setFrame(3);
            } else {
                arrowSpriteC.setFrame(0);
            }
            arrowSpriteC.paint(g);
            if (secondWireCut) {
                arrowSpriteC.setFrame(4);
            } else {
                arrowSpriteC.setFrame(1);
            }
            arrowSpriteC.paint(g);
            if (thirdWireCut) {
                arrowSpriteC.setFrame(5);
            } else {
                arrowSpriteC.setFrame(2);
            }
            arrowSpriteC.paint(g);
        }
        if (pairSelected == 0) {
            if (firstWireCut) {
                arrowSpriteA.setFrame(3);
            } else {
                arrowSpriteA.setFrame(0);
            }
            arrowSpriteA.paint(g);
            if (secondWireCut) {
                arrowSpriteA.setFrame(4);
            } else {
                arrowSpriteA.setFrame(1);
            }
            arrowSpriteA.paint(g);
            if (thirdWireCut) {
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
            if (columnKeys[i] == 4) {
                drawClippedImage(g, imgStar, imgStar.getWidth() / 3, imgStar.getHeight(), 30 + i * 85, 284, 1, false);
            }
            if (columnKeys[i] == 5) {
                drawClippedImage(g, imgStar, imgStar.getWidth() / 3, imgStar.getHeight(), 30 + i * 85, 284, 2, false);
            }
            if (columnKeys[i] == 6) {
                drawClippedImage(g, imgStar, imgStar.getWidth() / 3, imgStar.getHeight(), 30 + i * 85, 284, 0, false);
            }
        }
        paintPuzzleTimer(g);
        // Once time has run out, drawing continues but input and the hit animations are skipped.
        if (hitStreak > 0) {
            return;
        }
        if (!active) {
            // Key 20 handles button 4, key 21 button 5 and key 22 button 6; animating blocks new
            // presses until both phases finish.
            if (isKeyPressed((byte) 20) && !animating) {
                int button = 4;
                // pressed becomes the 1-based column holding this button, which is then compared
                // with expectedColumn.
                for (int i = 0; i < 3; i++) {
                    if (columnKeys[i] == 4) {
                        pressed = i + 1;
                        break;
                    }
                }
                // A wrong column only sets pairBusy here; the failure shows after the hit
                // animation ends.
                if (pressed != expectedColumn) {
                    pairBusy = true;
                }
                for (int i = 0; i < 3; i++) {
                    if (columnKeys[i] == 4) {
                        pressed = i + 1;
                        break;
                    }
                }
                // Converts the column into its position in hitOrder to pick a hitZones slot.
                // Trace: with columnKeys {5,4,6} and key 20, the column is 2. If hitOrder is {2,3,1},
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
                    if (columnKeys[i] == 5) {
                        pressed = i + 1;
                        break;
                    }
                }
                if (pressed != expectedColumn) {
                    pairBusy = true;
                }
                for (int i = 0; i < 3; i++) {
                    if (columnKeys[i] == 5) {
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
                    if (columnKeys[i] == 6) {
                        pressed = i + 1;
                        break;
                    }
                }
                if (pressed != expectedColumn) {
                    pairBusy = true;
                }
                for (int i = 0; i < 3; i++) {
                    if (columnKeys[i] == 6) {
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
                            firstWireCut = true;
                            break;
                        case 2:
                            secondWireCut = true;
                            break;
                        case 3:
                            thirdWireCut = true;
                            break;
                        default:
                            break;
                    }
                    // Stops at 2 so pairA stays in range; after the third hit, pairIndex and
                    // expectedColumn are left as they were.
                    if (pairIndex < 2) {
                        pairIndex++;
                        expectedColumn = hitOrder[pairA[pairIndex] - 1];
                    }
                    // Completion sets screenId 105 and saves progress through persist(1) right
                    // away.
                    if (firstWireCut && secondWireCut && thirdWireCut) {
                        state = SCR_MISSION_DONE;
                        persist((byte) 1);
                        return;
                    }
                } else {
                    // A wrong key at any point of the run ends here with the fail animation.
                    loadFailScreen();
                    state = SCR_FAIL;
                }
            }
        }
    }

    /**
     * Loads the fail animation; an existing exitButton is reused and rewound to frame 0 so the
     * animation replays from the start.
     */
    public void loadFailScreen() {
        exitFrames = ResourceLoader.loadFrames(4102);
        exitTimer = ResourceLoader.loadAnimation(4096);
        ResourceLoader.release();
        exitTimer.setFrames(exitFrames);
        // Only the first call creates the sprite and binds the animation; later calls load new
        // frames but keep the old binding.
        if (exitButton == null) {
            exitButton = new Actor();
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
            state = SCR_MISSION_FAILED;
            mode = 0;
        }
    }

    /**
     * Advances the 15-step countdown and draws the remaining value.
     */
    public void paintPuzzleTimer(Graphics g) {
        if (!active) {
            lastStepMs = System.currentTimeMillis();
            // Integer division means at least 2000 ms must pass before a step: 1999 ms gives 1,
            // which is not above 1.
            if ((lastStepMs - lastSecondMillis) / 1000L > 1L) {
                if (!firstWireCut || !secondWireCut || !thirdWireCut) {
                    gridRow++;
                    gridCol = 0;
                }
                lastSecondMillis = System.currentTimeMillis();
            }
            lastHitMs = System.currentTimeMillis();
            // gridCol advances once at least 10 ms have passed, since (diff) / 5 must reach 2.
            if ((lastHitMs - lastMissMs) / 5L > 1L) {
                if (!firstWireCut || !secondWireCut || !thirdWireCut) {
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
        if ((!firstWireCut || !secondWireCut || !thirdWireCut) && hitStreak > 20) {
            loadFailScreen();
            state = SCR_FAIL;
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
        // Reads the player name, skips the saved mode and reads lastUnlockedMission. If the record is
        // absent, both fields keep their values.
        if (action == 0) {
            readBuffer = loadRecord(0);
            readPos = 0;
            if (readBuffer != null) {
                playerName = readString();
                readInt();
                lastUnlockedMission = readInt();
            }
            readBuffer = null;
        } else if (action == 1) {
            writeBuffer = new byte[512];
            writePos =
                    0;
            writeString(playerName);
            writeInt(mode);
            // lastUnlockedMission only grows: with missionIndex 2 and lastUnlockedMission 1, it becomes 3 before
            // being written.
            if (lastUnlockedMission < (missionIndex + 1)) {
                lastUnlockedMission = missionIndex + 1;
            }
            writeInt(lastUnlockedMission);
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
            for (i = index; i < count - 1; i++) {
                items[i] = items[i + 1];
            }
            items[count - 1] = null;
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
    public void releaseSplashImages() {
        splashBackground = null;
        splashLogo = null;
        ResourceLoader.release();
        System.gc();
    }

    // plays a sound unless the same one was started less than a second ago
    public void playSound(int id) {
        // Repeated calls with the same id within 1000 ms are ignored. For example, id 3 played at
        // t=0 is skipped at t=500 and replays at t=1500, because lastSoundId is cleared once the
        // second has passed.
        if (soundEnabled) {
            // A different id stops channel 0 first through stopSound, so only one sound plays at a
            // time.
            if (lastSoundId == id && lastSoundTime < System.currentTimeMillis() - 1000L) {
                lastSoundId = -1;
            }
            if (lastSoundId != id) {
                stopSound();
                soundPlayer.setEnabled(true);
                soundPlayer.play(0, id);
                lastSoundId = id;
                lastSoundTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stops channel 0 and forgets the last id, so the next playSound call plays whatever id it
     * gets.
     */
    public void stopSound() {
        soundPlayer.stop(0);
        lastSoundId = -1;
    }

/*
 * Keeps a side-scrolling tile game's player in step with the level map. checkTileCollisions reads
 * the short[][] grids at the player's screen position plus the camera offset, and turns what it
 * finds into player state changes and into the static flags wallCol, holding, dropping,
 * allowDragLeft/Right and hazardCollision. Adding cameraX and cameraY turns screen coordinates
 * into map pixels, and dividing by tileWidth and tileHeight turns those into tile indices.
 * scrollView shifts the view and every Projectile in the three lists as the player nears a screen
 * edge. loadSniperSprites picks resources by mode, builds the level sprites once and then calls
 * loadImages.
 */
    /**
     * background, bullets and effects hold Projectile elements; scrollView casts each one and
     * moves its x, so any other element type fails there with ClassCastException.
     */
    public boolean enabled;
    public byte armorClass = 10;
    /**
     * Selects which tile values count as walls, floors and ceilings: checkTileCollisions has rules
     * for 2, 3 and 5, and loadSniperSprites treats 6 apart from all other values. It is static, so every
     * instance shares it.
     */
    /**
     * Grids are indexed [column][row] and read as tiles[x / tileWidth][y / tileHeight] with
     * map-pixel x and y. Each row of hazardTiles, doorPoints and movingWallPoints holds a
     * map-pixel x at [0] and y at [1] for a rectangle one tile in size.
     */
    short[][] movingWallPoints;
    public static int moveX, moveY;//player's position
    public static boolean wallCol, holding, dropping;//player's states
    public static int currentLevel;
    boolean hazardHit;
    public static boolean allowDragRight;
    public static boolean allowDragLeft;
    public static boolean hazardCollision;
    public static short hazardIndex;
    Actor effect;
    Actor comp;
    Actor hood;
    Actor dopey;
    Actor fae;
    Actor creep;
    Actor hence;
    boolean onDoor;
    boolean onMovingWall;
    /**
     * Index of the door or moving wall the player last stood on, set by the mode-2 contact
     * searches; it stays -100 until the first such contact.
     */
    int contactIndex = -100;

	/**
	 * Runs in a fixed order: side probes, then floor or landing checks chosen by player state,
	 * then the ceiling check for states 21 and 22, then in mode 2 the door, moving-wall and hazard
	 * searches. Each stage can overwrite state and flags set by an earlier one, so reordering
	 * stages changes which result wins.
	 */
	public void checkTileCollisions() {
               // only while the player is fully on screen
               if(  ((playerX-playerWidth/2)>0&&(playerX+playerWidth/2)<240&&(playerY-playerHeight)>0&&playerY<320))
                {
                       // Indices past the grid near the map edges raise
                       // ArrayIndexOutOfBoundsException. The catch prints a message, keeps the
                       // drag flags as the probes already run left them, and carries on with the
                       // checks below.
                       try{
//probes the tiles right of the player
switch (mode) {
case 2:
    	// Probes 12 down to 1 pixels past the player's right edge at foot height, farthest first.
    	// A 104 or 79 while facing direction 0 blocks dragging right and ends the loop, and every
    	// miss before it sets the flag true. For example, misses at 12 to 6 and a hit at 5 leave
    	// allowDragRight false.
    	for (int i=12; i>0; i--) {
    		if ((tileMap[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 104 ||
    		tileMap[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 79) && player.getDirection() == 0  ) {
    			// States 22, 23, 2, 16 and 24 keep their state; for them only the drag flag is
    			// cleared.
    			if (player.getState() != 22 && player.getState() != 23 && player.getState() != 2 && player.getState() != 16 && player.getState() != 24) {
    				player.setState(1);
    			}
    			dragAllowed = false;
    		    	break;
    		    	}
    		
    		dragAllowed = true;
    	}
    	break;
case 3:
    	// The same probe run nearest first, from 0 to 11 pixels, with tile 45 as the blocker;
    	// every hit forces state 1.
    	for (int i=0; i<12; i++) {
    		if (tileMap[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 45 && player.getDirection() == 0 ) {
    			player.setState(1);
    			dragAllowed = false;
    			break;
    			}
    		dragAllowed = true;
    		}
    	break;
case 5:
	// While the player is in state 13, 14, 15, 17 or 18 the probe is skipped, and allowDragRight
	// keeps its previous value.
	if (player.getState() != 13 && player.getState() != 14 && player.getState() != 17 && player.getState() != 18 && player.getState() != 15) {
	    	for (int i=0; i<12; i++) {
	    		if (tileMap[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 6 && player.getDirection() == 0 ) {
	    			player.setState(1);
	    			dragAllowed = false;
	    			break;
	    			}
	    		dragAllowed = true;
	    		}
	    	}
	break;
default:
	break;
}

//probes the tiles left of the player
switch (mode) {
case 2:
	// Mirror of the right probe, stepping left of the player's left edge while facing direction 2.
	// Here 105 or 79 block, and state 21 is also left unchanged.
	for (int i=12; i>0; i--) {
		if ((tileMap[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] ==105  || 
		tileMap[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 79)  && player.getDirection() ==2  ) {
			if (player.getState() != 22 && player.getState() != 23 && player.getState() != 21 && player.getState() != 2 && player.getState() != 16 && player.getState() != 24) {
				player.setState(1);
			}
			hasKeyRight = false;
    		    	break;
    		    	}
    		
    		hasKeyRight = true;
    	}
	break;
case 3:
	for (int i=0; i<12; i++) {
		if (tileMap[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 45  && player.getDirection() == 2 ) {
			player.setState(1);
			hasKeyRight = false;
			break;
			}
		hasKeyRight = true;
		}
	break;
case 5:
	if (player.getState() != 13 && player.getState() != 14 && player.getState() != 17 && player.getState() != 18 && player.getState() != 15) {
		for (int i=0; i<12; i++) {
			if (tileMap[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 6  && player.getDirection() == 2 ) {
				player.setState(1);
				hasKeyRight = false;
				break;
				}
			else {
				hasKeyRight = true;
			}
			}
		}
	break;
default:
	break;
}
		}catch(Exception e){System.out.println("Exp in Wall col tile");}
                
  // Floor handling for every state except 21, 22, 23, 24, 4 and 3.
  if (player.getState() != 21 && player.getState() != 22 && player.getState() != 23 && player.getState() != 24 && player.getState() != 4 && player.getState() != 3) {
                	short collx = 0;
                        short colly=  0;
                        short colly2 = 0;
                 try{
                        // collx is the tile at the player's foot point. colly and colly2 lie 2 and
                        // 4 pixels to the left when facing direction 0 and to the right when
                        // facing 2, and stay 0 otherwise. A failed read leaves the samples not yet
                        // read at 0.
                        collx = tileMap[(player.getX() +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                        if (player.getDirection() == 0) {
                                colly = tileMap[(player.getX()-2 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                                colly2 = tileMap[(player.getX()-4 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                                }if (player.getDirection() == 2) {
                                colly = tileMap[(player.getX()+2 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                                colly2 = tileMap[(player.getX()+4 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;	
                                }
  }catch(Exception e){System.out.println(" EX   "+e);}
                      
                        switch (mode) {
                        case 2:
                 // A 0 tile at the player's point lifts the player one 8-pixel step, so moveY 200
                 // becomes 192, and the tests below read the tile at the new height.
                 if (tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight] == 0) playerY = playerY -8;
                                              	
                 // If no sample is 109, 101, 110 or 108 and the tile at the point is non-zero, the
                 // player is against a wall. wallCol is set and the break skips the kind checks
                 // and the snap below.
                 if ((collx != 109 &&  collx != 101
                         &&  collx != 110 && collx != 108
                         && colly != 109 &&  colly != 101
                         &&  colly != 110 && colly != 108
                         && colly2 != 109 &&  colly2 != 101
                         &&  colly2 != 110 &&  colly2 != 108 ) &&  tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight] != 0) {
                         blockedAhead = true;
                         break;
                 }
                 if (player.getKind() == 18) {
                         // holding turns true once moveX passes 3840 - cameraX; with cameraX 3700
                         // that is from moveX 141 on.
                         aimOn = playerX > 3840 - cameraX;
                 }
                 if (player.getKind() == 138) {
                         player.setState(1);
                 }
                 // Snaps moveY down to a multiple of 8 when a sample is 109 or 101, so 133 becomes
                 // 128, lining the feet up with an 8-pixel row.
                 if (collx == 109 || colly == 109 || colly2 == 109) playerY = playerY -(playerY %8) ;
                 else if (collx == 101 || colly == 101 || colly2 == 101) playerY = playerY -(playerY %8);
                         // Runs whatever the two tests above decide, not only in their else
                         // branch.
                         blockedAhead = false;
                        break; 
                      
                        case 3:
                 // Mode 3 lifts the player on tiles 236 to 244 inclusive and treats 230 in any
                 // sample as floor. Every path breaks, so nothing falls through into case 5.
                 if (tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight] >=236  &&  tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight]  <=244) playerY = playerY -8;
                                              	
                 if (collx != 230 && colly != 230 && colly2 != 230) {
                         blockedAhead = true; 
                         break;  }
                  else {
                         blockedAhead = false;
                          break;
                 }
                         
                         case 5:              
                 if (tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight] >=36  &&  tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight]  <=42) playerY = playerY -8;
                                // Any sample of 48 marks the player locked, clears wallCol and
                                // resets currentLevel to 0. Otherwise locked is cleared and
                                // wallCol is set.
                                if (collx != 48 && colly != 48 && colly2 != 48) 
                                 {
                                locked = false;
                                blockedAhead = true;
                                break;  }
                                 else {
                                	          locked = true;
                                        blockedAhead = false;
                                        activeLevel = 0;
                                        break;
                                }
                         default:
                                break;
                        }
}
  else if (player.getState() != 21 && player.getState() != 22 && player.getState() != 1 && player.getState() != 23 && player.getState() != 24 && player.getState() != 4
          && player.getState() != 8 && player.getState() != 25) {
	  if (player.getState() == 24 && player.getState() != 4 && !dead2 && mode == 2 && player.getKind() == 147) {
		  aimOn = false;
		  aimReleased = true;
		  player.setState(1);
		  blockedAhead = true;
	  }
  }
  else {
	  if (player.getKind() == 147) {
		  player.setState(1);
	  }
	  //checks every tile the player passes through while falling
	  if (player.getVelocityY() > 0) {
	         	// i is the pixel offset below the foot, so a velocity of 6 samples the rows 0 to 5
	         	// pixels down. The three samples are the centre and both side edges of the player.
	         	// Each read happens only when its indices pass the bound test, otherwise that
	         	// sample stays 0, and modes other than 2, 3 and 5 read nothing.
	         	for (int i = 0; i < player.getVelocityY(); i++) {
	         		short collx = 0;
	         		short colly = 0;
	         		short colly2 = 0;
	         		if (mode == 3) {
		           if (( (player.getX() + cameraX)/tileWidth/tileWidth < 551 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <551 )) {
		           collx = tileMap[(player.getX() + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() + playerWidth/2 + cameraX)/tileWidth < 551 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <551 )) {
		           colly = tileMap[(player.getX() +playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() - playerWidth/2 + cameraX)/tileWidth < 551 )
			        	   && ( ((player.getY() + cameraY + i)/tileHeight) < 551)) {
			           colly2 = tileMap[(player.getX() -playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
			           }
	         		}
	         		else if (mode == 2 || mode == 5) {
	         		try {
		           if (( (player.getX() + cameraX)/tileWidth/tileWidth < 511 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <511 )) {
		           collx = tileMap[(player.getX() + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() + playerWidth/2 + cameraX)/tileWidth < 511 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <511 )) {
		           colly = tileMap[(player.getX() +playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() - playerWidth/2 + cameraX)/tileWidth < 511 )
			        	   && ( ((player.getY() + cameraY + i)/tileHeight) < 511)) {
			           colly2 = tileMap[(player.getX() -playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
			           }
	         		}
	         		catch (Exception ex) {ex.printStackTrace();}
	         		}
	         		// The switch runs once per sampled pixel and never leaves the for loop, so a
	         		// later pixel can repeat the landing.
	         		switch (mode) {
	         		case 2:
	         			// Mode 2 lands the player, setting state 1 and clearing wallCol, when any
	         			// sample is 101, 109, 110 or 108 or when the tile at moveX, moveY is 0.
	         			if (collx != 101 && collx != 109 && collx != 110 && collx != 108
	         					&& colly != 101 && colly != 109 && colly != 110 && colly != 108
	         					&& colly2 != 101 && colly2 != 109 && colly2 != 110 && colly2 != 108
	         					&& tileMap[(playerX +cameraX)/tileWidth][(playerY +cameraY)/tileHeight] != 0) {
	         				break;
	         			}
	         			player.setState(1);
	         			blockedAhead = false;
	         			break;
	         		case 3:
	         			// Because && binds tighter than ||, this breaks when any one sample is
	         			// neither 230 nor 45. The player lands only when all three samples hold
	         			// one of those values.
	         			if (collx != 230 && collx != 45 || colly != 230 && colly != 45 || colly2 != 230 && colly2 != 45) {
	         				break;
	         			}
	         			player.setState(1);
	         			blockedAhead = false;
	         			break;
	         		case 5:
	         			// The same rule as mode 3, with 48 and 6 as the landing values.
	         			if (collx != 48 && collx != 6 || colly != 48 && colly != 6 || colly2 != 48 && colly2 != 6) {
	         				break;
	         			}
	         			player.setState(1);
	         			blockedAhead = false;
	         			break;
	         		default:
	         			break;
	         		}
	         	}
	  }
  }

  //checks the tile above the player's head while jumping
  if (player.getState() == 22 || player.getState() == 21) {
	  short collx = 0;
	  short colly = 0;
	  short colly2 = 0;
	  // Probes the player's leading edge at head height and at 2 and 4 pixels lower. Facing
	  // direction 0 uses the right edge and direction 2 the left; any other direction leaves all
	  // three samples at 0.
	  if (player.getDirection() == 0) {
		  if ((player.getX() + cameraX + playerWidth/2)/tileWidth < 552 && (player.getY() - playerHeight + cameraY)/tileHeight < 552) {
			  collx = tileMap[(player.getX() + cameraX + playerWidth/2)/tileWidth][(player.getY() - playerHeight + cameraY)/tileHeight];
		  }
		  colly = tileMap[(player.getX() + cameraX + playerWidth/2)/tileWidth][(player.getY() - playerHeight + 2 + cameraY)/tileHeight];
		  colly2 = tileMap[(player.getX() + cameraX + playerWidth/2)/tileWidth][(player.getY() - playerHeight + 4 + cameraY)/tileHeight];
	  }
	  else if (player.getDirection() == 2) {
		  if ((player.getY() - playerHeight + cameraY)/tileHeight > 0 && (player.getX() + cameraX - playerWidth/2)/tileWidth > 0) {
			  collx = tileMap[(player.getX() + cameraX - playerWidth/2)/tileWidth][(player.getY() - playerHeight + cameraY)/tileHeight];
		  }
		  colly = tileMap[(player.getX() + cameraX - playerWidth/2)/tileWidth][(player.getY() - playerHeight + 2 + cameraY)/tileHeight];
		  colly2 = tileMap[(player.getX() + cameraX - playerWidth/2)/tileWidth][(player.getY() - playerHeight + 4 + cameraY)/tileHeight];
	  }
  switch (mode) {
                  case 2:
                	  // Mode 2 looks only at the topmost sample: 1 or 76 ends the climb with state
                	  // 25.
                	  if (collx != 1 && collx != 76) {
                		  break;
                	  }
                	  aimOn = false;
                	  aimReleased = false;
                	  if (player.getState() != 25) {
                		  player.setState(25);
                	  }
                	  break;
                  case 3: 
                          // Mode 3 also tests only collx, and a 45 sets state 1.
                          if (collx == 45) {
                        	  aimOn = false;
                        	  aimReleased = false;
                        	  if (player.getState() != 1) {
                        		  player.setState(1);
                        	  }
                          }
                          break;
                  case 5: 
                	  // Mode 5 reacts to 32, 33 or 34 in any of the three samples.
                	  if (collx != 32 && colly != 32 && colly2 != 32 && collx != 33 && colly != 33 && colly2 != 33
                			  && collx != 34 && colly != 34 && colly2 != 34) {
                		  break;
                	  }
                	  aimOn = false;
                	  aimReleased = false;
                	  player.setState(25);
                	  break;
                  default:
                	  break;
                  }
  }

  if (mode == 2) {
	  // Head and foot points in map pixels on the player's leading side; a direction other than 0
	  // or 2 leaves all four at 0.
	  int headX = 0;
	  int headY = 0;
	  int footX = 0;
	  int footY = 0;
	  if (player.getDirection() == 0) {
		  headX = player.getX() + cameraX + playerWidth/2;
		  headY = player.getY() - playerHeight + cameraY;
		  footX = player.getX() + cameraX + playerWidth/2;
		  footY = player.getY() + cameraY;
	  }
	  else if (player.getDirection() == 2) {
		  headX = player.getX() + cameraX - playerWidth/2;
		  headY = player.getY() - playerHeight + cameraY;
		  footX = player.getX() + cameraX - playerWidth/2;
		  footY = player.getY() + cameraY;
	  }
	  // Door and moving-wall contact is skipped in states 23, 4 and 24, but the hazard search
	  // below runs in every state.
	  if (player.getState() != 23 && player.getState() != 4 && player.getState() != 24) {
		  //searches for door rectangles touching the player
		  for (int d = 0; d < doorPoints.length; d++) {
			  // Facing direction 0 tests no foot-middle or foot-right box, and its head-middle box
			  // is three tiles wide. Facing 2 tests all six boxes, each one tile in size.
			  boolean headLeft = false;
			  boolean footLeft = false;
			  boolean headMid = false;
			  boolean footMid = false;
			  boolean headRight = false;
			  boolean footRight = false;
			  if (player.getDirection() == 0) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footLeft = rectsOverlap(footX - playerWidth/2, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, 3 * tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
			  }
			  else if (player.getDirection() == 2) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footLeft = rectsOverlap(footX - playerWidth/2, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footMid = rectsOverlap(footX, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footRight = rectsOverlap(footX + playerWidth/2, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
			  }
			  // Head contact in state 21 or 22 moves the player to the door at doorPoints[d]. The
			  // offsets differ when cameraY is 0.
			  if ((headLeft || headMid || headRight) && (player.getState() == 22 || player.getState() == 21)) {
				  if (cameraY == 0) {
					  playerX = doorPoints[d][0] + 8 - cameraX + playerWidth/4;
					  playerY = doorPoints[d][1] - cameraY + 30;
				  }
				  else {
					  playerX = doorPoints[d][0] - cameraX + playerWidth/2;
					  playerY = doorPoints[d][1] + 47 - cameraY + 13;
				  }
				  if (player.getState() != 23 && player.getState() != 4) {
					  aimOn = false;
					  aimReleased = false;
					  player.setState(23);
				  }
				  // Stops at the first door touched; the moving-wall search below still runs.
				  break;
			  }
			  // Foot contact counts only in state 3; it records the door in contactIndex and sets
			  // onDoor.
			  if ((footLeft || footMid || footRight) && player.getState() == 3) {
				  aimOn = true;
				  aimReleased = false;
				  footerShown = true;
				  footerY = d;
				  if (player.getState() != 23 && player.getState() != 4 && player.getState() != 3) {
					  aimOn = true;
					  aimReleased = false;
					  player.setState(4);
				  }
				  break;
			  }
		  }
		  //searches for moving wall rectangles touching the player
		  for (int w = 0; w < movingWallPoints.length; w++) {
			  boolean headLeft = false;
			  boolean footLeft = false;
			  boolean headMid = false;
			  boolean footMid = false;
			  boolean headRight = false;
			  boolean footRight = false;
			  // Facing direction 0 here tests no foot-left box, unlike the door search.
			  if (player.getDirection() == 0) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, 3 * tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footMid = rectsOverlap(footX, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footRight = rectsOverlap(footX + playerWidth/2, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
			  }
			  else if (player.getDirection() == 2) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footLeft = rectsOverlap(footX - playerWidth/2, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footMid = rectsOverlap(footX, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footRight = rectsOverlap(footX + playerWidth/2, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
			  }
			  if ((headLeft || headMid || headRight) && (player.getState() == 22 || player.getState() == 21)) {
				  aimOn = true;
				  aimReleased = false;
				  // Places the player a quarter width left of the wall's x and 60 pixels below its
				  // y, in screen terms. A wall at (400, 100) with the camera at (300, 0) and
				  // playerWidth 16 gives moveX 96 and moveY 160.
				  playerX = movingWallPoints[w][0] - cameraX - playerWidth/4;
				  playerY = movingWallPoints[w][1] + 47 - cameraY + 13;
				  if (player.getState() != 23 && player.getState() != 4) {
					  aimOn = true;
					  aimReleased = false;
					  player.setState(23);
				  }
				  break;
			  }
			  // Foot contact in state 3 sets onMovingWall and contactIndex but leaves holding and
			  // state unchanged.
			  if ((footLeft || footMid || footRight) && player.getState() == 3) {
				  footerDone = true;
				  footerY = w;
				  if (player.getState() != 23 && player.getState() != 4 && player.getState() != 3) {
					  aimOn = true;
					  aimReleased = false;
					  player.setState(4);
				  }
				  break;
			  }
		  }
	  }
	  // The hazard probe is a strip 6 pixels wide and as tall as the player, from the head down.
	  // It starts 6 pixels left of x when facing 0 and 3 pixels left when facing 2.
	  int hazardX = 0;
	  int hazardY = 0;
	  if (player.getDirection() == 0) {
		  hazardX = cameraX + player.getX() - 6;
		  hazardY = cameraY + player.getY() - playerHeight;
	  }
	  else if (player.getDirection() == 2) {
		  hazardX = cameraX + player.getX() - 3;
		  hazardY = cameraY + player.getY() - playerHeight;
	  }
	  //searches for hazard rectangles within the player's rectangle, skipping entry 8
	  exitIndex = 0;
	  // The first overlapping entry sets hazardHit and returns at once, with hazardIndex still
	  // naming that entry. With no hit, hazardIndex ends at hazardTiles.length.
	  while (exitIndex < type33Points.length) {
		  if (exitIndex != 8) {
			  cheatUsed = rectsOverlap(hazardX, hazardY, 6, playerHeight, type33Points[exitIndex][0], type33Points[exitIndex][1], tileWidth, tileHeight);
			  if (cheatUsed) {
				  hazardHit = true;
				  return;
			  }
		  }
		  exitIndex++;
	  }
  }
  }
  }
  
  /**
   * Scrolls the view and the projectiles when the player nears a screen edge.
   */
  public void scrollView() {
	  	  
	  // Scrolls only while the player is not in the air and moveX is left of 3840 - cameraX, the
	  // same threshold that sets holding in checkTileCollisions.
	  if (!inAir == true && playerX < 3840-cameraX){
  // Facing direction 2 within 170 pixels of the left edge, scrollX2 drops by 5 and the player
  // moves 5 pixels right on screen, while each projectile moves only 3.
  if (player.getDirection() == 2 && playerX  < 170  && scrollX2 >0  ) {
    				     	scrollX2-=5;
    				    	playerX +=5;
    				    	    				    	
    				    	for (int i=0; i<backgroundSprites.size(); i++){
    				      		Projectile projectile3 = (Projectile)backgroundSprites.elementAt(i);
    				        	projectile3.x += 3;
    				        	
       				 }
    				        	for (int i=0; i<effects.size(); i++){
       				      		Projectile projectile4 = (Projectile)effects.elementAt(i);
       				        	projectile4.x += 3;
       				 }
    				        	for (int i=0; i<bullets.size(); i++){
    				      		Projectile projectile2 = (Projectile)bullets.elementAt(i);
    				        	projectile2.x += 3;
    				 }
  }
    			
  // Facing direction 0 past x 70. The limit is tileWidth * tileWidth2 - 240, where 240 is the
  // screen width that checkTileCollisions uses. The test comes before the step, so scrollX2 can
  // pass the limit by up to 5, e.g. a limit of 1360 lets it reach 1365.
  if (player.getDirection() == 0 && playerX  > 70  && scrollX2 <= tileWidth*tileWidth2-240 ) {
				     	scrollX2 +=5;
				    	playerX -= 5;
				 for (int i=0; i<backgroundSprites.size(); i++){
				      		Projectile projectile3 = (Projectile)backgroundSprites.elementAt(i);
				        	projectile3.x -= 3;
				        	
    				 }
				for (int i=0; i<effects.size(); i++){
  				      		Projectile projectile4 = (Projectile)effects.elementAt(i);
  				        	projectile4.x -= 3;
  				 }
					for (int i=0; i<bullets.size(); i++){
				      		Projectile projectile2 = (Projectile)bullets.elementAt(i);
				        	projectile2.x -= 3;
				 }
  }   			
	  
	  }
  };
  /**
   * Takes x, y, width and height of the first box, then of the second. Every comparison is >=, so
   * touching edges count as overlap: a box at x 0 with width 10 and one at x 10 overlap.
   */
  public boolean rectsOverlap(int xc, int yc,
		  int wc, int hc, 
		  int xp, int yp,
		  int wp, int hp) {
			int x1 = xc;
			int width1 = wc;
			int x2 = xp;
			int width2= wp;
			int y1 = yc;
			int height1 = hc;
			int y2 = yp;
			int height2 = hp;

			if ((x1 + width1 >= x2) &&
			    (x2 + width2 >= x1) &&
			    (y1 + height1 >= y2) &&
			    (y2 + height2 >= y1))
			  return true;

			  else return false;
		}
  
  
   /**
    * Load various level sprite data
    * 
    */    
  public void loadSniperSprites() {

	  // Mode 6 takes its own resource and effect frames; every other mode shares one set.
	  if (mode == 6)
		{
		
		loadResource(6165);
		
		}else
			loadResource(1039);
		
		Animation animComp;
		
		if (mode == 6)
		{
			Sprite sprites[] = ResourceLoader.loadFrames(6148);
			 animComp = ResourceLoader.loadAnimation(6144);
			animComp.setFrames(sprites);
		}
		else
		{
		Sprite sprites[] = ResourceLoader.loadFrames(1025);
		animComp = ResourceLoader.loadAnimation(1024);
		animComp.setFrames(sprites);
		}
		
		// Each sprite is built only on the first call. Later calls still load frames and
		// animations but leave an existing sprite with the animation it first got.
		if (effectSprite == null)
		    {
			effectSprite = new Actor();
			effectSprite.setAnimation(animComp);
		    }	
		
		    Sprite sprite0[] = ResourceLoader.loadFrames(10248);
		    Animation anim2 = ResourceLoader.loadAnimation(10242);
		    anim2.setFrames(sprite0);
		    if (terroristSprite == null)
		    {
		    	terroristSprite = new Actor();
		    	terroristSprite.setAnimation(anim2);
		    }
		    
		    Sprite sprite1[] = ResourceLoader.loadFrames(10249);
		    Animation anim3 = ResourceLoader.loadAnimation(10243);
		    anim3.setFrames(sprite1);
		    if (hostageSprite == null)
		    {
		    	hostageSprite = new Actor();
		    	hostageSprite.setAnimation(anim3);
		    }

		    Sprite sprite2[] = ResourceLoader.loadFrames(10247);
		    Animation anim4 = ResourceLoader.loadAnimation(10241);
		    anim4.setFrames(sprite2);
		    if (hudSprite == null)
		    {
		    	hudSprite = new Actor();
		    	hudSprite.setAnimation(anim4);
		    }
		    		    
		    Sprite sprite3[] = ResourceLoader.loadFrames(10250);
		    Animation anim5 = ResourceLoader.loadAnimation(10244);
		    anim5.setFrames(sprite3);
		    if (buttonSprite == null)
		    {
		    	buttonSprite = new Actor();
		    	buttonSprite.setAnimation(anim5);
		    }
		    
		    Sprite sprite4[] = ResourceLoader.loadFrames(10251);
		    Animation anim6 = ResourceLoader.loadAnimation(10245);
		    anim6.setFrames(sprite4);
		    if (cursorSprite == null)
		    {
		    	cursorSprite = new Actor();
		    	cursorSprite.setAnimation(anim6);
		    }
		    
		    Sprite sprite5[] = ResourceLoader.loadFrames(10246);
		    Animation anim7 = ResourceLoader.loadAnimation(10240);
		    anim7.setFrames(sprite5);
		    if (cancelActor == null)
		    {
		    	cancelActor = new Actor();
		    	cancelActor.setAnimation(anim7);
		    	// Only hence gets a start position and state 2, and again only on creation.
		    	cancelActor.setX(214);
		    	cancelActor.setY(280);
		    	cancelActor.setState(2);
		    }
		 
       // loadImages runs last, after every sprite field is non-null.
       loadImages();
}
  
}
