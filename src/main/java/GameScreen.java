/*
 * Runs the front-end screens as a state machine keyed on GameLoop.screenId. enterState runs when a
 * screen is entered: it builds that screen's menu, loads images and resets counters. updateState
 * runs each tick: it reads keys and touches and calls GameLoop.requestScreen. drawState paints the
 * current screen and uses drawLayers for the shared backgrounds. The three share static fields.
 * drawState stores the arrow positions that updateState later tests as touch targets, and touches
 * on name letters during drawing set flags that the next update consumes. Menu screens hand their
 * item arrays to SlotReel, whose reported selection picks the next screen, and playStateMusic
 * picks the track at the end of enterState.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * All state is static, so each screen keeps its page, cursor and entry values across visits; the
 * constructor only sets the loop rate.
 */
public final class GameScreen {

    /**
     * Two reel rows for the first sound prompt. When row 0 is chosen, its reel index plus one
     * becomes the music volume (1 to 3). Choosing row 1 turns music off.
     */
    public static final byte[][] soundItems = {{12, 13, 14}, {11}};

    /**
     * Icon ids kept parallel to mainMenuItems and mainMenuScreens; showMenu copies all three
     * together, so an entry's icon, label and target screen share one index.
     */
    public static final byte[][] mainMenuIcons = {{33}, {34}, {35}, {36}, {37}, {38}, {39}};

    /**
     * Label ids for the main menu; showMenu drops entry 2 unless hasThirdButton is set and entry 6
     * unless the promo settings allow it.
     */
    public static final byte[][] mainMenuItems = {{3}, {4}, {2}, {5}, {9}, {6}, {10}};

    /**
     * Screen requested when the main menu row at the same index is selected; for example, entry 0
     * leads to 82, the menu built from gameModeItems.
     */
    public static final byte[] mainMenuScreens = {82, 75, 63, 67, 66, 64, 79};

    /**
     * Option rows. The first reel has four values, and its index is the music volume, with 0
     * meaning music off. The second reel has two values, and index 0 means vibration on.
     */
    public static final byte[][] optionItems = {{11, 12, 13, 14}, {15, 16}};

    /**
     * A value of -1 means selecting the row stays on the options screen; settings change through
     * the reel value instead.
     */
    public static final byte[] optionScreens = {-1, -1};

    /**
     * Three choices; updateState adds 2 to the selected index, so they give 2, 3 and 4 players.
     */
    public static final byte[][] playerCountItems = {{24}, {25}, {26}};

    /**
     * Used for the name prompt when more than one player is set. Row 0 leads to typed name entry,
     * and row 1 gives random avatars and an immediate start.
     */
    public static final byte[][] enterNamesItems = {{37}, {35}};

    /**
     * Single-player variant of the name prompt, chosen when MenuScreen.playerCount is at most 1.
     */
    public static final byte[][] enterNameItems = {{36}, {35}};

    /**
     * Row 0 sets MenuScreen.mode 0 with one player, row 1 sets mode 2, and row 2 sets mode 1 and
     * opens the practice round picker.
     */
    public static final byte[][] gameModeItems = {{0}, {1}, {43}};

    /**
     * On the link menu, row 1 opens a promo link and row 0 leaves it.
     */
    public static final byte[][] linkItems = {{8}, {7}};

    /**
     * On the exit prompt, row 0 returns to the main menu and row 1 ends the application or shows
     * the exit promo.
     */
    public static final byte[][] exitItems = {{8}, {7}};

    /**
     * Row 0 resumes the saved game through MenuScreen.startGame; row 1 starts over.
     */
    public static final byte[][] resumeItems = {{32}, {33}};

    /**
     * Rows 0 and 1 open the single and multiplayer record tables, and row 2 opens the award pages.
     */
    public static final byte[][] recordsItems = {{0}, {1}, {49}};

    /**
     * Working copy built by showMenu and handed to SlotReel; when optional entries are dropped,
     * only its first entries are filled.
     */
    public static byte[][] menuItems;

    /**
     * Target screen for each visible row, indexed by SlotReel.selectedIndex so it stays aligned
     * after optional rows are removed.
     */
    public static byte[] menuScreens;

    public static byte[][] menuIcons;

    /**
     * Image per splash stage; each stage lasts 30 frames, so with two stages the splash moves on
     * after 60 frames.
     */
    public static final int[] splashFrames = {1, 4};

    /**
     * Background fill per splash stage, indexed like splashFrames.
     */
    public static final int[] splashColors = {0, 2237030};

    /**
     * Written by drawState whenever it paints the arrows and read by updateState as the centre of
     * a touch rectangle, so touch targets follow the last painted position.
     */
    public static int leftArrowX;

    public static int leftArrowY;

    public static int rightArrowX;

    public static int rightArrowY;

    /**
     * Each row is one page of indices into GameLoop.labelStrings. The about screen and the credits
     * sequence both read it, and the last page is drawn in the system font.
     */
    public static final short[][] aboutPages = {{0, 1, 2}, {4, 5, 6, 7, 8}, {9, 10, 11, 12}, {0, 3}};

    public static final int aboutPageCount = aboutPages.length;

    /**
     * Current about page, wrapped modulo aboutPageCount; drawState resets it to 0 each time the
     * main menu is painted.
     */
    public static int aboutPage;

    /**
     * Top of the about text, chosen so the page's lines sit centred on the 640-pixel screen
     * height.
     */
    public static int aboutTextY;

    /**
     * Help pages as indices into GameLoop.labelStrings; helpColors holds one colour code per line
     * at the same positions.
     */
    public static final short[][] helpPages = {{13, 14, 15}, {16, 17, 18}, {19, 20, 21}, {22, 23, 24}};

    public static final byte[][] helpColors = {{2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}};

    public static final int helpPageCount = helpPages.length;

    /**
     * Line spacing for help text, two pixels less than font 0's height.
     */
    public static final int lineHeight = GfxUtil.fontHeights[0] - 2;

    public static int helpPage;

    public static int helpTextY;

    /**
     * Y at which the logo image 2 is drawn; reel menus built by showMenu start below it.
     */
    public static final int logoY = 32 + GfxUtil.imageInfo[2][6];

    /**
     * Row height of vertical reel menus: twice font 1's height.
     */
    public static final int menuRowHeight = GfxUtil.fontHeights[1] << 1;

    public static final int textGap = GfxUtil.fontHeights[2];

    public static final int lineStep = GfxUtil.fontHeights[1];

    public static final int pageTopMargin = GfxUtil.fontHeights[2] + 2;

    public static String menuTitle;

    /**
     * One-entry id and text arrays, so that a single message string can go through layoutText and
     * drawTextBlock, which both take lists.
     */
    public static short[] messageIds = new short[1];

    public static String[] textLines = new String[1];

    /**
     * Top of the message bar; showMenu and the resume prompts place it just above SlotReel.topY.
     */
    public static int textBoxY;

    public static int textBoxHeight;

    /**
     * Size read from GfxUtil.imageInfo for avatar image 21; the large avatar, its arrow buttons,
     * the preview slots and the name band are all laid out from it.
     */
    public static final int avatarSize = GfxUtil.imageInfo[21][4];

    /**
     * Centre line of the row of small avatar previews shown when several players enter names.
     */
    public static final int avatarRowY = (avatarSize >> 2) + 32;

    /**
     * Top of the name band, one avatar size below the large avatar centred at y 320.
     */
    public static final int bandY = 320 + avatarSize;

    public static final int bandHeight = GfxUtil.fontHeights[2] << 1;

    /**
     * Text baseline for the name letters: the band's vertical middle shifted down by half of font
     * 0.
     */
    public static final int nameTextY = bandY + (bandHeight >> 1) + (GfxUtil.fontHeights[0] >> 1);

    /**
     * Index of the player whose avatar or name is being edited on the name entry screen.
     */
    public static int currentPlayer;

    /**
     * True while an avatar is chosen, false while letters are edited; the mode flips when
     * blinkTimer counts down to zero.
     */
    public static boolean choosingAvatar;

    /**
     * Countdown that drives the name entry screen. It is set to 10 on confirm, input is ignored
     * while it is above 0, and it flips choosingAvatar on reaching 0. During the closing wipe it
     * holds 99 to start the game or 199 to return to screen 69. drawState uses its parity for
     * blinking.
     */
    public static int blinkTimer;

    /**
     * Pixel nudge for the up or down avatar button after a change; drawState moves it one step
     * toward 0 each frame.
     */
    public static int arrowShift;

    /**
     * Loop flag for stepping an avatar until it differs from those of all earlier players.
     */
    public static boolean avatarDistinct;

    /**
     * False when the name being typed equals an earlier player's name; confirm is then refused and
     * a warning is drawn.
     */
    public static boolean nameValid;

    /**
     * Frames that a letter key has been held; together with repeatDelay it gives a pause before
     * the letter starts to auto-repeat.
     */
    public static int repeatTicks;

    public static int repeatDelay = 5;

    /**
     * 36 one-character strings: indices 0 to 25 are letters and 26 to 35 are digits.
     */
    public static final String[] letters = new String[36];

    /**
     * The four characters of the name being edited, as indices into letters.
     */
    public static byte[] nameLetters = new byte[4];

    /**
     * Copied into playerNames each time screen 69 is entered.
     */
    public static String[] defaultNames = {"", "", "", ""};

    /**
     * Per-player names, built by joining four letters and trimming spaces from both ends.
     */
    public static String[] playerNames = new String[4];
    
	/**
	 * Band top that centres the practice band on y 320.
	 */
	public static final int bandTopY = 320 - (bandHeight >> 1);

    /**
     * Position 0 to 3 of the letter being edited; it wraps at both ends.
     */
    public static int letterIndex;

    /**
     * When set, choosing single play goes to resume prompt 71 before anything else.
     */
    public static boolean singleGameSaved;

    /**
     * When set, choosing multiplayer goes to resume prompt 73 first.
     */
    public static boolean multiGameSaved;

    /**
     * Records whether the player chose to resume; it is set just before MenuScreen.startGame or
     * before moving on to a new setup.
     */
    public static boolean resumeFlag;

    /**
     * Chooses the second half of the record tables (rows 8 to 15) and shifts which round images
     * and labels are shown.
     */
    public static boolean multiRecords;

    /**
     * Record table with 16 rows: rows 0 to 7 are single-play rounds and rows 8 to 15 multiplayer
     * rounds, each with three ranks.
     */
    public static String[][] recordNames = new String[16][3];

    public static int[][] recordScores = new int[16][3];

    /**
     * An avatar of -1 means the record slot is drawn without an avatar icon.
     */
    public static int[][] recordAvatars = new int[16][3];

    public static int[][] cellStates = new int[16][3];

    /**
     * Round shown in the record table, 0 to 7.
     */
    public static int recordRound;

    /**
     * Start of the records layout chain: header, then the round panel, then a score panel that
     * fills the rest of the 640-pixel screen and is split into three rows.
     */
    public static final int headerY = GfxUtil.fontHeights[2];

    public static final int roundPanelY = headerY + GfxUtil.fontHeights[0];

    public static final int roundPanelHeight = GfxUtil.imageInfo[152][3] + 26;

    public static final int scorePanelY = roundPanelY + roundPanelHeight + GfxUtil.fontHeights[0];

    public static final int scorePanelHeight = 640 - scorePanelY - GfxUtil.fontHeights[0];

    public static final int scoreRowHeight = scorePanelHeight / 3;

    /**
     * Size of the small record avatar; it is scaled down when it exceeds a score row's height
     * minus 20.
     */
    public static final int smallAvatarSize = GfxUtil.imageInfo[27][3];

    /**
     * Horizontal jolt applied to the score rows with alternating sign; screen 76 shrinks it to two
     * thirds each frame.
     */
    public static int shakeOffset;

    /**
     * Indexed by award text id minus 51, so award page p shows entries 2p and 2p+1.
     */
    public static boolean[] awards = new boolean[10];

    public static boolean[] pageDone = new boolean[10];

    public static String[] lineTexts = new String[10];

    public static int spareA;

    public static int spareB;

    public static int awardPage;

