package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main screen with the recipient header, the wrapped and scrollable message, and the action
 * buttons.
 */
public final class RecipientScreen extends BaseScreen {
	
	//--- FIELDS
	
	private Image background;
	
	/**
	 * Null until the first paint. The scroll methods read its length.
	 */
	private String[] recipientLines; // set when the main paint method is updated.
	
	/**
	 * Index of the first visible line, kept between 0 and recipientLines.length - visibleCount by
	 * handleAction.
	 */
	private int scrollOffset = 0;
	/**
	 * Never more than recipientLines.length, so the upper scroll bound is never negative. For
	 * example, 7 lines with 4 visible allow offsets 0 to 3.
	 */
	private int visibleCount;
	
	private String subtitle = "";
	
	//--- CONSTRUCTORS
	
	public RecipientScreen(LocationCanvas canvas) {
		
		super(canvas);
		
		// Read only once; every paint reuses this text.
		subtitle = canvas.getAccuracyText();
	}
	
	//--- PROTECTED METHODS
	
	protected final void loadBackground() {
		
		try
		{
			// A failed load leaves background null.
			background = Image.createImage(AppState.state.imagePath + "mainscreen" + ".png");
		}
		catch (Exception e)
		{
		}
	}
	
	protected final void loadButtons() {
		
		Image normal = null;
		Image pushed = null;
		Image active = null;
		Image inactive = null;
		
		// One try covers every button, so the first image that fails to load stops all later
		// buttons from being added. The add order is the focus order the scroll methods step
		// through.
		try
		{
			// Create the numbers button (up/down).
			normal = Image.createImage(AppState.state.imagePath + "btn_numbers" + 0 + ".png");
			pushed = Image.createImage(AppState.state.imagePath + "btn_numbers" + 1 + ".png");
			
			Point location = new Point(AppState.state.numbersButtonX, AppState.state.numbersButtonY);
			
			addButton(new MenuButton(normal, pushed, location, Actions.NUMBERS));
			
			// Create the contacts button (click).
			normal = Image.createImage(AppState.state.imagePath + "btn_contacts" + 0 + ".png");
			pushed = Image.createImage(AppState.state.imagePath + "btn_contacts" + 1 + ".png");
			
			location = new Point(AppState.state.contactsButtonX, AppState.state.contactsButtonY);
			
			addButton(new MenuButton(normal, null, pushed, location, Actions.CONTACTS));
			
			// Create the recipients list button (selecting).
			active = Image.createImage(AppState.state.imagePath + "sms_selected" + ".png");
			inactive = Image.createImage(AppState.state.imagePath + "sms_selected" + ".png");
			
			location = new Point(0, AppState.state.messageAreaY);
			// The three message-area buttons split the image height: a one-line strip on top for
			// scrolling up, a middle region for editing, and a one-line strip at the bottom for
			// scrolling down. With messageAreaY 100, font height 16 and image height 120 they
			// cover 100-116, 116-204 and 204-220.
			final Bounds offset = new Bounds(0, AppState.state.messageAreaY, active.getWidth(), AppState.state.messageFont.getHeight());
			
			addButton(new MenuButton(null, active, inactive, location, offset, Actions.SCROLL_UP, 1));
			
			// Create the recipients list (scrolling).
			active = Image.createImage(AppState.state.imagePath + "sms_selected" + ".png");
			inactive = Image.createImage(AppState.state.imagePath + "sms_selected" + ".png");
			
			location = new Point(0, AppState.state.messageAreaY);
			final Bounds offset2 = new Bounds(0, AppState.state.messageAreaY + AppState.state.messageFont.getHeight(), active.getWidth(), active.getHeight() - (AppState.state.messageFont.getHeight() * 2));
			
			addButton(new MenuButton(null, active, inactive, location, offset2, Actions.EDIT_MESSAGE, 0));
			
			// Create the recipients list button (selecting).
			active = Image.createImage(AppState.state.imagePath + "sms_selected" + ".png");
			inactive = Image.createImage(AppState.state.imagePath + "sms_selected" + ".png");
			
			location = new Point(0, AppState.state.messageAreaY);
			final Bounds offset3 = new Bounds(0, AppState.state.messageAreaY + AppState.state.messageFont.getHeight() + active.getHeight() - (AppState.state.messageFont.getHeight() * 2), active.getWidth(), AppState.state.messageFont.getHeight());
			
			addButton(new MenuButton(null, active, inactive, location, offset3, Actions.SCROLL_DOWN, 2));
			
			// Create the recipients button (click).
			normal = Image.createImage(AppState.state.imagePath + SoftKeyLabels.sendSmsButton + 0 + ".png");
			pushed = Image.createImage(AppState.state.imagePath + SoftKeyLabels.sendSmsButton + 1 + ".png");
			
			location = new Point(AppState.state.sendButtonX, AppState.state.sendButtonY);
			
			addButton(new MenuButton(normal, null, pushed, location, Actions.SEND_SMS));
			
			// Create the map button (click).
			normal = Image.createImage(AppState.state.imagePath + SoftKeyLabels.openMapButton + 0 + ".png");
			pushed = Image.createImage(AppState.state.imagePath + SoftKeyLabels.openMapButton + 1 + ".png");
			
			location = new Point(AppState.state.mapButtonX, AppState.state.mapButtonY);
			
			addButton(new MenuButton(normal, pushed, location, Actions.OPEN_MAP));
			
			// Create the info button (click).
			normal = Image.createImage(AppState.state.imagePath + "btn_info" + ".png");
			pushed = Image.createImage(AppState.state.imagePath + "btn_info" + ".png");
			
			location = new Point(AppState.state.infoButtonX, AppState.state.infoButtonY);
			
			addButton(new MenuButton(normal, null, pushed, location, Actions.INFO));
			
			// Create the cancel button (click cancel)
			normal = Image.createImage(AppState.state.imagePath + SoftKeyLabels.locateLabel + 0 + ".png");
			pushed = Image.createImage(AppState.state.imagePath + SoftKeyLabels.locateLabel + 1 + ".png");
			
			// Bottom-aligned: y is the bottom edge minus the image height.
			location = new Point(AppState.state.locateButtonX, AppState.state.locateButtonBottom - normal.getHeight());
			
			addButton(new MenuButton(normal, null, pushed, location, Actions.LOCATE));
			
			// Create the exit button (click exit)
			normal = Image.createImage(AppState.state.imagePath + SoftKeyLabels.exitLabel + 0 + ".png");
			pushed = Image.createImage(AppState.state.imagePath + SoftKeyLabels.exitLabel + 1 + ".png");
			
			// Anchored by its bottom-right corner.
			location = new Point(AppState.state.exitButtonRight - normal.getWidth(), AppState.state.exitButtonBottom - normal.getHeight());
			
			addButton(new MenuButton(normal, null, pushed, location, Actions.EXIT));
		}
		catch (Exception e) {
		}
	}
	
