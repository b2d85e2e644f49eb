/*
 * Shows the SMS text about to be sent, word-wrapped and scrollable, above the recipient names and
 * a row of buttons, and turns button actions into calls on the MainCanvas. onInitialized loads the
 * background, and onReady builds the hotspots and the position of the recipients' text. Both
 * swallow exceptions, so a missing image leaves the background unset or stops adding hotspots at
 * that point. Each paintOverlay rewraps the canvas text and sets lines, visibleCount and
 * scrollOffset, which selectPrevious, selectNext and onItemAction then read, so navigation works
 * on the text as of the last paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ConversationScreen extends BaseScreen
{
	/**
	 * Drawn full-screen at the origin by paintOverlay; stays null if its image fails to load.
	 */
	private Image backgroundImage;
	/**
	 * Wrapped text from the last paint; null until paintOverlay first runs.
	 */
	private String[] lines;
	/**
	 * Index of the first shown line, kept between 0 and lines.length - visibleCount by
	 * paintOverlay and onItemAction.
	 */
	private int scrollOffset = 0;
	/**
	 * Number of lines drawn: the smaller of the wrapped line count and maxVisibleLines.
	 */
	private int visibleCount;
	private String title = "";
	/**
	 * Where paintItems draws the recipient names; set in onReady.
	 */
	private int recipientsX, recipientsY;

	public ConversationScreen(MainCanvas mainCanvas)
	{
		super(mainCanvas);
		// The title is read only here, so later changes to the canvas accuracy text do not reach
		// this screen.
		this.title = mainCanvas.getAccuracyText();
	}

	protected final void onInitialized()
	{
		try
		{
			this.backgroundImage = Image.createImage(App.settings.imagePath + "mainscreen" + ".png");
		}
		catch (Exception e) {}
	}

	protected final void onReady()
	{
		try
		{
			Image phoneNormal = Image.createImage(App.settings.imagePath + "phonefield_test" + ".png");
			Image phoneHover = Image.createImage(App.settings.imagePath + "phonefield_test_hover" + ".png");
			Image phoneSelected = Image.createImage(App.settings.imagePath + "phonefield_test_selected" + ".png");

			// The x skips the "To:" label plus the width of one more character, so the names start
			// just right of the label.
			this.recipientsX = App.settings.toLabelX + App.settings.labelFont.stringWidth("To:0");
			// recipientsY first feeds the phone position, then is reassigned below as the recipients' y
			// used by paintItems. Keep this order.
			this.recipientsY = App.settings.fieldY - (App.settings.labelFont.getHeight() >> 2);
			Point phonePosition = new Point(App.settings.toLabelX + App.settings.labelFont.stringWidth("To:"), this.recipientsY);
			this.recipientsY = App.settings.labelCenterY - App.settings.labelFont.getHeight() / 2;
			// The phone field is hit-tested over its hover image's size at (fieldX, fieldY), which
			// need not match phonePosition, where its images are placed.
			Bounds phoneBounds = new Bounds(App.settings.fieldX, App.settings.fieldY, phoneHover.getWidth(), phoneHover.getHeight());
			Hotspot phoneHotspot = new Hotspot(phoneNormal, phoneHover, phoneSelected, phonePosition, phoneBounds, Keys.CONTACTS, 0);
			Image contactsFrame = Image.createImage(App.settings.imagePath + "btn_contacts" + "0.png");
			// Replaces the center computed from phoneBounds with one derived from the contacts
			// button image and contactsY; for example, contactsY 40 gives a center y of 60.
			phoneHotspot.setCenter(new Point(App.settings.toLabelX + phoneHover.getWidth() - (contactsFrame.getWidth() >> 2), App.settings.contactsY + (App.settings.contactsY >> 1)));
			addHotspot(phoneHotspot);

			// The address book button, right-aligned on the phone field's row.
			Image contactsSelected = Image.createImage(App.settings.imagePath + "btn_contacts" + "1.png");
			Point contactsPosition = new Point(App.settings.rightMargin - contactsFrame.getWidth(), App.settings.contactsY);
			addHotspot(new Hotspot(contactsFrame, contactsSelected, contactsPosition, Keys.MENU));

			// The scroll-up, manual and scroll-down hotspots share one image and one position and
			// have no normal image. They differ only in their bounds, which split the area into a
			// top line, a middle part and a bottom line.
			Image scrollUpHover = Image.createImage(App.settings.imagePath + "sms_selected" + ".png");
			Image scrollUpSelected = Image.createImage(App.settings.imagePath + "sms_selected" + ".png");
			Point scrollUpPosition = new Point(0, App.settings.smsY);
			// With smsY 100, an image 120 high and a 15-pixel lineFont, this strip covers y 100 to
			// 115, and the middle area below covers y 115 to 205.
			Bounds scrollUpBounds = new Bounds(0, App.settings.smsY, scrollUpHover.getWidth(), App.settings.lineFont.getHeight());
			addHotspot(new Hotspot(null, scrollUpHover, scrollUpSelected, scrollUpPosition, scrollUpBounds, Keys.SCROLL_UP, 1));

			Image manualHover = Image.createImage(App.settings.imagePath + "sms_selected" + ".png");
			Image manualSelected = Image.createImage(App.settings.imagePath + "sms_selected" + ".png");
			Point manualPosition = new Point(0, App.settings.smsY);
			Bounds manualBounds = new Bounds(0, App.settings.smsY + App.settings.lineFont.getHeight(), manualHover.getWidth(), manualHover.getHeight() - (App.settings.lineFont.getHeight() << 1));
			addHotspot(new Hotspot(null, manualHover, manualSelected, manualPosition, manualBounds, Keys.MANUAL, 0));

			Image scrollDownHover = Image.createImage(App.settings.imagePath + "sms_selected" + ".png");
			Image scrollDownSelected = Image.createImage(App.settings.imagePath + "sms_selected" + ".png");
			Point scrollDownPosition = new Point(0, App.settings.smsY);
			// Bottom strip, one line high, right below the middle area. With those numbers it spans
			// y 205 to 220.
			Bounds scrollDownBounds = new Bounds(0, App.settings.smsY + scrollDownHover.getHeight() - App.settings.lineFont.getHeight(), scrollDownHover.getWidth(), App.settings.lineFont.getHeight());
			addHotspot(new Hotspot(null, scrollDownHover, scrollDownSelected, scrollDownPosition, scrollDownBounds, Keys.SCROLL_DOWN, 2));

			Image sendNormal = Image.createImage(App.settings.imagePath + ButtonLabels.BTN_SENDSMS + 0 + ".png");
			Image sendSelected = Image.createImage(App.settings.imagePath + ButtonLabels.BTN_SENDSMS + 1 + ".png");
			Point sendPosition = new Point(App.settings.smsButtonX, App.settings.smsButtonY);
			// The five-argument constructor keeps no hover image and no bounds, so this button and
			// the info button hit-test and center on their normal image.
			addHotspot(new Hotspot(sendNormal, null, sendSelected, sendPosition, Keys.SEND_SMS));

			Image mapNormal = Image.createImage(App.settings.imagePath + ButtonLabels.BTN_OPENMAP + 0 + ".png");
			Image mapSelected = Image.createImage(App.settings.imagePath + ButtonLabels.BTN_OPENMAP + 1 + ".png");
			Point mapPosition = new Point(App.settings.mapButtonX, App.settings.mapButtonY);
			addHotspot(new Hotspot(mapNormal, mapSelected, mapPosition, Keys.OPEN_MAP));

			Image infoNormal = Image.createImage(App.settings.imagePath + "btn_info" + ".png");
			Image infoSelected = Image.createImage(App.settings.imagePath + "btn_info" + ".png");
			Point infoPosition = new Point(App.settings.infoX, App.settings.infoY);
			addHotspot(new Hotspot(infoNormal, null, infoSelected, infoPosition, Keys.INFO));

			Image locateNormal = Image.createImage(App.settings.imagePath + ButtonLabels.SB_LOCATE + 0 + ".png");
			Image locateSelected = Image.createImage(App.settings.imagePath + ButtonLabels.SB_LOCATE + 1 + ".png");
			// Anchored by its bottom-left corner at (leftMargin, topMargin).
			Point locatePosition = new Point(App.settings.leftMargin, App.settings.topMargin - locateNormal.getHeight());
			addHotspot(new Hotspot(locateNormal, null, locateSelected, locatePosition, Keys.LOCATE));

			Image exitNormal = Image.createImage(App.settings.imagePath + ButtonLabels.SB_EXIT + 0 + ".png");
			Image exitSelected = Image.createImage(App.settings.imagePath + ButtonLabels.SB_EXIT + 1 + ".png");
			// Anchored by its bottom-right corner at (rightMargin, bottomMargin).
			Point exitPosition = new Point(App.settings.rightMargin - exitNormal.getWidth(), App.settings.bottomMargin - exitNormal.getHeight());
			addHotspot(new Hotspot(exitNormal, null, exitSelected, exitPosition, Keys.EXIT));
		}
		catch (Exception e) {}
	}

	protected final void paintOverlay(Graphics graphics)
	{
		graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);
		graphics.setFont(App.settings.labelFont);
		// Centers the label text vertically on labelCenterY: with a 16-pixel font and labelCenterY
		// 30, the top is at y 22.
		int toY = App.settings.labelCenterY - graphics.getFont().getHeight() / 2;
		graphics.drawString(Messages.translator.translate("To:"), App.settings.toLabelX, toY, Graphics.TOP | Graphics.LEFT);
		// The whole SMS text is rewrapped on every paint; a null text counts as empty and gives no
		// lines at all.
		this.lines = new String[1];
		this.lines[0] = this.canvas.getSmsText() != null ? this.canvas.getSmsText() : "";
		this.lines = processUnclippedLines(this.lines);
		// For example, 7 wrapped lines with maxVisibleLines 5 give visibleCount 5 and a largest
		// offset of 2, while empty text gives 0 and 0.
		this.visibleCount = (this.lines.length < App.settings.maxVisibleLines ? this.lines.length : App.settings.maxVisibleLines);
		// A text made shorter since the last scroll keeps the offset within its lines.
		this.scrollOffset = (this.scrollOffset > this.lines.length - this.visibleCount ? this.lines.length - this.visibleCount : this.scrollOffset);
		drawLines(graphics, this.lines, this.scrollOffset, this.visibleCount);
		// The title shows while the canvas flag positionUpdated is false, and the locate action
		// clears that flag.
		if (!this.canvas.positionUpdated)
		{
			graphics.setColor(0xFFFFFF);
			graphics.setFont(App.settings.titleFont);
			// Centered horizontally: on a 240-pixel-wide screen, a 100-pixel title starts at x 70.
			int titleX = (App.settings.width - App.settings.titleFont.stringWidth(this.title)) / 2;
			int titleY = App.settings.titleBaselineY - graphics.getFont().getHeight() / 2;
			graphics.drawString(this.title, titleX, titleY, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final void paintItems(Graphics graphics)
	{
		// The base items are drawn first, so the recipient names are painted over them.
		super.paintItems(graphics);
		graphics.setColor(0);
		graphics.setFont(App.settings.recipientsFont);
		String displayString = "";
		// Several recipients are joined with "; " and cut off once the names so far plus "..."
		// would reach maxTitleWidth.
		if (this.canvas.getResults().size() > 1)
		{
			int next = 0;
			int i = 0;
			// lookAhead runs one entry ahead to check whether the next name still fits
			String lookAhead = this.canvas.getResults().elementAt(0).toString() + "; ";
			for (++next; (i < this.canvas.getResults().size()); ++i)
			{
				// Stops when the names up to entry i, plus "...", no longer fit. With recipients
				// A, B and C, 20 pixels per "name; ", 10 pixels for "..." and maxTitleWidth 55,
				// entries 0 and 1 pass (30 and 50), entry 2 stops the loop (70), and the result is
				// "A; B; ...".
				if (App.settings.recipientsFont.stringWidth(lookAhead) + App.settings.recipientsFont.stringWidth("...") >= App.settings.maxTitleWidth) {
					break;
				}
				if (next < this.canvas.getResults().size())
					lookAhead = lookAhead + this.canvas.getResults().elementAt(next).toString() + "; ";
				displayString = displayString + this.canvas.getResults().elementAt(i).toString() + "; ";
				++next;
			}
			// "..." is added only when the loop stopped before the last entry; if even the first
			// name does not fit, the result is "..." alone.
			if (i < this.canvas.getResults().size())
				displayString = displayString + "...";
		}
		else if (this.canvas.getResults().size() > 0)
		{
			// A single recipient is shown whole or, if it is wider than maxTitleWidth, replaced by
			// "..." alone.
			displayString = displayString + this.canvas.getResults().elementAt(0).toString();
			if (App.settings.recipientsFont.stringWidth(displayString) > App.settings.maxTitleWidth)
				displayString = "...";
		}
		// Uses recipientsX and recipientsY from onReady, so that must have run first.
		graphics.drawString(displayString, this.recipientsX, this.recipientsY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws numLines lines starting at firstLine, one font height apart from linesY. The caller
	 * must keep firstLine + numLines within lines.length, which the clamp in paintOverlay ensures;
	 * a null entry leaves a blank row.
	 */
	private void drawLines(Graphics graphics, String[] lines, int firstLine, int numLines)
	{
		graphics.setFont(App.settings.lineFont);
		for (int i = firstLine; i < firstLine + numLines; i++)
		{
			if (lines[i] != null)
			{
				int x = App.settings.linesX;
				int y = App.settings.linesY + (i - firstLine) * graphics.getFont().getHeight();
				graphics.setColor(0);
				graphics.drawString(this.lines[i], x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	// Wraps each text into lines no wider than maxLineWidth.
	private String[] processUnclippedLines(String[] lines)
	{
		Vector result = new Vector();
		for (int i = 0; i < lines.length; i++)
		{
			String[] temp = { "", lines[i] };
			int currentLineWidth = 0;
			StringBuffer cutStr = new StringBuffer();
			while ((temp[1].length() != 0) && ((temp = ConversationScreen.splitFirstWord(temp[1]))[0] != null))
			{
				// Every word except the first on a line gets a leading space, and currentLineWidth
				// counts that space too.
				if (currentLineWidth != 0)
					temp[0] = " " + temp[0];
				currentLineWidth += App.settings.lineFont.stringWidth(temp[0]);
				// With maxLineWidth 50, "Hello" at 30 pixels and " there" at 35, the sum of 65
				// overflows, so "Hello" is emitted and "there" starts the next line with its own
				// width.
				if (currentLineWidth <= App.settings.maxLineWidth)
				{
					cutStr.append(temp[0]);
				}
				else
				{
					// Only a word after others on the line ends it, and that word gained a leading space.
					if (cutStr.length() != 0)
					{
						result.addElement(cutStr.toString());
						temp[0] = temp[0].substring(1);
					}
					currentLineWidth = App.settings.lineFont.stringWidth(temp[0]);
					cutStr = new StringBuffer();
					cutStr.append(temp[0]);
				}
			}
			// Emits the last, partly filled line. Empty text leaves result empty, so the returned
			// array has length 0.
			if (cutStr.length() != 0)
				result.addElement(cutStr.toString());
		}
		String[] textLines = new String[result.size()];
		for (int i = result.size() - 1; i >= 0; --i)
			textLines[i] = ((String)result.elementAt(i));
		return textLines;
	}

	// Splits off the first word; a word wider than a line is cut at the line width.
	private static String[] splitFirstWord(String text)
	{
		String[] returnString = new String[2];
		if (text.length() == 0)
			returnString[0] = null;
		// Only the first space is consumed, so "ab cd" gives "ab" and "cd", and a second adjacent
		// space becomes an empty word on the next call.
		int index = text.indexOf(" ");
		if (index == -1)
		{
			returnString[0] = text;
			returnString[1] = "";
		}
		else
		{
			returnString[0] = text.substring(0, index);
			returnString[1] = text.substring(index + 1, text.length());
		}
		// A word wider than a line is cut at the longest prefix no wider than maxLineWidth. With
		// 7-pixel characters and a width of 30, that is 4 characters. The remainder comes from the
		// whole text, so the later words stay in it.
		if (App.settings.lineFont.stringWidth(returnString[0]) > App.settings.maxLineWidth)
		{
			int i = 0;
			// The do-while takes at least one character even when that character alone is wider
			// than the line, so the caller always moves forward. The loop ends before the text
			// runs out because the whole text is at least as wide as its overwide first word.
			do
			{
				i++;
				returnString[0] = text.substring(0, i);
				returnString[1] = text.substring(i, text.length());
			}
			while (App.settings.lineFont.stringWidth(text.substring(0, i + 1)) <= App.settings.maxLineWidth);
		}
		return returnString;
	}

	protected final void selectPrevious()
	{
		try
		{
			// On the scroll-up strip with lines above, moving back scrolls instead of moving the
			// focus.
			if ((((Hotspot)this.items.elementAt(this.selectedIndex)).getAction().intValue() == Keys.SCROLL_UP) && (this.scrollOffset > 0))
				onItemAction(Keys.SCROLL_UP);
			else
				super.selectPrevious();

			// After the move, a scroll strip that cannot scroll in its direction is stepped over
			// with one more move. Starting at offset 1 on the scroll-up strip, one press scrolls
			// to 0 and then moves the focus off the strip.
			if ((((Hotspot)this.items.elementAt(this.selectedIndex)).getAction().intValue() == Keys.SCROLL_DOWN) && (this.scrollOffset >= this.lines.length - this.visibleCount))
				super.selectPrevious();
			else if ((((Hotspot)this.items.elementAt(this.selectedIndex)).getAction().intValue() == Keys.SCROLL_UP) && (this.scrollOffset <= 0))
				super.selectPrevious();
		}
		catch (Exception exception)
		{
			// Any exception in the checks, such as lines still being null before the first paint,
			// falls back to a plain move.
			super.selectPrevious();
		}
	}

	protected final void selectNext()
	{
		try
		{
			// Mirror of selectPrevious: on the scroll-down strip, Right scrolls while lines remain
			// below.
			if ((((Hotspot)this.items.elementAt(this.selectedIndex)).getAction().intValue() == Keys.SCROLL_DOWN) && (this.scrollOffset < this.lines.length - this.visibleCount))
				onItemAction(Keys.SCROLL_DOWN);
			else
				super.selectNext();

			// The same stepping-over applies here, so reaching the last offset by scrolling down
			// also moves the focus off the scroll-down strip.
			if ((((Hotspot)this.items.elementAt(this.selectedIndex)).getAction().intValue() == Keys.SCROLL_UP) && (this.scrollOffset <= 0))
				super.selectNext();
			else if ((((Hotspot)this.items.elementAt(this.selectedIndex)).getAction().intValue() == Keys.SCROLL_DOWN) && (this.scrollOffset >= this.lines.length - this.visibleCount))
				super.selectNext();
		}
		catch (Exception exception)
		{
			super.selectNext();
		}
	}

	/**
	 * Dispatches hotspot action codes. The scroll actions change scrollOffset within the limits
	 * from the last paint and repaint; the other actions push or switch canvas screens, open the
	 * map link or show a message.
	 */
	protected final void onItemAction(int action)
	{
		if (action == Keys.CONTACTS)
			this.canvas.pushScreen(0);
		else if (action == Keys.MENU)
			this.canvas.setScreen(3);
		else if (action == Keys.SCROLL_DOWN)
		{
			this.scrollOffset += 1;
			// With 7 lines and 5 visible, the offset stops at 2.
			this.scrollOffset = (this.scrollOffset > this.lines.length - this.visibleCount ? this.lines.length - this.visibleCount : this.scrollOffset);
			this.canvas.repaint();
		}
		else if (action == Keys.MANUAL)
			this.canvas.pushScreen(1);
		else if (action == Keys.SCROLL_UP)
		{
			this.scrollOffset -= 1;
			this.scrollOffset = (this.scrollOffset < 0 ? 0 : this.scrollOffset);
			this.canvas.repaint();
		}
		else if (action == Keys.SEND_SMS)
			this.canvas.setScreen(4);
		else if (action == Keys.OPEN_MAP)
			Hotspot.openLink(this.canvas, this.canvas.getMapLink());
		else if (action == Keys.INFO)
			this.canvas.showMessage("SMSMyPosition \n \nVersion: 2.1 \nBuild: 20100308 \n \n(c) Copyright Example Software Ltd.");
		else if (action == Keys.LOCATE)
		{
			// Clearing positionUpdated before switching makes paintOverlay draw the title again
			// for as long as the flag stays false.
			this.canvas.positionUpdated = false;
			this.canvas.setScreen(0);
		}
		else if (action == Keys.EXIT)
			this.canvas.setScreen(5);
	}
}
