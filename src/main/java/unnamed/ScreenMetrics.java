/*
 * Holds public layout values, such as positions, fonts and frame sizes, around a current width and
 * height. setSize stores a new size and lets a subclass adjust its own fields through onPortrait
 * or onLandscape. It then derives the four margins from that size.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Entity to hold adjustable metrics
 */
public class ScreenMetrics {

    /**
     * width and height start at 0, so the first setSize with a nonzero size always reports a
     * change.
     */
    public int           width;
    public int           height;
    public String        imagePath;
    public int           progressX;
    public int           progressY;
    /**
     * Only font has a default; every other field starts at 0 or null until something sets it.
     */
    public Font          font           = Fonts.mediumFont;
    public int           statusY;
    public int           frameWidth;
    public int           frameHeight;
    public int           manualButtonX;
    public int           manualButtonY;
    public Font          labelFont;
    public Font          lineFont;
    public int           usableHeight;
    public int           toLabelX;
    public int           fieldX;
    public int           fieldY;
    public Font          recipientsFont;
    public int           labelCenterY;
    public int           contactsY;
    public int           smsY;
    public int           smsButtonX;
    public int           smsButtonY;
    public int           mapButtonX;
    public int           mapButtonY;
    public int           infoX;
    public int           infoY;
    public Font          titleFont;
    public int           maxVisibleLines;
    public int           titleBaselineY;
    public int           maxTitleWidth;
    public int           linesX;
    public int           linesY;
    public int           maxLineWidth;
    public Font          buttonFont;
    public int           scrollStep;
    public Font          hintFont;
    public int           leftMargin;
    public int           topMargin;
    public int           rightMargin;
    public int           bottomMargin;

    /**
     * Margins scale from a 240 by 320 reference. On 240x320, left is 7, right 233, and top and
     * bottom both 314; at 480x640 they become 14, 466 and 628. Multiplying before the integer
     * division keeps small sizes from collapsing to 0.
     */
    protected final void updateMargins() {
        this.leftMargin = (this.width * 7 / 240);
        this.topMargin = (this.height * 314 / 320);
        this.rightMargin = (this.width * 233 / 240);
        this.bottomMargin = (this.height * 314 / 320);        
    }

    /**
     * Empty hooks that a subclass overrides to set orientation-specific values.
     */
    protected void onPortrait() {
    }

    protected void onLandscape() {
    }

    /**
     * Returns false with no callbacks when the size is unchanged. A square size counts as
     * portrait. The size is stored first; the hook, which may set a layout's own, runs before
     * updateMargins, which reads this.width and this.height.
     */
    public final boolean setSize(int width, int height) {

        if (width == this.width && height == this.height) {
            return false;
        }

        this.width = width;
        this.height = height;

        if (width > height) {
            onLandscape();
        } else {
            onPortrait();
        }

        updateMargins();

        return true;
    }

}
