package unnamed;

/**
 * The default settings for a 360x640 screen, in portrait and landscape.
 */
public final class DefaultSettings extends ScreenMetrics {
  
	/**
	 * Get default settings.
	 */
	public DefaultSettings() {
    // Portrait is the starting layout. The margins are derived from the values onPortrait sets, so
    // it must run first.
    onPortrait();
    updateMargins();
  }
  
  protected final void onPortrait() {
  	width = 360;
  	height = 640;
  	imagePath = "/org/jalsanix/smsmyposition/images/No_360x640/";
  	
  	titleX = 145;
  	titleY = 400;
  	
  	listY = 515;
  	
  	iconSize = 64;
  	iconHeight = 61;
  	iconOffset = 32;
  	
  	rowY = 499;
  	labelFont = Fonts.smallFont;
  	hintFont = Fonts.smallFont;
  	rowSpacing = 16;
  	rowHeight = 60;
  	barY = 199;
  	barHeight = 85;
    textFont = Fonts.smallFont;
    
  	buttonWidth = 70;
  	buttonHeight = 70;
    originX = 0;

    dialX = 123;
    dialY = 19;
    dotX = 410;
    dotY = 187;
    pinX = 410;
    pinY = 510;
  	pinFont = Fonts.smallFont;
  	pointerX = 331;
  	pointerY = 557;
  	pointerOffset = 28;

  	panelX = 145;
  	panelY = 296;
  	panelHeight = 201;
  	panelFont = Fonts.mediumFont;
  	// Whole rows only, by integer division. For example, a 201-pixel panel with a 20-pixel font
  	// gives 10 rows.
  	panelRows = panelHeight / panelFont.getHeight();
  	
  	headerFont = Fonts.boldFont;
  }
    
  /**
   * Landscape swaps width and height and must set every field that onPortrait sets.
   */
  protected final void onLandscape() {
  	width = 640;
  	height = 360;
  	imagePath = "/org/jalsanix/smsmyposition/images/No_640x360/";
  	
  	titleX = 276;
  	titleY = 193;
  	
  	listY = 273;
  	
  	iconSize = 64;
  	iconHeight = 61;
  	iconOffset = 169;
  	
  	rowY = 229;
  	labelFont = Fonts.smallFont;
  	hintFont = Fonts.smallFont;
  	rowSpacing = 47;
  	rowHeight = 94;
  	barY = 412;
  	barHeight = 59;
    textFont = Fonts.smallFont;
    
  	buttonWidth = 45;
  	buttonHeight = 45;
    originX = 0;

    dialX = 81;
    dialY = 52;
    dotX = 208;
    dotY = 338;
    pinX = 208;
    pinY = 288;
  	pinFont = Fonts.smallFont;
  	pointerX = 612;
  	pointerY = 283;
  	pointerOffset = 60;

  	panelX = 98;
  	panelY = 531;
  	panelHeight = 85;
  	panelFont = Fonts.mediumFont;
  	panelRows = panelHeight / panelFont.getHeight();
  	
  	headerFont = Fonts.boldFont;
  }
}
