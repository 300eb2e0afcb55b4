import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A text promotion shown on exit: its link screen opens the fourth URL, back ends the MIDlet. */
public class PromoExitTest {

    @Test
    public void yesOnExitLeadsToThePromotionThenTheEnd() {
        Emu.start("src/test/resources/promo-exit.jad", "memory");
        Emu.captureLinks();
        Emu.toMenu();
        Emu.key(-3);
        Emu.key(-5);
        Emu.screen(64);
        Emu.keys(-2, -5);
        Emu.screen(81);
        assertEquals(80, GameLoop.previousScreen);
        Emu.keys(-2, -5);
        Emu.sleep(300);
        assertEquals("[http://localhost:8080/4]", Emu.links.toString());
        Emu.keys(-1, -5);
        Emu.waitFor(new Emu.Condition() {
            public boolean holds() {
                return Buzz.gameLoop == null;
            }
        }, 5000);
        assertNull(Buzz.gameLoop);
    }
}
