/*
 * Runs a quiz game as a set of screens keyed by GameLoop.screenId: init prepares the screen just
 * entered, update reads latched keys and touches and requests the next screen, and render draws
 * the current one. All state is static and shared between these calls. Screen 10's init must run
 * before any screen 11 of the same round, because it fills questionOrder and questionCount, and
 * screen 13's init runs endRound before update picks the next screen. While menuState is 1, update
 * gives all input to the in-game menu, and render still draws the screen beneath it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game: every screen below 59. 10 round title, 11 question, 12 the answer and the scores,
 * 13 round end, 51 the winner; menuState 1 is the in-game menu drawn over them.
 */
public final class MenuScreen {

    /** True only while a screen below 59 is current. */
    public static boolean menuReady;
    /** 0 playing, 1 the in-game menu. */
    public static int menuState;
    /** When the current question's 10 s began. */
    public static long questionStartTime;
    /** Non-zero while the question counts double: the last of a round. */
    public static int bonusEnabled;
    /** Players, 1 to 4. */
    public static int playerCount = 1;
    /** Avatar 0 to 5 of each player. */
    public static int[] avatars = new int[4];
    /** 0 single player, 1 practice of round practiceRound, 2 multiplayer. */
    public static int mode;
    /**
     * Read only when mode is 1, as the round startGame starts from.
     */
    public static int practiceRound;
    /** Best rank entered into the records at the last round end, 3 for none. */
    public static int insertRank = 3;
    /**
     * menuStrings ids of the two words of each round's name: rows 0-7 the eight rounds, rows 8-15
     * the same rounds in the multiplayer table, whose row 12 is unused.
     */
    public static final short[][] roundNameIds = {
        {0, 1}, {2, 3}, {4, 5}, {6, 7}, {8, 9}, {10, 11}, {12, 13}, {14, 15},
        {0, 1}, {2, 3}, {4, 5}, {6, 7}, {8, 9}, {10, 11}, {12, 13}, {14, 15}
    };

    /** Rounds 0-7, 8 the final from bank 8, 9 a finished game. */
    public static int round;
    /**
     * Points of the current round, zeroed by screen 10's init; totalScores add up across rounds
     * and are zeroed only by a fresh startGame.
     */
    public static int[] roundScores = new int[4];
    public static int[] totalScores = new int[4];
    /** Questions asked this round; player questionNo % playerCount answers. */
    public static int questionNo;
    /** Bank line of the current question; the right answer is the next line. */
    public static int questionLine;
    /** Bank line offset (1 right, 2-4 wrong) of the answer shown at each position. */
    public static int[] answerOrder = {1, 2, 3, 4};
    public static int answerCursor;
    /** Position answered, 4 for a time-out. */
    public static int chosen;
    /**
     * Stays true only while every question of the round is answered right; a wrong answer or a
     * time-out clears it, and endRound turns it into the round's award.
     */
    public static boolean roundFlawless;

    /**
     * A round asks QUESTIONS_EACH * playerCount questions, so two players get 6, and the last one
     * (questionNo 5) is the bonus question.
     */
    public static final int QUESTIONS_EACH = 3;
    public static final long ANSWER_TIME = 10000L;
    /**
     * Answer box i spans y = 300 + 66 * i to 56 pixels below it; updateQuestion's touch areas and
     * drawQuestion's boxes both use these values.
     */
    private static final int ANSWER_Y = 300;
    private static final int ANSWER_STEP = 66;

    /**
     * Indexes of the bank's five-line question blocks in shuffled order, room for 100.
     */
    private static int[] questionOrder = new int[100];
    private static int questionCount;
    private static int menuCursor;
    /**
     * A one-element table, so a single question string can go through drawTextBlock as id 0.
     */
    private static String[] message = new String[1];

