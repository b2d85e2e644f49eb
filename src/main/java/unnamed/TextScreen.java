package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An overlay that shows a text, wrapped to the screen and broken at each '\n', on a panel over
 * the screen below it. A soft key, the select key or a touch closes it.
 */
public final class TextScreen extends BaseScreen {

    private String text;

    public TextScreen(MainCanvas canvas, String text) {
        super(canvas, true);
        this.text = text;
    }

    /**
     * Paints a panel over the screen below instead of clearing it.
     */
    protected final void paint(Graphics g) {
        int margin = App.settings.leftMargin;
        int lineHeight = App.settings.font.getHeight();
        Vector lines = wrap(this.text, App.settings.width - 4 * margin);
        // The panel is centred vertically, with one line of room above and below the text.
        int height = (lines.size() + 2) * lineHeight;
        int y = (App.settings.height - height) / 2;
        g.setColor(0x202020);
        g.fillRect(margin, y, App.settings.width - 2 * margin, height);
        g.setColor(0xffffff);
        g.drawRect(margin, y, App.settings.width - 2 * margin, height);
        g.setFont(App.settings.font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 2 * margin, y + (i + 1) * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Breaks the text at each '\n' and between words, so no line is wider than maxWidth. A single
     * word wider than that keeps a line of its own.
     */
    private static Vector wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            String paragraph = text.substring(start, end < 0 ? text.length() : end);
            StringBuffer line = new StringBuffer();
            int from = 0;
            while (from < paragraph.length()) {
                int space = paragraph.indexOf(' ', from);
                String word = paragraph.substring(from, space < 0 ? paragraph.length() : space);
                from = space < 0 ? paragraph.length() : space + 1;
                if (line.length() > 0 && App.settings.font.stringWidth(line.toString() + " " + word) > maxWidth) {
                    lines.addElement(line.toString());
                    line = new StringBuffer();
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.addElement(line.toString());
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        return lines;
    }

    /**
     * The soft keys and the select key end here, with whatever action they carry.
     */
    protected final void onItemAction(int action) {
        this.canvas.popScreen();
    }

    protected final void pointerReleased(int x, int y) {
        this.canvas.popScreen();
    }
}
