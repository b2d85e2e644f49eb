/*
 * Shows a background image with a translated message and three image hotspots for the MANUAL,
 * LOCATE and EXIT keys. onInitialized loads the background. onReady places the hotspots at
 * positions taken from the settings margins and the manual button coordinates. paintOverlay
 * word-wraps the message and draws as many lines as fit directly above the manual button.
 * onItemAction turns each hotspot key into a canvas screen change. Every load and paint step sits
 * in a try block, so a missing image leaves the screen partly built or drawn without reporting it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen shown when the location could not be determined
 */
public final class LocationErrorScreen extends BaseScreen {

  private Image errorImage;
  private String[] lines;
  private int scrollOffset;
  private int visibleCount;
  private int textWidth = 0;
  private int blockHeight = 0;
  private int textX = 0;
  private int textY = 0;
  private int maxLines = 0;

  public LocationErrorScreen(MainCanvas owner) {

    super(owner);
  }

  protected final void onInitialized() {

    String path = "";
    
    try {
      path = App.settings.imagePath + "locateerror" + ".png";

      errorImage = Image.createImage(path);
    }
    catch (Exception e) {
    }
  }

  protected final void onReady() {

    String path = "";

    // Manual
    Image imageManual = null;
    Image imageManualHover = null;
    Hotspot hotManual = null;
    Point manualPos = null;

    // Locate
    Image imageLocate = null;
    Image imageLocateHover = null;
    Hotspot hotLocate = null;
    Point locatePos = null;

    // Exit
    Image imageExit = null;
    Image imageExitHover = null;
    Hotspot hotExit = null;
    Point exitPos = null;

    // All three hotspots share one try, so a missing image stops the later ones from being added.
    // For example, a missing locate image leaves only the manual hotspot.
    try {
      
      // Manual
      path = App.settings.imagePath + ButtonLabels.BTN_MANUAL + 0 + ".png";
      imageManual = Image.createImage(path);
      
      path = App.settings.imagePath + ButtonLabels.BTN_MANUAL + 1 + ".png";
      imageManualHover = Image.createImage(path);
      
      // Adjust position
      manualPos = new Point(App.settings.manualButtonX, App.settings.manualButtonY);
      
      hotManual = new Hotspot(imageManual, imageManualHover, manualPos, Keys.MANUAL);
      
      this.addHotspot(hotManual);
      
      // Locate
      path = App.settings.imagePath + ButtonLabels.SB_LOCATE + 0 + ".png";
      imageLocate = Image.createImage(path);
      
      path = App.settings.imagePath + ButtonLabels.SB_LOCATE + 1 + ".png";
      imageLocateHover = Image.createImage(path);

      // Adjust position
      locatePos = new Point(App.settings.leftMargin, App.settings.topMargin - imageLocate.getHeight());

      hotLocate = new Hotspot(imageLocate, imageLocateHover, locatePos, Keys.LOCATE);

      this.addHotspot(hotLocate);

      // Exit
      path = App.settings.imagePath + ButtonLabels.SB_EXIT + 0 + ".png";
      imageExit = Image.createImage(path);
      
      path = App.settings.imagePath + ButtonLabels.SB_EXIT + 1 + ".png";
      imageExitHover = Image.createImage(path);

      // Adjust position
      exitPos = new Point(App.settings.rightMargin - imageExit.getWidth(), App.settings.bottomMargin - imageExit.getHeight());

      hotExit = new Hotspot(imageExit, imageExitHover, exitPos, Keys.EXIT);

      this.addHotspot(hotExit);
    }
    catch (Exception e) {
    }
  }

