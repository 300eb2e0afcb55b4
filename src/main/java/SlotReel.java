/*
 * Draws and drives a selector in one of two modes, chosen by which init method ran last. In one
 * mode it is a vertical list of bars, each row cycling through item-name indices from reelItems.
 * In the other it is a carousel of sprites, with the selection centred and a neighbour on each
 * side. reelIndices holds each row's chosen value and selectedIndex the active row or sprite. Each
 * frame handleInput must run before render: it reads keys and touch, raises change and pending
 * flags for the caller, and in carousel mode computes the indices and scales render draws from.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Selector widget with two modes: a list of text rows whose values can be
 * cycled with keys or touch, and a carousel of sprites with swipe buttons.
 *
 * <p>While active, its input and rendering routines drive the screen.
 */
public final class SlotReel {

   /**
    * Frames since the last selection or value change; passed to drawString in carousel mode and
    * used to time the TM mark.
    */
   public static int frameCount = 0;
   public static short textX;
   public static short textY;
   public static short styleBase;
   public static byte fontSize;
   public static byte colorIndex;
   public static byte highlightColor;
   public static byte fontFace;
   /**
    * Signed carousel slide offset in px: set to 90 after moving forward or -90 after moving back,
    * then eased to 0 in handleInput.
    */
   public static int spinAngle;
   /**
    * When set, confirming or touching a row with several values advances its value instead of
    * setting selectPending.
    */
   public static boolean autoAdvance;
   /**
    * Key codes checked through GameCanvas.isKeyPressed. initReels moves between rows with 0, 1, 11
    * and 17 and changes values with 2, 3, 13 and 15; initSpinner swaps the two sets.
    */
   public static byte keyPrevA;
   public static byte keyNextA;
   public static byte keyPrevB;
   public static byte keyNextB;
   public static byte keyDecA;
   public static byte keyIncA;
   public static byte keyDecB;
   public static byte keyIncB;
   /**
    * Cleared at the start of each handleInput, so they report only that frame's change.
    */
   public static boolean selectionChanged;
   public static boolean valueChanged;
   /**
    * For each row, the indices into GameLoop.itemNames it can show; reelIndices picks one of them.
    */
   public static byte[][] reelItems;
   public static int centerX;
   public static int topY;
   public static byte itemHeight;
   public static int totalHeight;
   public static byte reelCount;
   public static int selectedIndex;
   public static byte visibleCount;
   /**
    * First row drawn when visibleCount is below reelCount. initReels sets both counts equal, so
    * scrolling only happens if the caller lowers visibleCount.
    */
   public static int scrollStart;
   /**
    * Slide-in offset for list rows. It starts at 360 and loses a third plus one each render, going
    * 360, 239, 159, 105, and reaches 0 on the thirteenth frame.
    */
   public static int scrollOffset;
   /**
    * Bit i enables row i for key stepping, so only rows 0 to 31 can be enabled. At least one row's
    * bit must be set for the stepping loops to finish.
    */
   public static int enabledMask;
   public static byte[] reelIndices;
   /**
    * With blinkPending set, render turns it into selectPending once 500 ms have passed since this
    * time.
    */
   public static long blinkStartTime;
   /**
    * Once set, all key and touch moves are ignored until it is cleared; both init methods clear
    * it.
    */
   public static boolean selectPending;
   public static boolean blinkPending;
   public static boolean spinMode;
   public static byte[][] spinImages;
   public static int centerIndex;
   public static int prevIndex;
   public static int nextIndex;
   public static int farIndex;
   /**
    * Equals 128 * spinAngle / 90, so 90 gives 128 and 45 gives 64; render uses it to blend sprite
    * scales between positions.
    */
   public static int spinScale;
   /**
    * Outline colours per bar or button: element 0 when active, element 1 otherwise.
    */
   public static final int[][] colorPairs = {
      {0x77BBFF, 0x4488FF}, {0xFFAA55, 0xCC8800}, {0x55FF55, 0x009900},
      {0xFFFF00, 0x888800}, {0x55EEEE, 0x009999}, {0xFF6666, 0xAA0000},
      {0xEEEE55, 0x888800}
   };
   /**
    * The direction drawGradientButton's triangle points for each id: 0 left, 1 right, 2 up, 3
    * down.
    */
   public static final byte[] directionSigns = { -1, 1, -1, 1 };

    private SlotReel() {
    }

