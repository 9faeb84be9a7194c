/*
 * Holds the state of one game screen and builds its level grid from a bit stream. Most of the
 * class is fields: per-level arrays, sprite and actor sets, cup-game tables, layout numbers and
 * shared static progress values. onEvent(0) sets up the shared font, text renderer, hit pools and
 * the five-item menu. Later events move menuIndex and forward a key press to dispatchKey. Level
 * loading must run in order: initLevelMap allocates rowData and records the image and tile size,
 * then readRowValue fills rowData, then initGrid builds hud and tileMap, then setCell writes each
 * cell through the rowData lookup.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameLevel extends BaseScreen {

    /**
     * Assigned in onEvent(0) a MenuItem with five slots, filled at indices 0 through 4.
     */
    public Engine menu;

    /**
     * These three Vectors are replaced with new empty ones on every onEvent(0), so nothing added
     * to them survives that event.
     */
    private Vector backdropsSet;
    private Vector bullets;
    private Vector effects;

    /**
     * Static, so every GameLevel shares them. initLevelMap sets tileWidth and tileHeight, and
     * initGrid passes them to hud.setup as the tile size.
     */
    public static int tileWidth = 0;
    public static int tileHeight = 0;
    /**
     * Set by initGrid to its two arguments, the same counts used to size tileMap. They are not
     * pixel sizes.
     */
    public static int tileWidth2 = 0;
    public static int tileHeight2 = 0;

    public Player hud;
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
    public byte fleeSavedAction = 0;
    public byte DMG_KILL = 4;

    public boolean[] defeated;
    public boolean[] disabled;
    public boolean[] blockedCells;
    public byte[] cellKinds;
    public byte[] cellFlags;
    public boolean[] armed;
    public boolean[] finished;
    public boolean[] activeSwitches;
    public boolean[] foundItems;
    public byte[] ageTicks;
    public byte[] hostageState;
    public boolean[] enemyAlive;
    public boolean[] enemyAlive2;
    public byte[] enemyState;
    public byte[] enemyHealth;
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
     * onEvent(0) registers menu items at bombIndex, modePause, modeShop and modeResult, while the
     * first item is added at a literal 0 rather than through modeTitle.
     */
    public static int bombIndex = 1;
    public static int modePause = 2;
    public static int modeShop = 3;
    public static int modeResult = 4;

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

    public static int mode = 0;
    public static byte difficulty = 6;
    public static int lastScreen = 100;

    public Button buttonUp;
    public Button buttonDown;
    public Button bigLeftTrack;
    public Button buttonRight;
    public Button buttonFire;
    public Button bigRightTrack;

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

    public int cellWidth = 36;
    public int cellHeight = 46;
    public int bigOffset = 58;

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

    public boolean[] keyHeld;
    public boolean[] keyPressed;
    public boolean[] bigLeftActive;
    public boolean[] rightActive;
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
    Sprite[] decorSprites;
    Sprite[] bombSprites;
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
    Sprite[] coinSprites;
    Sprite[] gemSprites;
    Sprite[] heartSprites;
    Sprite[] arrowSprites;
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
    public static byte hintX = 44;
    public static byte hintY = 67;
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
    public static int playerX;
    public static int playerY;
    public static int playerWidth;
    public static int playerHeight;
    public static boolean fullScreen;
    public static int activeLevel = 0;

    Sprite2 playerActor;
    Sprite2[] enemyActors;
    Sprite2[] itemActors;
    Sprite2[] doorActors;
    Sprite2[] npcActors;
    Sprite2[] crateActors;
    Sprite2[] projectileActors;
    Sprite2[] effectActors;
    Sprite2[] decorActors;
    Sprite2[] pickupActors;
    Sprite2 bossActor;
    Animation playerAnimation;
    Animation bossAnimation;
    Sprite2 markerActor;
    Sprite2 arrowActor;
    Animation markerAnimation;
    Animation arrowAnimation;
    Sprite[] markerSprites;
    Sprite[] arrowHudSprites;
    Animation effectAnimation;
    Sprite[] bossSprites;
    Sprite[] backgroundSprites;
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
    public int barX = 93;
    /**
     * Copied from barX when the object is built, so it keeps 93 even if barX changes later.
     * barStartY does the same with barY.
     */
    public int barStartX = barX;
    public int barY = 20;
    public int barStartY = barY;
    public int barMax = 100;
    public int barValue = 0;
    public int barTarget = 0;
    public int goalX = 163;
    public int goalDistance = 4400;
    public int goalStartX = 163;
    Image fadeImage;
    boolean fading;
    int fadeLevel;
    public static int currentIndex = 0;
    public static boolean resumed = false;
    public boolean levelDone = false;
    public boolean levelFailed = false;
    public boolean levelQuit = false;
    public static Sprite2[] sharedActors;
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
    public static byte hintIndex = 0;
    public static byte hintTimer = 0;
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

    public static boolean demoMode;
    public static boolean endSequence;
    public static boolean flameActive;
    public static boolean[] worldsUnlocked;
    public static boolean[] levelsCompleted;
    public static boolean[] bonusUnlocked;
    public static boolean[] itemsCollected;
    public static byte flameDelay = 20;
    public static byte flameDelayMax = 20;
    public static byte burstTimer = 0;

    byte retryDelay = 10;
    boolean flashing;
    boolean blinking;
    public boolean dialogOpen;
    public int dialogY = -100;
    public boolean dialogClosing;
    public byte dialogPage = 0;
    public byte dialogLine = 0;
    public static int frameDelay = 0;
    public static boolean[] hintsSeen;
    public static boolean[] tipsSeen;
    public int animTick = 0;
    byte flameStep = 0;
    byte flameStage = 0;
    public boolean raftMoving;
    public boolean raftDocked;
    public int idleTimer2 = 0;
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
    public static boolean musicEnabled = true;
    public static boolean effectsEnabled = true;
    public static boolean endlessMode = false;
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
    Sprite2 titleActor;
    Sprite2 menuActor;
    Sprite2 selectorActor;
    Sprite2 shopActor;
    Sprite2 resultActor;
    Sprite2 pauseActor;
    Sprite2 starActor;
    boolean showHud = true;
    boolean keyLeft;
    boolean keyRight;
    boolean keyUp;
    boolean keyDown;
    long lastFrameTime = 0L;
    long lastKeyTime = 0L;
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
    Image digitImage;
    byte menuSelection = 0;
    boolean firstFrame = true;
    int[] soundIds = new int[21];
    /**
     * onEvent forwards dispatchKey(0) on events 2 and 5 only while this is 2 and active is true.
     */
    byte state = 0;
    /**
     * Starts at 100. onEvent turns a value of 104 into 110 on events 1 and 2.
     */
    byte menuIndex = 100;
    int stateTimer = 0;
    boolean stateChanged;
    int size;
    Image helpImage;
    Image creditsImage;
    String titleText = "";
    String messageText = "";
    Sprite2 cursorAlt;
    Sprite2 cursor;
    Sprite2 backgroundActor;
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
    static int[] softKeys = new int[4];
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
    public int textAreaWidth = 240;
    public int textAreaHeight = 320;
    public int maxLines = 20;
    public int textAreaTop = 60;
    /**
     * Computed at construction from the default width: 240 / 6 = 40.
     */
    public int textMargin = textAreaWidth / 6;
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
    static Image upArrowImage = ResourceLoader.getImage(11285);
    static Image downArrowImage = ResourceLoader.getImage(11277);
    short arrowBlink = 15;
    public short arrowTimer = 0;
    boolean arrowsShown = false;
    Sprite2 cupActorA;
    Sprite2 cupActorB;
    Sprite2 cupActorC;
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
    int[][] cupHomes = {{0, 42}, {79, 42}, {158, 42}};
    boolean cupLifted = false;
    boolean cupDropped = false;
    Sprite2 ballActor;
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
    static int[] bestTimes = new int[4];
    static int[] rankTable = {0, 0, 1, 1};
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
    public boolean active;
    public int pendingAction = -1;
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
     * builds the screen's working objects, events 1 and 2 advance menuIndex from 104 to 110, and
     * events 2 and 5 also send key 0 to dispatchKey while the screen is active and in state 2.
     * Other event numbers only reach the base class.
     */
    public void onEvent(int event) {
        if (event == 0) {
            backdropsSet = new Vector<>();
            bullets = new Vector<>();
            effects = new Vector<>();
            // The null checks let repeated event 0 reuse the backdrop sprites, font and renderer.
            // The order matters: the font is made from backdrops and the renderer needs both.
            if (backdrops == null) backdrops = ResourceLoader.loadSprites(11267);
            if (font == null) font = GameFont.fromSprites(backdrops);
            if (cache == null) cache = new TextRenderer(font, backdrops);
            // Unlike the lazily loaded objects above, the pools are always rebuilt here.
            bulletPool = Hitbox.createArray(null, 25);
            effectPool = Hitbox.createArray(null, 5);
            // Called after the pools exist and before the menu is built, with argument 0.
            persist((byte) 0);

            // A new MenuItem is made on every event 0, replacing any earlier menu. Slot 0 gets -1
            // as its third argument, while the other four get 1.
            menu = new MenuItem(this, 5);
            menu.addItem(0, 11293, -1, 0);
            menu.addItem(bombIndex, 11289, 1, 0);
            menu.addItem(modePause, 11291, 1, 0);
            menu.addItem(modeShop, 11290, 1, 0);
            menu.addItem(modeResult, 11292, 1, 0);

        } else if (event == 1) {

            // Only the value 104 is changed, so any other menuIndex passes through unchanged.
            if (menuIndex == 104) {
                menuIndex  = 110;
            }

        } else if (event == 2) {

            if (menuIndex == 104) {
                menuIndex  = 110;
            }
            // Both conditions must hold. With active false, or state other than 2, the event only
            // reaches the base class.
            if (active && state == 2) {
                dispatchKey(0);
            }

        } else if (event == 5) {

            if (active && state == 2) {
                dispatchKey(0);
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
            icons = ResourceLoader.loadSprites(11270);
        }

        // Loaded even when both cursors already exist, in which case the new animation goes
        // unused.
        Sprite[] sprites = ResourceLoader.loadSprites(11268);
        Animation anim = ResourceLoader.loadAnimation(11264);
        anim.setFrames(sprites);
        if (cursorAlt == null) {
            cursorAlt = new Sprite2();
            cursorAlt.setAnimation(anim);
        }
        if (cursor == null) {
            cursor = new Sprite2();
            cursor.setAnimation(anim);
        }
        Animation anim2 = ResourceLoader.loadAnimation(11265);
        // Needs icons to be non-null, which the check at the top of this method ensures.
        anim2.setFrames(icons);
        if (backgroundActor == null) {
            backgroundActor = new Sprite2();
            backgroundActor.setAnimation(anim2);
            backgroundActor.setX(0);
            backgroundActor.setY(0);
            backgroundActor.setFrame(0);
        }

        // Runs last, after every actor field has been set.
        clearRefsB();
    }

    /**
     * Clears the references that loadResources fills, so the next loadResources creates the icons,
     * cursors and background actor again. background2 is cleared here too, although loadResources
     * does not set it.
     */
    public void releaseResources() {
        icons = null;
        backgroundActor = null;
        cursorAlt = null;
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
     * Builds hud at 240 by 320 with the level image and the tile size from initLevelMap, then
     * allocates tileMap. Call it after initLevelMap, since it reads imageId, tileWidth and
     * tileHeight, and before any setCell.
     */
    public void initGrid(int var1, int var2) {
        tileWidth2 = var1;
        tileHeight2 = var2;
        // The size is passed as literals, so changing screenWidth or screenHeight does not affect
        // hud.
        hud = Player.create(240, 320);
        hud.setup(var1, var2, ResourceLoader.getImage(imageId), tileWidth, tileHeight);
        hud.configure(800, false);
        // Each inner array starts filled with zeros, so any cell setCell never writes stays 0.
        tileMap = new short[var1][];

        for (int var3 = 0; var3 < var1; ++var3) {
            tileMap[var3] = new short[var2];
        }
    }

    /**
     * Passes the raw tile value var3 to hud, but stores rowData[var3] in tileMap. For example, if
     * rowData[2] holds 7, setCell(1, 0, 2) gives hud tile 2 and tileMap[1][0] = 7, and a var3 of 0
     * always stores 0.
     */
    public void setCell(int var1, int var2, int var3) {
        hud.setTile(var1, var2, var3);
        // Throws if var3 is above the count given to initLevelMap, or if var1 or var2 are outside
        // the grid sizes from initGrid.
        tileMap[var1][var2] = rowData[var3];
    }
}
