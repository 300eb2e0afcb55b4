/*
 * Checks what survives a restart by running the MIDlet in separate child runs through Emu.child.
 * All runs in one test share that test's folder as their home, so a run reads the RecordStore the
 * run before it wrote. Each run takes a script. Judging by the asserted output, each p token
 * prints one static field as a "Name=value" line.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What the RecordStore keeps across a restart of the MIDlet, and the exit. */
public class RestartTest {

    /**
     * TemporaryFolder makes a new folder for each test method, so each test starts with an empty
     * store.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void optionsAreSavedAndBackAfterRestart() throws Exception {
        File dir = home.getRoot();
        // Sound off at the prompt, then options: music volume up twice.
        String first = Emu.child(dir, Emu.JAD, "s60", "k-2", "k-5", "s62", "k-4", "k-4", "k-5", "s63",
                "k-4", "w1500", "k-4", "w1500", "pTaskQueue.musicVolume", "pSlotReel.reelCount", "k-7", "s62");
        // Sound off at the prompt leaves volume 0; the two right presses raise it to 2, and the
        // w1500 waits give time for the change to take effect.
        assertEquals("TaskQueue.musicVolume=2\nSlotReel.reelCount=1\n", first);
        String second = Emu.child(dir, Emu.JAD, "s60", "k-2", "k-5", "s62",
                "pTaskQueue.musicEnabled", "pTaskQueue.musicVolume", "pGameCanvas.vibrationOn");
        // The answer at the prompt, sound off, is the setting now.
        assertEquals("TaskQueue.musicEnabled=false\nTaskQueue.musicVolume=0\nGameCanvas.vibrationOn=true\n", second);
    }

    @Test
    public void recordsAwardsUnlockedRoundsAndTheSavedGameSurvive() throws Exception {
        File dir = home.getRoot();
        // A single player game: round 1 all right (400 points), then leave at round 2.
        Emu.child(dir, Emu.JAD, "s60", "k-2", "k-5", "s62", "k-5", "s82", "k-5", "s69", "k-2", "k-5", "s10",
                "k-5", "a1", "a1", "a1", "s10", "k-7", "k-2", "k-5", "s62");
        // Continue resumes the saved game at round 1 with the 400 points of round 1.
        String after = Emu.child(dir, Emu.JAD, "s60", "k-2", "k-5", "s62",
                "pGameScreen.roundsPlayed", "pGameScreen.awards", "pGameScreen.singleGameSaved",
                "k-5", "s82", "k-5", "s71", "k-5", "s10", "pMenuScreen.round", "pMenuScreen.totalScores");
        assertEquals("GameScreen.roundsPlayed=[true, false, false, false, false, false, false, false]\n"
                + "GameScreen.awards=[true, false, false, false, false, false, false, false, false, false]\n"
                + "GameScreen.singleGameSaved=true\nMenuScreen.round=1\nMenuScreen.totalScores=[400, 0, 0, 0]\n", after);
        String records = Emu.child(dir, Emu.JAD, "s60", "k-2", "k-5", "s62", "pGameScreen.recordScores", "pGameScreen.recordNames");
        // Row 0 of the single table holds 400 under name "1". The empty slots show 0 and a padded
        // dash.
        assert records.startsWith("GameScreen.recordScores=[[400, 0, 0], [0, 0, 0]") : records;
        assert records.contains("GameScreen.recordNames=[[1, -   , -   ], [-   ,") : records;
    }

    @Test
    public void exitNoReturnsYesEndsTheMidlet() throws Exception {
        // Exit's first choice returns to the menu (62). The second try moves down and confirms,
        // and w1500 gives the MIDlet time to end before gameLoop is printed as null.
        String out = Emu.child(home.getRoot(), Emu.JAD, "s60", "k-2", "k-5", "s62", "k-3", "k-5", "s64", "k-5", "s62",
                "k-5", "s64", "k-2", "k-5", "w1500", "pGameLoop.exitRequested", "pBuzz.gameLoop");
        assertEquals("GameLoop.exitRequested=true\nBuzz.gameLoop=null\n", out);
    }
}