    // --- Setup ---

    /** Configures reels for text-based selection. */
   public static void initReels(
            byte[][] reels, short cx, short y0, int startIndex, int rows,
            int style, int font, int color, int selectedColor, int face, int rowHeight) {

        spinMode = false;
        spinImages = null;
        reelItems = reels;
        centerX = cx;
        topY = y0;
        // A rowHeight of zero or less falls back to the height of font, which is also kept as
        // fontSize.
        itemHeight = (byte) (rowHeight > 0 ? rowHeight : GfxUtil.fontHeights[font]);
        reelCount = (byte) rows;
        totalHeight = reelCount * itemHeight;
        selectedIndex = startIndex;
        visibleCount = reelCount;
        // Center the list vertically on the 640 px screen
        topY = y0 + ((640 - topY - totalHeight) >> 1);
        // Rows that still run past the bottom are shrunk. topY 400 with 8 rows of 40 reaches 720,
        // so itemHeight becomes 240 / 8 - 1 = 29 and topY moves down 4 to centre the 232 px block.
        if (topY + itemHeight * rows > 640) {
            itemHeight = (byte) ((640 - topY) / rows - 1);
            totalHeight = reelCount * itemHeight;
            topY += (640 - topY - totalHeight) >> 1;
        }

        enabledMask = -1;
        scrollStart = 0;
        selectPending = false;
        blinkPending = false;
        selectionChanged = false;
        valueChanged = false;
        styleBase = (short) style;
        fontSize = (byte) font;
        colorIndex = (byte) color;
        highlightColor = (byte) selectedColor;
        fontFace = (byte) face;
        // Every row starts on its first value, reelItems[row][0].
        reelIndices = new byte[reelCount];

        for (int i = 0; i < reelCount; i++) {
            if (reels[i] != null) reelIndices[i] = 0;
        }

        scrollOffset = 360;
        keyDecA = 2;
        keyIncA = 3;
        keyDecB = 13;
        keyIncB = 15;
        keyPrevA = 0;
        keyNextA = 1;
        keyPrevB = 11;
        keyNextB = 17;
    }

    /** Configures a swipeable sprite sequence. */
    public static void initSpinner(
            byte[][] images, byte[][] reels, int centerX, int topY, int startIdx, int reelCount,
            int textX, int textY, int styleBase, int fontSize, int textColor) {

        spinMode = true;
        spinImages = images;
        reelItems = reels;
        SlotReel.centerX = centerX;
        SlotReel.topY = topY;
        selectedIndex = startIdx;
        SlotReel.textX = (short) textX;
        SlotReel.textY = (short) textY;
        SlotReel.styleBase = (short) styleBase;
        SlotReel.fontSize = (byte) fontSize;
        colorIndex = (byte) textColor;
        SlotReel.reelCount = (byte) reelCount;
        spinAngle = 0;
        selectPending = false;
        blinkPending = false;
        selectionChanged = false;
        valueChanged = false;
        // images needs at least reelCount entries, since the loop below reads each one.
        reelIndices = new byte[SlotReel.reelCount];

        for (int i = 0; i < SlotReel.reelCount; i++) {
            if (images[i] != null) reelIndices[i] = 0;
        }

        keyPrevA = 2;
        keyNextA = 3;
        keyPrevB = 13;
        keyNextB = 15;
        keyDecA = 0;
        keyIncA = 1;
        keyDecB = 11;
        keyIncB = 17;
    }

    // --- Input ---

