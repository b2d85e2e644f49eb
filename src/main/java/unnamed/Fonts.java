package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Common fonts.
 */
public final class Fonts {
  
  /**
   * Small size for displaying.
   */
  public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Medium size for displaying.
   */
  public static final Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  
  /**
   * Medium bold size for titles.
   */
  public static final Font boldFont;
  
  static {
    /* Further fonts are fetched but not kept */
    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
  }
}