    public static final int menuRowY1 = 16 + GfxUtil.fontHeights[2];

    public static final int menuRowY2 = 10 + menuRowY1;

    /**
     * Practice can start only rounds marked true; enableCheat marks all eight.
     */
    public static boolean[] roundsPlayed = new boolean[8];

    /**
     * When set, entering the credits keeps the current page and timer instead of restarting them,
     * and the flag then clears itself.
     */
    public static boolean skipNext = false;

    /**
     * Credits page and frame counter; lines appear one per frame, and the page advances after 100
     * frames.
     */
    public static int creditPage;

    public static int creditTimer;

    /**
     * Inputs expected in order on the about screen. Values 0 and 1 are matched against key codes 0
     * and 1, and values 2 and 3 against paging back and forward.
     */
    public static final int[] cheatSequence = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};

    /**
     * Number of cheatSequence entries matched so far; it is reset each time the about screen is
     * entered.
     */
    public static int cheatStep;

    public static int cheatLevel;

    public static boolean cheatOn = false;

    /**
     * Main menu cursor remembered across visits; screen 65 resets it to 0 unless it is arriving
     * from 79 or 81.
     */
    public static int mainMenuIndex;

    /**
     * Controls whether main menu entry 2 is offered; screen 59 sets it.
     */
    public static boolean hasThirdButton;

    /**
     * Current promo page, clamped between 0 and promoPageMax.
     */
    public static int promoPage;

    public static int promoPageMax;

    /**
     * Set by drawState when the area above or below the selected letter is touched; the next
     * update treats it like the matching letter key and clears it.
     */
    public static boolean upPressedFlag = false;

    public static boolean downPressedFlag = false;

    /**
     * Set by screen 85 when it returns to the name entry screen, so enterState keeps the entry in
     * progress instead of resetting it.
     */
    public static boolean keepNameEntry;

    public static boolean resumed;

    /**
     * Particle colours, taken in turn by sparkleIndex for each burst.
     */
    public static final int[] sparkleColors = {0xFFFF66, 0x66CCFF, 0xFF66CC, 0xFFFFFF};

    public static int sparkleIndex;

    static {
        // letters A-Z followed by digits 0-9
        char[] letter = new char[1];
        for (int i = 0; i < 26; i++) {
            letter[0] = (char) (65 + i);
            letters[i] = new String(letter);
        }
        for (int i = 0; i < 10; i++) {
            letter[0] = (char) (48 + i);
            letters[26 + i] = new String(letter);
        }
        // Every record slot starts with a placeholder name, score 0 and avatar -1, so empty slots
        // draw without an icon.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 3; j++) {
                recordNames[i][j] = "-   ";
                recordScores[i][j] = 0;
                recordAvatars[i][j] = -1;
                cellStates[i][j] = 0;
            }
        }
        for (int i = 0; i < 10; i++) {
            lineTexts[i] = "-   ";
        }
    }

    /**
     * Sets the frame rate that GameLoop targets while these screens run.
     */
    public GameScreen() {
        GameLoop.setTargetFps(20);
    }

    /**
     * First clears the wipe flags so that a wipe from the previous screen does not carry into this
     * one. Then it does the setup for GameLoop.screenId, and at the end it picks the music for the
     * new screen.
     */
    public static void enterState() {
        GameLoop.wipeOutActive = false;
        GameLoop.wipeInActive = false;
        GameLoop.wipeDone = false;
        switch (GameLoop.screenId) {
            default:
                break;
            case 59:
                // Image 6 is loaded and finished in its own batch with keepImages off, before the
                // main batch is loaded with keepImages on.
                GfxUtil.beginLoading();
                GfxUtil.keepImages = false;
                GfxUtil.loadImage(6);
                GfxUtil.finishLoading();
                GfxUtil.keepImages = true;
                GfxUtil.loadImage(5);
                GfxUtil.loadImage(6);
                GfxUtil.loadImage(7);
                GfxUtil.loadImage(8);
                GfxUtil.loadImage(9);
                GfxUtil.loadImage(2);
                GfxUtil.loadImage(0);
                GfxUtil.loadImage(1);
                GfxUtil.loadImage(4);
                GfxUtil.loadImage(10);
                GfxUtil.loadImage(11);
                GfxUtil.loadImageFrames(5, new byte[0]);
                GfxUtil.loadImageFrames(6, new byte[0]);
                GfxUtil.finishLoading();
                // After the images, input is cleared and the stored records and settings are read,
                // so later screens see the saved sound and option values.
                GameCanvas.resetInput();
                hasThirdButton = true;
                ResourceLoader.initRecords();
                ResourceLoader.loadSettings();
                break;

            case 60:
                showMenu(soundItems, GameLoop.itemNames[38], null);
                break;

            case 62:
                // When coming back from name entry, the loader or the record table, the menu opens
                // with the outgoing wipe running.
                if(GameLoop.previousScreen == 70 || GameLoop.previousScreen == 65 || GameLoop.previousScreen == 76)
                    GameLoop.wipeOutActive = true;
                showMenu(mainMenuItems, null, null);
                // Restores the cursor to the entry last highlighted, which is kept in
                // mainMenuIndex.
                SlotReel.selectedIndex = mainMenuIndex;
                break;

            case 63:
                showMenu(optionItems, GameLoop.itemNames[2], null);
                break;

            case 64:
                menuTitle = GameLoop.itemNames[6];
                // Sized for one line of font 2 plus a 2-pixel margin.
                textBoxHeight = 2 + GfxUtil.fontHeights[2];
                textBoxY = 1;
                GfxUtil.textWidth(2, menuTitle, 0);
                showMenu(exitItems, null, GameLoop.itemNames[31]);
                break;

            case 65:
                GfxUtil.beginLoading();
                GfxUtil.loadImage(5);
                GfxUtil.loadImage(6);
                GfxUtil.loadImage(7);
                GfxUtil.loadImage(8);
                GfxUtil.loadImage(9);
                GfxUtil.loadImage(12);
                GfxUtil.loadImage(13);
                GfxUtil.loadImage(10);
                GfxUtil.loadImage(11);
                GfxUtil.loadImage(2);
                GfxUtil.loadImage(3);
                GfxUtil.loadImage(22);
                GfxUtil.loadImage(40);
                GfxUtil.loadImage(54);
                GfxUtil.loadImage(15);
                GfxUtil.loadImage(20);
                GfxUtil.loadImage(62);
                GfxUtil.loadImageFrames(5, new byte[0]);
                GfxUtil.loadImageFrames(6, new byte[0]);
                GfxUtil.finishLoading();
                // Reads the three stored records before the menu shows; record 2 also receives the
                // settings that the sound prompt and options save.
                ResourceLoader.loadRecord(0);
                ResourceLoader.loadRecord(1);
                ResourceLoader.loadRecord(2);
                // Returning from a promo page keeps the main menu cursor; every other arrival
                // starts at entry 0.
                if(GameLoop.previousScreen != 79 && GameLoop.previousScreen != 81)
                    mainMenuIndex = 0;
                MenuScreen.bonusEnabled = 0;
                // This screen only loads and moves on: it goes to the credits when arriving from
                // 51 and to the main menu otherwise.
                if(GameLoop.previousScreen == 51)
                    GameLoop.requestScreen(84);
                else
                    GameLoop.requestScreen(62);
                break;

            case 66:
                cheatStep = 0;
                // Centres the page vertically. For example, with 3 lines and a font 0 height of
                // 20: (640 - 60) / 2 = 290.
                aboutTextY = (640 - aboutPages[aboutPage].length * GfxUtil.fontHeights[0]) / 2;
                break;

            case 67:
                // Lays out the page with the same width as the drawTextBlock call in drawState, so
                // that the returned line count matches what is drawn.
                byte pageLines = GfxUtil.layoutText(helpPages[helpPage], GameLoop.labelStrings, helpColors[helpPage], 360 - GfxUtil.imageInfo[20][3] - 10, 0, 2);
                // Centres the block in the 626 pixels below the top margin. For example, with a
                // margin of 22, 10 lines and a line height of 18: 23 + (626 - 180 - 23) / 2 = 234.
                helpTextY = pageTopMargin + 1 + (626 - pageLines * lineHeight - pageTopMargin - 1) / 2;
                break;

            case 68:
                if(GameLoop.previousScreen == 70)
                    GameLoop.wipeOutActive = true;
                showMenu(playerCountItems, GameLoop.itemNames[1], null);
                break;

            case 69:
                // Names restart from defaultNames each time the prompt is entered.
                for(int i = 0; i < defaultNames.length; i++)
                    playerNames[i] = defaultNames[i];

                showMenu(MenuScreen.playerCount <= 1 ? enterNameItems : enterNamesItems, GameLoop.itemNames[1], null);
                break;

            case 70:
                // A return from screen 85 sets keepNameEntry, which skips this reset so the entry
                // in progress survives.
                if(!keepNameEntry)
                {
                    GameLoop.wipeOutActive = true;
                    nameValid = true;
                    avatarDistinct = true;
                    currentPlayer = 0;
                    choosingAvatar = true;
                    blinkTimer = 0;
                    arrowShift = 0;
                    // Player k starts on avatar k, so the starting avatars are all different.
                    for(int k = 0; k < MenuScreen.playerCount; k++)
                        MenuScreen.avatars[k] = k;

                    letterIndex = 0;
                    // Loads player 0's name into the four letter slots. A character below 'A' is a
                    // digit and maps to 26 plus its value; a letter maps to its offset from 'A'.
                    // For example, "C7" gives 2 and 33.
                    for(int pos = 0; pos < 4; pos++)
                        if(pos < playerNames[0].length() && playerNames[0].charAt(pos) != ' ')
                        {
                            if(playerNames[0].charAt(pos) < 'A')
                                nameLetters[pos] = (byte)((playerNames[0].charAt(pos) - 48) + 26);
                            else
                                nameLetters[pos] = (byte)(playerNames[0].charAt(pos) - 65);
                        } else
                        {
                            // Positions past the end of the name, or holding a space, get index
                            // 35.
                            nameLetters[pos] = 35;
                        }

                    GameLoop.lastSlot = 9;
                    GameLoop.lastSlot = 10;
                }
                break;

            case 71:
                // The prompt text joins item 27 with item 30; updateState swaps the second part as
                // the selection moves.
                showMenu(resumeItems, null, GameLoop.itemNames[27] + GameLoop.itemNames[30]);
                break;

            case 73:
                showMenu(resumeItems, null, GameLoop.itemNames[28] + GameLoop.itemNames[30]);
                break;

            case 75:
                // The award pages always open at page 0 when the records menu is entered.
                awardPage = 0;
                if(GameLoop.previousScreen == 76 || GameLoop.previousScreen == 77)
                    GameLoop.wipeOutActive = true;
                showMenu(recordsItems, GameLoop.itemNames[34], null);
                break;

            case 78:
            case 79:
            case 80:
                // Coming from the link menu 81, the promo images are already loaded, so loading is
                // skipped.
                if(GameLoop.previousScreen != 81)
                {
                    GfxUtil.loadImage(5);
                    GfxUtil.loadImage(6);
                    GfxUtil.loadImage(7);
                    GfxUtil.loadImage(8);
                    GfxUtil.loadImage(9);
                    GfxUtil.loadImage(10);
                    GfxUtil.loadImage(11);
                    GfxUtil.loadImage(57);
                    GfxUtil.loadImage(58);
                    GfxUtil.loadImage(59);
                    GfxUtil.loadImage(60);
                    GfxUtil.loadImageFrames(5, new byte[0]);
                    GfxUtil.loadImageFrames(6, new byte[0]);
                    GfxUtil.finishLoading();
                }
                promoPage = 0;
                // Gives four pages when promoStyle is nonzero and three otherwise.
                promoPageMax = ResourceLoader.promoStyle != 0 ? 3 : 2;
                GfxUtil.layoutText(new short[] {0}, ResourceLoader.promoText, null, 300, 0, 1);
                if(GameLoop.screenId == 78)
                    GameLoop.wipeOutActive = true;
                // In promo mode 1, style 0 goes straight to the link menu 81, and music stops in
                // either style.
                if(ResourceLoader.promoMode == 1)
                {
                    if(ResourceLoader.promoStyle == 0)
                        GameLoop.requestScreen(81);
                    TaskQueue.stop();
                    System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
                }
                break;

            case 81:
                showMenu(linkItems, null, null);
                break;

            case 82:
                showMenu(gameModeItems, null, null);
                break;

            case 83:
                // The remainder lies in -5..5, so abs gives an avatar from 0 to 5.
                MenuScreen.avatars[0] = Math.abs(GameCanvas.random.nextInt() % 6);
                MenuScreen.playerCount = 1;
                MenuScreen.practiceRound = 0;
                break;

            case 84:
                // A pending skip leaves the credits where they were and is consumed here;
                // otherwise the credits restart from page 0.
                if(skipNext)
                {
                    skipNext = false;
                } else
                {
                    creditPage = 0;
                    creditTimer = 0;
                }
                break;
        }
        // Runs after the setup, so the track choice sees the new screenId.
        playStateMusic();
    }

    /**
     * Copies item rows into menuItems and sets up SlotReel. By default the rows form vertical
     * reels below the logo. Screen 62 builds a spinner with optional entries removed, and screen
     * 63 adds the vibration row only where it is supported. Afterwards a title or a message box is
     * placed above SlotReel.topY, which is why this part runs after the reels are set up.
     */
    private static void showMenu(byte items[][], String title, String message) {
        int i = 0;
        int j = items.length;
        switch (GameLoop.screenId) {
            default:
                menuItems = new byte[items.length][];
                for(i = 0; i < j; i++)
                    menuItems[i] = items[i];

                // The reels start below the logo: logoY plus the logo height plus
                // GfxUtil.metrics[2].
                SlotReel.initReels(menuItems, (short)180, (short)(logoY + GfxUtil.imageInfo[2][6] + GfxUtil.metrics[2]), 0, j, 3, 1, 1, 0, 0, menuRowHeight);
                SlotReel.autoAdvance = false;
                break;

            case 62:
                // Entries go in order, and the counter i advances only for entries that are kept.
                // With no third entry and no promo entry, items 3, 4 and 5 land in slots 2, 3 and
                // 4, and the count passed on is 5. With both included, the count is 7.
                menuItems = new byte[items.length][];
                menuScreens = new byte[mainMenuScreens.length];
                menuIcons = new byte[mainMenuIcons.length][];
                menuItems[0] = items[0];
                menuIcons[0] = mainMenuIcons[0];
                menuScreens[0] = mainMenuScreens[0];
                i++;
                menuItems[1] = items[1];
                menuIcons[1] = mainMenuIcons[1];
                menuScreens[1] = mainMenuScreens[1];
                if(hasThirdButton)
                {
                    i++;
                    menuItems[2] = items[2];
                    menuIcons[2] = mainMenuIcons[2];
                    menuScreens[2] = mainMenuScreens[2];
                }
                i++;
                menuItems[i] = items[3];
                menuIcons[i] = mainMenuIcons[3];
                menuScreens[i] = mainMenuScreens[3];
                i++;
                menuItems[i] = items[4];
                menuIcons[i] = mainMenuIcons[4];
                menuScreens[i] = mainMenuScreens[4];
                i++;
                menuItems[i] = items[5];
                menuIcons[i] = mainMenuIcons[5];
                menuScreens[i] = mainMenuScreens[5];
                // The promo entry is offered only when promoMode is nonzero and promoType is 1.
                if(ResourceLoader.promoMode != 0 && ResourceLoader.promoType == 1)
                {
                    i++;
                    menuItems[i] = items[6];
                    menuIcons[i] = mainMenuIcons[6];
                    menuScreens[i] = mainMenuScreens[6];
                }
                i++;
                // The final i is the number of rows in use; the arrays beyond it are left null.
                SlotReel.initSpinner(menuIcons, menuItems, 180, 426, 0, i, 180, 532, 3, 3, 0);
                SlotReel.autoAdvance = true;
                break;

            case 63:
                menuItems = new byte[items.length][];
                menuScreens = new byte[optionScreens.length];
                menuItems[0] = items[0];
                menuScreens[0] = optionScreens[0];
                i++;
                // Without vibration support the menu has one row, and i stays 1.
                if(GameCanvas.vibrationSupported)
                {
                    menuItems[1] = items[1];
                    menuScreens[1] = optionScreens[1];
                    i++;
                }
                SlotReel.initReels(menuItems, (short)180, (short)(logoY + GfxUtil.imageInfo[2][6] + GfxUtil.metrics[2]), 0, i, 3, 1, 1, 0, 0, menuRowHeight);
                SlotReel.autoAdvance = true;
                // Puts the reels at the current settings: the volume index, and 0 for vibration on
                // or 1 for off.
                SlotReel.setIndex(0, TaskQueue.musicVolume);
                if(GameCanvas.vibrationSupported)
                    SlotReel.setIndex(1, GameCanvas.vibrationOn ? 0 : 1);
                break;
        }
        // Cleared first so that drawMessageBar shows nothing unless a message is given below.
        textLines[0] = null;
        menuTitle = title;
        if(menuTitle != null)
        {
            textLines[0] = null;
            textBoxHeight = 2 + GfxUtil.fontHeights[2];
            // Puts a one-line title box above the reels. For example, with a font 2 height of 20
            // and SlotReel.topY of 300: 300 - (22 + 20) = 258.
            textBoxY = SlotReel.topY - (GfxUtil.fontHeights[2] + 2 + textGap);
            GfxUtil.textWidth(2, menuTitle, 0);
        } else
        if(message != null)
        {
            menuTitle = null;
            messageIds[0] = 0;
            textLines[0] = message;
            // The message wraps at 350 pixels, and the box grows by lineStep per wrapped line plus
            // 2 pixels.
            textBoxHeight = 2 + GfxUtil.layoutText(messageIds, textLines, null, 350, 1, 0) * lineStep;
            textBoxY = SlotReel.topY - (textBoxHeight + textGap);
        }
    }

    /**
     * Runs once per tick for the current screen. It reads input, updates that screen's fields and
     * requests the next screen; most screens return to 62, 82 or 75 on key code 6.
     */
    public static void updateState() {
        switch (GameLoop.screenId) {
            default:
                break;

            case 59:
                // With two splash stages, the sound prompt follows at frame 60.
                if(GameLoop.screenFrames >= splashFrames.length * 30)
                    GameLoop.requestScreen(60);
                break;

            case 60:
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    // Row 0 turns music on with volume 1 to 3 from its reel; row 1 mutes it.
                    if(SlotReel.selectedIndex == 0)
                    {
                        TaskQueue.musicEnabled = true;
                        TaskQueue.musicVolume = SlotReel.reelIndices[SlotReel.selectedIndex] + 1;
                    } else
                    {
                        TaskQueue.musicEnabled = false;
                        TaskQueue.musicVolume = 0;
                    }
                    // Saves the sound choice before moving on.
                    ResourceLoader.saveRecord(2);
                    TaskQueue.play(1, 0);
                    // A promo with type 0 is shown before the loader; otherwise the loader comes
                    // next.
                    if(ResourceLoader.promoMode != 0 && ResourceLoader.promoType == 0)
                        GameLoop.requestScreen(78);
                    else
                        GameLoop.requestScreen(65);
                }
                break;

            case 62:
                SlotReel.handleInput();
                // Copied every tick so the cursor comes back when the menu is entered again.
                mainMenuIndex = SlotReel.selectedIndex;
                if(SlotReel.selectPending)
                    GameLoop.requestScreen(menuScreens[SlotReel.selectedIndex]);
                break;

            case 63:
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(62);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    // Both option rows map to -1, so a select never leaves the screen; only value
                    // changes act.
                    if(menuScreens[SlotReel.selectedIndex] != -1)
                        GameLoop.requestScreen(menuScreens[SlotReel.selectedIndex]);
                    break;
                }
                if(SlotReel.valueChanged)
                {
                    if(SlotReel.selectedIndex == 0)
                    {
                        // Reel value 0 means music off, and any other value is both on and the
                        // volume; the track is restarted so the new volume applies.
                        TaskQueue.musicEnabled = SlotReel.reelIndices[SlotReel.selectedIndex] != 0;
                        TaskQueue.musicVolume = SlotReel.reelIndices[SlotReel.selectedIndex];
                        TaskQueue.stop();
                        if(TaskQueue.musicEnabled)
                            TaskQueue.play(1, 0);
                    }
                    if(GameCanvas.vibrationSupported)
                    {
                        if(SlotReel.selectedIndex == 1)
                        {
                            // Reel index 0 means vibration on, and a 150 ms buzz confirms it.
                            GameCanvas.vibrationOn = SlotReel.reelIndices[1] == 0;
                            if(GameCanvas.vibrationOn)
                            {
                                GameCanvas.vibrate(150);
                            }
                        }
                    }
                    // Any change of either row is saved.
                    ResourceLoader.saveRecord(2);
                }
                break;

            case 64:
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(62);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    switch(SlotReel.selectedIndex)
                    {
                    case 0:
                        GameLoop.requestScreen(62);
                        break;

                    case 1:
                        // Quitting goes through exit promo 80 when the promo type is 2; otherwise
                        // it flags GameLoop to exit.
                        if(ResourceLoader.promoMode != 0 && ResourceLoader.promoType == 2)
                        {
                            GameLoop.requestScreen(80);
                            break;
                        }
                        GameLoop.exitRequested = true;
                        GameLoop.screenLoading = true;
                        break;
                    }
                }
                break;

            case 66:
                // secret key sequence that unlocks everything
                if(!cheatOn && GameLoop.cheatEnabled)
                {
                    // Cheat keys are only checked on frames when some key state is set.
                    if(GameCanvas.keyState != 0)
                    {
                        // cheatLevel counts key 9 presses but stops at 10.
                        if(GameCanvas.isKeyPressed(9, true) && cheatLevel < 10)
                            cheatLevel++;
                        // Only sequence values 0 and 1 are matched by keys here; values 2 and 3
                        // advance in the paging branches below.
                        if(cheatStep < cheatSequence.length && (GameCanvas.isKeyPressed(0, true) && cheatSequence[cheatStep] == 0 || GameCanvas.isKeyPressed(1, true) && cheatSequence[cheatStep] == 1))
                            cheatStep++;
                    }
                    // After all twelve steps, enableCheat sets cheatOn, and the !cheatOn guard
                    // stops further matching.
                    if(cheatStep == cheatSequence.length)
                        enableCheat();
                    if(cheatStep == 10)
                    {
                        ResourceLoader.reportEvent("");
                        ResourceLoader.reportEvent("");
                    }
                }
                if(GameCanvas.isKeyPressed(6, true))
                    GameLoop.requestScreen(62);
                else if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true) || GameCanvas.isTouchInRect(200, 610, 240, 640, true))
                {
                    aboutPage = (aboutPage + 1) % aboutPageCount;
                    // Shift binds looser than subtraction, so this equals (640 - lines * height) /
                    // 2, the same centring as in enterState.
                    aboutTextY = 640 - aboutPages[aboutPage].length * GfxUtil.fontHeights[0] >> 1;
                    // A forward page turn counts as sequence value 3.
                    if(cheatStep < cheatSequence.length && cheatSequence[cheatStep] == 3)
                        cheatStep++;
                }
                else
			    if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true) || GameCanvas.isTouchInRect(leftArrowX - 20, leftArrowY - 10, leftArrowX + 10, leftArrowY + 10, true))
			    {
			        // Adding the count before the modulo keeps the result non-negative: page 0
			        // goes back to page 3 of 4.
			        aboutPage = ((aboutPage - 1) + aboutPageCount) % aboutPageCount;
			        aboutTextY = 640 - aboutPages[aboutPage].length * GfxUtil.fontHeights[0] >> 1;
			        // A backward page turn counts as sequence value 2.
			        if(cheatStep < cheatSequence.length && cheatSequence[cheatStep] == 2)
			            cheatStep++;
			    }
                break;

            case 67:
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(62);
                    break;
                }
                if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true) || GameCanvas.isTouchInRect(200, 610, 240, 640, true))
                {
                    helpPage = (helpPage + 1) % helpPageCount;
                    // The same layout width and centring as in enterState are repeated for the
                    // newly shown page.
                    byte nextLines = GfxUtil.layoutText(helpPages[helpPage], GameLoop.labelStrings, helpColors[helpPage], 360 - GfxUtil.imageInfo[20][3] - 10, 0, 2);
                    helpTextY = pageTopMargin + 1 + (626 - nextLines * lineHeight - pageTopMargin - 1) / 2;
                } else
			    if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true) || GameCanvas.isTouchInRect(leftArrowX - 20, leftArrowY - 10, leftArrowX + 10, leftArrowY + 10, true))
			    {
			        helpPage = ((helpPage - 1) + helpPageCount) % helpPageCount;
			        byte prevLines = GfxUtil.layoutText(helpPages[helpPage], GameLoop.labelStrings, helpColors[helpPage], 360 - GfxUtil.imageInfo[20][3] - 10, 0, 2);
			        helpTextY = pageTopMargin + 1 + (626 - prevLines * lineHeight - pageTopMargin - 1) / 2;
			    }
                break;

            case 68:
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(82);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    // Rows 0, 1 and 2 give 2, 3 and 4 players.
                    MenuScreen.playerCount = SlotReel.selectedIndex + 2;
                    GameLoop.requestScreen(69);
                }
                break;

            case 69:
                // A select only starts the wipe; the choice is acted on later, once GameLoop
                // reports wipeDone.
                if(GameLoop.wipeInActive)
                {
                    if(GameLoop.wipeDone)
                        if(SlotReel.selectedIndex == 0)
                        {
                            // Clearing keepNameEntry makes screen 70 start a fresh entry.
                            keepNameEntry = false;
                            GameLoop.requestScreen(70);
                        } else
                        {
                            // Each next player takes the following avatar modulo 6, so up to six
                            // players all get different avatars.
                            MenuScreen.avatars[0] = Math.abs(GameCanvas.random.nextInt() % 6);
                            for(int k = 1; k < MenuScreen.playerCount; k++)
                                MenuScreen.avatars[k] = (MenuScreen.avatars[k - 1] + 1) % 6;

                            // Loads player 0's name into nameLetters; every pass of the outer loop
                            // writes the same values.
                            for(int slot = 0; slot < MenuScreen.playerCount; slot++)
                                for(int pos = 0; pos < 4; pos++)
                                    if(pos < playerNames[0].length() && playerNames[0].charAt(pos) != ' ')
                                    {
                                        if(playerNames[0].charAt(pos) < 'A')
                                            nameLetters[pos] = (byte)((playerNames[0].charAt(pos) - 48) + 26);
                                        else
                                            nameLetters[pos] = (byte)(playerNames[0].charAt(pos) - 65);
                                    } else
                                    {
                                        nameLetters[pos] = 35;
                                    }

                            MenuScreen.startGame();
                        }
                    break;
                }
                if(GameCanvas.isKeyPressed(6, true))
                {
                    // In multiplayer, going back returns to the player count menu; otherwise it
                    // returns to the game mode menu.
                    GameLoop.requestScreen(MenuScreen.mode == 2 ? 68 : 82);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    if(SlotReel.selectedIndex == 0)
                        GameLoop.wipeInActive = true;
                    if(SlotReel.selectedIndex == 1)
                        GameLoop.wipeInActive = true;
                }
                break;

            case 70:
                // During the closing wipe, input is ignored and blinkTimer keeps the value set
                // when the wipe began.
                if(GameLoop.wipeInActive)
                {
                    if(GameLoop.wipeDone)
                    {
                        // 199 means the entry was backed out of and returns to 69; 99 means all
                        // names are done and the game starts.
                        if(blinkTimer > 100)
                        {
                            GameLoop.requestScreen(69);
                            break;
                        }
                        MenuScreen.startGame();
                    }
                    break;
                }
                // Tracks whether a letter changed this tick, so the name check below runs only
                // then.
                boolean letterChanged = false;
                // Input is read only when no confirm countdown is running.
                if(blinkTimer <= 0)
                {
                    if(choosingAvatar)
                    {
                        // The touch rectangle lies just below the large avatar, under the lower
                        // arrow button.
                        if(GameCanvas.isKeyPressed(17, true) || GameCanvas.isKeyPressed(1, true) || GameCanvas.isTouchInRect(195, 320 + (avatarSize >> 1) + 40, 255, 320 + (avatarSize >> 1) + 40 + 30, true))
                        {
                            avatarDistinct = false;
                            // Steps forward until no earlier player has the same avatar. With at
                            // most four players and six avatars, a free one always exists.
                            while(!avatarDistinct)
                            {
                                MenuScreen.avatars[currentPlayer] = (MenuScreen.avatars[currentPlayer] + 1) % 6;
                                avatarDistinct = true;
                                if(MenuScreen.playerCount > 1)
                                {
                                    for(int other = 0; other < currentPlayer; other++)
                                        if(MenuScreen.avatars[currentPlayer] == MenuScreen.avatars[other])
                                            avatarDistinct = false;

                                }
                            }

                            // Nudges the lower button by half of GfxUtil.metrics[1]; drawState
                            // then eases it back.
                            arrowShift = GfxUtil.metrics[1] >> 1;
                        } else
                        if(GameCanvas.isKeyPressed(11, true) || GameCanvas.isKeyPressed(0, true) || GameCanvas.isTouchInRect(195, 320 - (avatarSize >> 1) - 40 - 30, 255, 320 - (avatarSize >> 1) - 40, true))
                        {
                            // The touch rectangle lies just above the large avatar, over the upper
                            // arrow button.
                            avatarDistinct = false;
                            while(!avatarDistinct)
                            {
                                // Adding 5 modulo 6 steps back one: 0 becomes 5.
                                MenuScreen.avatars[currentPlayer] = (MenuScreen.avatars[currentPlayer] + 5) % 6;
                                avatarDistinct = true;
                                if(MenuScreen.playerCount > 1)
                                {
                                    for(int other = 0; other < currentPlayer; other++)
                                        if(MenuScreen.avatars[currentPlayer] == MenuScreen.avatars[other])
                                            avatarDistinct = false;

                                }
                            }

                            arrowShift = -(GfxUtil.metrics[1] >> 1);
                        } else
                        if(GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(14, true) || GameCanvas.isTouchInRect(195, 290, 255, 350, true))
                            blinkTimer = 10;
                        else
                        if(GameCanvas.isKeyPressed(6, true))
                        {
                            // From a later player, key 6 reopens the previous player's name for
                            // editing.
                            if(currentPlayer - 1 >= 0)
                            {
                                choosingAvatar = false;
                                currentPlayer--;
                                letterIndex = 0;
                                for(int pos = 0; pos < 4; pos++)
                                    if(pos < playerNames[currentPlayer].length() && playerNames[currentPlayer].charAt(pos) != ' ')
                                    {
                                        if(playerNames[currentPlayer].charAt(pos) < 'A')
                                            nameLetters[pos] = (byte)((playerNames[currentPlayer].charAt(pos) - 48) + 26);
                                        else
                                            nameLetters[pos] = (byte)(playerNames[currentPlayer].charAt(pos) - 65);
                                    } else
                                    {
                                        nameLetters[pos] = 35;
                                    }

                            } else
                            {
                                // From player 0, key 6 starts the wipe with 199, which later leads
                                // back to screen 69.
                                GameLoop.wipeInActive = true;
                                blinkTimer = 199;
                            }
                        }
                    } else
                    {
                        if(GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(14, true))
                        {
                            // A name equal to any earlier player's name marks nameValid false and
                            // blocks the confirm.
                            if(MenuScreen.playerCount > 1)
                            {
                                for(int other = 0; other < currentPlayer; other++)
                                {
                                    // Builds the current name from the four letters, trimmed, for
                                    // the comparison.
                                    String word = "";
                                    for(int pos = 0; pos < 4; pos++)
                                        word = word + letters[nameLetters[pos]];

                                    word = word.trim();
                                    if(playerNames[other].equals(word))
                                    {
                                        nameValid = false;
                                        break;
                                    }
                                }

                            }
                            // A valid name starts the 10-frame countdown that ends letter editing.
                            if(nameValid)
                                blinkTimer = 10;
                        } else
                        if(GameCanvas.isKeyPressed(6, true))
                        {
                            // Going back to the avatar clears the duplicate warning and any
                            // countdown.
                            nameValid = true;
                            choosingAvatar = true;
                            blinkTimer = 0;
                        } else
                        if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true))
                            letterIndex = (letterIndex + 1) % 4;
                        else
                        if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true))
                            letterIndex = (letterIndex + 3) % 4;
                        // The letter steps on the first frame (ticks 0), pauses while the ticks
                        // run from 1 to 5, then steps every frame once the ticks exceed 5, as long
                        // as the checks keep reporting the key.
                        if(repeatTicks == 0 || repeatTicks > repeatDelay)
                            if(GameCanvas.isKeyPressed(0, false) || GameCanvas.isKeyPressed(11, false) || upPressedFlag)
                            {
                                upPressedFlag = false;
                                // Wraps forward: index 35 goes to 0, and 'Z' (25) goes to '0'
                                // (26).
                                nameLetters[letterIndex] = (byte)((nameLetters[letterIndex] + 1) % 36);
                                letterChanged = true;
                            } else
                            if(GameCanvas.isKeyPressed(1, false) || GameCanvas.isKeyPressed(17, false) || downPressedFlag)
                            {
                                downPressedFlag = false;
                                // Adding 35 modulo 36 steps back one: index 0 becomes 35.
                                nameLetters[letterIndex] = (byte)((nameLetters[letterIndex] + 35) % 36);
                                letterChanged = true;
                            }
                        repeatTicks++;
                        // The repeat counter resets on any frame when none of the four letter keys
                        // report.
                        if(!GameCanvas.isKeyPressed(0, false) && !GameCanvas.isKeyPressed(11, false) && !GameCanvas.isKeyPressed(1, false) && !GameCanvas.isKeyPressed(17, false))
                            repeatTicks = 0;
                        // After a change, the name is checked again against earlier players so the
                        // warning updates at once.
                        if(letterChanged)
                        {
                            nameValid = false;
                            for(int pos = 0; pos < 4; pos++)
                            {
                                if(nameLetters[pos] == 36)
                                    continue;
                                nameValid = true;
                                break;
                            }

                            if(MenuScreen.playerCount > 1)
                            {
                                for(int other = 0; other < currentPlayer; other++)
                                {
                                    String word = "";
                                    for(int pos = 0; pos < 4; pos++)
                                        word = word + letters[nameLetters[pos]];

                                    word = word.trim();
                                    if(playerNames[other].equals(word))
                                    {
                                        nameValid = false;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                // Counts the confirm delay down. At zero it flips between avatar and name entry,
                // and the work below runs once.
                if(blinkTimer > 0)
                {
                    blinkTimer--;
                    if(blinkTimer <= 0)
                    {
                        blinkTimer = 0;
                        choosingAvatar = !choosingAvatar;
                        if(choosingAvatar)
                        {
                            // Leaving name entry stores the four letters, trimmed, as this
                            // player's name.
                            playerNames[currentPlayer] = "";
                            for(int pos = 0; pos < 4; pos++)
                                playerNames[currentPlayer] = playerNames[currentPlayer] + letters[nameLetters[pos]];

                            playerNames[currentPlayer] = playerNames[currentPlayer].trim();
                            // After the last player, the wipe starts with 99, which leads to
                            // MenuScreen.startGame.
                            if(currentPlayer + 1 >= MenuScreen.playerCount)
                            {
                                GameLoop.wipeInActive = true;
                                blinkTimer = 99;
                                break;
                            }
                            // Moves to the next player and loads any name already stored for them.
                            letterIndex = 0;
                            currentPlayer++;
                            for(int pos = 0; pos < 4; pos++)
                                if(pos < playerNames[currentPlayer].length() && playerNames[currentPlayer].charAt(pos) != ' ')
                                {
                                    if(playerNames[currentPlayer].charAt(pos) < 'A')
                                        nameLetters[pos] = (byte)((playerNames[currentPlayer].charAt(pos) - 48) + 26);
                                    else
                                        nameLetters[pos] = (byte)(playerNames[currentPlayer].charAt(pos) - 65);
                                } else
                                {
                                    nameLetters[pos] = 35;
                                }

                            // The next player's avatar steps forward at least once and then until
                            // it is free. For example, if player 0 chose 1, player 1 moves from 1
                            // to 2.
                            avatarDistinct = false;
                            while(!avatarDistinct)
                            {
                                MenuScreen.avatars[currentPlayer] = (MenuScreen.avatars[currentPlayer] + 1) % 6;
                                avatarDistinct = true;
                                for(int other = 0; other < currentPlayer; other++)
                                    if(MenuScreen.avatars[currentPlayer] == MenuScreen.avatars[other])
                                        avatarDistinct = false;

                            }

                        }
                    }
                }
                break;

            case 71:
            case 73:
                // Key 6 returns to the game mode menu.
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(82);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                    if(SlotReel.selectedIndex == 0)
                    {
                        // Resuming starts the game at once with the saved state.
                        resumeFlag = true;
                        MenuScreen.startGame();
                    } else
                    if(SlotReel.selectedIndex == 1)
                    {
                        // Starting over goes to player count after prompt 73, or to the name
                        // prompt after prompt 71.
                        resumeFlag = false;
                        if(GameLoop.screenId == 73)
                            GameLoop.requestScreen(68);
                        else
                            GameLoop.requestScreen(69);
                    }
                // Each prompt keeps its opening text and swaps the suffix to match the highlighted
                // row.
                if(GameLoop.screenId == 71)
                {
                    if(SlotReel.selectionChanged)
                    {
                        // Row 0 uses item 30 and row 1 uses item 29.
                        textLines[0] = GameLoop.itemNames[27] + GameLoop.itemNames[30 - SlotReel.selectedIndex];
                        textBoxHeight = 2 + GfxUtil.layoutText(messageIds, textLines, null, 350, 1, 0) * lineStep;
                        textBoxY = SlotReel.topY - (textBoxHeight + textGap);
                    }
                } else
                if(GameLoop.screenId == 73 && SlotReel.selectionChanged)
                {
                    textLines[0] = GameLoop.itemNames[28] + GameLoop.itemNames[30 - SlotReel.selectedIndex];
                    textBoxHeight = 2 + GfxUtil.layoutText(messageIds, textLines, null, 350, 1, 0) * lineStep;
                    textBoxY = SlotReel.topY - (textBoxHeight + textGap);
                }
                break;

            case 75:
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(62);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                    switch(SlotReel.selectedIndex)
                    {
                    case 0:
                        // Both table views use screen 76; multiRecords selects the half shown.
                        multiRecords = false;
                        GameLoop.requestScreen(76);
                        break;

                    case 1:
                        multiRecords = true;
                        GameLoop.requestScreen(76);
                        break;

                    case 2:
                        GameLoop.requestScreen(77);
                        break;
                    }
                break;

            case 76:
                // When the outgoing wipe finishes, control returns to the records menu and
                // MenuScreen.insertRank is set to 3.
                if(GameLoop.wipeDone)
                {
                    GameLoop.requestScreen(75);
                    MenuScreen.insertRank = 3;
                    break;
                }
                // Integer decay of the shake: 9, 6, 4, 2, 1, 0.
                shakeOffset = (shakeOffset * 2) / 3;
                if(GameCanvas.isKeyPressed(6, true))
                {
                    // Key 6 starts the wipe; the return happens once wipeDone is reported.
                    GameLoop.wipeInActive = true;
                    break;
                }
                if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true) || GameCanvas.isTouchInRect(rightArrowX - 22, rightArrowY - 22, rightArrowX + 22, rightArrowY + 22, true))
                {
                    // Round 4 is skipped when the multiplayer table is shown: 3 goes forward to 5.
                    recordRound = (recordRound + 1) % 8;
                    if(recordRound == 4 && multiRecords)
                        recordRound++;
                } else
			    if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true) || GameCanvas.isTouchInRect(leftArrowX - 22, leftArrowY - 22, leftArrowX + 22, leftArrowY + 22, true))
			    {
			        // Backward wrap; in multiplayer, 5 goes back past 4 to 3.
			        recordRound = ((recordRound + 8) - 1) % 8;
			        if(recordRound == 4 && multiRecords)
			            recordRound--;
			    }
                break;

            case 77:
                if(GameLoop.wipeDone)
                {
                    GameLoop.requestScreen(75);
                    break;
                }
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.wipeInActive = true;
                    break;
                }
                if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true) || GameCanvas.isTouchInRect(leftArrowX - 22, leftArrowY - 22, leftArrowX + 22, leftArrowY + 22, true))
                {
                    // Five award pages wrap at both ends: page 0 goes back to page 4.
                    awardPage = ((awardPage - 1) + 5) % 5;
                    break;
                }
			    if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true) || GameCanvas.isTouchInRect(rightArrowX - 22, rightArrowY - 22, rightArrowX + 22, rightArrowY + 22, true))
			        awardPage = (awardPage + 1) % 5;
                break;

            case 78:
                // After the wipe, the promo hands over to the loader 65.
                if(GameLoop.wipeDone)
                {
                    GameLoop.requestScreen(65);
                    break;
                }
                // Promo pages are clamped, not wrapped.
                if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true))
                {
                    if(promoPage > 0)
                        promoPage--;
                } else
                if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true))
                {
                    if(promoPage < promoPageMax)
                        promoPage++;
                }
                // In style 0, any of keys 4, 5 or 14 opens the link menu, and key 5 also starts
                // the wipe on the same frame.
                if(ResourceLoader.promoStyle == 0)
                {
                    if(GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(14, true))
                        GameLoop.requestScreen(81);
                    if(GameCanvas.isKeyPressed(5, true))
                        GameLoop.wipeInActive = true;
                } else
			    if(ResourceLoader.promoStyle == 1)
			    {
			        // Style 1 only leaves through the wipe, on key 6 or a confirm key.
			        if(GameCanvas.isKeyPressed(6, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(14, true))
			        {
			            GameLoop.wipeInActive = true;
			        }
			    }
                break;

            case 79:
                if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true))
                {
                    if(promoPage > 0)
                        promoPage--;
                } else
                if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true))
                {
                    if(promoPage < promoPageMax)
                        promoPage++;
                }
                if(ResourceLoader.promoStyle == 0)
                {
                    // In style 0, confirm keys or a touch near the left arrow open the link menu,
                    // and key 6 or a touch near the right arrow returns to the loader.
                    if(GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(14, true) || GameCanvas.isTouchInRect(leftArrowX - 22, leftArrowY - 22, leftArrowX + 22, leftArrowY + 22, true))
                    {
                        GameLoop.requestScreen(81);
                        break;
                    }
    			    if(GameCanvas.isKeyPressed(6, true) || GameCanvas.isTouchInRect(rightArrowX - 22, rightArrowY - 22, rightArrowX + 22, rightArrowY + 22, true))
    			        GameLoop.requestScreen(65);
                } else
			    if(ResourceLoader.promoStyle == 1 && GameCanvas.isKeyPressed(6, true))
			        GameLoop.requestScreen(65);
                break;

            case 80:
                if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true))
                {
                    if(promoPage > 0)
                        promoPage--;
                } else
                if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true))
                {
                    if(promoPage < promoPageMax)
                        promoPage++;
                }
                if(ResourceLoader.promoStyle == 0)
                {
                    // In style 0, confirm opens the link menu and key 6 exits the application.
                    if(GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(14, true))
                        GameLoop.requestScreen(81);
                    else
                    if(GameCanvas.isKeyPressed(6, true))
                        GameLoop.exitApp();
                } else
			    if(ResourceLoader.promoStyle == 1)
			        if(GameCanvas.isKeyPressed(6, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(14, true))
			        {
			            GameLoop.exitApp();
			        }
                break;

            case 81:
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    if(SlotReel.selectedIndex == 1)
                    {
                        // Promo mode 1 always opens link 3; otherwise the link matches the promo
                        // page last shown.
                        if(ResourceLoader.promoMode == 1)
                            ResourceLoader.openLink(ResourceLoader.promoLinks[3]);
                        else
                            ResourceLoader.openLink(ResourceLoader.promoLinks[promoPage]);
                        // Clearing the pending select keeps the link menu on screen after the link
                        // is opened.
                        SlotReel.selectPending = false;
                    } else
                    if(SlotReel.selectedIndex == 0)
                        if(ResourceLoader.promoType == 2)
                            GameLoop.exitApp();
                        else
                            GameLoop.requestScreen(65);
                }
                // Key 6 leaves only when promoType is 1.
                if(ResourceLoader.promoType == 1 && GameCanvas.isKeyPressed(6, true))
                    GameLoop.requestScreen(65);
                break;

            case 82:
                if(GameCanvas.isKeyPressed(6, true))
                {
                    GameLoop.requestScreen(62);
                    break;
                }
                SlotReel.handleInput();
                if(SlotReel.selectPending)
                {
                    switch(SlotReel.selectedIndex)
                    {
                    default:
                        break;

                    case 0:
                        MenuScreen.mode = 0;
                        MenuScreen.playerCount = 1;
                        // A saved single game is offered for resume first; otherwise any save flag
                        // is cleared, the records are stored, and name entry begins.
                        if(singleGameSaved)
                            GameLoop.requestScreen(71);
                        else
                        {
                            singleGameSaved = false;
                            resumeFlag = false;
                            System.gc();
                            ResourceLoader.saveRecord(0);
                            GameLoop.requestScreen(69);
                        }
                        break;

                    case 1:
                        MenuScreen.mode = 2;
                        if(multiGameSaved)
                            GameLoop.requestScreen(73);
                        else
                        {
                            // Without a saved multiplayer game, the player count is reset before
                            // the player count menu opens.
                            multiGameSaved = false;
                            resumeFlag = false;
                            MenuScreen.playerCount = 1;
                            System.gc();
                            ResourceLoader.saveRecord(0);
                            GameLoop.requestScreen(68);
                        }
                        break;

                    case 2:
                        // Practice uses the round picker 83, whose enterState sets one player and
                        // a random avatar.
                        MenuScreen.mode = 1;
                        GameLoop.requestScreen(83);
                        break;
                    }
                }
                break;

            case 83:
                if(GameCanvas.isKeyPressed(2, true) || GameCanvas.isKeyPressed(13, true) || GameCanvas.isTouchInRect(leftArrowX - 22, leftArrowY - 22, leftArrowX + 22, leftArrowY + 22, true))
                {
                    // Rounds wrap from 0 back to 7.
                    MenuScreen.practiceRound = ((MenuScreen.practiceRound + 8) - 1) % 8;
                    break;
                }
			    if(GameCanvas.isKeyPressed(3, true) || GameCanvas.isKeyPressed(15, true) || GameCanvas.isTouchInRect(rightArrowX - 22, rightArrowY - 22, rightArrowX + 22, rightArrowY + 22, true))
			        MenuScreen.practiceRound = (MenuScreen.practiceRound + 1) % 8;
                else
                if(GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(14, true))
                {
                    // Only rounds marked in roundsPlayed can be started; a confirm on another
                    // round does nothing.
                    if(roundsPlayed[MenuScreen.practiceRound])
                        MenuScreen.startGame();
                } else
                if(GameCanvas.isKeyPressed(6, true))
                    GameLoop.requestScreen(82);
                break;

            case 84:
                // A confirm key, or more than 100 frames, moves to the next page; the last page
                // returns to the main menu.
                creditTimer++;
                if(GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(14, true) || creditTimer > 100)
                    if(creditPage + 1 < aboutPageCount)
                    {
                        creditPage++;
                        creditTimer = 0;
                    } else
                    {
                        GameLoop.requestScreen(62);
                    }
                else
                if(GameCanvas.isKeyPressed(6, true))
                    GameLoop.requestScreen(62);
                break;

            case 85:
                if(GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(14, true))
                {
                    // Returning to name entry keeps its progress through keepNameEntry.
                    if(GameLoop.previousScreen == 70)
                        keepNameEntry = true;
                    // A pending promo is shown once, on page 79, instead of the earlier screen.
                    if(ResourceLoader.promoPending)
                    {
                        ResourceLoader.promoPending = false;
                        GameLoop.requestScreen(79);
                        System.out.println("");
                    } else
                    {
                        // Otherwise control returns to the screen that was open before.
                        GameLoop.requestScreen(GameLoop.previousScreen);
                    }
                    // Called directly because this path skips enterState's own music step.
                    playStateMusic();
                }
                break;
        }
    }

    /**
     * Paints background layers selected by bits. Bit 1 is a vertical gradient, bit 2 a scrolling
     * tile, bit 4 sparkle particles, and bits 0x10, 0x20, 0x80 and 0x40 are frame variants built
     * from images 19 and 20. Bit 8 adds the logo or image 3 only inside those frame variants. For
     * example, 29 is 1 + 4 + 8 + 16.
     */
    public static void drawLayers(Graphics g, int layers) {
        if((layers & 1) != 0)
        {
            // 22 bands of 32 pixels cover 704 ≥ 640; each band is 33 pixels tall, so neighbours
            // overlap by one pixel.
            for(int band = 0; band < 22; band++)
            {
                // The blend weight rises by 11 per band, from 0 to 231.
                g.setColor(GfxUtil.blendColor(0, 3492188, 11 * band));
                g.fillRect(0, 32 * band, 360, 33);
            }

        }
        if((layers & 2) != 0)
        {
            // The scroll offset cycles through one tile width, taken from imageInfo[41][3].
            int scrollX = GameLoop.animFrame % GfxUtil.imageInfo[41][3];
            // Three columns (left, centre, right) by two rows keep the tiled area covered while it
            // scrolls.
            GfxUtil.drawImage(18, scrollX, 0, 0, 0);
            GfxUtil.drawImage(18, scrollX, GfxUtil.imageInfo[41][4], 0, 0);
            GfxUtil.drawImage(18, scrollX - GfxUtil.imageInfo[41][3], 0, 0, 0);
            GfxUtil.drawImage(18, scrollX - GfxUtil.imageInfo[41][3], GfxUtil.imageInfo[41][4], 0, 0);
            GfxUtil.drawImage(18, scrollX + GfxUtil.imageInfo[41][3], 0, 0, 0);
            GfxUtil.drawImage(18, scrollX + GfxUtil.imageInfo[41][3], GfxUtil.imageInfo[41][4], 0, 0);
        }
        if((layers & 4) != 0)
        {
            // A new burst starts every 20 frames.
            if(GameLoop.animFrame % 20 == 0)
            {
                // The origin is random on the 360 by 640 screen, in 16.16 fixed point.
                int originX = Math.abs(GameCanvas.random.nextInt() % 360) << 16;
                int originY = Math.abs(GameCanvas.random.nextInt() % 640) << 16;
                int sparkle = sparkleColors[sparkleIndex++ % sparkleColors.length];
                for(int spark = 0; spark < 20; spark++)
                {
                    // The 20 sparks are spread evenly around the 512-entry sine table, about 25
                    // entries apart.
                    int angle = (spark * 512) / 20;
                    int sinValue = 3 * GfxUtil.sineTable[angle % 512];
                    // An offset of 127, about a quarter of the table, gives the cosine; each speed
                    // gets up to ±65535 of random jitter.
                    int speedX = 3 * GfxUtil.sineTable[(angle + 127) % 512] + GameCanvas.random.nextInt() % 65536;
                    int speedY = sinValue + GameCanvas.random.nextInt() % 65536;
                    // The extra motion terms are the speeds shifted right by 5, with 3000 taken
                    // off the vertical one.
                    GfxUtil.addParticle(originX, originY, speedX, speedY, speedX >> 5, (speedY >> 5) - 3000, 28, sparkle, 1);
                }

            }
            // Particles are drawn every frame, not only in frames that start a burst.
            GfxUtil.drawParticles(g, true);
        }
        if((layers & 0x10) != 0)
        {
            GfxUtil.drawImage(20, (-GfxUtil.imageInfo[20][3] >> 1) + GfxUtil.imageInfo[19][5], 0, 0, 0);
            GfxUtil.drawImage(19, (GfxUtil.imageInfo[20][3] >> 1) + GfxUtil.imageInfo[19][3] - GfxUtil.imageInfo[19][5], 0, 0, 2);
            if((layers & 8) != 0)
            {
                // With cheatOn, image 3 is drawn with flag 3 instead of 0.
                GfxUtil.drawImage(3, 60, 80, 0, cheatOn ? 3 : 0);
            }
        }
        if((layers & 0x20) != 0)
        {
            // Image 20 is tiled between the inner edges of the two image 19 pieces.
            int x = 90 - GfxUtil.imageInfo[19][5];
            for(int end = 270 + GfxUtil.imageInfo[19][5]; x < end; x += GfxUtil.imageInfo[20][3])
            {
                int shift = 0;
                // The last tile is pulled left so it ends exactly at end: if it would overshoot by
                // 12 pixels, it is drawn 12 pixels further left.
                if(x + GfxUtil.imageInfo[20][3] > end)
                    shift = -(x + GfxUtil.imageInfo[20][3] - end);
                GfxUtil.drawImage(20, x + shift, 0, 0, 0);
            }
            GfxUtil.drawImage(19, 90 - GfxUtil.imageInfo[19][3] + GfxUtil.imageInfo[19][5], 0, 0, 0);
            GfxUtil.drawImage(19, 270 + GfxUtil.imageInfo[19][3] - GfxUtil.imageInfo[19][5], 0, 0, 2);
            if((layers & 8) != 0)
            {
                GfxUtil.drawImage(2, 180, logoY, 0, cheatOn ? 3 : 0);
            }
        }
        if((layers & 0x80) != 0)
        {
            // Fixed positions for image 20 at both screen edges, with image 19 slightly offset.
            GfxUtil.drawImage(20, -15, 0, 0, 0);
            GfxUtil.drawImage(20, 273, 0, 0, 0);
            GfxUtil.drawImage(19, 90 - GfxUtil.imageInfo[19][3] + GfxUtil.imageInfo[19][5] - 2, 0, 0, 0);
            GfxUtil.drawImage(19, 270 + GfxUtil.imageInfo[19][3] - GfxUtil.imageInfo[19][5] - 6, 0, 0, 2);
            if((layers & 8) != 0)
            {
                GfxUtil.drawImage(2, 180, logoY, 0, cheatOn ? 3 : 0);
            }
        }
        if((layers & 0x40) != 0)
        {
            g.setColor(1852825);
            // A solid column, centred on x 180, fills the gap between the two image 19 pieces.
            g.fillRect(90 - GfxUtil.imageInfo[19][5], 0, 180 + (GfxUtil.imageInfo[19][5] << 1), 640);
            GfxUtil.drawImage(19, 90 - GfxUtil.imageInfo[19][3] + GfxUtil.imageInfo[19][5], 0, 0, 0);
            GfxUtil.drawImage(19, 270 + GfxUtil.imageInfo[19][3] - GfxUtil.imageInfo[19][5], 0, 0, 2);
            if((layers & 8) != 0)
            {
                GfxUtil.drawImage(2, 180, logoY, 0, cheatOn ? 3 : 0);
            }
        }
    }

    /**
     * Paints the current screen and sets its soft keys. Several cases also store arrow positions
     * or read touches that updateState acts on next.
     */
    public static void drawState(Graphics g) {
    	System.out.println("Main.ms_iState        "+GameLoop.screenId);
        switch(GameLoop.screenId)
        {
        default:
            break;

        case 59:
            // The stage is clamped to the last colour. Earlier stages draw their image centred,
            // and the last stage draws it at the corner.
            int stage = GameLoop.screenFrames / 30;
            if(stage >= splashColors.length)
                stage = splashColors.length - 1;
            g.setColor(splashColors[stage]);
            g.fillRect(0, 0, 360, 640);
            if(stage < splashColors.length - 1)
                GfxUtil.drawImage(splashFrames[stage], 180, 320, 0, 0);
            else
                GfxUtil.drawImage(splashFrames[stage], 0, 0, 0, 0);
            break;

        case 60:
            // 41 is 1 + 8 + 32: the gradient, the tiled frame and the logo.
            drawLayers(g, 41);
            SlotReel.render(g);
            GameLoop.setSoftKeys(-1, -1);
            break;

        case 62:
            // Painting the main menu resets the about and help pages, then falls through to the
            // shared menu drawing.
            aboutPage = 0;
            helpPage = 0;
        case 63:
        case 64:
        case 68:
        case 69:
        case 71:
        case 73:
        case 75:
        case 82:
            // The scrolling tile plus the 0x80 frame with the logo, then the message bar and reels
            // on top.
            drawLayers(g, 10 | 0x80 | 8);
            drawMessageBar(g);
            SlotReel.render(g);
            // The main menu shows no soft keys; the other menus show item 10 on the right.
            if(GameLoop.screenId == 62)
                GameLoop.setSoftKeys(-1, -1);
            else
                GameLoop.setSoftKeys(-1, 10);
            break;

        case 66:
            drawLayers(g, 29);
            int lineY = aboutTextY;
            for(int line = 0; line < aboutPages[aboutPage].length; line++)
            {
                // The last about page uses the platform's large plain system font, drawn in white.
                if(aboutPage == aboutPages.length - 1)
                {
                    g.setFont(Font.getFont(0, 0, 16));
                    g.setColor(255, 255, 255);
                    g.drawString(GameLoop.labelStrings[aboutPages[aboutPage][line]], 180 + (GfxUtil.imageInfo[20][3] >> 2), lineY, 17);
                } else
                {
                    GfxUtil.drawString(g, 0, GameLoop.labelStrings[aboutPages[aboutPage][line]], 180 + (GfxUtil.imageInfo[20][3] >> 2), lineY, 2, 17, -1);
                }
                lineY += GfxUtil.fontHeights[0];
            }

            // Page counter such as "2/4", at the bottom centre.
            GfxUtil.drawString(g, 0, aboutPage + 1 + "/" + aboutPages.length, 180, 639, 2, 65, -1);
            if(cheatOn)
                GfxUtil.drawString(g, 1, "CHEAT OK!!!", 1, 1, 1, 20, -1);
            leftArrowX = 135;
            leftArrowY = 640 - (GfxUtil.metrics[0] >> 1);
            // The triangles use white on three frames of every four; on the remaining frame they
            // keep the colour already set.
            if((GameLoop.animFrame & 3) >= 1)
                g.setColor(255, 255, 255);
            g.fillTriangle(140, 620, 130, 630, 140, 640);
            rightArrowX = 225;
            rightArrowY = 640 - (GfxUtil.metrics[0] >> 1);
            if((GameLoop.animFrame & 3) >= 1)
                g.setColor(255, 255, 255);
            g.fillTriangle(220, 620, 230, 630, 220, 640);
            GameLoop.setSoftKeys(-1, 10);
            break;

        case 67:
            drawLayers(g, 29);
            GfxUtil.drawTextBlock(g, helpPages[helpPage], GameLoop.labelStrings, helpColors[helpPage], GfxUtil.imageInfo[20][3] - 1, helpTextY, 360 - GfxUtil.imageInfo[20][3] - 10, 0, 2, lineHeight, 20, -1, false, true);
            GfxUtil.drawString(g, 0, helpPage + 1 + "/" + helpPages.length, 180, 639, 2, 65, -1);
            leftArrowX = 135;
            leftArrowY = 640 - (GfxUtil.metrics[0] >> 1);
            if((GameLoop.animFrame & 3) >= 1)
                g.setColor(255, 255, 255);
            g.fillTriangle(140, 620, 130, 630, 140, 640);
            rightArrowX = 225;
            rightArrowY = 640 - (GfxUtil.metrics[0] >> 1);
            if((GameLoop.animFrame & 3) >= 1)
                g.setColor(255, 255, 255);
            g.fillTriangle(220, 620, 230, 630, 220, 640);
            GameLoop.setSoftKeys(-1, 10);
            break;

        case 70:
            // 5 is 1 + 4: the gradient and sparkles; the frame layers are drawn last at 24.
            drawLayers(g, 5);
            if(MenuScreen.playerCount > 1)
            {
                for(int slot = 0; slot < MenuScreen.playerCount; slot++)
                {
                    // The slots are spread across the width. With 2 players the step is 90 + 4 =
                    // 94, giving x 180 and 274; with 4 players it is 58, giving 144, 202, 260 and
                    // 318.
                    int slotX = 86 + (270 / (MenuScreen.playerCount + 1) + 4) * (slot + 1);
                    // Earlier players, the player naming now, and everyone during the closing wipe
                    // (blinkTimer 99) show an avatar at scale 128, which is half of the 256 used
                    // for full size. The others show "?".
                    if(slot < currentPlayer || GameLoop.wipeInActive && blinkTimer < 100 || slot == currentPlayer && !choosingAvatar)
                        GfxUtil.drawScaledImage(21 + MenuScreen.avatars[slot], slotX + 1, avatarRowY + 1, 128, 128, 255, 0);
                    else
                        GfxUtil.drawString(g, 2, "?", slotX + 1, avatarRowY + 1, 0, 3, -1);
                    g.setColor(9868950);
                    // The current slot's frame blinks white for 5 of every 10 frames.
                    if(slot == currentPlayer && GameLoop.animFrame % 10 < 5)
                        g.setColor(16777215);
                    g.drawRect(slotX - (avatarSize >> 2), avatarRowY - (avatarSize >> 2), avatarSize >> 1, avatarSize >> 1);
                    if(slot < currentPlayer || GameLoop.wipeInActive && blinkTimer < 100)
                        GfxUtil.drawString(g, 0, playerNames[slot], slotX, avatarRowY + (avatarSize >> 2) + 3, 1, 17, -1);
                }

            }
            // A shaded panel is drawn behind the large avatar at x 225, y 320.
            drawPanel(g, 225, 320, avatarSize);
            GfxUtil.drawImage(21 + MenuScreen.avatars[currentPlayer], 225, 320, 0, 0);
            // The arrow buttons appear only in avatar mode and blink on odd countdown ticks.
            if(choosingAvatar && (blinkTimer & 1) == 0)
            {
                int upShift = 0;
                int downShift = 0;
                // Each frame moves arrowShift one step toward 0, so the nudged button eases back.
                if(arrowShift < 0)
                    upShift = arrowShift++;
                if(arrowShift > 0)
                    downShift = arrowShift--;
                SlotReel.drawGradientButton(g, 225, 320 - (avatarSize >> 1) - 40 + upShift, avatarSize - (avatarSize >> 2) - upShift, 2);
                SlotReel.drawGradientButton(g, 225, 320 + (avatarSize >> 1) + 40 + downShift, avatarSize - (avatarSize >> 2) + downShift, 3);
            }
            // In letter mode, a dark band with edge lines and a caption box sits under the avatar,
            // plus a warning while the name is a duplicate.
            if(!choosingAvatar)
            {
                g.setColor(0);
                g.fillRect(0, bandY, 360, bandHeight);
                
                g.setColor(9868950);
                g.fillRect(0, bandY - 1, 360, 1);
                g.fillRect(0, bandY + bandHeight, 360, 1);
                drawDialogBox(g, 225, bandY, 216, GfxUtil.fontHeights[1], GameLoop.itemNames[17]);
                if(!nameValid)
                    GfxUtil.drawString(g, 0, GameLoop.itemNames[72], 216, bandY + bandHeight + GfxUtil.fontHeights[0], 1, 3, -1);
            }
            for(int pos = 0; pos < 4; pos++)
            {
                // Letters disappear on odd countdown ticks in letter mode, so they blink during
                // the confirm delay.
                if(choosingAvatar || (blinkTimer & 1) != 1)
                {
                    GfxUtil.drawString(g, 2, letters[nameLetters[pos]], 171 + pos * 36, nameTextY, 0, 3, -1);
                    // Touching a letter selects it; the touch is read here because the letter
                    // positions are computed here.
                    if(GameCanvas.isTouchInRect(159 + pos * 36 - 5, nameTextY - 12, 183 + pos * 36 + 5, nameTextY + (GfxUtil.fontHeights[2] >> 1), true))
                        letterIndex = pos;
                }
                // The arrows above and below the selected letter show on two of every four frames,
                // and only while editing with no countdown running.
                if((GameLoop.animFrame & 3) < 2 && pos == letterIndex && !choosingAvatar && blinkTimer == 0)
                {
                    if(!choosingAvatar)
                    {
                        // A touch above the selected letter raises upPressedFlag, and a touch
                        // below raises downPressedFlag, for the next update.
                        if(GameCanvas.isTouchInRect(171 + pos * 36 - 1 - 12, (nameTextY - (GfxUtil.fontHeights[2] >> 1)) - 35, ((171 + pos * 36) - 1 - 12) + 23, (((nameTextY - (GfxUtil.fontHeights[2] >> 1)) - 35) + 35), true))
                        {
                            letterIndex = pos;
                            upPressedFlag = true;
                        }
                        if(GameCanvas.isTouchInRect(171 + pos * 36 - 1 - 12, (nameTextY - 1) + (GfxUtil.fontHeights[2] >> 1), ((171 + pos * 36) - 1 - 12) + 23, ((nameTextY - 1) + (GfxUtil.fontHeights[2] >> 1) + 35), true))
                        {
                            letterIndex = pos;
                            downPressedFlag = true;
                        }
                    }
                    GfxUtil.drawImage(14, 171 + pos * 36 - 1, nameTextY - (GfxUtil.fontHeights[2] >> 1), 0, 0);
                    GfxUtil.drawImage(15, 171 + pos * 36 - 1, (nameTextY - 1) + (GfxUtil.fontHeights[2] >> 1), 0, 0);
                }
            }

            // 24 is 16 + 8: the side frame and image 3, drawn over the entry.
            drawLayers(g, 24);
            // The confirm soft key is hidden while the name is a duplicate.
            if(!nameValid && !choosingAvatar)
                GameLoop.setSoftKeys(-1, 10);
            else
                GameLoop.setSoftKeys(12, 10);
            break;

        case 76:
            // The multiplayer table uses rows 8 to 15 of the record arrays.
            byte rowBase = (byte)(multiRecords ? 8 : 0);
            drawLayers(g, 3);
            GfxUtil.drawString(g, 2, GameLoop.itemNames[34], 180, headerY - 1, 0, 65, -1);
            GfxUtil.drawString(g, 0, "-" + GameLoop.itemNames[multiRecords ? 1 : 0] + "-", 180, headerY + 1, 1, 17, -1);
            MenuScreen.drawGlossyButton(g, 22, roundPanelY, 315, roundPanelHeight);
            // The round image index is 0x98 plus the round, plus 2 more for multiplayer.
            GfxUtil.drawImage(0x98 + recordRound + (multiRecords ? 2 : 0), 45 + (roundPanelHeight >> 1), roundPanelY + (roundPanelHeight >> 1), 0, 0);
            GfxUtil.drawString(g, 0, GameLoop.menuStrings[MenuScreen.roundNameIds[recordRound + rowBase][0]] + " " + GameLoop.menuStrings[MenuScreen.roundNameIds[recordRound + rowBase][1]], 314, roundPanelY + (roundPanelHeight >> 1), 1, 10, -1);
            // The arrows are painted, and their touch centres stored, on three of every four
            // frames.
            if((GameLoop.animFrame & 3) >= 1)
            {
                leftArrowX = 41;
                leftArrowY = roundPanelY + (roundPanelHeight >> 1);
                rightArrowX = 319;
                rightArrowY = roundPanelY + (roundPanelHeight >> 1);
                GfxUtil.drawImage(16, leftArrowX, leftArrowY, 0, 0);
                GfxUtil.drawImage(17, rightArrowX, rightArrowY, 0, 0);
            }
            MenuScreen.drawGlossyButton(g, 22, scorePanelY, 315, scorePanelHeight);
            // The scale is in 1/256 units. For example, an icon of 60 in a row of 70 gives 256 ×
            // 50 / 60 = 213 and a size of 50.
            int iconScale = 256;
            int iconSize = smallAvatarSize;
            if(iconSize > scoreRowHeight - 20)
            {
                iconScale = (256 * (scoreRowHeight - 20)) / iconSize;
                iconSize = scoreRowHeight - 20;
            }
            for(int row = 0; row < 3; row++)
            {
                int shake;
                // Even rows shift right and odd rows shift left, so the rows jolt in opposite
                // directions.
                if((row & 1) == 0)
                    shake = shakeOffset;
                else
                    shake = -shakeOffset;
                // Each row's content is centred vertically in its third of the score panel.
                int rowCenterY = scorePanelY + row * scoreRowHeight + (scoreRowHeight >> 1);
                GfxUtil.drawString(g, 1, String.valueOf(recordScores[recordRound + rowBase][row]), 315 + shake, rowCenterY, 0, 10, -1);
                GfxUtil.drawString(g, 1, recordNames[recordRound + rowBase][row], 45 + shake + iconSize + 4, rowCenterY, 0, 6, -1);
                GfxUtil.fillGradientBox(g, 45 + shake, rowCenterY - (iconSize >> 1), iconSize, iconSize, 6902784, 13016832, 8);
                // Slots with avatar -1 keep only the gradient box and its border.
                if(recordAvatars[recordRound + rowBase][row] != -1)
                    if(iconScale == 256)
                        GfxUtil.drawImage(27 + recordAvatars[recordRound + rowBase][row], 45 + shake + (iconSize >> 1), rowCenterY, 0, 0);
                    else
                        GfxUtil.drawScaledImage(27 + recordAvatars[recordRound + rowBase][row], 45 + shake + (iconSize >> 1), rowCenterY, iconScale, iconScale, 255, 0);
                g.setColor(16777215);
                g.drawRect(45 + shake, rowCenterY - (iconSize >> 1), iconSize - 1, iconSize - 1);
            }

            GameLoop.setSoftKeys(-1, 10);
            break;

        case 77:
            drawLayers(g, 5);
            GfxUtil.drawString(g, 2, GameLoop.itemNames[49], 180, headerY - 1, 0, 65, -1);
            MenuScreen.drawGlossyButton(g, 22, 80, 315, 480);
            for(int part = 0; part < 2; part++)
            {
                // The first award sits near the top of the panel and the second at y 320.
                int partY = part == 0 ? 80 + GfxUtil.fontHeights[0] : 320;
                // Page p shows ids 51 + 2p and 52 + 2p; for example, page 4 shows 59 and 60. The
                // description text is at id + 10.
                short textId = (short)(51 + part + awardPage * 2);
                GfxUtil.drawString(g, 0, GameLoop.itemNames[textId], 45, partY, 2, 518, -1);
                // Earned awards are marked with item 71 at the right edge.
                if(awards[textId - 51])
                {
                    GfxUtil.drawString(g, 0, GameLoop.itemNames[71], 315, partY, 2, 10, -1);
                }
                GfxUtil.drawTextBlock(g, new short[] {
                    (short)(textId + 10)
                }, GameLoop.itemNames, null, 45, partY + GfxUtil.fontHeights[1], 270, 0, 2, lineStep, 6, -1, false, true);
            }

            int pagerY = 560 - GfxUtil.fontHeights[0];
            // The arrows sit half the width of "WWWW" either side of the centre.
            int pagerWidth = GfxUtil.textWidth(0, "WWWW", 2);
            GfxUtil.drawString(g, 0, awardPage + 1 + "/" + 5, 180, pagerY, 2, 3, -1);
            if((GameLoop.animFrame & 3) >= 1)
            {
                leftArrowX = 180 - (pagerWidth >> 1);
                leftArrowY = pagerY;
                rightArrowX = 180 + (pagerWidth >> 1);
                rightArrowY = pagerY;
                GfxUtil.drawImage(16, leftArrowX, leftArrowY, 0, 0);
                GfxUtil.drawImage(17, rightArrowX, rightArrowY, 0, 0);
            }
            GameLoop.setSoftKeys(-1, 10);
            break;

        case 78:
        case 79:
        case 80:
            // In promo mode 1 with style 0, this screen draws nothing, because enterState has
            // already requested the link menu.
            if(ResourceLoader.promoMode == 1 && ResourceLoader.promoStyle == 0)
                break;
            drawLayers(g, 6);
            // By default, the text block rises from the bottom by one line more than
            // GfxUtil.lineCount.
            int textY = 640 - GfxUtil.fontHeights[0] * (GfxUtil.lineCount + 1);
            if(ResourceLoader.promoMode == 1)
            {
                // When the promo image is visible, it is centred vertically and the text moves
                // below y 480.
                if(ResourceLoader.promoImageVisible)
                {
                    GfxUtil.drawImage(200, 0, 320 - GfxUtil.images[57][0].getHeight() / 2, 0, 0);
                    textY = 480 + GfxUtil.fontHeights[0];
                }
                GfxUtil.drawTextBlock(g, new short[] {0}, ResourceLoader.promoText, null, 180, textY, 342, 0, 2, GfxUtil.fontHeights[0], 3, -1, false, true);
            } else
            {
                // Multi-page promos show one image per page, centred vertically, with a page
                // counter and arrows only where paging further is possible.
                GfxUtil.drawImage(197 + promoPage, 0, 320 - GfxUtil.images[57 + promoPage][0].getHeight() / 2, 0, 0);
                int pageNumberY = 640 - GfxUtil.metrics[0] + 1;
                GfxUtil.drawString(g, 0, promoPage + 1 + "/" + (promoPageMax + 1), 180, pageNumberY, 2, 3, -1);
                leftArrowX = 135;
                leftArrowY = pageNumberY;
                if(promoPage > 0 && (GameLoop.animFrame & 3) >= 1)
                    GfxUtil.drawImage(16, leftArrowX, leftArrowY, 0, 0);
                rightArrowX = 225;
                rightArrowY = pageNumberY;
                if(promoPage < promoPageMax && (GameLoop.animFrame & 3) >= 1)
                    GfxUtil.drawImage(17, rightArrowX, rightArrowY, 0, 0);
            }
            MenuScreen.drawGlossyButton(g, 22, 3, 315, GfxUtil.fontHeights[0]);
            GfxUtil.drawString(g, 0, ResourceLoader.promoText[1], 180, (GfxUtil.fontHeights[0] >> 1) + 3, 2, 3, -1);
            // Promo type 1 shows only item 10 as a soft key; other types show items 9 and 12.
            if(ResourceLoader.promoType == 1)
                GameLoop.setSoftKeys(-1, 10);
            else
                GameLoop.setSoftKeys(9, 12);
            break;

        case 81:
            drawLayers(g, 6);
            MenuScreen.drawGlossyButton(g, 22, 3, 315, GfxUtil.fontHeights[0]);
            GfxUtil.drawString(g, 0, ResourceLoader.promoText[1], 180, (GfxUtil.fontHeights[0] >> 1) + 3, 2, 3, -1);
            MenuScreen.drawGlossyButton(g, -5, GfxUtil.fontHeights[0] << 1, 370, GfxUtil.fontHeights[0] * (GfxUtil.lineCount + 1));
            short[] shownLines = {0};
            // Layout 0 shows promo text entries 0 and 2; other layouts show entry 0 only.
            if(ResourceLoader.promoLayout == 0)
            {
                shownLines = new short[2];
                shownLines[0] = 0;
                shownLines[1] = 2;
            }
            GfxUtil.drawTextBlock(g, shownLines, ResourceLoader.promoText, null, 180, GfxUtil.fontHeights[0] * 3, 300, 0, 1, GfxUtil.fontHeights[0], 3, -1, false, true);
            SlotReel.render(g);
            if(ResourceLoader.promoType == 1)
                GameLoop.setSoftKeys(9, 10);
            else
                GameLoop.setSoftKeys(9, -1);
            break;

        case 83:
            drawLayers(g, 29);
            // A round not yet played is drawn with flag 256 added to the text anchor.
            int dimFlag = 0;
            if(!roundsPlayed[MenuScreen.practiceRound])
                dimFlag = 256;
            
			
            g.setColor(0);
            g.fillRect(0, bandTopY, 360, bandHeight);
            
            g.setColor(9868950);
            g.fillRect(0, bandTopY - 1, 360, 1);
            g.fillRect(0, bandTopY + bandHeight, 360, 1);
            drawDialogBox(g, 180, bandTopY, 315, GfxUtil.fontHeights[1], GameLoop.itemNames[42]);
            String label = GameLoop.menuStrings[MenuScreen.roundNameIds[MenuScreen.practiceRound][0]] + " " + GameLoop.menuStrings[MenuScreen.roundNameIds[MenuScreen.practiceRound][1]];
            GfxUtil.drawString(g, 1, label, 180, 320, 0, 3 | dimFlag, -1);
            if((GameLoop.animFrame & 3) >= 1)
            {
                // The arrows sit 22 pixels beyond each end of the round name, so they follow the
                // label's width.
                leftArrowX = 180 - (GfxUtil.textWidth(1, label, 0) >> 1) - 22;
                leftArrowY = 320;
                rightArrowX = 180 + (GfxUtil.textWidth(1, label, 0) >> 1) + 22;
                rightArrowY = 320;
                GfxUtil.drawImage(16, leftArrowX, leftArrowY, 0, 0);
                GfxUtil.drawImage(17, rightArrowX, rightArrowY, 0, 0);
            }
            // A note is shown when the round cannot yet be started.
            if(!roundsPlayed[MenuScreen.practiceRound])
                GfxUtil.drawString(g, 0, GameLoop.itemNames[44], 357, bandTopY + bandHeight - 2, 2, 72, -1);
            if(roundsPlayed[MenuScreen.practiceRound])
                GameLoop.setSoftKeys(9, 10);
            else
                GameLoop.setSoftKeys(-1, 10);
            break;

        case 84:
            drawLayers(g, 29);
            // Line n appears once creditTimer passes n, so a page builds up one line per frame.
            for(int line = 0; line < aboutPages[creditPage].length && creditTimer > line; line++)
                GfxUtil.drawString(g, 0, GameLoop.labelStrings[aboutPages[creditPage][line]], 198, (line + 1) * GfxUtil.fontHeights[0], 2, 80, -1);

            GameLoop.setSoftKeys(12, 10);
            break;

        case 85:
            // 45 is 1 + 4 + 8 + 32: the gradient, sparkles, the tiled frame and the logo.
            drawLayers(g, 45);
            GfxUtil.drawString(g, 1, GameLoop.menuStrings[105], 180, 320 - 1, 0, 3, -1);
            GameLoop.setSoftKeys(9, -1);
            break;
        }
    }

    /**
     * Draws a box centred on (cx, cy). It starts as a border-coloured block 8 pixels taller than
     * h, with a rounded dark fill inset 18 pixels on each side. The top edge line then fades from
     * the border colour toward the fill from left to right, and the bottom edge line fades from
     * right to left.
     */
    private static void drawDialogBox(Graphics g, int cx, int cy,
            int w, int h, String text) {
        int borderColor = 0x969696;
        int fillColor = 0x101010;

        int x = cx - w / 2;
        int y = cy - h / 2;

        g.setColor(borderColor);                 
        g.fillRect(x, y - 4, w, h + 8); 

        g.setColor(fillColor);                  
        g.fillRoundRect(x + 18, y, w - 36, h, 3, 3);

     // top border
        g.fillRect(x + 1, (y - 4) - 1, w - 2, 1);
     // bottom border
        g.fillRect(x + 1, y + 4 + h, w - 2, 1);

        // 19 segments of w / 20 cover the edges but leave the rest in the fill colour. For
        // example, a width of 216 gives 10-pixel segments covering 190 pixels.
        int steps = 19;   // number of segments
        int segW = w / 20;

        for (int i = 0; i < steps; i++) {
            // The blend weight rises by 12 per segment, from 0 to 216.
            int color = GfxUtil.blendColor(borderColor, fillColor, i * 0x0C);
            g.setColor(color);
            g.fillRect((x + 1) + segW * i, (y - 4) - 1, segW, 1);
            g.fillRect((x + w - 1) - segW * (i + 1), y + 4 + h, segW, 1);
        }

        if (text != null) {
            GfxUtil.drawString(g, 1, text, cx, cy + 1, 0, 3, -1);
        }
    }
    
    /**
     * Drawn only when showMenu or a resume prompt has set textLines[0]; a title leaves it null, so
     * no bar appears.
     */
    private static void drawMessageBar(Graphics g) {
        if(textLines[0] != null)
        {
            g.setColor(55, 40, 75);
            g.fillRect(0, textBoxY, 360, textBoxHeight);
            g.setColor(128, 100, 167);
            g.fillRect(0, textBoxY, 360, 1);
            g.fillRect(0, textBoxY + textBoxHeight - 1, 360, 1);
            // Centres the wrapped lines in the box: the box midpoint shifted by half a line, minus
            // half the block's height from GfxUtil.lineCount.
            int textY = textBoxY + (lineStep + textBoxHeight >> 1) - (lineStep * GfxUtil.lineCount) / 2;
            GfxUtil.drawTextBlock(g, messageIds, textLines, null, 180, textY, 350, 1, 0, lineStep, 3, -1, false, true);
        }
    }

    /**
     * Draws a light square enlarged by a tenth of size, with 1-pixel borders, and then ten
     * horizontal strips over the inner size square that darken from 140 to 68 in steps of 8. Each
     * strip is one pixel taller than size / 10, so the strips leave no gaps.
     */
    private static void drawPanel(Graphics g, int cx, int cy, int size) {
        int outer = size / 10;

        // Base background
        g.setColor(200, 200, 200);
        g.fillRect(cx - ((size + outer) >> 1), cy - ((size + outer) >> 1), size + outer, size + outer);

        // Borders
        g.setColor(150, 150, 150);
        g.fillRect(cx - ((size + outer) >> 1) - 1, cy - ((size + outer) >> 1), 1, size + outer);
        g.fillRect(cx + ((size + outer) >> 1) + 0, cy - ((size + outer) >> 1), 1, size + outer);
        g.fillRect(cx - ((size + outer) >> 1), cy - ((size + outer) >> 1) - 1, size + outer, 1);
        g.fillRect(cx - ((size + outer) >> 1), cy + ((size + outer) >> 1), size + outer, 1);

        // Soft shading
        for (int i = 0; i < 10; i++) {
            g.setColor(140 - (i << 3), 140 - (i << 3), 140 - (i << 3));
            g.fillRect(cx - (size >> 1), cy - (size >> 1) + size * i / 10, size, size / 10 + 1);
        }
    }

    /**
     * Marks every practice round as played, stores that with record 1, and sets cheatOn, which
     * changes the logo flag and shows a notice on the about screen.
     */
    private static void enableCheat() {
        for (int i = 0; i < roundsPlayed.length; i++) {
            roundsPlayed[i] = true;
        }
        ResourceLoader.saveRecord(1);
        cheatOn = true;
    }

    /**
     * Menu screens share track 1 and name entry uses track 2. A track restarts only when its
     * player slot is empty, so moving between screens with the same track keeps the music playing.
     * Other screens leave the music as it is.
     */
    private static void playStateMusic() {
        switch (GameLoop.screenId) {
            case 62:
            case 63:
            case 64:
            case 66:
            case 67:
            case 68:
            case 69:
            case 71:
            case 73:
            case 75:
            case 76:
            case 77:
            case 82:
            case 83:
                if (TaskQueue.players[1] == null) {
                    TaskQueue.stop();
                    TaskQueue.play(1, 0);
                }
                break;

            case 70:
                if (TaskQueue.players[2] == null) {
                    TaskQueue.stop();
                    TaskQueue.play(2, 0);
                }
                break;
        }
    }

}