    /** Calculates offsets and detects user interaction. */
    public static void handleInput() {
        selectionChanged = false;
        valueChanged = false;

        boolean decValue = false, incValue = false;
        boolean centerTouch;
        boolean rowTouched = false;
        boolean spinLeft = false, spinRight = false;
        int targetIndex = 0, spinTarget = 0;
        // The width of the selected row's current text; in list mode the zones for lowering and
        // raising the value lie to its left and right.
        int w = GfxUtil.textWidth(fontSize,
                GameLoop.itemNames[reelItems[selectedIndex][reelIndices[selectedIndex]]], fontFace);

        if (!spinMode) {
            int rowY = topY + itemHeight * selectedIndex;
            // The touch band matches the bar from drawHighlightBar: itemHeight minus a quarter of
            // the font height, centred on the row's y.
            int margin = itemHeight - (GfxUtil.fontHeights[fontSize] >> 2);
            int halfMargin = margin >> 1;

            // Both zones end 126 px from centerX, half the 252 px bar width.
            decValue = GameCanvas.isTouchInRect(centerX - 126, rowY - halfMargin, centerX - (w >> 1), rowY + halfMargin, true);
            incValue = GameCanvas.isTouchInRect(centerX + (w >> 1), rowY - halfMargin, centerX + 126, rowY + halfMargin, true);

            // Only rows other than the selected one are tested, over x 54 to 306. The first
            // touched row becomes the selection at once, then cycles its value or sets
            // selectPending as a confirm would.
            for (int i = 0; i < reelCount; i++) {
                if (i != selectedIndex) {
                    rowTouched = GameCanvas.isTouchInRect(54, topY + itemHeight * i - halfMargin, 306, topY + itemHeight * i + halfMargin, true);
                }
                if (rowTouched) {
                    targetIndex = i;
                    selectedIndex = i;
                    System.out.println("i val         " + i);
                    if (autoAdvance && reelItems[selectedIndex].length != 1) {
                        reelIndices[selectedIndex] = (byte) ((1 + reelItems[selectedIndex].length + reelIndices[selectedIndex]) % reelItems[selectedIndex].length);
                        valueChanged = true;
                        System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
                    } else {
                        selectPending = true;
                    }
                    break;
                }
            }
            // Touching the text itself counts as a confirm below.
            centerTouch = GameCanvas.isTouchInRect(centerX - (w >> 1), rowY - halfMargin,
                    centerX + (w >> 1), rowY + halfMargin, true);
        } else {
            // Arrow zones sit 90 px either side of centre and 100 px below topY, and the left one
            // is checked first. A hit picks the neighbour with wrap-around and starts a slide of
            // -90 or 90.
            spinLeft = GameCanvas.isTouchInRect(centerX - 11 - 80 - 90, topY - 11 + 100, centerX - 90 + 11, topY + 11 + 100, true);
            if (spinLeft) {
                targetIndex = (selectedIndex - 1 + reelCount) % reelCount;
                spinTarget = -90;
            } else {
                spinRight = GameCanvas.isTouchInRect(centerX + 90 - 11, topY - 11 + 100, centerX + 90 + 11 + 80, topY + 11 + 100, true);
                if (spinRight) {
                    targetIndex = (selectedIndex + 1) % reelCount;
                    spinTarget = 90;
                }
            }
            centerTouch = GameCanvas.isTouchInRect(centerX - 11 - 100, topY - 11 - 100, centerX + 11 + 100, topY + 11 + 100, true);
        }

        if (!selectPending && !blinkPending) {

            // Previous-row keys beat next-row keys, which beat touched rows, which beat value
            // changes; the confirm check below runs in every case.
            if (GameCanvas.isKeyPressed(keyPrevA, true) || GameCanvas.isKeyPressed(keyPrevB, true)) {
                // Step back, skipping disabled rows and scrolling as needed
                do {
                    // Adding reelCount keeps the index non-negative, so with 5 rows index 0 steps
                    // back to 4; the loop repeats the step past disabled rows.
                    selectedIndex = (selectedIndex - 1 + reelCount) % reelCount;
                    if (visibleCount < reelCount) {
                        // Wrapping to the last row scrolls to the end, so 8 rows with 5 visible
                        // give scrollStart 3; otherwise the window moves up when the selection
                        // reaches its top row.
                        if (selectedIndex == reelCount - 1) {
                            scrollStart = reelCount - visibleCount;
                        } else if (selectedIndex - scrollStart <= 0 && scrollStart > 0) {
                            scrollStart--;
                        }
                    }
                } while ((enabledMask & (1 << selectedIndex)) == 0);

                selectionChanged = true;
                spinAngle = -90;
            } else if (GameCanvas.isKeyPressed(keyNextA, true) || GameCanvas.isKeyPressed(keyNextB, true)) {
                // Step forward, skipping disabled rows and scrolling as needed
                do {
                    selectedIndex = (1 + selectedIndex + reelCount) % reelCount;
                    if (visibleCount < reelCount) {
                        // Wrapping to row 0 scrolls to the top; otherwise the window moves down
                        // when the selection reaches its last visible row.
                        if (selectedIndex == 0) {
                            scrollStart = 0;
                        } else if (selectedIndex - scrollStart >= visibleCount - 1 && scrollStart < reelCount - visibleCount) {
                            scrollStart++;
                        }
                    }
                } while ((enabledMask & (1 << selectedIndex)) == 0);

                selectionChanged = true;
                spinAngle = 90;
            } else if (rowTouched || spinLeft || spinRight) {
                selectedIndex = targetIndex;
                selectionChanged = true;
                spinAngle = spinTarget;
            } else if (reelItems[selectedIndex].length > 1) {
                if (GameCanvas.isKeyPressed(keyDecA, true) || GameCanvas.isKeyPressed(keyDecB, true) || decValue) {
                    byte prevValue = (byte) ((reelItems[selectedIndex].length + reelIndices[selectedIndex] - 1) % reelItems[selectedIndex].length);
                    if (reelIndices[selectedIndex] != prevValue) {
                        valueChanged = true;
                    }
                    reelIndices[selectedIndex] = prevValue;
                } else if (GameCanvas.isKeyPressed(keyIncA, true) || GameCanvas.isKeyPressed(keyIncB, true) || incValue) {
                    // Adding the length before the modulo wraps both ways: with 3 values, raising
                    // index 2 gives 0 and lowering index 0 gives 2.
                    reelIndices[selectedIndex] = (byte) ((reelItems[selectedIndex].length + reelIndices[selectedIndex] + 1) % reelItems[selectedIndex].length);
                    valueChanged = true;
                }
            }

            // Keys 4, 5 and 14 or a touch on the centre confirm the selection; with autoAdvance, a
            // row with several values moves to its next value instead.
            if (GameCanvas.isKeyPressed(4, true) || GameCanvas.isKeyPressed(5, true)
                    || GameCanvas.isKeyPressed(14, true) || centerTouch) {
                if (autoAdvance && reelItems[selectedIndex].length != 1) {
                    reelIndices[selectedIndex] = (byte) ((reelItems[selectedIndex].length + reelIndices[selectedIndex] + 1) % reelItems[selectedIndex].length);
                    valueChanged = true;
                } else {
                    selectPending = true;
                }
            }
        }

        // After any change frameCount ends this call at 1.
        if (selectionChanged || valueChanged) {
            frameCount = 0;
        }
        frameCount++;

        if (spinMode) {
            // Neighbours wrap: with 5 sprites and centre 0, prevIndex is 4 and nextIndex is 1.
            centerIndex = selectedIndex;
            prevIndex = (centerIndex + reelCount - 1) % reelCount;
            nextIndex = (centerIndex + 1) % reelCount;
            // spinAngle eases toward zero by a quarter plus one per frame (90, 67, 50, 37, 27,
            // ...), reaching 0 in 13 frames. farIndex is the sprite two steps away on the side
            // being left.
            if (spinAngle > 0) {
                farIndex = (centerIndex + reelCount - 2) % reelCount;
                spinAngle -= (spinAngle >> 2) + 1;
            } else if (spinAngle < 0) {
                farIndex = (centerIndex + 2) % reelCount;
                spinAngle -= (spinAngle >> 2) - 1;
            }
            spinScale = (128 * spinAngle) / 90;
        }
    }