    public static void init() {
        menuReady = true;
        switch (GameLoop.screenId) {
            case 10:
                // Each question takes five bank lines: the question, the right answer and three
                // wrong ones.
                String[] bank = GameLoop.screenStrings[round];
                ResourceLoader.load(3 + round, bank, null);
                questionCount = 0;
                while ((questionCount + 1) * 5 <= bank.length && bank[questionCount * 5 + 4] != null) {
                    questionOrder[questionCount] = questionCount;
                    questionCount++;
                }
                shuffle(questionOrder, questionCount);
                questionNo = 0;
                roundFlawless = true;
                for (int p = 0; p < 4; p++) {
                    roundScores[p] = 0;
                }
                break;
            case 11:
                // questionCount must be above 0 here, as the remainder divides by it; with 5
                // questions in the bank, questionNo 7 reuses questionOrder[2].
                questionLine = questionOrder[questionNo % questionCount] * 5;
                // Each question reshuffles the four offsets over the positions, so the order left
                // by the last question does not matter.
                shuffle(answerOrder, 4);
                answerCursor = 0;
                chosen = -1;
                // For two players the bonus falls on questionNo 5, the sixth and last question.
                bonusEnabled = questionNo == QUESTIONS_EACH * playerCount - 1 ? 1 : 0;
                questionStartTime = System.currentTimeMillis();
                break;
            case 13:
                endRound();
                break;
        }
    }

    private static void shuffle(int[] values, int count) {
        for (int i = count - 1; i > 0; i--) {
            // nextInt % (i + 1) lies between -i and i, so its absolute value is a valid index from
            // 0 to i.
            int j = Math.abs(GameCanvas.random.nextInt() % (i + 1));
            int swap = values[i];
            values[i] = values[j];
            values[j] = swap;
        }
    }

    /** Starts a game at its first round, or resumes the saved one when GameScreen.resumeFlag is set. */
    public static void startGame() {
        if (GameScreen.resumeFlag) {
            // Passes 1 for a multiplayer game and 0 otherwise.
            ResourceLoader.readGame(mode == 2 ? 1 : 0);
            GameScreen.resumeFlag = false;
        } else {
            // Practice starts at the chosen round, and the other modes start at round 0.
            round = mode == 1 ? practiceRound : 0;
            for (int p = 0; p < 4; p++) {
                totalScores[p] = 0;
            }
        }
        menuState = 0;
        GameLoop.requestScreen(10);
    }

    public static void setMenuState(int state) {
        menuState = state;
        // Every change of state puts the cursor back on the first entry.
        menuCursor = 0;
    }

    private static boolean confirmPressed() {
        // Fire, the left soft key or digit 5 (key index 14).
        return GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(5, true) || GameCanvas.isKeyPressed(14, true);
    }

    /** A confirm key, a touch, or frames past the limit move on. */
    private static boolean advance(int frames) {
        // A confirm key is checked first, so when it counts, a waiting touch is left unconsumed.
        // Touches below y 600 do not count, and the frame limit alone moves on, for example after
        // frame 30 on screen 10.
        return confirmPressed() || GameCanvas.isTouchInRect(0, 0, 360, 600, true) || GameLoop.screenFrames > frames;
    }

    /** Hands over to a screen of 59 or more. */
    private static void leave(int screen) {
        menuReady = false;
        menuState = 0;
        GameLoop.requestScreen(screen);
    }

    public static String playerName(int p) {
        String name = GameScreen.playerNames[p];
        // A null or empty name shows as the player's number, for example "1" for player 0.
        return name == null || name.length() == 0 ? String.valueOf(p + 1) : name;
    }

    public static void update() {
        if (menuState == 1) {
            updateMenu();
            return;
        }
        // The right soft key opens the menu and ends this frame's input handling.
        if (GameCanvas.isKeyPressed(6, true)) {
            setMenuState(1);
            return;
        }
        switch (GameLoop.screenId) {
            case 10:
                if (advance(30)) {
                    GameLoop.requestScreen(11);
                }
                break;
            case 11:
                updateQuestion();
                break;
            case 12:
                if (advance(40)) {
                    // With two players, questionNo reaching 6 fails the test against 6 and ends
                    // the round on screen 13.
                    questionNo++;
                    GameLoop.requestScreen(questionNo < QUESTIONS_EACH * playerCount ? 11 : 13);
                }
                break;
            case 13:
                if (advance(60)) {
                    // endRound has already raised round in screen 13's init, so round 9 after the
                    // final leads to the winner screen. Practice leaves after its single round.
                    if (mode == 1) {
                        leave(83);
                    } else if (round > 8) {
                        GameLoop.requestScreen(51);
                    } else {
                        GameLoop.requestScreen(10);
                    }
                }
                break;
            case 51:
                if (advance(90)) {
                    leave(65);
                }
                break;
        }
    }