  /**
   * The text is rewrapped on every paint, because lines is rebuilt from the single message each
   * time.
   */
  protected final void paintOverlay(Graphics g) {

    try {
      
      g.drawImage(this.errorImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      // The text width is the screen width less one font height, and lines wrap at that width less
      // another 1.5 font heights. For example, width 240 with font height 16 gives textWidth 224
      // and a wrap limit of 200.
      textWidth = (App.settings.width - App.settings.font.getHeight());
      
      this.lines = new String[1];
      this.lines[0] = Messages.translator.translate("We could not get your location from GPS or CellId...");
      
      // formatText
      String lines[] = this.lines;
  
      String formattedText[] = null;
      String oneWord[] = null;
  
      int widthSoFar = 0;
  
      StringBuffer newLineBuffer = null;
  
      Vector wrappedLines = new Vector();
  
      // Wrap text
      for (int p = 0; p < lines.length; p++) {
  
        oneWord = new String[2];
        oneWord[0] = "";
        oneWord[1] = new String(lines[p]);   // line p
        newLineBuffer = new StringBuffer();
        widthSoFar = 0;
        
        while (oneWord[1].length() != 0 && (oneWord = splitFirstWord(oneWord[1])) != null) {
          if (oneWord[0] == null) {
            break;
          }
  
          // A space is put back before every word except the first on a line, and it counts toward
          // the width.
          if (widthSoFar != 0) {
            oneWord[0] = " " + oneWord[0];
          }
  
          widthSoFar += App.settings.font.stringWidth(oneWord[0]);
  
          if ((widthSoFar <= (textWidth - (App.settings.font.getHeight() * 3 / 2))) && (oneWord[0].indexOf('\n') < 0)) {
            newLineBuffer.append(oneWord[0]);
          }
          else {
            int breakIndex = oneWord[0].indexOf('\n');
  
            // Text before a newline ends the current line, and the text after it starts the next.
            // Without one, the overflowing word starts the next line, less the leading space it
            // gained on a line that holds text; on an empty line it keeps a line of its own.
            if (breakIndex >= 0) {
              newLineBuffer.append(oneWord[0].substring(0, breakIndex));
              oneWord[0] = oneWord[0].substring(breakIndex + 1);
            }
            else if (newLineBuffer.length() != 0) {
              oneWord[0] = oneWord[0].substring(1);
            }
  
            // A line is emitted when it holds text, or when a newline forced the break even if the
            // line is empty.
            if (newLineBuffer.length() != 0 || breakIndex >= 0) {
              wrappedLines.addElement(newLineBuffer.toString());
            }
  
            // The carried word starts the width count for the new line.
            widthSoFar = App.settings.font.stringWidth(oneWord[0]);
            newLineBuffer = new StringBuffer();
            newLineBuffer.append(oneWord[0]);
          }
        }
  
        if (newLineBuffer.length() != 0) {
          wrappedLines.addElement(newLineBuffer.toString());
        }
      }    
  
      formattedText = new String[wrappedLines.size()];
      int size = wrappedLines.size();
      for (int p = size - 1; p >= 0; p--) {
        formattedText[p] = (String)wrappedLines.elementAt(p);
      }
  
      this.lines = formattedText;
      
      this.scrollOffset = 0;
      
      int usefulScreenHeight = App.settings.usableHeight;
      // The block is one font height per line plus one spare row, capped at usableHeight. For
      // example, 3 lines at font height 16 give 64.
      int calculatedHeight = this.lines.length * App.settings.font.getHeight() + App.settings.font.getHeight();
      
      this.blockHeight = (calculatedHeight < usefulScreenHeight) ? calculatedHeight : usefulScreenHeight;
      
      this.textX = (App.settings.width - textWidth) / 2;
      // The block ends at the manual button's y coordinate, so the text sits just above that
      // button.
      this.textY = App.settings.manualButtonY - this.blockHeight;
      
      // The number of lines that fit is the block height less the spare row, divided by the font
      // height; the 64 above gives (64-16)/16 = 3.
      maxLines = (this.blockHeight - App.settings.font.getHeight()) / App.settings.font.getHeight();
      
      visibleCount = (this.lines.length < maxLines) ? this.lines.length : maxLines;
      this.drawLines(g, this.lines, 0, visibleCount);
    }
    catch (Exception e) {
    }
  }
  
  /**
   * Draws number lines from start_index in white, one font height apart. The text is indented one
   * font height from textX and starts half a font height below textY. Null lines are skipped but
   * keep their row.
   */
  private void drawLines(Graphics graphic, String lines[], int start_index, int number) {
    
    graphic.setFont(App.settings.font);
    
    int x = 0;
    int y = 0;
    int row = 0;

    for (int i = start_index; i < start_index + number; i++) {
      row = i - start_index;
      if (lines[i] == null) {
        continue;
      }
      
      x = textX + graphic.getFont().getHeight();
      y = textY + graphic.getFont().getHeight()/2 + row * graphic.getFont().getHeight();
      
      graphic.setColor(0xFFFFFF);
      graphic.drawString(this.lines[i], x, y, Graphics.TOP | Graphics.LEFT);
    }
  }
  
  /**
   * Splits at the first space into [word, rest]. A word wider than the line limit is cut to its
   * longest prefix that fits the limit, and the remainder is carried into rest.
   */
  private String[] splitFirstWord(String s) {

    String[] ret = new String[2];

    if (s.length() == 0) {

      ret[0] = null;
    }

    int i = 0;

    if ((i = s.indexOf(" ")) == -1) {

      ret[0] = s;
      ret[1] = "";
    }
    else {

      ret[0] = s.substring(0, i);
      ret[1] = s.substring(i + 1, s.length());
    }

    // The cut loop grows the prefix while one more character still fits, so it ends at the longest
    // fitting prefix but always takes at least one character. For example, if only the first 5
    // characters fit, the word is s[0..5) and rest is the remainder of s from character 5,
    // including the space.
    if (App.settings.font.stringWidth(ret[0]) > (textWidth - (App.settings.font.getHeight() * 3 / 2))) {

      i = 0;

      do {

        i++;
        ret[0] = s.substring(0, i);
        ret[1] = s.substring(i, s.length());
      }
      while (App.settings.font.stringWidth(s.substring(0, i + 1)) <= (textWidth - (App.settings.font.getHeight() * 3 / 2)));
    }

    return ret;
  }

  /**
   * MANUAL pushes screen 2, while LOCATE and EXIT switch with setScreen to screens 0 and 5.
   */
  protected final void onItemAction(int key) {

    if (key == Keys.MANUAL) {

      canvas.pushScreen(2);
    }
    else if (key == Keys.LOCATE) {

      canvas.setScreen(0);
    }
    else if (key == Keys.EXIT) {

      canvas.setScreen(5);
    }
  }

}
