import java.io.IOException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing, text, images, the loading progress and particles. */
public final class GfxUtil {

    /** The graphics of the frame being painted; drawImage and drawScaledImage draw here. */
    public static Graphics graphics;

    // Fonts: index 0 to 3, small to large; the face picks plain, bold or italic.
    public static Font[][] fonts = new Font[4][3];
    public static int[] fontHeights = new int[4];
    /** Text colours by the index in bits 8 and up of a style: white, grey, gold, light blue, green, red. */
    public static final int[] palette = {0xFFFFFF, 0x969696, 0xFFCC00, 0x88CCFF, 0x55EE55, 0xFF5555};

    // Images: file N is /img/N.png, held in images[N][0].
    public static Image[][] images = new Image[64][1];
    private static boolean[] imageWanted = new boolean[64];
    /** imageInfo[frame] = {image, srcX, srcY, width, height, hotX, hotY}. */
    public static int[][] imageInfo = new int[201][];
    /** Single frames, eight values each: frame, image, srcX, srcY, width, height, hotX, hotY. */
    private static final short[] frameTable = {
        1, 1, 0, 0, 200, 120, 100, 60,
        2, 2, 0, 0, 240, 100, 120, 50,
        3, 3, 0, 0, 100, 60, 50, 30,
        4, 4, 0, 0, 360, 640, 0, 0,
        9, 7, 0, 0, 40, 40, 0, 40,
        10, 7, 40, 0, 40, 40, 40, 40,
        12, 8, 0, 0, 16, 40, 0, 40,
        14, 9, 0, 0, 24, 24, 12, 24,
        15, 9, 24, 0, 24, 24, 12, 0,
        16, 0, 0, 0, 20, 30, 20, 15,
        17, 0, 20, 0, 20, 30, 0, 15,
        18, 12, 0, 0, 360, 320, 0, 0,
        19, 5, 87, 0, 12, 640, 6, 0,
        20, 5, 0, 0, 87, 640, 0, 0,
        41, 12, 0, 0, 360, 320, 0, 0
    };

    // Loading progress
    public static boolean loadingActive;
    public static boolean keepImages = true;
    public static int loadingFrame;
    public static int loadedCount;
    /** The longest run of loads (screen 65: 17 images and 2 frame sets); never 0. */
    public static int totalCount = 19;

    /** {height of the bottom bar, a slide distance, a small top margin}. */
    public static int[] metrics = {40, 40, 8};
    /** 512 steps a circle, 16.16 fixed point. */
    public static int[] sineTable = new int[512];

    // Text layout
    public static int lineCount;
    private static String[] lines = new String[64];
    private static int[] lineColours = new int[64];

    // Particles, 16.16 fixed point
    private static final int PARTICLES = 100;
    private static int[][] particles = new int[PARTICLES][8];

    public static void initGfx() {
        for (int i = 0; i < 512; i++) {
            sineTable[i] = (int) (Math.sin(i * Math.PI / 256) * 65536);
        }
    }

