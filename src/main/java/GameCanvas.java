import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas: paints through GameLoop.paintFrame and keeps the input state.
 *
 * <p>Key indices: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key, 6 right soft key,
 * 7 '*', 8 '#', 9 to 18 the digits 0 to 9.
 */
public final class GameCanvas extends Canvas {

    public static GameCanvas canvas;
    public static boolean busy;
    public static Random random = new Random();
    public static boolean vibrationSupported;
    public static boolean vibrationOn = true;
    /** Bit (1 << k) is set while key k is held. */
    public static int keyState;

    /** Presses of each key not yet read. */
    private static int[] pressCount = new int[19];
    private static boolean touchPending;
    private static int touchX;
    private static int touchY;

    public GameCanvas() {
        canvas = this;
        setFullScreenMode(true);
        vibrationSupported = Display.getDisplay(Buzz.instance).vibrate(0);
    }

    protected void paint(Graphics g) {
        GfxUtil.graphics = g;
        GameLoop.paintFrame(g);
    }

    private static int keyIndex(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            return 9 + keyCode - 48;
        }
        switch (keyCode) {
            case -1: return 0;
            case -2: return 1;
            case -3: return 2;
            case -4: return 3;
            case -5: return 4;
            case -6: return 5;
            case -7: return 6;
            case 42: return 7;
            case 35: return 8;
        }
        return -1;
    }

    protected void keyPressed(int keyCode) {
        int k = keyIndex(keyCode);
        if (k >= 0) {
            pressCount[k]++;
            keyState |= 1 << k;
        }
    }

    protected void keyReleased(int keyCode) {
        int k = keyIndex(keyCode);
        if (k >= 0) {
            keyState &= ~(1 << k);
        }
    }

    protected void pointerPressed(int x, int y) {
        // The bottom corners are the soft keys while the screen shows them.
        boolean bottom = y >= 640 - GfxUtil.metrics[0];
        if (bottom && x < 90 && GameLoop.leftSoftKey != -1) {
            pressCount[5]++;
        } else if (bottom && x >= 270 && GameLoop.rightSoftKey != -1) {
            pressCount[6]++;
        } else {
            touchX = x;
            touchY = y;
            touchPending = true;
        }
    }

    protected void hideNotify() {
        busy = true;
    }

    protected void showNotify() {
        busy = false;
    }

    /** Latched: true once for each press since the last read, which consumes it. Otherwise true while held. */
    public static boolean isKeyPressed(int k, boolean latched) {
        if (!latched) {
            return (keyState & (1 << k)) != 0;
        }
        if (pressCount[k] == 0) {
            return false;
        }
        pressCount[k]--;
        return true;
    }

    /** True when the last unconsumed pointer press lies in the rectangle; consume clears it. */
    public static boolean isTouchInRect(int x1, int y1, int x2, int y2, boolean consume) {
        if (!touchPending || touchX < x1 || touchX > x2 || touchY < y1 || touchY > y2) {
            return false;
        }
        if (consume) {
            touchPending = false;
        }
        return true;
    }

    public static void resetInput() {
        for (int i = 0; i < pressCount.length; i++) {
            pressCount[i] = 0;
        }
        keyState = 0;
        touchPending = false;
    }

    public static void vibrate(int ms) {
        if (vibrationOn) {
            Display.getDisplay(Buzz.instance).vibrate(ms);
        }
    }
}
