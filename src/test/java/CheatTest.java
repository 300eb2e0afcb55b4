/*
 * Starts the MIDlet from a JAD with the cheat enabled and an in-memory store, enters up, down,
 * left, right three times on the screen that PagesTest.open reaches, and checks that the cheat
 * flag and all eight round flags are set and stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** The cheat on the About screen with Cheat: true in the JAD. */
public class CheatTest {

    @Test
    public void upDownLeftRightThreeTimesUnlocksEveryRoundAndSavesIt() throws Exception {
        Emu.start("src/test/resources/cheat.jad", "memory");
        Emu.toMenu();
        PagesTest.open(4, 66);
        for (int i = 0; i < 3; i++) {
            Emu.keys(-1, -2, -3, -4);
        }
        assertTrue(GameScreen.cheatOn);
        for (int i = 0; i < 8; i++) {
            assertTrue(GameScreen.roundsPlayed[i]);
        }
        RecordStore store = RecordStore.openRecordStore("buzz", false);
        // Record 2 is the progress record (k 1); writeBoolean stored each of its first eight round
        // flags as byte 1.
        byte[] progress = store.getRecord(2);
        store.closeRecordStore();
        for (int i = 0; i < 8; i++) {
            assertEquals(1, progress[i]);
        }
    }
}
