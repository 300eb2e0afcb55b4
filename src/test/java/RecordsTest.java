/*
 * Checks the records menu, its two tables and the awards against one finished single-player round.
 * playOneRound plays that round once for the class and quits; the tests then read the static
 * fields it left. Each test opens the records menu from the main menu and backs out to it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The records menu, the two tables and the awards, with what a game entered. */
public class RecordsTest {

    @BeforeClass
    public static void playOneRound() {
        Emu.start(Emu.JAD, "memory");
        Emu.toMenu();
        GameTest.quickStart(0, 1);
        // A round with every answer right gives 400 points, which appear in row 0 under name "1".
        GameTest.playRound(true, true, true);
        GameTest.quit();
    }

    @Test
    public void tablesTurnAndSkipTheMultiplayerRowFour() {
        PagesTest.open(1, 75);
        // The records menu has three entries: the single table, the multiplayer table and the
        // awards.
        assertEquals(3, SlotReel.reelCount);
        Emu.key(-5);
        Emu.screen(76);
        assertFalse(GameScreen.multiRecords);
        assertEquals(0, GameScreen.recordRound);
        assertEquals(400, GameScreen.recordScores[0][0]);
        assertEquals("1", GameScreen.recordNames[0][0]);
        assertEquals("General Knowledge", GameLoop.menuStrings[MenuScreen.roundNameIds[0][0]] + " "
                + GameLoop.menuStrings[MenuScreen.roundNameIds[0][1]]);
        // Four right presses from row 0 reach row 4, and the arrow tap row 5.
        Emu.keys(-4, -4, -4, -4);
        assertEquals(4, GameScreen.recordRound);
        Emu.tap(GameScreen.rightArrowX, GameScreen.rightArrowY);
        assertEquals(5, GameScreen.recordRound);
        Emu.key(-7);
        Emu.screen(75);
        // The multiplayer table.
        Emu.keys(-2, -5);
        Emu.screen(76);
        assertTrue(GameScreen.multiRecords);
        // The cursor stays where the first table left it, on row 5.
        assertEquals(5, GameScreen.recordRound);
        // Left from row 5 jumps over row 4 to 3, and right from 3 jumps back to 5.
        Emu.key(-3);
        assertEquals(3, GameScreen.recordRound);
        Emu.key(-4);
        assertEquals(5, GameScreen.recordRound);
        Emu.key(-7);
        Emu.screen(75);
        Emu.key(-7);
        Emu.screen(62);
    }

    @Test
    public void awardsHaveFivePagesAndTheWonOneIsKept() {
        // The round set award 0, and it stays set.
        assertTrue(GameScreen.awards[0]);
        PagesTest.open(1, 75);
        Emu.keys(-2, -2, -5);
        Emu.screen(77);
        assertEquals(0, GameScreen.awardPage);
        // Left from page 0 wraps to 4, so there are five pages; the arrow tap wraps back to 0.
        Emu.key(-3);
        assertEquals(4, GameScreen.awardPage);
        Emu.tap(GameScreen.rightArrowX, GameScreen.rightArrowY);
        assertEquals(0, GameScreen.awardPage);
        Emu.key(-7);
        Emu.screen(75);
        Emu.key(-7);
        Emu.screen(62);
    }
}
