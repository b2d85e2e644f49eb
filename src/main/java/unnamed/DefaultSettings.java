/*
 * Fills the inherited ScreenMetrics layout fields with fixed pixel positions, fonts and an image
 * folder, with one method per orientation. The constructor applies the portrait values before
 * calling updateMargins, so the margins are computed from portrait sizes. onLandscape overwrites
 * the same fields with landscape numbers.
 */
package unnamed;

/**
 * The default settings for a 360x640 screen, in portrait and landscape.
 */
public final class DefaultSettings extends ScreenMetrics {
  
	/**
	 * Get default settings.
	 */
	public DefaultSettings() {
    onPortrait();
    updateMargins();
  }
  
  protected final void onPortrait() {
  	width = 360;
  	height = 640;
  	imagePath = "/org/jalsanix/smsmyposition/images/No_360x640/";
  	
  	progressX = 145;
  	progressY = 400;
  	
  	statusY = 515;
  	
  	frameWidth = 64;
  	frameHeight = 61;
  	linesX = 32;
  	
  	manualButtonY = 499;
  	labelFont = Fonts.smallFont;
  	hintFont = Fonts.smallFont;
  	toLabelX = 16;
  	fieldY = 60;
  	smsY = 120;
  	usableHeight = 400;
    lineFont = Fonts.smallFont;
    
  	manualButtonX = 115;
  	maxTitleWidth = 220;
    // The text field starts right after the "To:" label, so fieldX is 16 plus that label's width
    // in the small font.
    fieldX = toLabelX + labelFont.stringWidth("To:");

    labelCenterY = 78;
    titleBaselineY = 19;
    contactsY = 60;
    linesY = 140;
    smsButtonX = 40;
    smsButtonY = 470;
  	recipientsFont = Fonts.smallFont;
  	mapButtonX = 190;
  	mapButtonY = 470;
  	infoX = 160;

  	infoY = 560;
  	maxLineWidth = 296;
  	// Whole rows only, by integer division, of the text area between the two scroll strips.
  	maxVisibleLines = 270 / lineFont.getHeight();
  	
  	titleFont = Fonts.boldFont;
  }
    
  protected final void onLandscape() {
  	width = 640;
  	height = 360;
  	imagePath = "/org/jalsanix/smsmyposition/images/No_640x360/";
  	
  	progressX = 276;
  	progressY = 193;
  	
  	statusY = 273;
  	
  	frameWidth = 64;
  	frameHeight = 61;
  	linesX = 32;
  	
  	manualButtonY = 240;
  	labelFont = Fonts.smallFont;
  	hintFont = Fonts.smallFont;
  	toLabelX = 16;
  	fieldY = 38;
  	smsY = 85;
  	usableHeight = 200;
    lineFont = Fonts.smallFont;
    
  	manualButtonX = 255;
  	maxTitleWidth = 220;
    fieldX = toLabelX + labelFont.stringWidth("To:");

    labelCenterY = 56;
    titleBaselineY = 19;
    contactsY = 38;
    linesY = 105;
    smsButtonX = 250;
    smsButtonY = 262;
  	recipientsFont = Fonts.smallFont;
  	mapButtonX = 400;
  	mapButtonY = 262;
  	infoX = 560;

  	infoY = 267;
  	maxLineWidth = 576;
  	// Same whole-row division as in portrait, over a 110-pixel area: if the font were 22 pixels
  	// high, 110 / 22 gives 5 lines.
  	maxVisibleLines = 110 / lineFont.getHeight();
  	
  	titleFont = Fonts.boldFont;
  }
}