    // --- Rendering ---

    /** Draws the active reel state. */
    public static void render(Graphics g) {

        if (spinMode) {
            // At rest, the centre sprite is drawn by drawImage and the neighbours 90 px to each
            // side with scale 128.
            if (spinAngle == 0) {
                GfxUtil.drawImage(spinImages[centerIndex][0], centerX, topY, 0, 0);
                GfxUtil.drawScaledImage(spinImages[prevIndex][0],
                        centerX - 90, topY, 128, 128, 256, 0);
                GfxUtil.drawScaledImage(spinImages[nextIndex][0],
                        centerX + 90, topY, 128, 128, 256, 0);
            } else if (spinAngle > 0) {
                int scaleDown = 255 - spinScale;
                GfxUtil.drawScaledImage(spinImages[centerIndex][0],
                        centerX + spinAngle, topY, scaleDown, scaleDown, 256, 0);
                scaleDown = 128 + spinScale;
                GfxUtil.drawScaledImage(spinImages[prevIndex][0],
                        centerX + spinAngle - 90, topY, scaleDown, scaleDown, 256, 0);
                scaleDown = 128 - spinScale;
                GfxUtil.drawScaledImage(spinImages[nextIndex][0],
                        centerX + (spinAngle >> 1) + 90, topY, scaleDown, scaleDown, 256, 0);
                // The far sprite's scale equals spinScale, so it shrinks to nothing as the angle
                // settles.
                GfxUtil.drawScaledImage(spinImages[farIndex][0],
                        centerX + (spinAngle >> 1) - 135, topY, spinScale, spinScale, 256, 0);
            } else {
                // Moving back mirrors this with spinScale negative: 255 + spinScale grows the
                // centre from 127 at -90, and farIndex slides out on the right.
                int scaleDown = 255 + spinScale;
                GfxUtil.drawScaledImage(spinImages[centerIndex][0],
                        centerX + spinAngle, topY, scaleDown, scaleDown, 256, 0);
                scaleDown = 128 - spinScale;
                GfxUtil.drawScaledImage(spinImages[nextIndex][0],
                        centerX + spinAngle + 90, topY, scaleDown, scaleDown, 256, 0);
                scaleDown = 128 + spinScale;
                GfxUtil.drawScaledImage(spinImages[prevIndex][0],
                        centerX + (spinAngle >> 1) - 90, topY, scaleDown, scaleDown, 256, 0);
                // spinScale is negative in this branch, so it is negated to keep the scale
                // positive.
                GfxUtil.drawScaledImage(spinImages[farIndex][0],
                        centerX + (spinAngle >> 1) + 135, topY, -spinScale, -spinScale, 256, 0);
            }

            // The button on the side whose arrow was used widens by a quarter of the slide:
            // spinAngle 90 gives the right one x 302 and width 102, and -90 gives the left one x
            // 57 and width 103.
            int leftBtnX = 80, leftBtnWidth = 80;
            int rightBtnX = 280, rightBtnWidth = 80;
            if (spinAngle < 0) {
                leftBtnX = 80 + (spinAngle >> 2);
                leftBtnWidth = 80 - (spinAngle >> 2);
            }
            if (spinAngle > 0) {
                rightBtnX = 280 + (spinAngle >> 2);
                rightBtnWidth = 80 + (spinAngle >> 2);
            }
            drawGradientButton(g, leftBtnX - 15, topY + 100, leftBtnWidth, 0);
            drawGradientButton(g, rightBtnX + 15, topY + 100, rightBtnWidth, 1);

            if (reelItems != null) {
                int textStyle = styleBase + (colorIndex << 8);
                GfxUtil.drawString(g, fontSize,
                        GameLoop.itemNames[reelItems[centerIndex][reelIndices[centerIndex]]],
                        textX, textY, 0, textStyle, frameCount);
                // The TM mark appears only for sprite 0, once frameCount passes the name length
                // minus one. It sits half the name's font-3 width right of textX and a quarter of
                // a font-3 height above textY.
                if (centerIndex == 0
                        && frameCount > GameLoop.itemNames[reelItems[centerIndex][reelIndices[centerIndex]]].length() - 1) {
                    int tmX = textX + (GfxUtil.textWidth(3,
                            GameLoop.itemNames[reelItems[centerIndex][reelIndices[centerIndex]]], 2) >> 1);
                    int tmY = textY - (GfxUtil.fontHeights[3] >> 2);
                    GfxUtil.drawString(g, 0, "TM", tmX, tmY, 2, styleBase, frameCount);
                }
            }

            // Only carousel mode turns a finished blink into a selection.
            if (blinkPending && System.currentTimeMillis() - blinkStartTime >= 500L) {
                selectPending = true;
                blinkPending = false;
            }
        } else {
            if (scrollOffset > 0) {
                scrollOffset -= (scrollOffset / 3 + 1);
            }

            // Rows stay in range as long as scrollStart is at most reelCount - visibleCount, which
            // the stepping code in handleInput keeps.
            int visibleRows = Math.min(visibleCount, reelCount);
            int y = topY, pairSelector = 0;
            for (int i = 0; i < visibleRows; i++) {
                int row = scrollStart + i;
                // Even screen rows slide in from the right and odd ones from the left, meeting at
                // centerX when scrollOffset reaches 0.
                int slotX = centerX + (i % 2 == 0 ? scrollOffset : -scrollOffset);
                drawHighlightBar(g, slotX, y, pairSelector, row == selectedIndex);

                // The selected row uses highlightColor and the others colorIndex, shifted above
                // the low 8 bits of the style.
                byte currentColor = (row != selectedIndex) ? colorIndex : highlightColor;
                int innerStyle = styleBase + (currentColor << 8);
                GfxUtil.drawString(g, fontSize,
                        GameLoop.itemNames[reelItems[row][reelIndices[row]]],
                        slotX, y, fontFace, innerStyle, -1);

                // The arrows blink, shown on three of every four animFrame values, only on the
                // selected row when it has several values; they sit half the width of the text
                // plus two spaces either side.
                if (row == selectedIndex && (GameLoop.animFrame & 3) >= 1
                        && reelItems[row].length > 1) {
                    int textW = GfxUtil.textWidth(fontSize,
                            GameLoop.itemNames[reelItems[row][reelIndices[row]]] + "  ", fontFace);
                    int arrowOffset = textW >> 1;
                    GfxUtil.drawImage(16, slotX - arrowOffset, y, 0, 0);
                    GfxUtil.drawImage(17, slotX + arrowOffset, y, 0, 0);
                }

                y += itemHeight;
                pairSelector++;
            }
        }
    }

