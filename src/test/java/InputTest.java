/*
 * Checks GameCanvas's key latching, touch rectangles and soft-key corners by calling the canvas's
 * event methods directly on a MIDlet started once with the main JAD. Before each test the game
 * loop is paused and input reset, and after it input is reset and the loop resumed, so the loop
 * never consumes the injected events.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The canvas's input rules, read while the game loop is paused so that nothing else reads them. */
public class InputTest {

    @BeforeClass
    public static void startMidlet() {
        Emu.start(Emu.JAD, "memory");
    }

    @Before
    public void pause() {
        GameLoop.paused = true;
        // Gives the loop time to finish a frame it may be running before input is cleared.
        Emu.sleep(200);
        GameCanvas.resetInput();
    }

    @After
    public void resume() {
        GameCanvas.resetInput();
        GameLoop.paused = false;
    }

    @Test
    public void latchedPressesAreCountedAndConsumedHeldKeysLastUntilRelease() {
        int[] codes = {-1, -2, -3, -4, -5, -6, -7, 42, 35, 48, 50, 57};
        // Bit index for each code: the navigation and soft keys take 0 to 6, 42 takes 7, 35 takes
        // 8, and the digit keys take 9 plus the digit, so 48 ('0') is 9 and 57 ('9') is 18.
        int[] indices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 18};
        for (int i = 0; i < codes.length; i++) {
            GameCanvas.canvas.keyPressed(codes[i]);
            assertEquals(1 << indices[i], GameCanvas.keyState);
            // false reads the held state only; true reports a latched press once and then consumes
            // it.
            assertTrue(GameCanvas.isKeyPressed(indices[i], false));
            GameCanvas.canvas.keyReleased(codes[i]);
            assertFalse(GameCanvas.isKeyPressed(indices[i], false));
            assertTrue(GameCanvas.isKeyPressed(indices[i], true));
            assertFalse(GameCanvas.isKeyPressed(indices[i], true));
        }
        // Two presses latch twice: two consuming reads succeed and the third fails.
        GameCanvas.canvas.keyPressed(-5);
        GameCanvas.canvas.keyPressed(-5);
        assertTrue(GameCanvas.isKeyPressed(4, true));
        assertTrue(GameCanvas.isKeyPressed(4, true));
        assertFalse(GameCanvas.isKeyPressed(4, true));
        GameCanvas.canvas.keyPressed(-5);
        // resetInput clears both the latched count and the held state.
        GameCanvas.resetInput();
        assertFalse(GameCanvas.isKeyPressed(4, true));
        assertFalse(GameCanvas.isKeyPressed(4, false));
    }

    @Test
    public void aTouchIsInsideItsRectangleUntilConsumed() {
        GameCanvas.canvas.pointerPressed(100, 200);
        // Arguments are x1, y1, x2, y2 with inclusive bounds: x 100 is left of 101, and y 200 is
        // above 201.
        assertFalse(GameCanvas.isTouchInRect(101, 150, 200, 250, true));
        assertFalse(GameCanvas.isTouchInRect(50, 201, 150, 250, true));
        // A non-consuming hit leaves the touch for the next check.
        assertTrue(GameCanvas.isTouchInRect(100, 200, 100, 200, false));
        assertTrue(GameCanvas.isTouchInRect(50, 150, 150, 250, true));
        assertFalse(GameCanvas.isTouchInRect(50, 150, 150, 250, true));
        // A later touch replaces an unconsumed one.
        GameCanvas.canvas.pointerPressed(10, 10);
        GameCanvas.canvas.pointerPressed(300, 300);
        assertFalse(GameCanvas.isTouchInRect(0, 0, 20, 20, true));
        assertTrue(GameCanvas.isTouchInRect(290, 290, 310, 310, true));
    }

    @Test
    public void bottomCornersAreTheSoftKeysWhileShown() {
        GameLoop.leftSoftKey = 9;
        GameLoop.rightSoftKey = 10;
        // While both soft-key labels are set, a tap in a bottom corner becomes key 5 or 6 and is
        // no longer a touch.
        GameCanvas.canvas.pointerPressed(10, 630);
        assertTrue(GameCanvas.isKeyPressed(5, true));
        GameCanvas.canvas.pointerPressed(350, 630);
        assertTrue(GameCanvas.isKeyPressed(6, true));
        assertFalse(GameCanvas.isTouchInRect(0, 0, 360, 640, true));
        GameLoop.leftSoftKey = -1;
        GameLoop.rightSoftKey = -1;
        // With the labels at -1, the same taps stay touches, and the later one replaces the
        // earlier.
        GameCanvas.canvas.pointerPressed(10, 630);
        GameCanvas.canvas.pointerPressed(350, 630);
        assertFalse(GameCanvas.isKeyPressed(5, true));
        assertFalse(GameCanvas.isKeyPressed(6, true));
        assertTrue(GameCanvas.isTouchInRect(340, 620, 360, 640, true));
    }
}