    public static void loadFonts() {
        int[] sizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_LARGE};
        int[] faces = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
        for (int i = 0; i < 4; i++) {
            for (int face = 0; face < 3; face++) {
                fonts[i][face] = Font.getFont(Font.FACE_PROPORTIONAL, faces[face] | (i == 3 ? Font.STYLE_BOLD : 0), sizes[i]);
            }
            fontHeights[i] = fonts[i][0].getHeight();
        }
    }

    /** Fills the frame table; the files themselves load per screen through loadImage. */
    public static void loadImages() {
        for (int i = 0; i < frameTable.length; i += 8) {
            imageInfo[frameTable[i]] = new int[] {frameTable[i + 1], frameTable[i + 2], frameTable[i + 3],
                    frameTable[i + 4], frameTable[i + 5], frameTable[i + 6], frameTable[i + 7]};
        }
        for (int i = 0; i < 10; i++) {
            if (i < 6) {
                imageInfo[21 + i] = new int[] {13, 96 * i, 0, 96, 96, 48, 48};
                imageInfo[27 + i] = new int[] {15, 48 * i, 0, 48, 48, 24, 24};
            }
            if (i < 7) {
                imageInfo[33 + i] = new int[] {10, 120 * i, 0, 120, 120, 60, 60};
            }
            if (i < 4) {
                imageInfo[197 + i] = new int[] {57 + i, 0, 0, 360, 400, 0, 0};
            }
            imageInfo[152 + i] = new int[] {20, 64 * i, 0, 64, 64, 32, 32};
        }
    }

    // --- Loading ---

    public static void beginLoading() {
        loadingActive = true;
        loadingFrame = 0;
        loadedCount = 0;
        for (int i = 0; i < imageWanted.length; i++) {
            imageWanted[i] = false;
        }
    }

    /** Loads file n once, counts it and repaints so the progress ring moves. */
    public static void loadImage(int n) {
        loadingActive = true;
        imageWanted[n] = true;
        if (images[n][0] == null) {
            try {
                images[n][0] = Image.createImage("/img/" + n + ".png");
            } catch (IOException e) {
                // A missing file leaves the slot empty.
            }
        }
        loadedCount++;
        GameCanvas.canvas.repaint();
        GameCanvas.canvas.serviceRepaints();
    }

    public static void loadImageFrames(int n, byte[] frames) {
        loadImage(n);
    }

    public static void finishLoading() {
        loadingActive = false;
        loadedCount = 0;
        if (!keepImages) {
            for (int i = 0; i < images.length; i++) {
                if (!imageWanted[i]) {
                    images[i][0] = null;
                }
            }
        }
    }

    public static void drawBackground(Graphics g, int x, int y, int w, int h) {
        // Image 6 may still be on its way in.
        if (images[6][0] != null) {
            g.setClip(x, y, w, h);
            g.drawImage(images[6][0], x, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 360, 640);
        }
    }

    // --- Images ---

    /** Draws a frame so that its hot spot lands on (x, y); transform 0 none, 2 mirror, 3 rotate 180. */
    public static void drawImage(int frame, int x, int y, int unused, int transform) {
        int[] f = imageInfo[frame];
        Image image = images[f[0]][0];
        if (image == null) {
            return;
        }
        int hotX = transform == 0 ? f[5] : f[3] - f[5];
        int hotY = transform == 3 ? f[4] - f[6] : f[6];
        graphics.drawRegion(image, f[1], f[2], f[3], f[4], transform, x - hotX, y - hotY, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a frame scaled by sx / 256 and sy / 256 around its hot spot. */
    public static void drawScaledImage(int frame, int x, int y, int sx, int sy, int alpha, int transform) {
        int[] f = imageInfo[frame];
        Image image = images[f[0]][0];
        int w = f[3];
        int h = f[4];
        int dw = (w * sx) >> 8;
        int dh = (h * sy) >> 8;
        if (image == null || dw <= 0 || dh <= 0) {
            return;
        }
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, f[1], f[2], w, h);
        int[] dst = new int[dw * dh];
        for (int j = 0; j < dh; j++) {
            int row = ((j << 8) / sy) * w;
            for (int i = 0; i < dw; i++) {
                dst[j * dw + i] = src[row + (i << 8) / sx];
            }
        }
        graphics.drawRGB(dst, 0, dw, x - ((f[5] * sx) >> 8), y - ((f[6] * sy) >> 8), dw, dh, true);
    }

    // --- Text ---

    /** Width of text in font 0 to 3 and face 0 to 2. */
    public static int textWidth(int font, String text, int face) {
        return fonts[font][face].stringWidth(text);
    }

    /**
     * Draws the first chars characters of text (-1: all). style holds a Graphics anchor in its low
     * byte, where 2 means vertical centre, and a palette index in bits 8 and up.
     */
    public static void drawString(Graphics g, int font, String text, int x, int y, int face, int style, int chars) {
        if (chars >= 0 && chars < text.length()) {
            text = text.substring(0, chars);
        }
        Font f = fonts[font][face];
        g.setFont(f);
        g.setColor(palette[style >> 8]);
        int horizontal = (style & Graphics.HCENTER) != 0 ? Graphics.HCENTER
                : (style & Graphics.RIGHT) != 0 ? Graphics.RIGHT : Graphics.LEFT;
        int vertical = Graphics.TOP;
        if ((style & Graphics.VCENTER) != 0) {
            y -= f.getHeight() >> 1;
        } else if ((style & Graphics.BASELINE) != 0) {
            vertical = Graphics.BASELINE;
        } else if ((style & Graphics.BOTTOM) != 0) {
            vertical = Graphics.BOTTOM;
        }
        g.drawString(text, x, y, horizontal | vertical);
    }

    /**
     * Word-wraps table[ids[i]] to width and keeps the lines; labels[i], when given, is the colour
     * index of paragraph i. Returns the line count, also left in lineCount.
     */
    public static byte layoutText(short[] ids, String[] table, byte[] labels, int width, int font, int face) {
        Font f = fonts[font][face];
        lineCount = 0;
        for (int i = 0; i < ids.length; i++) {
            String text = table[ids[i]];
            int colour = labels == null ? -1 : labels[i];
            String line = "";
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf(' ', start);
                if (end < 0) {
                    end = text.length();
                }
                String word = text.substring(start, end);
                if (line.length() > 0 && f.stringWidth(line + " " + word) > width) {
                    addLine(line, colour);
                    line = word;
                } else {
                    line = line.length() == 0 ? word : line + " " + word;
                }
                start = end + 1;
            }
            addLine(line, colour);
        }
        return (byte) lineCount;
    }

    private static void addLine(String line, int colour) {
        if (lineCount < lines.length) {
            lines[lineCount] = line;
            lineColours[lineCount] = colour;
            lineCount++;
        }
    }

    /** Lays out as layoutText does and draws the lines from y, lineHeight apart. */
    public static void drawTextBlock(Graphics g, short[] ids, String[] table, byte[] labels, int x, int y, int width,
            int font, int face, int lineHeight, int style, int chars, boolean unusedA, boolean unusedB) {
        layoutText(ids, table, labels, width, font, face);
        for (int i = 0; i < lineCount; i++) {
            int lineStyle = lineColours[i] < 0 ? style : (style & 0xFF) | (lineColours[i] << 8);
            drawString(g, font, lines[i], x, y + i * lineHeight, face, lineStyle, chars);
        }
    }

    // --- Colours ---

    /** a to b over t = 0 to 255, clamped. */
    public static int blendColor(int a, int b, int t) {
        if (t < 0) {
            t = 0;
        } else if (t > 255) {
            t = 255;
        }
        int colour = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = (a >> shift) & 0xFF;
            int cb = (b >> shift) & 0xFF;
            colour |= (ca + ((cb - ca) * t) / 255) << shift;
        }
        return colour;
    }

    public static void fillGradientBox(Graphics g, int x, int y, int w, int h, int c1, int c2, int steps) {
        for (int i = 0; i < steps; i++) {
            g.setColor(blendColor(c1, c2, (i * 255) / (steps - 1)));
            int top = y + (h * i) / steps;
            g.fillRect(x, top, w, y + (h * (i + 1)) / steps - top);
        }
    }

    // --- Particles ---

    /** Position, speed and slowing in 16.16 fixed point; life in frames. */
    public static void addParticle(int x, int y, int vx, int vy, int ax, int ay, int life, int colour, int type) {
        for (int i = 0; i < PARTICLES; i++) {
            int[] p = particles[i];
            if (p[6] <= 0) {
                p[0] = x;
                p[1] = y;
                p[2] = vx;
                p[3] = vy;
                p[4] = ax;
                p[5] = ay;
                p[6] = life;
                p[7] = colour;
                return;
            }
        }
    }

    public static void drawParticles(Graphics g, boolean move) {
        for (int i = 0; i < PARTICLES; i++) {
            int[] p = particles[i];
            if (p[6] > 0) {
                g.setColor(p[7]);
                g.fillRect(p[0] >> 16, p[1] >> 16, 2, 2);
                if (move) {
                    p[0] += p[2];
                    p[1] += p[3];
                    p[2] -= p[4];
                    p[3] -= p[5];
                    p[6]--;
                }
            }
        }
    }
}
