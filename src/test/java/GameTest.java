/*
 * Drives one MIDlet, started once with the main JAD and an in-memory store, through whole games
 * with key presses, and asserts on the static fields of MenuScreen, GameScreen and GameLoop. All
 * tests share that instance and its state, so backToMenu returns to the main menu with the first
 * entry selected before each test. answer, playRound, quit and quickStart are the building steps,
 * and Emu's child-process step "a" also calls answer.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game through MenuScreen: modes, players, names, rounds, scores, records, resume, practice. */
public class GameTest {

    @BeforeClass
    public static void startMidlet() {
        Emu.start(Emu.JAD, "memory");
        Emu.toMenu();
    }

    @Before
    public void backToMenu() {
        // Screens numbered below 59 are left through quit's in-game menu; the rest are backed out
        // with the right soft key.
        if (GameLoop.screenId < 59) {
            quit();
        }
        if (GameLoop.screenId == 84) {
            Emu.key(-7);
        }
        while (GameLoop.screenId != 62) {
            Emu.key(-7);
        }
        Emu.screen(62);
        // The menu selection persists between tests, and quickStart counts its presses from entry
        // 0.
        while (SlotReel.selectedIndex != 0) {
            Emu.key(-3);
        }
    }

    /** Answers the question on screen 11, right or wrong, with the keys. */
    static void answer(boolean right) {
        Emu.screen(11);
        int target = 0;
        // Finds the first position whose answerOrder entry equals 1 when right, or differs from 1
        // when wrong. For example, with {3, 1, 0, 2} right gives target 1 (one down press) and
        // wrong gives 0.
        while ((MenuScreen.answerOrder[target] == 1) != right) {
            target++;
        }
        for (int i = 0; i < target; i++) {
            Emu.key(-2);
        }
        // Select confirms, screen 12 shows the result, and a second select moves on.
        Emu.key(-5);
        Emu.screen(12);
        Emu.key(-5);
    }

    /** Plays the current round: the players answer in turn, right where rights says so. */
    static void playRound(boolean... rights) {
        // After a round the game waits on screen 13 until select is pressed.
        if (GameLoop.screenId == 13) {
            Emu.key(-5);
        }
        Emu.screen(10);
        Emu.key(-5);
        // One entry per question turn; in multiplayer the turns alternate, so entry i belongs to
        // player i mod the player count.
        for (int i = 0; i < rights.length; i++) {
            answer(rights[i]);
        }
        Emu.screen(13);
    }

    static void quit() {
        Emu.key(-7);
        Emu.keys(-2, -5);
        Emu.screen(62);
    }

    /** From the main menu: play, the mode, then quick start (or the players' count first). */
    static void quickStart(int mode, int players) {
        Emu.key(-5);
        Emu.screen(82);
        for (int i = 0; i < mode; i++) {
            Emu.key(-2);
        }
        // Single player skips screen 68; there the count starts at 2, so players - 2 down presses
        // pick it.
        Emu.key(-5);
        if (players > 1) {
            Emu.screen(68);
            for (int i = 2; i < players; i++) {
                Emu.key(-2);
            }
            Emu.key(-5);
        }
        Emu.screen(69);
        // On screen 69 one down press and select choose quick start.
        Emu.keys(-2, -5);
        Emu.screen(10);
    }

    @Test
    public void fullSinglePlayerGameWithRecordsAwardsAndEnding() {
        quickStart(0, 1);
        assertEquals(0, MenuScreen.mode);
        for (int round = 0; round < 9; round++) {
            assertEquals(round, MenuScreen.round);
            // Three questions a round at 100, 100 and 200: all right gives 400, and round 2's
            // wrong second answer gives 300.
            playRound(true, round != 2, true);
            // The last question of a round counts double.
            assertEquals(round != 2 ? 400 : 300, MenuScreen.roundScores[0]);
            // Round 8 is the ninth and last, past the eight round and record entries checked here.
            if (round < 8) {
                assertTrue(GameScreen.roundsPlayed[round]);
                assertEquals(round != 2, GameScreen.awards[round]);
                assertEquals(0, MenuScreen.insertRank);
                assertEquals(MenuScreen.roundScores[0], GameScreen.recordScores[round][0]);
                assertTrue(GameScreen.singleGameSaved);
            }
        }
        // Eight rounds at 400 plus round 2 at 300 make 3500.
        assertEquals(400 * 8 + 300, MenuScreen.totalScores[0]);
        assertTrue(GameScreen.awards[8]);
        assertFalse(GameScreen.awards[9]);
        // Finishing the game clears its saved flag.
        assertFalse(GameScreen.singleGameSaved);
        Emu.screen(51);
        Emu.key(-5);
        // The ending text: the credit pages, a key a page, the last leads to the menu.
        Emu.screen(84);
        assertEquals(0, GameScreen.creditPage);
        Emu.key(-5);
        assertEquals(1, GameScreen.creditPage);
        Emu.keys(-5, -5);
        assertEquals(3, GameScreen.creditPage);
        Emu.key(-5);
        Emu.screen(62);
    }