    // --- Helpers ---

    private static void drawHighlightBar(Graphics g, int localX, int y, int i, boolean active) {
        // The bar is 252 px wide and centred on localX. i is the screen position, so colours cycle
        // through the seven pairs by position rather than by row.
        int barHeight = itemHeight - (GfxUtil.fontHeights[fontSize] >> 2);
        int halfHeight = barHeight >> 1;
        int colorIdx = i % colorPairs.length;
        g.setColor(active ? 0x555555 : 0x333333);
        g.fillRoundRect(localX - 126, y - halfHeight, 252, barHeight, 6, 6);
        // Active bars get the lighter fill and the first colour of the pair; the outline is inset
        // 6 px from the fill.
        g.setColor(active ? colorPairs[colorIdx][0] : colorPairs[colorIdx][1]);
        g.drawRoundRect(localX - 126 + 6, y - halfHeight + 6 - 1, 240, barHeight - 12 + 1, 6, 6);
    }

    /** Renders the gradient swipe button for spin mode. */
    public static void drawGradientButton(Graphics g, int anchorX, int anchorY, int width, int id) {
        // Width 80 gives half 40, a grey square of side 26, an outline of side 18 and 40 one-pixel
        // strips.
        int half = width >> 1;
        // Triangle wave over 32 frames: brightness runs 0 to 127 and back. animFrame 40 gives phase
        // 8 and brightness 63.
        int phase = GameLoop.animFrame % 32;
        if (phase > 16) phase = 32 - phase;
        int brightness = (255 * phase) / 32;
        int h = width / 3;
        int size = h - (h / 3);
        int step;
        if (id < 2) {
            for (step = 0; step < half; step++) {
                // Each strip is 4 intensity steps past the last, so the shade runs along the
                // triangle on top of the pulsing brightness.
                int intensity = brightness + (step << 2);
                int color = GfxUtil.blendColor(0x695400, 0xC69F00, intensity);
                g.setColor(color);
                // Each step draws a 1 px line 2 px shorter than the last, offset in the direction
                // of directionSigns[id]. Together the lines form a triangle pointing that way.
                g.fillRect(anchorX + directionSigns[id] * step, anchorY - half + step, 1, width - (step << 1));
            }
        } else {
            // Ids 2 and 3 draw horizontal strips narrowing up or down instead, with the two
            // colours in reverse order.
            for (step = 0; step < half; step++) {
                int intensity = brightness + (step << 2);
                int color = GfxUtil.blendColor(0xC69F00, 0x695400, intensity);
                g.setColor(color);
                g.fillRect(anchorX - half + step, anchorY + directionSigns[id] * step, width - (step << 1), 1);
            }
        }
        // The grey square and its outline are centred on the anchor, over the triangle's widest
        // strip.
        g.setColor(100, 100, 100);
        g.fillRect(anchorX - (h >> 1), anchorY - (h >> 1), h, h);
        g.setColor(colorPairs[id][0]);
        g.drawRect(anchorX - (size >> 1), anchorY - (size >> 1), size, size);
    }

    /** Sets the current value index of the given reel. */
    public static void setIndex(int index, int value) {
        // The cast keeps only the low 8 bits, and value must stay below reelItems[index].length
        // because handleInput and render index with it.
        reelIndices[index] = (byte) value;
    }
}