	protected final void paintContent(Graphics g) {
		
		// Any exception stops painting everything after it.
		try
		{
			// Paint the background image.
			g.drawImage(background, 0, 0, 0x10 | 0x04);
			
			// Claim Color.
			g.setColor(0x000000);
			
			/** The recipient list label. */
			/* - from recipient label starts here. - */
			{
				// Choose the font for the label.
				g.setFont(AppState.state.recipientFont);
				
				int labelX = AppState.state.recipientX;
				// Centers the text on headerCenterY. A 14-pixel font on center 20 starts at y 13.
				int labelY = AppState.state.headerCenterY - (g.getFont().getHeight() / 2);
				
				String label = "";
				
				// If we have multiple addresses
				if (canvas.getAddresses().size() > 1)
				{
					// temp runs one address ahead of label, so at iteration i it holds addresses
					// 0..i. Address i is appended only while it and the ellipsis still fit. If the
					// first address alone is too wide, the label becomes just "...".
					String temp = canvas.getAddresses().elementAt(0).toString() + "; ";
					int next = 1;
					int i = 0;
					for (; i < canvas.getAddresses().size() && AppState.state.recipientFont.stringWidth(temp) + AppState.state.recipientFont.stringWidth("...") < AppState.state.recipientMaxWidth; i++)
					{
						// Measure ahead with the next address in the temp object.
						if (next < canvas.getAddresses().size())
						{
							temp = temp + canvas.getAddresses().elementAt(next).toString() + "; ";
						}
						
						label += canvas.getAddresses().elementAt(i).toString() + "; ";
						next++;
					}
					
					// Mark that other addresses follow.
					if (i < canvas.getAddresses().size())
					{
						// Reached only when the loop stopped on width with addresses left over.
						label += "...";
					}
				}
				// We have only one address
				else if (canvas.getAddresses().size() > 0)
				{
					label += canvas.getAddresses().elementAt(0).toString();
					
					// A single address that does not fit is replaced entirely, not cut.
					if (AppState.state.recipientFont.stringWidth(label) > AppState.state.recipientMaxWidth)
					{
						label = "...";
					}
				}
				
				g.drawString(label, labelX, labelY, Graphics.TOP | Graphics.LEFT); 
			}
			/* - from recipient label stops here - */
			
			// Claim Color.
			g.setColor(0xFFFFFF);
			
			/** The "To:" label */
			/* - to label starts here. - */
			{
				// Choose the font for the label.
				g.setFont(AppState.state.labelFont);
				
				int labelX = AppState.state.toLabelX;
				int labelY = AppState.state.headerCenterY - (g.getFont().getHeight() / 2);
				
				g.drawString(Globals.instance.translate("To:"), labelX, labelY, Graphics.TOP | Graphics.LEFT);
			}
			/* - to label stops here. - */
			
			/** The message panel */
			recipientLines = new String[1];
			// A null message is shown as empty, which wraps to zero lines and paints nothing.
			recipientLines[0] = canvas.getMessage() != null ? canvas.getMessage() : "";
			
			/**
			 * Wrap the message text and render the visible lines.
			 */
			recipientLines = wrapLines(recipientLines);
			visibleCount = recipientLines.length < AppState.state.maxVisibleLines ? recipientLines.length : AppState.state.maxVisibleLines;
			// A message made shorter since the last scroll keeps the offset within its lines.
			scrollOffset = scrollOffset > recipientLines.length - visibleCount ? recipientLines.length - visibleCount : scrollOffset;
			paintRecipients(g, recipientLines, scrollOffset, visibleCount);
			
			/** The subtitle label */
			/* - subtitle label starts here. - */
			{
				int labelX = 0;
				int labelY = 0;
				
				// Claim Color.
				g.setColor(0xFFFFFF);
				
				// Choose the font for the label.
				g.setFont(AppState.state.subtitleFont);
				
				// Horizontally centered: a 240-pixel screen and 100-pixel text give x 70. Text
				// wider than the screen gets a negative x.
				labelX = (AppState.state.screenWidth - AppState.state.subtitleFont.stringWidth(subtitle)) / 2;
				labelY = AppState.state.subtitleCenterY - (g.getFont().getHeight() / 2);
				
				g.drawString(subtitle, labelX, labelY, Graphics.TOP | Graphics.LEFT);
			}
			/* - subtitle label stops here. - */
		}
		catch (Exception e)
		{
		}
	}
	