    @Test
    public void timeOutScoresNothingAndTheMenuRestartsTheTimer() {
        // Two right presses and select reach screen 63 from entry 0; the two left presses after it
        // restore entry 0 for quickStart.
        Emu.key(-4);
        Emu.key(-4);
        Emu.key(-5);
        Emu.screen(63);
        Emu.key(-7);
        Emu.screen(62);
        Emu.keys(-3, -3);
        quickStart(0, 1);
        Emu.screen(11);
        // The right soft key opens the in-game menu; continue restarts the 10 s.
        Emu.key(-7);
        assertEquals(1, MenuScreen.menuState);
        long before = System.currentTimeMillis();
        Emu.key(-5);
        assertEquals(0, MenuScreen.menuState);
        assertTrue(MenuScreen.questionStartTime >= before);
        assertEquals(11, GameLoop.screenId);
        // Moving the start back by ANSWER_TIME expires the answer timer on the next frame.
        MenuScreen.questionStartTime -= MenuScreen.ANSWER_TIME;
        Emu.screen(12);
        assertEquals(4, MenuScreen.chosen);
        assertEquals(0, MenuScreen.totalScores[0]);
        assertFalse(MenuScreen.roundFlawless);
    }

    @Test
    public void pauseOpensTheInGameMenuAndQuitLeavesTheGame() {
        quickStart(0, 1);
        Emu.screen(11);
        // pauseApp is called directly, as the platform would, and opens the in-game menu.
        Buzz.instance.pauseApp();
        assertTrue(GameLoop.paused);
        assertEquals(1, MenuScreen.menuState);
        Buzz.instance.startApp();
        assertFalse(GameLoop.paused);
        assertEquals(11, GameLoop.screenId);
        Emu.keys(-2, -5);
        Emu.screen(62);
        assertFalse(MenuScreen.menuReady);
    }

    @Test
    public void multiplayerTurnsNamesResumeAndSkippedRound() {
        Emu.key(-5);
        Emu.screen(82);
        Emu.keys(-2, -5);
        Emu.screen(68);
        // The count screen starts at 2, so select alone takes two players.
        Emu.key(-5);
        assertEquals(2, MenuScreen.playerCount);
        Emu.screen(69);
        Emu.key(-5);
        Emu.screen(70);
        // Player 1: avatar down once, then the name: first letter up once ("A999").
        Emu.keys(-2, -5);
        Emu.sleep(1000);
        Emu.keys(-1, -5);
        Emu.sleep(1000);
        assertEquals("A999", GameScreen.playerNames[0]);
        assertEquals(1, GameScreen.currentPlayer);
        // Player 2 picks the same name: refused.
        Emu.keys(-5);
        Emu.sleep(1000);
        Emu.keys(-1, -5);
        Emu.sleep(300);
        assertFalse(GameScreen.nameValid);
        assertEquals(1, GameScreen.currentPlayer);
        // Right moves to the second letter and up changes it, giving "AA99".
        Emu.keys(-4, -1, -5);
        Emu.screen(10);
        assertEquals("AA99", GameScreen.playerNames[1]);
        assertTrue(MenuScreen.avatars[0] != MenuScreen.avatars[1]);
        // Turns alternate: player 1 right, player 2 wrong, and so on.
        playRound(true, false, true, false, false, true);
        assertArrayEquals(new int[] {200, 200, 0, 0}, MenuScreen.roundScores);
        assertTrue(GameScreen.multiGameSaved);
        assertEquals(1, MenuScreen.round);
        assertEquals(0, MenuScreen.insertRank);
        assertEquals("A999", GameScreen.recordNames[8][0]);
        // Leave between rounds, then continue: the same players and scores at round 2.
        Emu.screen(10);
        quit();
        // The in-memory values are cleared so that the checks below can only pass from the saved
        // game.
        MenuScreen.totalScores[0] = 0;
        GameScreen.playerNames[1] = "";
        Emu.key(-5);
        Emu.screen(82);
        Emu.keys(-2, -5);
        Emu.screen(73);
        Emu.key(-5);
        Emu.screen(10);
        assertEquals(1, MenuScreen.round);
        assertEquals(2, MenuScreen.playerCount);
        assertEquals(200, MenuScreen.totalScores[0]);
        assertEquals("AA99", GameScreen.playerNames[1]);
        // Rounds 1 to 3 are played all wrong, so the next round would be 4.
        for (int round = 1; round < 4; round++) {
            playRound(false, false, false, false, false, false);
        }
        // Round 4 is skipped in multiplayer.
        Emu.screen(10);
        assertEquals(5, MenuScreen.round);
    }

    @Test
    public void practiceIsLockedUntilPlayedAndEntersRecordsByRank() {
        Emu.key(-5);
        Emu.screen(82);
        Emu.keys(-2, -2, -5);
        Emu.screen(83);
        // One left press from the first round lands on practiceRound 7.
        Emu.key(-3);
        assertEquals(7, MenuScreen.practiceRound);
        // Arranged: round 8 locked, and its records empty.
        GameScreen.roundsPlayed[7] = false;
        GameScreen.recordScores[7] = new int[3];
        // A locked round refuses select, so the screen stays 83.
        Emu.key(-5);
        Emu.sleep(300);
        assertEquals(83, GameLoop.screenId);
        // Unlocked, as a game does.
        GameScreen.roundsPlayed[7] = true;
        int[] scores = {300, 100, 200};
        int[] ranks = {0, 1, 1};
        // Scores come to 300 (100 + 0 + 200), 100 (0 + 100 + 0) and 200 (0 + 0 + 200); 100 ranks
        // below 300, and 200 is then inserted at rank 1, between them.
        boolean[][] answers = {{true, false, true}, {false, true, false}, {false, false, true}};
        for (int i = 0; i < 3; i++) {
            Emu.screen(83);
            while (MenuScreen.practiceRound != 7) {
                Emu.key(-3);
            }
            Emu.key(-5);
            playRound(answers[i]);
            assertEquals(scores[i], MenuScreen.roundScores[0]);
            assertEquals(ranks[i], MenuScreen.insertRank);
            Emu.screen(83);
        }
        assertArrayEquals(new int[] {300, 200, 100}, GameScreen.recordScores[7]);
    }
}