    private static void updateQuestion() {
        if (GameCanvas.isKeyPressed(0, true) || GameCanvas.isKeyPressed(11, true)) {
            // Adding 3 modulo 4 steps up with wrap-around (0 to 3); up is key 0 or digit 2, down
            // is key 1 or digit 8.
            answerCursor = (answerCursor + 3) % 4;
        } else if (GameCanvas.isKeyPressed(1, true) || GameCanvas.isKeyPressed(17, true)) {
            answerCursor = (answerCursor + 1) % 4;
        } else if (confirmPressed()) {
            chosen = answerCursor;
        }
        // Touches are tested only while no key has chosen, and the loop stops at the first hit.
        for (int i = 0; i < 4 && chosen < 0; i++) {
            if (GameCanvas.isTouchInRect(20, ANSWER_Y + i * ANSWER_STEP, 340, ANSWER_Y + i * ANSWER_STEP + 56, true)) {
                chosen = i;
            }
        }
        if (chosen < 0 && System.currentTimeMillis() - questionStartTime >= ANSWER_TIME) {
            chosen = 4;
        }
        if (chosen < 0) {
            return;
        }
        int player = questionNo % playerCount;
        // A time-out (4) never indexes answerOrder and counts as wrong.
        if (chosen < 4 && answerOrder[chosen] == 1) {
            int points = bonusEnabled != 0 ? 200 : 100;
            roundScores[player] += points;
            totalScores[player] += points;
        } else {
            roundFlawless = false;
            GameCanvas.vibrate(150);
        }
        GameLoop.requestScreen(12);
    }

    /** Records, awards, unlocked rounds and the saved game at the end of a round. */
    private static void endRound() {
        insertRank = 3;
        if (round < 8) {
            // Multiplayer records use rows 8 to 15, and the other modes use rows 0 to 7.
            int row = (mode == 2 ? 8 : 0) + round;
            for (int p = 0; p < playerCount; p++) {
                int rank = enterRecord(row, playerName(p), avatars[p], roundScores[p]);
                // insertRank ends as the best rank any player reached, or 3 when none entered the
                // records.
                if (rank < insertRank) {
                    insertRank = rank;
                }
            }
            if (roundFlawless) {
                GameScreen.awards[round] = true;
            }
            if (mode != 1) {
                GameScreen.roundsPlayed[round] = true;
            }
        } else {
            // The final gives award 8 in single-player games and award 9 in multiplayer ones.
            GameScreen.awards[mode == 2 ? 9 : 8] = true;
        }
        ResourceLoader.saveRecord(1);
        if (mode != 1) {
            round++;
            // Multiplayer skips round 4 and goes from 3 to 5.
            if (mode == 2 && round == 4) {
                round++;
            }
            if (mode == 2) {
                // The saved game stays open while rounds remain; round 9 means the game has
                // finished.
                GameScreen.multiGameSaved = round <= 8;
            } else {
                GameScreen.singleGameSaved = round <= 8;
            }
            ResourceLoader.saveRecord(0);
        }
    }

    /** Enters a score into a records row at rank 0 to 2, shifting lower ones down; 3 when it is too low. */
    public static int enterRecord(int row, String name, int avatar, int score) {
        // An equal score does not displace an entry: into {500, 300, 100}, a new 300 takes rank 2
        // and drops the 100.
        for (int rank = 0; rank < 3; rank++) {
            if (score > GameScreen.recordScores[row][rank]) {
                // Shifting from the bottom up moves each entry before the one above overwrites it.
                for (int i = 2; i > rank; i--) {
                    GameScreen.recordNames[row][i] = GameScreen.recordNames[row][i - 1];
                    GameScreen.recordScores[row][i] = GameScreen.recordScores[row][i - 1];
                    GameScreen.recordAvatars[row][i] = GameScreen.recordAvatars[row][i - 1];
                }
                GameScreen.recordNames[row][rank] = name;
                GameScreen.recordScores[row][rank] = score;
                GameScreen.recordAvatars[row][rank] = avatar;
                return rank;
            }
        }
        return 3;
    }