	/*
     * Paint the visible lines of the message.
     */
	private void paintRecipients(Graphics g, String[] lines, int offset, int displayCapacity) {
		
		g.setFont(AppState.state.messageFont);
		
		// Callers must keep offset + displayCapacity within lines.length. Line j of the window is
		// drawn j font heights below messageY.
		for (int i = offset; i < offset + displayCapacity; i++)
     	{
     		if (lines[i] != null)
     		{
     			final int j = i - offset;
     			final int x = AppState.state.messageX;
     			final int y = AppState.state.messageY + (j * g.getFont().getHeight());
     			
     			// Claim Color.
     			g.setColor(0x000000);
     			
     			g.drawString(recipientLines[i], x, y, Graphics.TOP | Graphics.LEFT);
     		}
     	}
	}
	
	/**
     * Splits up an array of strings (lines) in multiple lines, where each line now has a max width (pixels).
     */
    private String[] wrapLines(String[] inputLines) {
    	
    	// A list of lines to return.
    	final Vector result = new Vector();
    	
    	StringBuffer line = new StringBuffer();
    	int lineWidth = 0;
    	
    	// For each line that is to be wrapped...
    	for (int i = 0; i < inputLines.length; i++)
    	{
    		// Create a 2 sized array of strings (by splitting word of the current line, they'll have a prepended space).
    		String[] words = new String[2];
    		words[0] = "";
    		words[1] = new String(inputLines[i]);
    		
    		// Each input string starts its own output line.
    		lineWidth = 0;
    		line = new StringBuffer();
    		
    		while (words[1].length() != 0)
    		{
    			// Split the first word from the rest of the text (that includes the next words).
    			words = splitFirstWord(words[1]);
    			
    			// Stop if no first word has been extracted.
    			if (words[0] == null) break;
    			
    			// Add a space to the first characters of multiple words (except the first one), or the last word that has been cut off at the end of the line.
    			if (lineWidth != 0) words[0] = " " + words[0];
    			
    			// Increase the width of the words by the width of the first word, getting out the new line width.
    			lineWidth += AppState.state.messageFont.stringWidth(words[0]);
    			
    			// lineWidth already includes the leading space, so a word fits only together with
    			// its space. On overflow the finished line is stored and the word starts the next
    			// line without its space.
    			if (lineWidth <= AppState.state.messageMaxWidth)
    			{
    				// Add the word to the new line.
    				line.append(words[0]);
    			}
    			else
    			{
    				// Only a word after others on the line ends it: add the line to the list, and remove
    				// the space in front of the word.
    				if (line.length() != 0)
    				{
    					result.addElement(line.toString());
    					words[0] = words[0].substring(1);
    				}
    				
    				// Start a new line with the last word since it's too big for the previous line (words with spaces too big for the new line).
    				lineWidth = AppState.state.messageFont.stringWidth(words[0]);
    				line = new StringBuffer();
    				
    				// Add the word to the new line.
    				line.append(words[0]);
    			}
     		}
    		
    		// Check if the lines contains letters.
    		if (line.length() != 0)
			{		
	    		result.addElement(line.toString());
			}
    	}
    	
    	// Convert it to a plain array of lines.
    	final String[] stringLines = new String[result.size()];
    	
    	// Copying backwards keeps the order, because element i goes to index i.
    	for (int i = stringLines.length - 1; i >= 0; i--)
    	{
    		stringLines[i] = (String) result.elementAt(i);
    	}
    	
    	return stringLines;
    }
    
