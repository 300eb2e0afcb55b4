/*
 * Drives the app's update-and-paint loop and keeps all of its state in public static fields. run()
 * allocates the string tables, loads graphics and text, reads the JAD properties and requests
 * screen 59. Each pass then updates the active screen, repaints and waits out a fixed frame
 * period. requestScreen only records a request, and updateFrame performs the switch before the
 * next update. Screen ids of 59 and above go to GameScreen and lower ids to MenuScreen in
 * enterScreen, updateFrame and paintFrame alike, and paintFrame draws a loading ring and a bar
 * wipe over the screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Main application lifecycle manager. Implements {@link Runnable}.
 * 
 * <p>Controls the primary {@code while} loop, manages delta time
 * calculations, and delegates screen changes and rendering to
 * {@link GameScreen} or {@link MenuScreen} depending on the screen id.
 */
public final class GameLoop implements Runnable {

    // State
    public static int screenId;
    public static int requestedScreen;
    public static int previousScreen;
    /**
     * Counts frame periods spent on the current screen, advanced by frameDelta per update so
     * skipped periods count too; screenFrames counts the updates themselves, and enterScreen
     * resets both.
     */
    public static int elapsedTicks;
    public static int screenFrames;
    public static boolean screenChangePending;
    public static boolean screenLoading = true;
    public static int animFrame;

    // Timing
    public static int frameDelta;
    public static long currentTime;
    public static long lastFrameTime;
    public static int targetFps = 30;
    public static int frameDelayMs = 1000 / targetFps;

    // App lifecycle
    public static Display display;
    public static boolean idleTimeoutEnabled = false;
    public static boolean paused;
    public static boolean initialized;
    public static boolean exitRequested = false;
    public static String language = null;
    public static int languageIndex = 0;

    // Resources
    public static final int[] stringCounts = {
        162, 73, 74, 500, 500, 500, 500, 500, 500, 500, 500, 500
    };
    /**
     * Entries line up by index with stringCounts. The first three counts size menuStrings,
     * itemNames and labelStrings, and the other nine size screenStrings[0] to [8] in run().
     */
    public static String[] resourcePaths = {
        "/lng", "/lng", "/lng",
        "/q0", "/q1", "/q2", "/q3", "/q4", "/q5", "/q6", "/q7", "/q8"
    };
    public static String[] menuStrings = new String[stringCounts[0]];
    public static String[] itemNames = new String[stringCounts[1]];
    public static String[] labelStrings = new String[stringCounts[2]];
    public static String[][] screenStrings = new String[9][];

    public static int lastSlot = -1;
    public static int lastItem = -1;

    // Wipe transition
    public static boolean wipeOutActive;
    public static boolean wipeInActive;
    public static boolean wipeDone;
    public static int wipeStep;

    // Cheat
    public static String cheatCode = "";
    public static boolean cheatEnabled = false;

    // Soft key state
    public static int leftSoftKey;
    public static int rightSoftKey;

    // --- Constructor ---

    public GameLoop() {
        System.gc();
        paused = false;
        animFrame = 0;
        initialized = false;
        System.gc();
        new GameCanvas();
    }

    public static void initDisplay() {
        System.gc();
        if (!initialized) {
            initialized = true;
            display = Display.getDisplay(Buzz.instance);
            display.setCurrent(GameCanvas.canvas);
            System.gc();
        } else {
            resumeGame();
        }
    }

    /** Tears down all subsystems and exits cleanly. */
    public static void exitApp() {
        // All steps share one try, so a teardown exception skips the rest, including clearing
        // Buzz.gameLoop; run() clears it again after calling this.
        try {
            TaskQueue.flush();
            Buzz.instance.destroyApp(true);
            Buzz.instance.notifyDestroyed();
            Buzz.gameLoop = null;
        } catch (Exception e) {
            // Shutting down — swallow any teardown errors.
        }
    }

    /**
     * fps must be nonzero or the division throws ArithmeticException. The delay is truncated, so
     * 15 fps gives 66 ms and fifteen frames last 990 ms.
     */
    public static void setTargetFps(int fps) {
        targetFps = fps;
        frameDelayMs = 1000 / targetFps;
    }

    // --- Main Loop ---