    private static void updateMenu() {
        if (GameCanvas.isKeyPressed(0, true) || GameCanvas.isKeyPressed(1, true)
                || GameCanvas.isKeyPressed(11, true) || GameCanvas.isKeyPressed(17, true)) {
            // With two entries, any up or down toggles between them.
            menuCursor = 1 - menuCursor;
        }
        boolean select = confirmPressed();
        for (int i = 0; i < 2; i++) {
            // The touch rows span y 260 to 316 and 330 to 386, around the labels drawn at 288 + 70
            // * i.
            if (GameCanvas.isTouchInRect(60, 260 + i * 70, 300, 316 + i * 70, true)) {
                menuCursor = i;
                select = true;
            }
        }
        // The right soft key inside the menu acts as continue.
        if (GameCanvas.isKeyPressed(6, true)) {
            menuCursor = 0;
            select = true;
        }
        if (select) {
            if (menuCursor == 0) {
                menuState = 0;
                // The clock kept running while the menu was open, so continue restarts the full 10
                // s.
                questionStartTime = System.currentTimeMillis();
            } else {
                leave(65);
            }
        }
    }

    // --- Rendering ---

    public static void render(Graphics g) {
        GameScreen.drawLayers(g, 5);
        switch (GameLoop.screenId) {
            case 10:
                // Rounds show 1-based numbers; style 3 | 0x200 centres both ways (HCENTER 1 plus
                // the vertical-centre bit 2) in palette colour 2, gold.
                String title = round < 8 ? GameLoop.itemNames[18] + " " + (round + 1) : GameLoop.itemNames[19];
                GfxUtil.drawString(g, 3, title, 180, 260, 0, 3 | 0x200, -1);
                if (round < 8) {
                    GfxUtil.drawString(g, 2, roundName(round), 180, 320, 0, 3, -1);
                }
                break;
            case 11:
            case 12:
                drawQuestion(g);
                break;
            case 13:
                GfxUtil.drawString(g, 2, GameLoop.itemNames[23], 180, 60, 0, 3 | 0x200, -1);
                drawScores(g, 120, true);
                if (insertRank < 3) {
                    GfxUtil.drawString(g, 2, GameLoop.itemNames[39], 180, 520, 0, 3 | 0x400, -1);
                }
                break;
            case 51:
                int winner = 0;
                for (int p = 1; p < playerCount; p++) {
                    if (totalScores[p] > totalScores[winner]) {
                        winner = p;
                    }
                }
                // Frames 21 to 26 are the large avatars and 27 to 32 the small ones.
                GfxUtil.drawImage(21 + avatars[winner], 180, 240, 0, 0);
                GfxUtil.drawString(g, 3, playerName(winner), 180, 340, 0, 3 | 0x200, -1);
                GfxUtil.drawString(g, 2, GameLoop.itemNames[40] + " " + totalScores[winner], 180, 390, 0, 3, -1);
                break;
        }
        if (menuState == 1) {
            drawGlossyButton(g, 40, 200, 280, 200);
            for (int i = 0; i < 2; i++) {
                int colour = i == menuCursor ? 0x200 : 0;
                GfxUtil.drawString(g, 2, GameLoop.itemNames[i == 0 ? 32 : 41], 180, 288 + i * 70, 0, 3 | colour, -1);
            }
        }
        GameLoop.setSoftKeys(9, 10);
    }

    private static String roundName(int r) {
        return GameLoop.menuStrings[roundNameIds[r][0]] + " " + GameLoop.menuStrings[roundNameIds[r][1]];
    }