	/** Split off the first word from a string and return an array of the first word and the remaining text. */
    private static String[] splitFirstWord(String wholeIn) {
    	
    	final String[] result = new String[2];
    	
    	if (wholeIn.length() == 0)
    	{
    		result[0] = null;
    	}
    	
    	// Splits at the first space and drops it: "ab cd ef" gives "ab" and "cd ef". A leading
    	// space gives an empty first word.
    	int spaceIndex = wholeIn.indexOf(" ");
    	
    	if (spaceIndex == -1)
    	{
    		result[0] = wholeIn;
    		result[1] = "";
    	}
    	else
    	{
    		result[0] = wholeIn.substring(0, spaceIndex);
    		result[1] = wholeIn.substring(spaceIndex + 1, wholeIn.length());
    	}
    	
    	// Words that are too large to be displayed on a line.
    	
    	if (AppState.state.messageFont.stringWidth(result[0]) > AppState.state.messageMaxWidth)
    	{
    		// A word wider than a line is cut. The prefix grows one character at a time while the
    		// next one still fits messageMaxWidth, and the rest follows without a space. With
    		// 12-pixel characters and a 100-pixel limit the piece is 8 characters, 96 pixels.
    		int detailLine = 0;
    		
    		do
    		{
    			detailLine++;
    			
        		result[0] = wholeIn.substring(0, detailLine);
        		result[1] = wholeIn.substring(detailLine, wholeIn.length());
    		}
    		while (AppState.state.messageFont.stringWidth(wholeIn.substring(0, detailLine + 1)) <= AppState.state.messageMaxWidth);
    	}
    	
    	return result;
    }
    
    /**
     * While SCROLL_UP is focused and the list is not at the top, this scrolls instead of moving
     * focus. After a focus move, a scroll button with nothing to scroll in its direction is
     * skipped with one more step. Any exception falls back to a plain focus move.
     */
    protected final void scrollPrevious() {
    	
    	// Controls the previous selection.
 		{
 			try
 			{
 				/** Scroll the list up while it is not at the top. */
 				if (((MenuButton) buttons.elementAt(selected)).getActionId().intValue() == Actions.SCROLL_UP)
     			{
 					if (scrollOffset > 0)
 					{
 						handleAction(Actions.SCROLL_UP);
 					}
 					else
 					{
 						super.scrollPrevious();
 					}
     			}
 				else
 				{
 					super.scrollPrevious();
 				}
 				
 				/** Move on past the bottom of the list when it is scrolled to the end. */
 				if (((MenuButton) buttons.elementAt(selected)).getActionId().intValue() == Actions.SCROLL_DOWN &&
 					scrollOffset >= recipientLines.length - visibleCount)
     			{
 					// Hack to get out of where we are, into the up/down button.
     				super.scrollPrevious();
     				return;
     				
     			}
 				
 				/** Move on past the top of the list when it is scrolled to the start. */
 				if (((MenuButton) buttons.elementAt(selected)).getActionId().intValue() == Actions.SCROLL_UP &&
 					scrollOffset <= 0)
     			{
 					// Hack to get out of where we are, into the up/down button.
     				super.scrollPrevious();
     				return;
     			}
 			}
 			catch (Exception e)
 			{
 				super.scrollPrevious();
 			}
 		}
    }
    
