/*
 * Drives the emulated MIDlet through About, Help and Options from the main menu, checking page
 * turning by key and by touch, and the pause screen. startMidlet boots the MIDlet once for the
 * class. atMenu waits for the main menu (screen 62) before each test, so every test ends with the
 * back key (-7) to return there. open moves right through the carousel, then presses fire.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** About, help and pause, with the shipped JAD (no cheat). */
public class PagesTest {

    @BeforeClass
    public static void startMidlet() {
        Emu.start(Emu.JAD, "memory");
        Emu.toMenu();
    }

    @Before
    public void atMenu() {
        Emu.screen(62);
    }

    /** Opens the main-menu entry at the given carousel position. */
    static void open(int entry, int screen) {
        // The entry must be below SlotReel.reelCount, or this loop never ends.
        while (SlotReel.selectedIndex != entry) {
            Emu.key(-4);
        }
        Emu.key(-5);
        Emu.screen(screen);
    }

    @Test
    public void aboutPagesTurnByKeysAndTouchAndTheCheatKeysOnlyTurnPages() {
        open(4, 66);
        assertEquals("Version 1.0.0", GameLoop.labelStrings[3]);
        Emu.key(-4);
        assertEquals(1, GameScreen.aboutPage);
        // A tap on the right side turns forward; the tap at 130 turns back.
        Emu.tap(220, 625);
        assertEquals(2, GameScreen.aboutPage);
        Emu.tap(130, 620);
        assertEquals(1, GameScreen.aboutPage);
        Emu.key(-3);
        assertEquals(0, GameScreen.aboutPage);
        // Each left press is undone by the right press after it, so the page ends at 0 again.
        for (int i = 0; i < 3; i++) {
            Emu.keys(-1, -2, -3, -4);
        }
        assertFalse(GameScreen.cheatOn);
        assertFalse(GameScreen.roundsPlayed[7]);
        assertEquals(0, GameScreen.aboutPage);
        Emu.key(-7);
    }

    @Test
    public void helpPagesAreWrappedAndTurn() {
        open(3, 67);
        int firstPageY = GameScreen.helpTextY;
        assertTrue(Emu.lineCount() > 3);
        Emu.key(-4);
        assertEquals(1, GameScreen.helpPage);
        Emu.tap(130, 620);
        assertEquals(0, GameScreen.helpPage);
        Emu.key(-3);
        // Left from page 0 wraps to the last page, so help has four pages.
        assertEquals(3, GameScreen.helpPage);
        Emu.tap(220, 625);
        assertEquals(0, GameScreen.helpPage);
        // Wrapping back to page 0 restores the text offset it had when first opened.
        assertEquals(firstPageY, GameScreen.helpTextY);
        Emu.key(-7);
    }

    @Test
    public void pauseOnAMenuScreenShowsThePauseScreenUntilConfirm() throws InterruptedException {
        open(2, 63);
        Buzz.instance.pauseApp();
        Buzz.instance.startApp();
        Emu.screen(85);
        // The pause screen remembers Options (63), and fire returns there.
        assertEquals(63, GameLoop.previousScreen);
        Emu.key(-5);
        Emu.screen(63);
        // A pause while a sound player is still being created waits for it 1.5 s at most.
        TaskQueue.busy = true;
        Thread pause = new Thread() {
            public void run() {
                Buzz.instance.pauseApp();
            }
        };
        // Daemon, so a pauseApp stuck waiting cannot keep the test JVM alive; join bounds the wait
        // at 5 s.
        pause.setDaemon(true);
        pause.start();
        pause.join(5000);
        // Cleared before the assert, so later steps are not blocked if the thread is still alive.
        TaskQueue.busy = false;
        assertFalse(pause.isAlive());
        Buzz.instance.startApp();
        Emu.screen(85);
        Emu.key(-5);
        Emu.screen(63);
        Emu.key(-7);
    }
}
