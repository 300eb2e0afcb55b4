import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** A gallery promotion shown after the sound prompt, with the link screen. */
public class PromoStartTest {

    @Test
    public void galleryAfterThePromptThenLinkScreenThenOnceAfterAPause() {
        Emu.start("src/test/resources/promo-start.jad", "memory");
        Emu.captureLinks();
        Emu.keys(-2, -5);
        Emu.screen(78);
        assertEquals(2, ResourceLoader.promoMode);
        Emu.keys(-4, -4, -4);
        assertEquals(2, GameScreen.promoPage);
        Emu.key(-3);
        Emu.key(-5);
        Emu.screen(81);
        // Open: the URL of the page shown, asked for once.
        Emu.keys(-2, -5);
        Emu.sleep(300);
        assertEquals("[http://localhost:8080/2]", Emu.links.toString());
        Emu.keys(-1, -5);
        Emu.screen(62);
        assertEquals(6, SlotReel.reelCount);
        // The first return from a pause shows the promotion once more.
        Buzz.instance.pauseApp();
        Buzz.instance.startApp();
        Emu.screen(85);
        Emu.key(-5);
        Emu.screen(79);
        assertFalse(ResourceLoader.promoPending);
        Emu.key(-7);
        Emu.screen(62);
        Buzz.instance.pauseApp();
        Buzz.instance.startApp();
        Emu.screen(85);
        Emu.key(-5);
        Emu.screen(62);
    }
}