    /**
     * Mirror of scrollPrevious. SCROLL_DOWN scrolls until the last line is visible, and a focus
     * move landing on a scroll button with nothing to scroll steps once more.
     */
    protected final void scrollNext() {
    	
    	// Controls the next selection.
 		{
 			try
 			{
 				/** Scroll the list down while it is not at the end. */
 				if (((MenuButton) buttons.elementAt(selected)).getActionId().intValue() == Actions.SCROLL_DOWN)
     			{
 					if (scrollOffset < recipientLines.length - visibleCount)
     				{
     					handleAction(Actions.SCROLL_DOWN);
     				}
 					else
 					{
     					super.scrollNext();
 					}
     			}
 				else
 				{
 					super.scrollNext();
 				}
 				
 				/** Move on past the top of the list when it is scrolled to the start. */
 				if (((MenuButton) buttons.elementAt(selected)).getActionId().intValue() == Actions.SCROLL_UP &&
 					scrollOffset <= 0)
     			{
 					// Hack to get out of where we are, into the second button.
     				super.scrollNext();
     				return;
     				
     			}
 				
 				/** Move on past the bottom of the list when it is scrolled to the end. */
 				if (((MenuButton) buttons.elementAt(selected)).getActionId().intValue() == Actions.SCROLL_DOWN &&
 					scrollOffset >= recipientLines.length - visibleCount)
     			{
 					// Hack to get out of where we are, into the next button.
     				super.scrollNext();
     			}
 			}
 			catch (Exception e)
 			{
 				super.scrollNext();
 			}
 		}
    }
    
    protected final void handleAction(int value) {
    	
    	if (value == Actions.NUMBERS)
		{
    		// Show the numeric input screen.
			canvas.pushScreen(0);
		}
		else if (value == Actions.CONTACTS)
		{
			// Show the contacts screen.
			canvas.showScreen(3);
		}
		else if (value == Actions.SCROLL_DOWN)
		{
			scrollOffset++;
			// Clamped to recipientLines.length - visibleCount, the offset that shows the last
			// line.
			scrollOffset = scrollOffset > recipientLines.length - visibleCount ? recipientLines.length - visibleCount : scrollOffset;
			
			// Repaint the canvas to showcase the selected item.
			canvas.repaint();
		}
		else if (value == Actions.EDIT_MESSAGE)
		{
			// Show the text editor.
			canvas.pushScreen(1);
		}
		else if (value == Actions.SCROLL_UP)
		{
			scrollOffset--;
			// Never below 0.
			scrollOffset = scrollOffset < 0 ? 0 : scrollOffset;
			
			// Repaint the canvas to showcase the selected item.
			canvas.repaint();
		}
		else if (value == Actions.SEND_SMS)
		{
			// Show the share screen.
			canvas.showScreen(4);
		}
		else if (value == Actions.OPEN_MAP)
		{
			String url = canvas.getSiteUrl();
			
			MapLauncher.openUrl(canvas, url);
		}
		else if (value == Actions.INFO)
		{
			// Create the message to display.
			StringBuffer message = new StringBuffer("");
			message.append(ProgramResource.resource.getProperty("program.NAME"));
			message.append(" \n \n"); // empty line.
			message.append("Version: ");
			message.append(ProgramResource.resource.getProperty("program.VERSION"));
			message.append(" \n");
			message.append("Build: ");
			message.append(ProgramResource.resource.getProperty("program.BUILDDATE"));
			message.append(" \n \n"); // empty line.
			message.append("(c) Copyright Northwind Apps.");
			
			// Message screen push.
			canvas.pushMessageScreen(message.toString());
		}
		else if (value == Actions.LOCATE)
		{
			// Show the location screen.
			canvas.showScreen(0);
		}
		else if (value == Actions.EXIT)
		{
			// Show the exit screen.
			canvas.showScreen(5);
		}
    }
}
