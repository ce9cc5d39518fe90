/*
 * Runs every screen of the game on one MIDP Canvas, as a state machine keyed by gameMode. It
 * covers splash and loading, intro, attract cycle, menus, key redefinition, options and play.
 * updateFrame requests a repaint of the fixed 176x182 play area, counts the frame and sleeps.
 * paint then either draws the pause box or calls drawState, which dispatches on gameMode and hands
 * play frames to renderer.paintFrame. keyPressed and keyReleased only record lastKeyCode, the
 * heldKeys bitmask and fireKeyPressed. The screens read those fields each frame and use menuLock
 * so one press acts once. Sprite slots, shots, particles, floor lanes and the sine tables are
 * package fields that this class shares with its helper objects.
 */
package FenbeVan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class FenbeVanCanvas extends Canvas {

    String version = "v1.0.4";

    /**
     * These values are compared directly with the raw key code in keyPressed and on the
     * key-redefine screen, not with the result of getGameAction.
     */
    static final byte KEY_UP = 1;
    static final byte ACTION_GC = 2;
    static final byte ACTION_GET_FONT = 3;
    static final byte ACTION_GET_RESOURCE = 4;
    static final byte KEY_RIGHT = 5;
    static final byte ACTION_DRAW_RECT = 5;
    static final byte KEY_DOWN = 6;
    static final byte ACTION_PREFETCH = 6;
    static final byte ACTION_REALIZE = 7;
    static final byte ACTION_SET_COLOR = 8;
    static final byte ACTION_SET_FONT = 9;
    static final byte ACTION_SLEEP = 10;
    static final byte ACTION_START = 11;
    static final byte ACTION_STRING_WIDTH = 12;
    static final byte ACTION_VALUE_OF = 13;
    /**
     * The key codes the game compares. The two soft keys reach keyPressed as 21 and 22 from the
     * MIDlet's commands: the left one acts as select, the right one as back or the pause toggle.
     */
    static final byte KEY_LEFT_SOFT=21;
    static final byte KEY_RIGHT_SOFT=22;
    static final byte ACTION_CURRENT_TIME = 1;
    static final byte KEY_LEFT = 2;
    static final byte KEY_FIRE = 8;

    static final byte CODE_14 = 14;
    static final byte CODE_15 = 15;
    static final byte CODE_16 = 16;
    static final byte CODE_17 = 17;
    static final byte CODE_18 = 18;
    static final byte CODE_19 = 19;
    static final byte CODE_20 = 20;
    static final byte CODE_21 = 21;
    static final byte CODE_22 = 22;
    static final byte CODE_23 = 23;
    static final byte CODE_24 = 24;
    static final byte CODE_25 = 25;
    static final byte CODE_26 = 26;
    static final byte CODE_27 = 27;
    static final byte CODE_28 = 28;
    static final byte CODE_29 = 29;
    static final byte CODE_30 = 30;
    static final byte CODE_31 = 31;
    static final byte CODE_32 = 32;
    static final byte CODE_33 = 33;

    /**
     * Size of every per-slot sprite array below. findFreeSprite falls back to slot 19, which is
     * the last index only while this stays 20.
     */
    int slotCount = 20;
    int[] stageOffsets = {0, 18, 36, 54, 80, 108, 136, 178, 246, 246, 246};
    short[] stageTimes = {600, 450, 300, 480};
    int[] typeWidth = {12, 12, 24, 50, 12, 0, 30, 48, 32, 16, 0, 16, 12, 12, 60, 8, 8, 24, 8, 70, 70, 100, 48, 16, 28, 8, 16,
            16, 16, 16, 16, 0, 32, 21};
    int[] typeHeight = {12, 12, 24, 26, 12, 0, 36, 48, 32, 16, 0, 16, 12, 12, 43, 8, 8, 24, 8, 20, 20, 14, 48, 16, 28, 8, 16, 16,
            16, 16, 16, 0, 40, 30};
    int[] typeInsetX = {0, 0, 0, 7, 0, 0, 4, 3, 2, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] typeInsetY = {0, 0, 0, 10, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] typeScore = {0, 100, 200, 500, 50, 0, 1000, 1000, 1000, 100, 100, 100, 0, 0, 1000, 0, 100, 500, 100, 2000, 2000, 0,
            1000, 0, 500, 1000, 0, 500, 500, 0, 0, 0, 5000, 1000};
    int[] typeShootable = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 0, 1, 1, 0, 0, 1, 1, 1, 1,
            1, 1, 1};
    int[] tiltFrames = {4, 4, 0, 6, 6};
    int armourBonus = 2;
    /**
     * One entry per sprite slot in each of these arrays, all indexed the same way. A spriteType of
     * 0 marks a slot as free; findFreeSprite looks for that value and respawnPlayer writes it to
     * every slot.
     */
    int[] spriteType = new int[slotCount];
    int[] spriteX = new int[slotCount];
    int[] spriteY = new int[slotCount];
    int[] spriteMode = new int[slotCount];
    int[] spritePhase = new int[slotCount];
    int[] spriteScreenX = new int[slotCount];
    int[] spriteScreenY = new int[slotCount];
    /**
     * Degrees kept in 0..359 by turnSprite. spritePreviousAngle holds the value turnSprite wrote
     * on its last call for the same slot, which it uses to detect overshooting the target.
     */
    int[] spriteAngle = new int[slotCount];
    int[] spritePreviousAngle = new int[slotCount];
    int[] spriteSpeed = new int[slotCount];
    int[] spriteArmour = new int[slotCount];
    int[] spriteFireTimer = new int[slotCount];
    int[] spriteAim = new int[slotCount];
    int[] slotVelY = new int[slotCount];
    int[] spriteOffsetX = new int[slotCount];
    int[] spriteOffsetY = new int[slotCount];
    int[] spriteLife = new int[slotCount];
    int[] spriteForceHit = new int[slotCount];
    int[] spriteFlash = new int[slotCount];
    int[] spriteCounter = new int[slotCount];
    int[] beamTargetX = new int[3];
    int[] beamTargetY = new int[3];
    int[] spriteExplosion = new int[slotCount];
    /**
     * Set to one colour in every entry by resetGame.
     */
    int[] paletteColors = new int[64];

    static final byte KEY_SLOT_0 = 0;
    static final byte KEY_SLOT_1 = 1;
    static final byte KEY_SLOT_2 = 2;
    static final byte KEY_SLOT_3 = 3;
    static final byte KEY_SLOT_4 = 4;
    static final byte KEY_SLOT_5 = 5;
    static final byte KEY_SLOT_6 = 6;
    static final byte KEY_SLOT_7 = 7;
    static final byte KEY_SLOT_8 = 8;
    static final byte KEY_SLOT_9 = 9;

    /**
     * Drives the intro and menu transitions. 0 waits for input, a positive value runs the
     * game-start animation, and 500 makes the running screen reset the game and switch to play.
     */
    int introStep = 0;
    int menuFlag = 0;
    /**
     * Position in the attract-mode cycle run by updateDemoCycle. 0 stops the cycle; goToMenu sets
     * it to 0 when a key is pressed.
     */
    int demoStage = 0;
    /**
     * Absolute time in ms from System.currentTimeMillis at which updateDemoCycle moves to the next
     * attract screen.
     */
    long screenDeadline = 0;

    int pauseFlag = 0;
    int exitFlag = 0;
    int pausedState = 0;

    int lives = 3;
    int levelIndex = 0;
    int shields = 0;
    int lastKey = -1;
    static int fireCooldown = 0;
    int moveCooldown = 0;
    int[] weaponLevels = new int[4];
    int[] weaponAmmo = new int[4];
    int[] weaponCosts = new int[4];
    int[] weaponDelays = new int[4];
    int shieldFlag = 0;
    int bonusFlag = 0;
    int lifeMultiplier = 1;
    int deathCounter = 0;
    int warpLength = 0;
    int warpStage = 0;
    int warpStep = 0;
    int warpTicks = 0;
    int boostTime = 0;
    int levelStarting = 0;
    long gameOverTime = 0;
    int scrollSpeed = 0;
    int bossSegment = 0;
    int bossHealth = 0;
    int bossTimer = 0;
    int bossWaypoint = 0;
    int bossState = 0;
    int shieldTime = 0;
    int renderStage = 0;
    int startLevel = 0;
    long levelStartTime=0;

    int coinCount = 0;
    int keyCount = 0;

    int shakeTimer = 0;
    int hitFlash = 0;
    /**
     * Raised by 500 per frame on the main menu until it reaches 20000. resetGame sets it to 1800,
     * and the menu's start-game branch sets it to 1600 just before calling resetGame.
     */
    int cameraHeight = 1600;
    int cameraLimit = 2000;

    /**
     * 1 while the pause box is shown. paint then skips drawState, and updateFrame stops advancing
     * frameCounter. keyPressed toggles it with the right soft key, and hideNotify or a hidden
     * canvas in play sets it.
     */
    int pauseRequested = 0;
    int pauseTimer = 0;
    /**
     * 0 selects resume and 1 selects quit. keyPressed acts on it; paint moves it with up and down.
     */
    int pauseMenuIndex = 0;

    /**
     * Index into level.mapTiles for the floor row under lane 0. drawFloor advances it each time
     * lane 0 wraps, and also reads the entry after it, so it must stay below the array length
     * minus one.
     */
    int mapColumn = 0;
    int checkpointScroll = 0;
    int checkpointState = 0;
    int respawnFlag = 0;
    int enemyCount = 0;
    int fireHeld = 0;

    int cueIndex = 0;
    /**
     * Slide position of the character comment. drawComment moves it from -60 to 0 and back below
     * -60.
     */
    int textOffset = -60;

    /**
     * 0 hides the comment. Any positive value makes drawComment show it and count up, and the
     * comment starts leaving at 80.
     */
    int textTimer = 0;
    int textIndex = 0;

    int textFlag = 0;

    int nitroActive = 0;
    int nitroTime = 0;
    int mapWidth = 8;

    int submenuIndex = 0;
    int optionIndex = 0;
    int mainMenuIndex = 0;
    int horizonY = 50;
    int[] explosionX = new int[16];
    long frameTime = 0;

    int weaponUpgrade = 0;
    int fireDelay = 0;
    int animFrame = 0;
    /**
     * drawFloor reads coordinate pairs from hitBoxes and a hit count per point from hitCounters.
     * respawnPlayer clears all 16 hitCounters.
     */
    int[] hitBoxes = new int[16];
    int[] hitCounters = new int[16];
    int hitIndex = 0;
    int scrollX;

    int[] trailX = new int[64];
    int[] trailY = new int[64];

    int bulletCount = 0;
    int bulletIndex = 0;
    int screenHeight;

    /**
     * While above zero, drawFloor undoes each mapColumn step, so the floor scrolls but the map row
     * stays put. resetGame sets it to 1.
     */
    int creditsActive;
    long levelCompleteTime;

    long lastSpawnTime=0;
    /**
     * Vertical offsets of the four scrolling floor layers. Index 0 also carries the tiles and
     * beams drawn by drawFloor. Each offset wraps by 130 px.
     */
    int[] laneOffsets = new int[6];
    int laneCount = 0;
    int[] laneFlags = new int[16];
    HS gameLogic = new HS();

    Data level = new Data();
    GameRenderer renderer = new GameRenderer();

    /**
     * Only indices 0 to 2 are filled by loadSounds; the rest stay null, and playSound skips null
     * players.
     */
    Player[]players=new Player[8];

    Random random = new Random();

    Image[] titleImages = new Image[8];
    Image logoImage;
    Image backgroundImage;
    Image[] tileImages = new Image[10];
    Image[] hudImages = new Image[4];
    Image[] menuImages = new Image[8];
    Image shipImage;
    Image enemyImage;
    Image[] bulletImages = new Image[2];
    Image explosionImage;
    Image pickupImage;
    Image[] laneImages = new Image[2];
    Image[] digitImages = new Image[9];
    Image coinImage;
    Image keyImage;
    Image exitImage;
    Image bossImage;
    Image[] frameImages = new Image[2];
    Image[] iconImages = new Image[4];
    Image[] arrowImages = new Image[4];
    Image[] panelImages = new Image[4];
    Image livesIcon;
    Image flameImage;
    Image[] shipImages = new Image[7];
    Image[] explosionImages = new Image[8];
    Image[] meteorImages = new Image[1];
    Image[] fighterImages = new Image[7];
    Image[] gunshipImages = new Image[2];
    Image[] paratrooperImages = new Image[1];
    Image[] bonusImages = new Image[5];
    Image[] orbImages = new Image[1];
    Image[] cruiserImages = new Image[4];
    Image[] frigateImages = new Image[2];
    Image[] bossImages = new Image[2];
    Image[] armadilloImages = new Image[2];
    Image[] scavengerImages = new Image[2];
    Image bomberImage;
    Image bomberHitImage;
    Image fuelShipImage;
    Image fuelShipHitImage;
    Image tankerImage;
    Image tankerHitImage;

    /**
     * Screen selector read by drawState. 0 splash and loading, 1 intro, 2 info in attract mode, 3
     * play, 4 high scores, 5 credits, 6 main menu, 7 key redefinition, 8 options, 9 info opened
     * from the menu.
     */
    public static int gameMode = 0;

    /**
     * Loading step on the splash screen. Steps 0 to 9 only move the bar, step 10 loads images and
     * step 13 finishes. The bar is introProgress*8 px wide, so 13 fills all 104 px.
     */
    int introProgress = 0;
    int titleStep = 0;
    int menuStep = 0;
    /**
     * particleActive is 0 for a free particle, otherwise its age in frames. Positions are fixed
     * point with 10 fraction bits. Only the first 32 of the 64 entries are walked by
     * drawParticles.
     */
    int[] particleActive = new int[64];
    int[] particleX = new int[64];
    int[] particleY = new int[64];
    int[] particleAngle = new int[64];

    int[] particleVelocity = new int[64];
    int[] particleColor = new int[64];

    long messageStart = 0;
    long levelBannerTime = 0;

    long creditsEndTime = 0;
    long messageEnd = 0;
    int messageId = 0;
    boolean messageBlink = false;

    int fontSize = 10;

    public static int fireKeyPressed = 0;
    public static int keyState = 0;
    int actionHeld = 0;
    int intro = 0;
    int blinkFlag = 0;
    int menuDelay = 0;

    int stage = 1;
    int zone = 0;

    int[] enemyX=new int[16];
    int[] enemyY=new int[16];
    int[] enemyKind=new int[16];
    int[] enemyHealth=new int[16];

    int textScrollY;
    int playerX;
    int playerY;
    int shipTilt = 0;
    int deflectorTime = 100;
    int orbCount = 0;
    int[] orbX = new int[4];
    int[] orbY = new int[4];
    int[] orbTrailX = new int[4];
    int[] orbTrailY = new int[4];
    int orbAngle = 0;
    int orbFiring = 0;
    int[] gunTimers = new int[4];

    /**
     * Sixteen player shot slots. shotActive is 0 when free, otherwise an age that drawBullets
     * raises each frame. shotKind 1 is the laser, 2 the sideways shot, and anything else the
     * missile.
     */
    int[] shotX = new int[16];
    int[] shotY = new int[16];
    int[] shotActive = new int[16];
    int[] shotKind = new int[16];
    int[] spriteFlags = new int[64];

    short[][] spriteData = new short[16][];
    int[][] spriteRows = new int[16][];

    /**
     * Flat triangle list built once at the end of loading by buildVertexArray, with 9 shorts per
     * face, and passed to renderer.drawProjectedTriangle by drawFloor.
     */
    short[] spriteShapes;

    /**
     * Bitmask of directions pressed: 1 left, 2 right, 4 up, 8 down. keyPressed ORs bits in, and
     * keyReleased clears the whole mask on any release.
     */
    public static int heldKeys = 0;
    int lastGameAction = 0;
    int introDone = 0;
    /**
     * Raw code of the last key pressed, or 0 after a release. drawState resets a soft-key code to
     * 0 at the end of each frame, so soft keys act for one frame per press.
     */
    int lastKeyCode = 0;
    /**
     * Set on the press that toggles pause and cleared on release. It stops the same press from
     * toggling twice or from also choosing a pause menu item.
     */
    int keyRepeatLock = 0;
    /**
     * Set when a menu acts on a press and cleared once lastKeyCode is 0. Each screen therefore
     * responds once per press even though it checks input every frame.
     */
    int menuLock = 0;
    int selectedItem = 0;
    int itemCount = 0;
    int itemFlag = 0;

    long frameStart;
    long frameEnd;

    /**
     * Fixed play-area size used for centring text and placing the player. showNotify sets it to
     * 176 by 182 whatever the real canvas size is.
     */
    int screenWidth;
    int screenHeightLimit;
    int scrollOffset = 0;
    int scrollDir = 0;
    int spinAngle = 0;
        int angleLimit = 180;
        int halfAngle = 90;
    int backColor = 0xff000000;
    int centerX;
    int textY;
    public static int frameCounter = 0;

    int screenFlash = 0;

    int introY;
    int stripeOffset = 0;
    /**
     * Vertical offset of the main-menu box. It starts at 118 and slides up to 32 when the menu
     * opens, then slides down off screen when a game starts.
     */
    int titleY = 118;
    public static int score = 0;

    public static int bonusStage = 0;
    public static int bonusScore = 0;
    int lastItem = -1;

    long startTime = 0;
    long endTime = 0;
    long elapsedTime = 0;

    /**
     * One entry per degree, 0..359. drawParticles multiplies an entry by a particle's velocity and
     * adds the product to a fixed-point position, so the table values act as scaled fractions.
     */
    short[] sinTable = new short[360];
    short[] cosTable = new short[360];
    private boolean initialized = false;

    Image[] menuBackImages = new Image[4];
    Image[] titleFrames = new Image[7];
    Image[] infoImages = new Image[4];
    Image[] optionImages = new Image[4];
    Image[] selectImages = new Image[4];
    Image[] helpImages = new Image[4];
    Image[] cardImages = new Image[6];
    Image[] creditImages = new Image[4];
    Image[] levelImages = new Image[4];
    Image[] endImages = new Image[2];
    Image[] footerImages = new Image[6];
    Image[] buttonImages = new Image[2];
    /**
     * 1 for on, 0 for off. It is also the index into RDText.onOffItems on the options screen, and
     * it is flipped with 1 - soundOn.
     */
    int soundOn = 1;

    /**
     * For each comment index, the index of the speaker in RDText.characterNames; drawComment reads
     * it with textIndex.
     */
    int[]commentCharacters={0,5,2,4,2,4,0,4,0,3,3,5,8,0,3,1,7,6,2,5,2,0,3,4,2,5,6,0};
    /**
     * Parallel with keyCodes: each code is the character value of its label, which matches the
     * MIDP KEY_NUM0 to KEY_NUM9, KEY_POUND and KEY_STAR codes.
     */
    String[]digitLabels={"0","1","2","3","4","5","6","7","8","9","#","*"};
    int[]keyCodes={48,49,50,51,52,53,54,55,56,57,35,42};
    /**
     * Index into keyCodes and digitLabels for each action: 0 left, 1 right, 2 up, 3 down, 4 fire.
     * The defaults {4,6,2,8,5} bind keys 4, 6, 2, 8 and 5; for example keyMap[2] = 2 gives
     * keyCodes[2] = 50, the 2 key, as up.
     */
    int[]keyMap={4,6,2,8,5};
    /**
     * Set to 1 for each of the five key rows that shares a key with another row. Those rows flash
     * on the redefine screen until invalidKeysTimer runs out.
     */
    int[] clashMarks = { 0, 0, 0, 0, 0 };
    int invalidKeysTimer = 0;
    /**
     * Horizontal jitter of the floor, indexed by shakeTimer. shakeTimer must stay within 0..10,
     * the eleven entries here, and as it counts down the jitter shrinks to 0.
     */
    int[]dirOffsets={0,-1,1,-1,1,-2,2,-2,2,-3,3};

    byte[] saveData = new byte[323];
    int saveSize = 0;

    /**
     * The first call runs the whole setup; later calls only set the running flag again. The steps
     * run in order: play-area size, resetGame, rotation tables, level data, then sounds. Only
     * after all of them does initialized become true, and paint draws nothing until then.
     */
    protected final void showNotify() {
        if (!initialized) {
            try {
                gameMode = 0; //splash
                centerX = getWidth() / 2;
                textY = getHeight() / 2;
                // The play area is fixed at 176x182 whatever the real canvas size is. These must
                // be set before resetGame, which places the player from them.
                screenWidth = 176;
                screenHeightLimit = 182;
                resetGame();
                renderer.buildRotationTables(this);
                textScrollY=getHeight();
                level.init(this);
                loadSounds();
                gameMode = 0;
                initialized = true;
            } catch (Exception e) {
                // A failure leaves initialized false and returns before setting the running flag.
                // The next showNotify therefore tries the whole setup again.
                return;
            }
        }
        // Runs on every show, so a canvas that was hidden resumes the loop flag.
        FenbeVan_2.running = true; // resume
    }

    /**
     * Only play is paused on hide; menus and attract screens just continue when shown again.
     */
    protected final void hideNotify() {
        if (gameMode == 3)
            pauseRequested=1; // show pause menu on event
    }

    /**
     * Clears the running flag, then nulls the title, menu and screen image arrays and the
     * background image so the garbage collector can reclaim them. Gameplay image arrays such as
     * shipImages are left untouched.
     */
    public final void unloadImages() {
        FenbeVan_2.running = false;
        releaseImages(titleImages);
        releaseImages(menuImages);
        releaseImages(menuBackImages);
        releaseImages(titleFrames);
        releaseImages(infoImages);
        releaseImages(optionImages);
        releaseImages(selectImages);
        releaseImages(helpImages);
        releaseImages(cardImages);
        releaseImages(creditImages);
        releaseImages(endImages);
        releaseImages(levelImages);
        releaseImages(footerImages);
        releaseImages(buttonImages);
        backgroundImage = null;
        System.gc();
    }

    /**
     * Only the array slots are nulled; the array objects stay, so later loads can refill them.
     */
    public final void releaseImages(Image[] imgs) {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i] = null;
        }
    }

    /**
     * Returns score, stage, lives, boss, bonus, lane and camera state to a new-game start. It
     * calls respawnPlayer part way through, which places the player from screenWidth and
     * screenHeightLimit. Callers entering play then set cameraLimit and playerY themselves.
     */
    public final void resetGame() {
        for(int i=0;i<paletteColors.length;i++)
            paletteColors[i] = 0x80FF80;
        screenHeight = screenHeightLimit;
        creditsActive = 1;
        levelCompleteTime = 0;
        score = 0;
        cueIndex = 0;
        pauseRequested = 0;
        zone = 0;
        bonusStage = 0;
        bonusScore = 0;
        fireCooldown = 0;
        nitroTime = 0;
        startLevel = 0;
        if (startLevel > 0) {
            stage =
                    startLevel;
        } else {
            stage = 1;
        }
        introY= 200;
        titleY = 118;
        mapColumn = 0;
        // Absolute time two seconds from now.
        levelBannerTime = System.currentTimeMillis() + 2000;
        warpLength = 1;
        warpStep = 0;
        gameOverTime = 0;
        textTimer = 0;
        armourBonus = 2;
        bossSegment = 0;
        bossHealth = 0;
        fontSize = 5;
        creditsEndTime = 0;
        menuFlag = 0;
        lives = 2;
        // With the fixed 176x182 area this puts the player at x = 176/2 - 10 = 78 and y = 182 - 50
        // = 132.
        respawnPlayer();
        shakeTimer = 0;
        // Lanes start staggered. Lane 3 begins above the 130-px wrap, so drawFloor can pull it
        // back on its first frames, but only where both map tiles read 0.
        laneOffsets[0] = 0;
        laneOffsets[1] = 20;
        laneOffsets[2] = 100;
        laneOffsets[3] = 180;
        cameraHeight = 1800;
        cameraLimit = 2000;
        introStep = 0;
        spinAngle = 0;
        angleLimit = 180;
    }

    /**
     * Restores shields, deflector time, weapon state and position for a new life. It also empties
     * every sprite slot and shot slot, so nothing from the previous life stays on screen.
     */
    public final void respawnPlayer() {
        shields = 5;
        deflectorTime = 100;
        orbCount = 0;
        playerX = screenWidth / 2 - 10;
        playerY = screenHeightLimit - 50;
        deathCounter = 0;
        shipTilt = 0;
        fireCooldown = 0;
        shieldFlag = 0;
        weaponUpgrade = 0;
        fireDelay = 6;
        nitroTime = 0;
        for(int slot=0;slot<slotCount;slot++){
            spriteType[slot]=0;
            spriteScreenX[slot]=0;
            spriteScreenY[slot]=0;
            spriteExplosion[slot]=0;
        }
        for(int shot=0;shot<16;shot++){
            shotActive[shot]=0;
            hitCounters[shot]=0;
        }
    }

    /**
     * frameStart and frameEnd bracket only the repaint request, because MIDP repaint only queues a
     * paint. The 40 ms sleep is skipped on the splash screen, so loading steps come as fast as
     * paints allow. The hidden check pauses play when the canvas has been covered.
     */
    public final void updateFrame() {
        frameStart = System.currentTimeMillis();
        repaint(0, 0, screenWidth, screenHeightLimit);
        // frameCounter stops while the pause menu is shown, so anything timed by it freezes too.
        if (pauseRequested == 0)
            frameCounter++;
        frameEnd = System.currentTimeMillis();
        if (gameMode != 0) {
            try {
                Thread.sleep(40L); // synced to 40 - 25 FPS
            } catch (Exception exc) {
            }
        }
        if ((!isShown()) && gameMode == 3) { // hidden while playing
            pauseRequested = 1; // show pause menu
        }
    }

    /**
     * Nothing is drawn until showNotify has finished setup. While paused, the pause box replaces
     * drawState entirely, so no game state advances in paint.
     */
    public final void paint(Graphics g) {
        if (initialized) {
            if(pauseRequested==0)
            drawState(g);
            else{
                // draw pause menu
                g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
                g.setColor(0xffffff);
                g.fillRect(40, 36, 95, 84);
                g.setColor(0xff0000);
                g.fillRect(42, 38, 91, 80);

                drawShadowText(g, RDText.gamePausedText, 42, 0xffffff);
                for (int item = 0; item < 2;
                     item++) {
                    if (pauseMenuIndex == item) {
                        drawShadowText(g, RDText.pauseMenuItems[item], 70 + 22 * item,
                                0xFFFF00);
                    } else {
                        drawShadowText(g, RDText.pauseMenuItems[item], 70 + 22 *
                                item, 0x808000);
                    }
                }

                drawColoredText(g, RDText.selectText, 1, screenHeightLimit - 18, 0xffff00);
                // Matches heldKeys exactly, so up alone picks resume and down alone picks quit;
                // other key combinations leave the choice unchanged. The choice itself is acted on
                // in keyPressed.
                if (heldKeys == 4)
                        pauseMenuIndex = 0;
                else if (heldKeys == 8)
                        pauseMenuIndex = 1;
                // Soft-key codes are consumed here as well as in drawState, so a soft key read
                // while paused does not act again after resume.
                if(lastKeyCode != 0 && (lastKeyCode == KEY_LEFT_SOFT || lastKeyCode == KEY_RIGHT_SOFT)){
                    lastKeyCode = 0;
                    keyRepeatLock = 0;
                }
            }

        }
    }

    /**
     * Runs the attract cycle first, so gameMode can change before the switch below uses it. After
     * the switch shakeTimer counts down and soft-key codes are cleared, so each screen sees a soft
     * key for one frame only.
     */
    private void drawState(Graphics g) {
        int line;
        if (!initialized) {
            return;
        }
        if (demoStage > 0)
            updateDemoCycle(g);
        // game mode
        switch (gameMode) {
            // The loading bar below uses the colour left by the last drawShadowText call, which
            // sets the colour it was given.
            case 0: // splash text
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeightLimit);
                // draw website
                g.setFont(Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ));
                drawShadowText(g, "www.studio.example", 14, 0xffff00);

                // draw copyright
                g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
                drawShadowText(g,  "\u00ae & \u00a9 Example Co. 2003", 90, 0xffff00);
                drawShadowText(g,  "All rights reserved", 110, 0xffff00);
                g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE ) );
                drawShadowText(g, "RED DWARF", 50, 0xff0000);

                // loading bar
                g.fillRect(36, 137, introProgress * 8, 10);
                // The outline is 104 px wide, and the fill drawn just before it grows by 8 px per
                // step, filling it exactly at progress 13.
                g.drawRect(36, 137, 104, 10);
                g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );

                drawColoredText(g, version, 2, screenHeightLimit - 24, 0xffff00);

                // One bar step per frame for the first ten frames, before any loading work starts.
                if (introProgress < 10){
                    introProgress++;
                    break;
                }

           try{

                // Each remaining step ends the frame with break, so the loading work is spread
                // over separate paints. If loadImages throws, progress stays at 10 and the load is
                // tried again on the next frame.
                if (introProgress == 10) {
                    renderer.loadImages(this);
                    introProgress++;
                    break;
                } else if (introProgress == 11) {
                    introProgress++;
                    break;
                } else if (introProgress == 12) {
                    introProgress++;
                    break;
                }
         // Reached at progress 13. The shapes are built, the intro starts and the attract cycle
         // begins at stage 1 with a 10-second deadline.
         spriteShapes = buildVertexArray(Data.vertexCoords, Data.faceIndices, 2, 2, 4);
         gameMode = 1;
                screenDeadline = System.currentTimeMillis() + 10000;
                demoStage = 1;
                gameLogic.syncHighScores(this, 0);
       }catch(Exception e){     }
                break;

            // The logo slides up 4 px per frame from introY 200 to 0. Once introStep is 1 or more
            // the else branch runs instead and ends in play.
            case 1: //intro
                warpLength = 0;

                // draw background
                drawScrollingBackground(g);
                level.draw( this, g, false);
                g.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) >> 1, introY + 20, 0);

                stripeOffset += 2;
                if (stripeOffset >= screenHeightLimit)
                    stripeOffset = 0;

                if (introStep < 1) {
                    if (introY > 0) {
                        introY -= 4;
                        if (introY < 0) {
                            introY = 0;
                        }
                    }
                } else {
                    // Trace: introStep goes 1, 5, 9, … and reaches 101 after 25 frames, the first
                    // value where 70 + introStep passes 170. If spinAngle is not 0 it keeps adding
                    // 20 until it wraps to 0, and only then does introStep become 500 and play
                    // begins.
                    introY += 8;
                    if (spinAngle != 0) {
                        spinAngle += 20;
                        if (spinAngle >= 360)
                            spinAngle = 0;
                    }
                    introStep += 4;
                    if (70 + introStep > 170) {
                        if (spinAngle == 0)
                            introStep = 500;
                    }
                    if (introStep == 500) {
                        textScrollY = getHeight();
                        g.setFont(Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ));
                        resetGame();
                        cameraLimit = 2000;
                        gameMode = 3;
                        introDone = 1;
                        playerY = 90;
                    }
                    break;
                }
                g.drawImage(logoImage, (screenWidth - logoImage.getWidth()) >> 1, introY - 60, 0);
                drawShadowText(g, RDText.presentsText, introY - 24, 0xffff00);

                g.setColor(0x00ff00);
                spinAngle += 5;
                if (spinAngle >= 360)
                    spinAngle -= 360;
                // animFrame steps once per key press, not per frame, because actionHeld blocks
                // repeats until lastKeyCode is 0. It wraps from 59 back to 0.
                if(lastKeyCode != 0 && actionHeld == 0){

                    animFrame++;
                    if (animFrame >= 60) {
                        animFrame = 0;
                    }
                    actionHeld = 1;

                }
                if(lastKeyCode==0)
                    actionHeld = 0;
                // Any key press leaves the intro for the main menu.
                goToMenu();
                break;
            // Mode 2 is shown by the attract cycle, where any key opens the menu. Mode 9 is opened
            // from the menu and returns to it only on the right soft key.
            case 2: // info
            case 9:

                drawScrollingBackground(g);
                g.setFont(Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL ));
                textScrollY = 0;
                drawShadowText(g, "RED DWARF ".concat(version), 1, 0xffff00);

                drawShadowText(g,  "support@studio.example", 18, 0xffff00);
                // Each label is paired with the help line at the same index, drawn 16 px lower,
                // and each pair takes 34 px. helpLines must be at least as long as softKeyLabels.
                for (line = 0; line < RDText.softKeyLabels.length;
                     line++) {

                    drawColoredText(g,  RDText.softKeyLabels[line], 4, 40 + textScrollY + line * 34, 0xffff);
                    drawColoredText(g,  RDText.helpLines[line], 4, 56 + textScrollY + line * 34, 0xffffff);
                }
                if (gameMode == 2)
                    goToMenu();
                else {
                    drawColoredText(g,  RDText.backText, 144, screenHeightLimit - 18, 0xffff00);
                    if (lastKeyCode == KEY_RIGHT_SOFT) {
                        menuLock = 1;
                        gameMode = 6;
                    }
                }
                if (lastKeyCode == 0)
                    introDone = 0;
                 break;

            // Play frames are drawn entirely by the renderer.
            case 3:
                renderer.paintFrame(this, g);
                break;

            case 4:

                drawScrollingBackground(g);
                // view scores
                gameLogic.renderHighScores(this, g);
                // The high-score screen leaves on a key press only while the attract cycle runs.
                if (demoStage > 0)
                    goToMenu();
                break;

            // Credits page, shown by the attract cycle; any key opens the menu.
            case 5:
                drawScrollingBackground(g);
                g.setFont(Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ));
                drawShadowText(g,  RDText.fenbeVanText, 10, 0xff0000);
                drawShadowText(g,  "\u00ae & \u00a9 Example Co. 2003", 32, 0xffff00);
                drawShadowText(g,  "All rights reserved", 52, 0xffff00);
                drawShadowText(g,  RDText.designedByText, 82, 0xffff00);
                drawShadowText(g,  RDText.developedByText, 102, 0xffff00);

                // draw logo
                g.drawImage(logoImage, (screenWidth - logoImage.getWidth()) >> 1, 120, 0);
                drawShadowText(g, "www.studio.example", 160, 0xFFFFFF);

                goToMenu();
                break;

            // Main menu. introStep 0 slides the menu box in and takes input. A positive introStep
            // slides it off and then starts the game the same way the intro does.
            case 6: // animate menu

                drawScrollingBackground(g);
                g.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) >> 1, introY + 20, 0);
                spinAngle += 5;
                if (spinAngle >= 360)
                    spinAngle -= 360;
                // move large title offscreen
                if (introStep > 0) {
                    // From titleY 32 at 5 px per frame, the box passes 182 after 30 frames, and
                    // introStep becomes 500.
                    introY -= 6;
                    titleY += 5;
                    if (titleY >= screenHeightLimit)
                        introStep = 500;
                } else {
                    // Sliding in, titleY moves 118, 114, … and first reaches 32 or less at 30
                    // after 22 frames, which is when the select label appears.
                    if (introY > -20)
                        introY--;
                    // move small title onscreen
                    if (titleY > 32)
                        titleY -= 4;
                }
                // move camera
                if (cameraHeight < 20000)
                    cameraHeight += 500;

                // draw menu border
                g.setFont(Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ));
                // The white box is 2 px larger on every side than the red one drawn over it, which
                // gives a 2-px border.
                fillBox(g, 50, 70 + titleY, 76, 80, 0xffffff);
                fillBox(g, 52, 72 + titleY, 72, 76, 0xFF0000);

                // draw menu labels
                if (submenuIndex == 0) {
                    // The highlighted entry is drawn white and the rest grey, each 18 px apart,
                    // offset by titleY so the list moves with the box.
                    for (int item = 0; item < RDText.mainMenuItems.length; item++) {
                        if (mainMenuIndex == item) {
                            drawShadowText(g, RDText.mainMenuItems[item], (72 + item * 18) + titleY, 0xffffff);
                        } else {
                            drawShadowText(g, RDText.mainMenuItems[item], (72 + item * 18) + titleY, 0x808080);
                        }
                    }
                } else {
                    // submenuIndex 1 means yes and 2 means no; the highlighted entry is
                    // submenuIndex - 1.
                    drawShadowText(g, RDText.quitGamePrompt, 76 +
                            titleY, 0xfffff8);
                    for (int item = 0; item < RDText.yesNoItems.length; item++) {
                        if ((submenuIndex - 1) == item) {
                            drawShadowText(g, RDText.yesNoItems[item], 100 + (item * 18) + titleY, 0xfffff8);
                        } else {
                            drawShadowText(g, RDText.yesNoItems[item], 100 + (item * 18) + titleY, 0xc0c0c0);
                        }
                    }
                }
                // draw select text
                if (titleY <= 32) {
                    drawColoredText(g, RDText.selectText, 1, screenHeightLimit - 18, 0xffff00);
                }

                // Starting play resets the game after the camera and spin are restored. It then
                // sets cameraLimit, introDone and playerY, which override the values resetGame
                // just set.
                if (introStep == 500) {
                        cameraHeight = 1600;
                        spinAngle = 0;
                    textScrollY=getHeight();
                    g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );

                    resetGame();
                    cameraLimit = 2000;
                    gameMode = 3;
                    introDone=1;
                    playerY = 90;
                }
                // handle input
                if (menuLock == 0 && introStep == 0) { // allow input
                    // Both direction bits are tested on their own, so holding up and down together
                    // applies down then up in the same frame.
                    if ((heldKeys & 8) == 8) { // down
                        menuLock = 1;
                        if (submenuIndex > 0) { // yes/no
                            submenuIndex = 2; // no
                        } else {
                            mainMenuIndex++;
                            if (mainMenuIndex >= RDText.mainMenuItems.length)
                                mainMenuIndex = 0;
                        }
                    }
                    if ((heldKeys & 4) == 4) { // up
                        menuLock = 1;
                        if (submenuIndex > 0) { // yes/no
                            submenuIndex = 1; // yes
                        } else {
                            mainMenuIndex--;
                            if (mainMenuIndex < 0)
                                mainMenuIndex = RDText.mainMenuItems.length -
                                        1;
                        }
                    }

                    // Fire or the left soft key selects. On the quit prompt, no returns to the
                    // list and yes clears the running flag.
                    if (fireKeyPressed == 1 || lastKeyCode == KEY_LEFT_SOFT) { // select
                        menuLock = 1;
                        if (submenuIndex > 0) { // yes/no - quit?
                            if (submenuIndex == 2) { // no
                                submenuIndex = 0; // back to main menu
                            } else {
                                FenbeVan_2.running = false; // quit thread
                            }
                        } else {
                            // 0 starts the slide-off animation, 1 opens options, 2 opens the info
                            // page and 3 shows the quit prompt with no preselected.
                            switch (mainMenuIndex) {
                                case 0: // start new game
                                    introStep = 1;
                                    break;
                                case 1:
                                    menuLock = 1;
                                    gameMode = 8;
                                    break;
                                case 2:
                                    gameMode = 9;
                                    menuLock = 1;
                                    break;
                                case 3: //quit game
                                    submenuIndex = 2; // display choice
                                    menuLock = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // menuLock is released only after all keys are up, so holding a key moves the
                // selection once.
                if (lastKeyCode == 0) // unlock key (press/release events)
                    menuLock = 0;
                break;
            // Key redefinition screen. One row per action shows the label and the currently bound
            // key.
            case 7:
                g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );

                drawScrollingBackground(g);

                if (invalidKeysTimer > 0) { // flash warning
                    // The warning shows for the first 128 ms of every 256 ms and lasts 50 frames.
                    // The clash marks are cleared when that time runs out.
                    if ((System.currentTimeMillis() & 255) < 128) {
                        drawShadowText(g, RDText.invalidKeysText, 10, 0xffffff);
                    }
                    invalidKeysTimer--;
                    if (invalidKeysTimer == 0) { // reset marked lines
                        for (int row = 0; row <
                                5; row++) {
                            clashMarks[row] = 0;
                        }
                    }
                } else {
                    drawShadowText(g, RDText.redefineKeysText, 10, 0xffffff);
                }
                // draw key functions

                for (int row = 0; row < RDText.keyLabels.length; row++) {
                    // A row is drawn yellow when it is selected or clashing, and only during the
                    // first 256 ms of every 512 ms; otherwise it is red, so marked rows blink.
                    if (selectedItem != row && clashMarks[row] != 1 || (
                            System.currentTimeMillis() & 511) >= 256) {
                        fillBox(g, 37, 44 + row * 22, 102, 20, 0xff0000);
                    } else {
                        fillBox(g, 37, 44 + row * 22, 102, 20, 0xffff00);
                    }
                    fillBox(g, 39, 46 + row * 22, 98, 16, 0xffffff);
                    drawColoredText(g, RDText.keyLabels[row], 50, 45 + row * 22, 0xff0000);
                    drawColoredText(g, digitLabels[keyMap[row]], 126, 45 +
                            row * 22, 0xff);
                }

                if (menuLock == 0) {
                    // Only the arrow keys move here, not the remapped keypad keys that keyPressed
                    // also reads.
                    if (lastKeyCode == KEY_DOWN) {
                        // move down a slot
                        selectedItem++;
                        if (selectedItem == 5)
                            selectedItem = 0;
                        menuLock = 1;
                    }
                    if (lastKeyCode == KEY_UP) {
                        // move up a slot
                        selectedItem--;
                        if (selectedItem < 0)
                            selectedItem = 4;
                        menuLock = 1;
                    }
                    // Right and left step the bound key through all twelve labels with wraparound;
                    // for example index 11 steps right to 0.
                    if (lastKeyCode == KEY_RIGHT) { // next key value
                        menuLock = 1;
                        keyMap[selectedItem]++;
                        if (keyMap[selectedItem] >= digitLabels.length) {
                            keyMap[selectedItem] = 0;
                        }
                    }
                    if (lastKeyCode == KEY_LEFT) { // previous key value
                        menuLock = 1;
                        keyMap[selectedItem]--;
                        if (keyMap[selectedItem] < 0) {
                            keyMap[selectedItem] = digitLabels.length - 1;
                        }
                    }
                    // Every pair of rows is compared. On a clash, the marked rows flash and the
                    // screen stays open. menuLock is not set in that case, but the soft-key code
                    // is cleared at the end of drawState, so the check runs once per press.
                    if (lastKeyCode == KEY_RIGHT_SOFT) {
                        // check for matching keys
                        int clash = 0;
                        // reset matched lines
                        for (int row = 0; row < 5; row++) {
                            clashMarks[row] = 0;
                        }
                        for (int row = 0; row <
                                5; row++) {
                            for (int other = 0; other < 5; other++) {
                                if (row != other && keyMap[row] == keyMap[other]) {
                                    clash = 1;
                                    clashMarks[row] = 1;
                                    clashMarks[other] = 1;
                                }
                            }
                        }
                        if (clash == 1) {
                            invalidKeysTimer = 50;
                        } else {
                            menuLock = 1;
                            // With no clash the mapping is kept, syncHighScores is called with 1,
                            // and options open again.
                            gameLogic.syncHighScores(this, 1);

                            gameMode
                                    = 8;
                        }
                    }
                }

                drawColoredText(g, RDText.backText, 144, screenHeightLimit - 18, 0xffff00);
                if (lastKeyCode == 0) // unlock key (press/release events)
                    menuLock = 0;
                break;
            // Options menu. Item 0 toggles sound, item 1 opens key redefinition, and the right
            // soft key calls syncHighScores with 1 and returns to the main menu.
            case 8: // option menu

                drawScrollingBackground(g);
                g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
                g.setColor(0x808080);
                g.fillRect(40, 66, 95, 64);

                g.setColor(0x800000);
                g.fillRect(42, 68, 91, 60);

                // draw labels
                for (int option = 0; option <
                        RDText.optionsMenuItems.length; option++) {
                    // The sound entry carries the on/off word picked by soundOn; the other entries
                    // are drawn as is.
                    if (optionIndex == option) {
                        if (option == 0) {
                            drawShadowText(g,
                                    RDText.optionsMenuItems[option] + " " + RDText.onOffItems[soundOn], 85 +
                                            (option * 18), 0xffffff);
                        } else {
                            drawShadowText(g, RDText.optionsMenuItems[option], 85 + (option *
                                    18), 0xffffff);
                        }
                    } else {
                        if (option == 0) {
                            drawShadowText(g,
                                    RDText.optionsMenuItems[option] + " " + RDText.onOffItems[soundOn], 85 + (option * 18), 0xc0c0c0);
                        } else {
                            drawShadowText(g,  RDText.optionsMenuItems[option], 85 + (option * 18), 0xc0c0c0);
                        }
                    }
                }
                drawColoredText(g, RDText.selectText, 1, screenHeightLimit - 18, 0xffff00);
                drawColoredText(g,  RDText.backText, 144, screenHeightLimit - 18, 0xffff00);
                // handle input
                if (menuLock == 0 && introStep == 0) { // allow input
                    if ((heldKeys & 8) == 8) { // down
                        menuLock = 1;
                        optionIndex++;
                        if (optionIndex >= RDText.optionsMenuItems.length)
                            optionIndex = 0;
                    }
                    if ((heldKeys & 4) == 4) {
                        // up
                        menuLock = 1;
                        optionIndex--;
                        if (optionIndex < 0)
                            optionIndex = RDText.optionsMenuItems.length -
                                    1;
                    }
                    if (lastKeyCode == KEY_RIGHT_SOFT) {
                        gameLogic.syncHighScores(this, 1);
                        gameMode = 6;
                    }
                    if (fireKeyPressed == 1 || lastKeyCode == KEY_LEFT_SOFT) {
                        // select item
                        switch (optionIndex) {
                            case 0: // audio
                                menuLock = 1;
                                // Flips between 1 and 0, which also switches the word shown beside
                                // the entry.
                                soundOn = 1-soundOn;
                                break;
                            case 1:
                                menuLock = 1;
                                gameMode = 7;
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (lastKeyCode == 0) // unlock key (press/release events)
                    menuLock = 0;
                break;
            default:
                break;
        }
        // This countdown walks drawFloor's jitter table back toward its 0 entry.
        if (shakeTimer > 0)
            shakeTimer--;
        if(lastKeyCode != 0 && (lastKeyCode == KEY_LEFT_SOFT || lastKeyCode == KEY_RIGHT_SOFT)){
           lastKeyCode = 0;
        }
    }

    /**
     * Only players 0–2 are created by loadSounds. When sound is off, or the sound did not load,
     * the call does nothing.
     */
    public final void playSound(int index) {
        if (soundOn == 0 || players[index] == null)
            return;
        try {
            // A MediaException from start is dropped, so a sound that cannot play is silent and
            // the game goes on.
            players[index].start();
        } catch (MediaException e) {
        }
    }

    /**
     * realize and prefetch run at load time so that a later start call in playSound has less to do
     * before sound begins.
     */
    private void loadSounds() {
        // All three sounds share one try, so a failure stops loading the rest and leaves them
        // null; playSound skips those.
        try {

            InputStream inSt = getClass().getResourceAsStream("/FenbeVan/gfx/laser.wav");
            players[0] = Manager.createPlayer(inSt, "audio/x-wav");
            players[0].realize();
            players[0].prefetch();

            inSt = getClass().getResourceAsStream("/FenbeVan/gfx/exp.wav");
            players[1] = Manager.createPlayer(inSt, "audio/x-wav");
            players[1].realize();
            players[1].prefetch();

            inSt = getClass().getResourceAsStream("/FenbeVan/gfx/pickup.wav");
            players[2] = Manager.createPlayer(inSt, "audio/x-wav");
            players[2].realize();
            players[2].prefetch();

        } catch (IOException e) { } catch (MediaException e) { }
    }

    private void goToMenu() {
        // go to main menu
        if (menuLock == 0 && lastKeyCode != 0) {
            // Acts on the first frame a key is down. It stops the attract cycle and opens the main
            // menu with introY 0, from which the menu screen eases it to -20.
            menuLock = 1;
            demoStage = 0;
            gameMode = 6;
            introY= 0;
        }
        if (lastKeyCode == 0) {
            // unlock key (press/release events)
            menuLock = 0;
        }
    }

    /**
     * Shows the speaker's name while textTimer is positive, and the comment lines only while
     * textOffset is exactly 0. The caller starts a comment by making textTimer positive with a
     * valid textIndex.
     */
    public final void drawComment(Graphics g) {
        if (textTimer
                > 0) {
            // textIndex must be valid for both commentCharacters and scoreComments.
            drawColoredText(g, RDText.characterNames[commentCharacters[textIndex]].concat(":"), 4, 40, 0xffff00);

            // Both steps are even, so from -60 the offset reaches 0 exactly after 30 frames (and
            // from -64 after 32), and the lines appear for the frames it stays there.
            if (textOffset == 0) {
                for (int line = 0; line < RDText.scoreComments[textIndex].length; line++) {
                    drawColoredText(g, RDText.scoreComments[textIndex][line], 4, 60 + (line * 14), 0xffff00);
                }
            }
            textTimer++;
            if (textTimer < 80) { // display comment
                if (textOffset < 0)
                    textOffset += 2;

            } else { // scroll off top of screen
                // From 0, 4 px per frame passes -60 after 16 frames at -64, and textTimer returns
                // to 0, which hides the comment.
                textOffset -= 4;
                if (textOffset < -60) {
                    textTimer = 0;
                }
            }
        }
    }

    private void fillBox(Graphics g, int x, int y, int width, int
            height, int fill) {
        g.setColor(fill);
        g.fillRect(x, y, width, height);
    }

    // draw moving background lines
    private void drawScrollingBackground(Graphics g) {
        // Three copies of the 130-px tile, at the offset and 130 px above and below, always cover
        // the view. The offset then moves 2 px per frame and wraps at 130. On the intro screen the
        // offset is also raised by 2 outside this method, so the stripes move 4 px per frame
        // there.
        int wrap = 130;
        g.drawImage(tileImages[0], 0, stripeOffset, 0);
        g.drawImage(tileImages[0], 0, stripeOffset + wrap, 0);
        g.drawImage(tileImages[0], 0, stripeOffset - wrap, 0);

        stripeOffset += 2;
        if (stripeOffset >= wrap)
            stripeOffset = 0;
    }

    /**
     * Pass 0 draws the floor, any beam sections and the level. Every pass advances the four lanes,
     * so each call scrolls the floor once.
     */
    public final void drawFloor(Graphics g, int pass) {
        int maxHits = 4;
        int wrap = 130;
        if (pass == 0) {
            // The floor is shifted sideways by the shake table entry for the current shakeTimer.
            g.drawImage(tileImages[0], dirOffsets[shakeTimer], laneOffsets[0], 0);
            g.drawImage(tileImages[0], dirOffsets[shakeTimer], laneOffsets[0] - wrap, 0);
            g.drawImage(tileImages[0], dirOffsets[shakeTimer], laneOffsets[0] + wrap, 0);
            // Tile value 6 places three triangles and the beams between them. hitIndex is reset
            // before they are drawn.
            if (level.mapTiles[mapColumn] == 6) {
                hitIndex = 0;
                renderer.drawProjectedTriangle(this, g, spriteShapes, Data.faceColors, -50, laneOffsets[0], 7000, 0, 0, 0);
                renderer.drawProjectedTriangle(this, g, spriteShapes, Data.faceColors, 40, laneOffsets[0] - 50, 7000, 0, 0, 0);
                renderer.drawProjectedTriangle(this, g, spriteShapes, Data.faceColors, 0, laneOffsets[0] + 50, 7000, 0, 0, 0);

                // The three beams join coordinate pairs from hitBoxes (0/1, 2/3, 4/5). Each
                // is drawn only while both related hitCounters entries are below maxHits, and only
                // during the first 1024 ms of every 2048 ms.
                if ((System.currentTimeMillis() & 2047) < 1024) {
                    if (hitCounters[0] < maxHits && hitCounters[2] < maxHits)
                        gameLogic.drawBeam(this, g, hitBoxes[0], hitBoxes[1], hitBoxes[2], hitBoxes[3], 1);
                    if (hitCounters[4] < maxHits && hitCounters[2] < maxHits)
                        gameLogic.drawBeam(this, g, hitBoxes[4], hitBoxes[5], hitBoxes[2], hitBoxes[3], 1);
                    if (hitCounters[0] < maxHits && hitCounters[4] < maxHits)
                        gameLogic.drawBeam(this, g, hitBoxes[0], hitBoxes[1], hitBoxes[4], hitBoxes[5], 1);
                }
            }
            // The same set for the next map row, drawn one tile height (130 px) higher so it
            // scrolls in from above.
            if (mapColumn > 0 && level.mapTiles[mapColumn + 1] == 6) {
                hitIndex = 0;
                renderer.drawProjectedTriangle(this, g, spriteShapes, Data.faceColors, -50, laneOffsets[0] - wrap, 7000, 0, 0, 0);
                renderer.drawProjectedTriangle(this, g, spriteShapes, Data.faceColors, 40, laneOffsets[0] - (wrap + 50), 7000, 0, 0, 0);
                renderer.drawProjectedTriangle(this, g, spriteShapes , Data.faceColors, 0, laneOffsets[0] - wrap + 50, 7000, 0, 0, 0);

                if ((System.currentTimeMillis() & 2047) < 1024) {
                    if (hitCounters[0] < maxHits && hitCounters[2] < maxHits)
                        gameLogic.drawBeam(this, g, hitBoxes[0], hitBoxes[1], hitBoxes[2], hitBoxes[3], 1);
                    if (hitCounters[4] < maxHits && hitCounters[2] < maxHits)
                        gameLogic.drawBeam(this, g, hitBoxes[4], hitBoxes[5], hitBoxes[2], hitBoxes[3], 1);
                    if (hitCounters[0] < maxHits && hitCounters[4] < maxHits)
                        gameLogic.drawBeam(this, g, hitBoxes[0], hitBoxes[1], hitBoxes[4], hitBoxes[5], 1);
                }
            }

            level.draw(this, g,  false);
        }

        // animate lanes
        for (int lane = 0; lane < 4; lane++) {
            // Lane 0 moves 2 px per frame and the others 3 px.
            int step = 2;
            if (lane > 0)
                step = 3;
            if (warpLength > 0) {
                // Lane 0 moves 2 px per frame and the other lanes 3 px. In fast scroll each lane
                // moves 8+lane px (8, 9, 10, 11).
                laneOffsets[lane] += 8 + lane;
            } else {
                laneOffsets[lane] += step;
            }
            if (laneOffsets[lane] >= wrap) {
                // Only lane 0 advances the map. When mapColumn reaches 8 rows from the end it
                // jumps back to 16 rows from the end; for example with 100 tiles, row 92 becomes
                // 84, so the last rows repeat.
                if (lane == 0) {
                    mapColumn++; // scroll down column
                    // With creditsActive set, the increment is undone, so the map column stays put
                    // while the floor still scrolls.
                    if (creditsActive > 0)
                        mapColumn--;
                    if (mapColumn >= level.mapTiles.length - 8) {
                        mapColumn = level.mapTiles.length - 16;
                    }
                    laneOffsets[lane] -= wrap;
                } else {
                    // The other lanes wrap only while both the current and the next map rows read
                    // 0. Elsewhere their offsets keep growing past 130 until a blank stretch
                    // comes.
                    if (level.mapTiles[mapColumn] == 0 &&
                            level.mapTiles[mapColumn + 1] == 0) {
                        laneOffsets[lane] -= wrap;
                    }
                }
            }
        }
    }

    // cycle through the attract screens
    private void updateDemoCycle(Graphics g) {
        // movieStages gives the screen for each stage and stageDelays its duration. Stage 1 shows
        // the intro, then 2 the credits page, 3 the info page and 4 the high scores, each for 5 s.
        // After stage 4 the cycle wraps to stage 1 with a 5-s intro. The first intro gets 10 s
        // from the deadline set by the caller.
        int[] movieStages = {1, 1, 5, 2, 4};
        int[] stageDelays = {0, 5000, 5000, 5000, 5000, 5000};
        // Each time the deadline passes the stage advances once and a new deadline is measured
        // from now.
        if (screenDeadline < System.currentTimeMillis()) {
            demoStage++;
            if (demoStage >= movieStages.length) {
                demoStage = 1;
            }
            gameMode = movieStages[demoStage];
            screenDeadline = System.currentTimeMillis() + stageDelays[demoStage];
        }
        if (lastKeyCode == KEY_STAR && menuLock == 0) {
        }

        if (lastKeyCode == 0)
            menuLock = 0;
        if (lastKeyCode >= KEY_NUM2 && lastKeyCode <= KEY_NUM9) {

        }
    }


    /**
     * Each particle moves before it is drawn as a 2x2 block at its fixed-point position shifted
     * right 10 bits. Its colour is white minus age times particleColor, so it changes each frame,
     * and it is freed when its age reaches 30.
     */
    public final void drawParticles(Graphics g) {
        for (int particle = 0; particle < 32; particle++) {
            if (particleActive[particle] != 0) {
                particleX[particle] += cosTable[particleAngle[particle]] * particleVelocity[particle];
                particleY[particle] += sinTable[particleAngle[particle]] * particleVelocity[particle];

                int x = particleX[particle];
                int y = particleY[particle];

                int pixelX = x >> 10;
                int pixelY = y >> 10;
                g.setColor(0xffffff-(particleActive[particle]*particleColor[particle] ));
                g.fillRect(pixelX, pixelY, 2, 2);

                particleActive[particle]++;
                if (particleActive[particle] == 30) {
                    particleActive[particle] = 0;
                }
            }
        }
    }

    /**
     * Takes the first free shot slot. If all 16 are in use the shot is dropped silently. Kind 2
     * starts 12 px below y and the others 4 px below.
     */
    public final void fireBullet(int x, int y, int kind) {
        for (int shot = 0; shot < 16; shot++) {
            if (shotActive[shot] == 0) {
                shotActive[shot] = 1;
                shotX[shot] = x;
                shotY[shot] = y + 4;
                if (kind == 2)
                    shotY[shot] = y + 12;
                shotKind[shot] = kind;
                return;
            }
        }
    }

    /**
     * Each active shot is drawn, then moved, aged, and freed once it leaves the area. The
     * missile's four lines grow longer each frame because their length is the shot's age.
     */
    public final void drawBullets(Graphics g) {
        for (int shot = 0; shot < 16; shot++) {
            if (shotActive[shot] > 0) {
                if (shotKind[shot] == 1) {
                    // laser
                    g.setColor(0x00ff00);
                    g.drawLine(shotX[shot] - 1, shotY[shot], shotX[shot] - 1, shotY[shot] +
                            6);
                } else if (shotKind[shot] == 2) {
                    // sideways shot
                    g.setColor(0x40ffc0);
                    g.drawLine(shotX[shot] - 1, shotY[shot], shotX[shot] + 6, shotY[shot]);
                    g.drawLine(shotX[shot], shotY[shot], shotX[shot] + 6, shotY[shot]);
                } else {
                    // missile
                    g.setColor(0xff4040);
                    g.drawLine(shotX[shot], shotY[shot] + 6, shotX[shot], shotY[shot] + 6 +
                            shotActive[shot]);
                    g.drawLine(shotX[shot] + 5, shotY[shot] + 6, shotX[shot] + 5,
                            shotY[shot] + 6 + shotActive[shot]);
                    g.drawLine(shotX[shot] - 1, shotY[shot] + 6, shotX[shot], shotY[shot] +
                            6 + shotActive[shot]);

                    g.drawLine(shotX[shot] + 6, shotY[shot] + 6, shotX[shot] +
                            5, shotY[shot] + 6 + shotActive[shot]);
                }
                // Sideways shots go right from even slots and left from odd ones, 8 px per frame;
                // the others go up 8 px per frame.
                if (shotKind[shot] == 2) {
                    if ((shot & 1) == 0) {
                        shotX[shot] = shotX[shot] + 8;
                    } else {
                        shotX[shot] = shotX[shot] - 8;
                    }

                } else {
                    shotY[shot] = shotY[shot] - 8;
                }
                shotActive[shot]++;
                // Freed once y drops below 4 or x leaves 0..180.
                if (shotY[shot] < 4 || shotX[shot] < 0 || shotX[shot] > 180) {
                    shotActive[shot] = 0;
                }

            }
        }
    }


    /**
     * Records the key, handles the pause toggle and the pause menu, then sets movement and fire
     * flags from the fixed codes or the remapped keypad keys.
     */
    public final void keyPressed(int keyCode) {
        lastKeyCode = keyCode;
        lastGameAction = getGameAction(keyCode);

        // The right soft key toggles pause only during play. keyRepeatLock keeps the same press
        // from toggling again or from also selecting a pause item. Opening the pause box always
        // preselects resume.
        if (lastKeyCode == KEY_RIGHT_SOFT && keyRepeatLock == 0 && gameMode == 3) {
            pauseRequested = 1 - pauseRequested;
            keyRepeatLock = 1;
            if(pauseRequested==1) pauseMenuIndex = 0;
        }
        // Left soft, fire or keypad 5 chooses the highlighted pause item. Resume returns early, so
        // the press sets no movement or fire bits.
        if(pauseRequested == 1 && (lastKeyCode == KEY_LEFT_SOFT || lastKeyCode == KEY_FIRE || lastKeyCode == KEY_NUM5)
                && keyRepeatLock == 0){
            if(pauseMenuIndex == 0){ // resume
            pauseRequested = 0;
            return;
            }
            // Quit resets the game and returns to the intro with the attract cycle restarted and a
            // 10-second deadline. menuLock keeps the intro from reading this same press as input.
            resetGame();
            gameMode = 1; // quit to intro
            menuLock = 1;
            screenDeadline = System.currentTimeMillis() + 10000;
            demoStage = 1;
        }


        // else-if means one press sets at most one direction bit. Bits from several keys held
        // together still accumulate until a release clears them.
        if (lastKeyCode == KEY_UP ||
                lastKeyCode == keyCodes[keyMap[2]]) {
            // up
            heldKeys |= 4;
        } else if (lastKeyCode == KEY_DOWN || lastKeyCode == keyCodes[keyMap[3]]) {
            // down
            heldKeys |= 8;
        } else if (lastKeyCode == KEY_LEFT || lastKeyCode == keyCodes[keyMap[0]]) {
            // left
            heldKeys |= 1;
        } else if (
                lastKeyCode == KEY_RIGHT || lastKeyCode == keyCodes[keyMap[1]]) {
            // right
            heldKeys |= 2;
        }
        // Fire comes from KEY_FIRE, the remapped fire key or code 20.
        if(
                lastKeyCode == KEY_FIRE || lastKeyCode == keyCodes[keyMap[4]] ||
                        lastKeyCode == 20 ) {
                fireKeyPressed = 1; // fire
        }
        // Only takes effect during play while nitroTime is above zero.
        if (lastKeyCode == KEY_LEFT_SOFT &&
                gameMode == 3 && nitroTime > 0) {
            nitroActive = 1;
        }
    }

    /**
     * Any release clears every key flag at once, so letting go of one key while another is held
     * also drops the held one.
     */
    public final void keyReleased(int keyCode) {
        getGameAction(keyCode);
        heldKeys = 0;
        keyRepeatLock = 0;
        lastKeyCode = 0;
        actionHeld = 0;
        fireKeyPressed = 0;
        nitroActive = 0;
    }

    /**
     * Centres the text in screenWidth and draws a black copy 1 px left and 1 px down first. For
     * example, 60-px text gives x = (176 - 60) / 2 = 58 with the shadow at 57. The graphics colour
     * is left set to color.
     */
    public final void drawShadowText(
            Graphics g, String text, int y, int color) {
        Font font = g.getFont();
        // black shadow
        g.setColor(0);
        g.drawString(text, (screenWidth - font.stringWidth(text)) / 2 - 1,
                y + 1, 0);
        g.setColor(color);
        g.drawString(text, (screenWidth - font.stringWidth(text)) / 2, y, 0);
    }

    /**
     * Static so it can be called with any Graphics; it leaves that colour set.
     */
    public static final void drawColoredText(
            Graphics g, String text, int x, int y, int color) {
        g.setColor(color);
        g.drawString(text, x, y, 0);
    }

    /**
     * Returns the first slot in [from, to) whose spriteType is 0. If none is free it returns slot
     * 19, the last of slotCount, which is reused. Only spriteExplosion is cleared here; the caller must
     * mark the slot active.
     */
    public final int findFreeSprite(int from, int to) {
        // If to is not above from, the loop does nothing and slot 19 comes back.
        int slot, free = 19;

        for (slot = from; slot < to; slot++) {
            if (spriteType[slot] == 0) {
                free = slot;
                break;
            }
        }
        // Cleared even for the fallback slot 19, which may be in use, so that slot's explosion
        // state is lost.
        spriteExplosion[free] = 0;
        return free;
    }

    /**
     * Stores the message with an absolute end time, now plus duration in ms; the caller must keep
     * duration positive for the message to show at all.
     */
    public final void showMessage(int id, long duration, boolean blink) {
        messageId = id;
        messageEnd = System.currentTimeMillis() + duration;
        messageBlink = blink;
    }

    /**
     * Expands indexed triangles into a flat array of 9 shorts per face (three vertices of x, y,
     * z). Each axis is scaled by scaleX, scaleY and scaleZ. faces.length must be a multiple of 3,
     * and the result has faces.length*3 entries.
     */
    private short[] buildVertexArray(
            int[] coords, int[] faces, int scaleX, int scaleY, int scaleZ) {
        int face, out = 0;
        short[] vertices = new short[(faces.length * 3)];
        for (face = 0; face < faces.length; face += 3) {
            // Vertex n starts at coords[n*3]. With the scales 2, 2, 4 used at startup, vertex (5, -3,
            // 7) becomes (10, -6, 28). Products outside the short range are truncated by the cast.
            vertices[out] = (short) (coords[faces[face] * 3] * scaleX);
            vertices[out + 1] = (short) (coords[(faces[face] * 3) + 1] * scaleY);
            vertices[out + 2] = (short) (coords[((faces[face] * 3) + 2)] * scaleZ);
            vertices[out + 3] = (short) (coords[faces[face + 1] * 3] * scaleX);
            vertices[out + 4] = (short) (coords[((faces[face + 1] * 3) + 1)] * scaleY);
            vertices[out + 5] = (short) (coords[((faces[face + 1] * 3) + 2)] * scaleZ);
            vertices[out + 6] = (short) (coords[faces[face + 2] * 3] * scaleX);
            vertices[out + 7] = (short) (coords[((faces[face + 2] * 3) + 1)] * scaleY);
            vertices[out + 8] = (short) (coords[((faces[face + 2] * 3) + 2)] * scaleZ);
            out += 9;
        }
        return vertices;
    }

    // rotate towards target angle
    public final boolean turnSprite(int index, int target, int divisor) {
        // Turns spriteAngle one step toward target along the shorter way round the circle. It moves
        // by distance/divisor degrees, at least 1, and returns true only once the angle equals
        // target exactly.
        // Angles stay in 0..359.
        if (spriteAngle[index] == target) {
            return true;
        }
        else {
            // left or right delta
            int delta = spriteAngle[index] - target,
               distance;
            // Trace with divisor 4: angle 350, target 10 gives delta 340, so distance 20 and a
            // step of 5 to 355. Next, distance 15 gives 3 to 358. Next, distance 12 gives 3 to
            // 361; 358 < 10 is false but 361 > 10 with previous 358 > 361 false, so the wrap below
            // gives 1.
            if (delta <= -180) {
                distance = 0 - (360 + delta);
            }
            else if (delta >= 180) {
                distance = 360 - delta;
            }
            else {
                distance = 0 - delta;
            }

            // Integer division, so with divisor 4 a 20-degree gap turns 5 degrees this call, and a
            // gap under the divisor 1 degree. The sign is removed on the next lines because the
            // direction is applied separately below.
            int step = distance / divisor;
            if (distance < 0) {
                step = 0 - step;
            }
            if (step == 0) {
                step = 1;
            }
            if (distance < 0) {
                // left
                spriteAngle[index] -= step;
                // spritePreviousAngle holds the angle from the previous call. If the target lies
                // between that old angle and the new one, the step passed it, so the angle snaps
                // to target.
                if (spritePreviousAngle[index] > target && spriteAngle[index] < target ||
                        spriteAngle[index] < target &&
                                spritePreviousAngle[index] < spriteAngle[index]) {
                    spriteAngle[index] = target;
                } else if (spriteAngle[index] < 0) {
                    spriteAngle[index] += 360;
                }
            } else {
                // On the next call angle 1 moves toward 10 by (10 - 1) / 4 = 2 and so on. A step
                // that lands beyond target, while the previous angle was below it, snaps the angle
                // to target.
                spriteAngle[index] += step;
                if (spritePreviousAngle[index] < target && spriteAngle[index] > target ||
                        spriteAngle[index] > target &&
                                spritePreviousAngle[index] >
                                        spriteAngle[index]) {
                    spriteAngle[index] = target;
                }
                if (spriteAngle[index] > 359) {
                    spriteAngle[index] -= 360;
                }
            }
            // Saved only on calls that move the angle, so the overshoot test always compares
            // against the last angle this method produced.
            spritePreviousAngle[index] = spriteAngle[index];
            return false;
        }
    }
}