    public final void run() {
        System.gc();

        // Allocate string tables
        for (int i = 0; i < 9; ++i) {
            screenStrings[i] = new String[stringCounts[3 + i]];
        }
        System.gc();

        // Load shared resources
        GfxUtil.initGfx();
        GfxUtil.loadFonts();
        GfxUtil.loadImages();

        frameDelta = 1;
        lastFrameTime = System.currentTimeMillis();
        setTargetFps(15);

        TaskQueue.init();
        ResourceLoader.load(0, menuStrings, null);
        ResourceLoader.load(1, itemNames, null);
        ResourceLoader.load(2, labelStrings, null);

        // Append the MIDlet version
        labelStrings[3] = labelStrings[3] + Buzz.instance.getAppProperty("MIDlet-Version");

        // Read language and cheat from JAD properties
        language = Buzz.instance.getAppProperty("Language");
        // A missing Language property keeps index 0; a value that is not a decimal integer makes
        // parseInt throw NumberFormatException out of run() before the loop starts.
        if (language != null) {
            languageIndex = Integer.parseInt(language);
        }

        cheatCode = Buzz.instance.getAppProperty("Cheat");
        // Only the exact spellings true, TRUE and True enable cheats; a missing property leaves
        // cheatEnabled false and cheatCode null.
        if (cheatCode != null) {
            if (cheatCode.equals("true") || cheatCode.equals("TRUE") || cheatCode.equals("True")) {
                cheatEnabled = true;
            } else {
                cheatEnabled = false;
            }
        }

        requestScreen(59);

        while (!exitRequested) {
            // While paused, updating and repainting stop but the pacing below still runs, so
            // lastFrameTime keeps up and resuming brings no burst of catch-up frames.
            if (!paused) {
                try {
                    if (!GameCanvas.busy) {
                        updateFrame();
                    }
                } catch (Exception e) {
                    // Recoverable frame error — skip this frame, continue the loop.
                }
                ++animFrame;
                GameCanvas.canvas.repaint();
                GameCanvas.canvas.serviceRepaints();
            }

            currentTime = System.currentTimeMillis();

            if (currentTime - lastFrameTime > 1500L && idleTimeoutEnabled) {
                frameDelta = 1;
                handleIdleTimeout();
            }

            // Counts whole frame periods since lastFrameTime: with 66 ms periods and 140 ms
            // elapsed, frameDelta is 2. Under one period it yields until a full period has passed
            // and counts one.
            frameDelta = (int)((currentTime - lastFrameTime) / frameDelayMs);
            if (frameDelta <= 0) {
                frameDelta = 1;
                while (System.currentTimeMillis() - lastFrameTime < frameDelayMs) {
                    Thread.yield();
                }
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                // Thread interrupted during idle sleep — safe to ignore.
            }
            // Advancing by whole periods instead of jumping to now keeps the remainder: in the
            // example above lastFrameTime moves 132 ms, and the extra 8 ms count toward the next
            // frame.
            lastFrameTime += frameDelta * frameDelayMs;
        }

        exitApp();
        Buzz.gameLoop = null;
    }

    public static void handleIdleTimeout() {
        paused = true;
        long startTime = System.currentTimeMillis();

        // Gives TaskQueue up to 1500 ms, polling every 150 ms, to stop being busy; it is flushed
        // afterwards either way.
        while (TaskQueue.busy && System.currentTimeMillis() - startTime < 1500L) {
            try {
                Thread.sleep(150L);
            } catch (Exception e) {
                // Interrupted while waiting — keep waiting.
            }
        }

        TaskQueue.flush();

        if (MenuScreen.menuReady && MenuScreen.menuState == 0) {
            MenuScreen.setMenuState(1);
            if (screenId == 11 || screenId == 26 || screenId == 24) {
                MenuScreen.questionStartTime = System.currentTimeMillis();
            }
        }

        // The request for screen 85 is only acted on once the game resumes, because updateFrame
        // does not run while paused.
        if (screenId >= 59 && screenId != 85) {
            requestScreen(85);
        }
    }

    public static void resumeGame() {
        paused = false;
        GameScreen.resumed = true;
    }

    // --- Screen Management ---

    public static void requestScreen(int screen) {
        requestedScreen = screen;
        screenChangePending = true;
    }

    private static void enterScreen(int screen) {
        wipeStep = 0;
        wipeInActive = false;
        wipeDone = false;

        try {
            System.gc();
            // screenLoading stays true during init so paintFrame skips the half-built screen; it
            // is cleared after the try even when init throws.
            screenLoading = true;
            previousScreen = screenId;
            requestedScreen = screen;
            screenId = screen;
            elapsedTicks = 0;
            screenFrames = 0;
            screenChangePending = false;

            System.gc();
            if (screen >= 59) {
                GameScreen.enterState();
            } else {
                MenuScreen.init();
            }
        } catch (Exception e) {
            // Screen init failure is ignored; loading is cleared below.
        }
        screenLoading = false;
        GameCanvas.resetInput();
    }

    // --- Frame Update ---

    private static void updateFrame() {
        if (screenChangePending || screenId != requestedScreen) {
            enterScreen(requestedScreen);
            // Restarting the frame clock stops the time spent loading the screen from turning into
            // a large frameDelta at the next pacing step.
            lastFrameTime = System.currentTimeMillis();
        }

        if (screenId >= 59) {
            GameScreen.updateState();
        } else {
            MenuScreen.update();
        }

        TaskQueue.process();
        elapsedTicks += frameDelta;
        ++screenFrames;
    }

    // --- Soft Key Rendering ---

