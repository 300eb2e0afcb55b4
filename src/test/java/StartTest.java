import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, the sound prompt and the main menu. */
public class StartTest {

    /** The largest arc of the loading ring seen, in degrees. */
    static volatile int ringMax;

    @BeforeClass
    public static void startMidlet() {
        Thread ring = new Thread() {
            public void run() {
                while (true) {
                    int arc = GfxUtil.loadedCount * 360 / GfxUtil.totalCount;
                    if (arc > ringMax) {
                        ringMax = arc;
                    }
                }
            }
        };
        ring.setDaemon(true);
        ring.start();
        Emu.start(Emu.JAD, "memory");
    }

    @Test
    public void splashThenSoundPromptThenMenu() {
        // The splash loaded the images of the first screens and the texts.
        assertNotNull(GfxUtil.images[1][0]);
        assertNotNull(GfxUtil.images[4][0]);
        assertEquals("Enable sound?", GameLoop.itemNames[38]);
        assertEquals(59, GameLoop.previousScreen);
        // Sound on at the second volume.
        Emu.keys(-4, -5);
        Emu.screen(62);
        // The loading ring never went past a full turn, 100%.
        assertTrue("ring " + ringMax, ringMax <= 360);
        assertTrue(TaskQueue.musicEnabled);
        assertEquals(2, TaskQueue.musicVolume);
        // The menu music, sound 1, plays.
        assertTrue(Emu.waitFor(new Emu.Condition() {
            public boolean holds() {
                return TaskQueue.players[1] != null;
            }
        }, 5000));
        assertEquals(6, SlotReel.reelCount);

        // The carousel turns with right and left keys and with the swipe buttons.
        Emu.key(-4);
        assertEquals(1, SlotReel.selectedIndex);
        Emu.key(-3);
        Emu.key(-3);
        assertEquals(5, SlotReel.selectedIndex);
        Emu.tap(300, 526);
        assertEquals(0, SlotReel.selectedIndex);
        Emu.tap(60, 526);
        Emu.tap(60, 526);
        assertEquals(4, SlotReel.selectedIndex);
        // A touch on the icon opens the entry: 4 is About.
        Emu.tap(180, 426);
        Emu.screen(66);
        Emu.key(-7);
        Emu.screen(62);
        assertEquals(4, SlotReel.selectedIndex);
        // Fire opens the help.
        Emu.keys(-3, -5);
        Emu.screen(67);
        Emu.key(-7);
        Emu.screen(62);
        // Options: the music volume down to off stops the music at once.
        Emu.keys(-3, -5);
        Emu.screen(63);
        Emu.keys(-3, -3);
        assertTrue(Emu.waitFor(new Emu.Condition() {
            public boolean holds() {
                return !TaskQueue.musicEnabled;
            }
        }, 5000));
        assertNull(TaskQueue.players[1]);
        Emu.key(-7);
        Emu.screen(62);
        assertFalse(GameLoop.exitRequested);
    }
}