    private static void drawQuestion(Graphics g) {
        String[] bank = GameLoop.screenStrings[round];
        int player = questionNo % playerCount;
        GfxUtil.drawImage(27 + avatars[player], 40, 40, 0, 0);
        GfxUtil.drawString(g, 2, playerName(player), 76, 40, 0, 6, -1);
        // Style 10 is RIGHT (8) plus vertical centre (2), so the counter ends at x 350.
        GfxUtil.drawString(g, 0, (questionNo + 1) + "/" + QUESTIONS_EACH * playerCount, 350, 40, 0, 10, -1);
        drawGlossyButton(g, 10, 76, 340, 200);
        message[0] = bank[questionLine];
        // Style 17 is HCENTER plus TOP, so each wrapped line is centred on x 180, one font-1
        // height apart.
        GfxUtil.drawTextBlock(g, new short[] {0}, message, null, 180, 90, 320, 1, 0, GfxUtil.fontHeights[1], 17, -1, false, true);
        if (bonusEnabled != 0 && GameLoop.screenId == 11) {
            GfxUtil.drawString(g, 1, GameLoop.itemNames[48], 180, 286, 0, 3 | 0x200, -1);
        }
        for (int i = 0; i < 4; i++) {
            int y = ANSWER_Y + i * ANSWER_STEP;
            int colour = 0;
            if (GameLoop.screenId == 12) {
                // On the result screen the right answer is green (4), a wrong pick red (5) and the
                // rest grey (1).
                colour = answerOrder[i] == 1 ? 4 : i == chosen ? 5 : 1;
            } else if (i == answerCursor) {
                colour = 2;
                g.setColor(0xFFCC00);
                // The highlight ring sits 3 pixels outside the 320 by 56 box.
                g.drawRoundRect(17, y - 3, 325, 61, 16, 16);
            }
            drawGlossyButton(g, 20, y, 320, 56);
            GfxUtil.drawString(g, 1, bank[questionLine + answerOrder[i]], 180, y + 28, 0, 3 | (colour << 8), -1);
        }
        if (GameLoop.screenId == 11) {
            // The bar stands full while the in-game menu is open: continue restarts the time.
            long left = menuState == 1 ? ANSWER_TIME
                    : Math.max(0, ANSWER_TIME - (System.currentTimeMillis() - questionStartTime));
            g.setColor(0x333333);
            g.fillRect(20, 568, 320, 14);
            g.setColor(left > 3000 ? 0x55EE55 : 0xFF5555);
            g.fillRect(20, 568, (int) (320 * left / ANSWER_TIME), 14);
        } else {
            // itemNames 20, 21 and 22 are the texts for a time-out, a right answer and a wrong
            // answer.
            String result = chosen == 4 ? GameLoop.itemNames[20]
                    : answerOrder[chosen] == 1 ? GameLoop.itemNames[21] : GameLoop.itemNames[22];
            GfxUtil.drawString(g, 2, result, 180, 286, 0, 3 | 0x200, -1);
            drawScores(g, 560, false);
        }
    }

    /** One line a player: small avatar, name, the round's points when asked, and the total. */
    private static void drawScores(Graphics g, int y, boolean withRound) {
        for (int p = 0; p < playerCount; p++) {
            if (withRound) {
                int rowY = y + p * 90;
                drawGlossyButton(g, 20, rowY, 320, 70);
                GfxUtil.drawImage(27 + avatars[p], 60, rowY + 35, 0, 0);
                GfxUtil.drawString(g, 2, playerName(p), 96, rowY + 35, 0, 6, -1);
                // Style 10 | 0x300 right-aligns and centres vertically in colour 3, light blue.
                GfxUtil.drawString(g, 1, "+" + roundScores[p] + "  " + totalScores[p], 330, rowY + 35, 0, 10 | 0x300, -1);
            } else {
                // Spreads the totals 90 pixels apart around x 180, so three players sit at 90, 180
                // and 270.
                int x = 180 + (p * 2 + 1 - playerCount) * 45;
                GfxUtil.drawString(g, 0, playerName(p) + " " + totalScores[p], x, y, 0, 17 | 0x300, -1);
            }
        }
    }

    /** A rounded panel, light over dark. */
    public static void drawGlossyButton(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x141C38);
        g.fillRoundRect(x, y, w, h, 16, 16);
        g.setColor(0x34467A);
        // A lighter upper half over the dark fill makes the gloss; the outline is one pixel
        // smaller so it stays inside w by h.
        g.fillRoundRect(x, y, w, h >> 1, 16, 16);
        g.setColor(0x8C9AD0);
        g.drawRoundRect(x, y, w - 1, h - 1, 16, 16);
    }
}