    public static void setSoftKeys(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;

        // A value of -1 means no key. The left key is drawn even during wipes or loading, while
        // the right key is hidden then.
        if (left != -1) {
            GfxUtil.drawImage(left, 2, 638, 0, 0);
        }

        if (wipeOutActive || wipeInActive || wipeDone || GfxUtil.loadingActive) {
            return;
        }

        if (right == 12) {
            GfxUtil.drawImage(right, 344, 638, 0, 0);
        } else if (right != -1) {
            GfxUtil.drawImage(right, 358, 638, 0, 0);
        }
    }

    // --- Painting ---

    /** Paints the current screen, the loading progress indicator and the wipe transition. */
    public static void paintFrame(Graphics g) {
        if (ResourceLoader.loading) {
            return;
        }

        if (GfxUtil.loadingActive) {
            if (GfxUtil.loadingFrame == 0) {
                GfxUtil.drawBackground(g, 0, 0, 360, 640);
            }

            // Progress is measured in degrees out of 360. For example, 3 of 12 items loaded gives
            // 90, which fillArc draws counter-clockwise from 12 o'clock, and 90 * 100 / 360 shows
            // 25%.
            int progressWidth = (GfxUtil.loadedCount * 360) / GfxUtil.totalCount;
            if (screenId == 59) {
                g.setColor(0x000000);
                g.fillRect(0, 0, 360, 640);
            }

            // Progress ring with percentage
            g.setColor(0x000000);
            g.fillRect(0, 533, 360, 80);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 533, 360, 1);
            g.fillRect(0, 613, 360, 1);
            g.fillArc(271, 551, 44, 44, 90, progressWidth);
            g.drawRoundRect(269, 549, 47, 47, 47, 47);
            g.setColor(0x000000);
            // The black disc over the middle of the filled arc leaves only a ring.
            g.fillRoundRect(283, 563, 20, 20, 20, 20);
            int percentage = (progressWidth * 100) / 360;
            GfxUtil.drawString(g, 1, percentage + "%", 267, 573, 0, 0x0a, -1);

            ++GfxUtil.loadingFrame;
        }

        if (screenLoading) {
            return;
        }

        if (screenId >= 59) {
            GameScreen.drawState(g);
        } else {
            MenuScreen.render(g);
        }

        // Wipe transition — blind effect
        if (MenuScreen.menuState == 0 && screenId != 85) {
            // Eight 45 px bars span the 360 px width. Bars ahead of wipeStep stay solid, the four
            // behind it narrow about their centres, and older ones vanish. At wipeStep 2, bars 0
            // to 2 get 100, 150 and 200 out of 256, widths 17, 26 and 35 px.
            if (wipeOutActive) { // Wipe out
                int barWidth = 45;
                int barX = 0;
                for (int i = 0; i < 8; ++i) {
                    if (i + 4 <= wipeStep) {
                        barX += barWidth;
                        continue;
                    }

                    int opacity = i > wipeStep ? 255 : 50 * (4 - (wipeStep - i));
                    if (opacity == 255) {
                        g.setColor(0x000000);
                        g.fillRect(barX, 0, barWidth, 640);
                    } else if (opacity > 0) {
                        int width = (opacity * barWidth) >> 8;
                        g.setColor(0x000000);
                        g.fillRect(barX + ((barWidth - width) >> 1), 0, width + 1, 640);
                    }

                    barX += barWidth;
                }

                // From step 8 on every bar is skipped; at 12 the wipe stops, and the return skips
                // the wipe-in check this frame.
                ++wipeStep;
                if (wipeStep >= 12) {
                    wipeOutActive = false;
                    wipeStep = 0;
                }
                return;
            }

            // Here the bars close: bars from wipeStep onward stay clear and those behind widen. At
            // wipeStep 3, bars 0 to 2 get 150, 100 and 50, widths 26, 17 and 8 px. Bar i turns
            // solid once wipeStep exceeds i + 4.
            if (wipeInActive) { // Wipe in
                int barWidth = 45;
                int barX = 0;
                for (int i = 0; i < 8; ++i) {
                    if (i >= wipeStep) {
                        barX += barWidth;
                        continue;
                    }

                    int opacity = wipeStep > i + 4 ? 255 : 50 * (wipeStep - i);
                    if (opacity == 255) {
                        g.setColor(0x000000);
                        g.fillRect(barX, 0, barWidth, 640);
                    } else if (opacity > 0) {
                        int width = (opacity * barWidth) >> 8;
                        g.setColor(0x000000);
                        g.fillRect(barX + ((barWidth - width) >> 1), 0, width, 640);
                    }

                    barX += barWidth;
                }

                ++wipeStep;
                // wipeInActive stays set, so the eight solid bars keep being drawn until
                // enterScreen clears the wipe flags.
                if (wipeStep > 12) {
                    wipeDone = true;
                }
            }
        }
    }
}
