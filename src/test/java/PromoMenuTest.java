import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A text promotion with its image as the seventh main-menu entry, without the link screen. */
public class PromoMenuTest {

    @Test
    public void seventhEntryShowsTheTextAndBackReturnsToIt() {
        Emu.start("src/test/resources/promo-menu.jad", "memory");
        Emu.toMenu();
        assertEquals(7, SlotReel.reelCount);
        Emu.key(-3);
        Emu.key(-5);
        Emu.screen(79);
        assertTrue(ResourceLoader.promoImageVisible);
        assertEquals("Two more quiz games are waiting for you.", ResourceLoader.promoText[0]);
        assertEquals(1, Emu.lineCount());
        Emu.key(-7);
        Emu.screen(62);
        assertEquals(6, SlotReel.selectedIndex);
    }
}
