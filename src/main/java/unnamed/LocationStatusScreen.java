/*
 * Shows the location error screen: a full-screen error image, a localized failure message wrapped
 * to the screen width in a bottom panel, and Manual, Locate and Exit buttons. onLoadResources
 * loads the image and onLayout adds the buttons; paintContent redoes the word wrap on every paint,
 * using splitFirstWord to take one word at a time, and drawLines draws the lines that fit the
 * panel. onAction maps each button's action to a screen change on the owning canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LocationStatusScreen extends BaseScreen
{
	private Image errorImage;

    // Wrap status variables
	private int textWidth = 0;
	private int panelHeight = 0;
	private int textX = 0;
	private int textY = 0;
	private int linesPerPage = 0;
	/**
	 * Wrapped lines from the last paint; offset and visibleLines record the window that was drawn.
	 */
	private String lines[];
	private int offset;
	private int visibleLines;

	public LocationStatusScreen(LocationCanvas app)
	{
		super(app);
	}

	protected final void onLoadResources()
	{
		try
		{
			// Load error screen
			this.errorImage = Image.createImage(AppState.state.imagePath + "locateerror" + ".png");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Each button loads a normal image (suffix 0) and an active image (suffix 1); one try covers
	 * all three buttons, so a failed image skips the buttons that follow it.
	 */
	protected final void onLayout()
	{
		Image normalImage = null;
		Image activeImage = null;
		Point position = null;

		try
		{
			// Load manual button
			normalImage = Image.createImage(
				AppState.state.imagePath + SoftKeyLabels.manualButton + 0 + ".png");
			activeImage = Image.createImage(
				AppState.state.imagePath + SoftKeyLabels.manualButton + 1 + ".png");
			position = new Point(AppState.state.manualX, AppState.state.screenHeight - normalImage.getHeight());

			this.addItem(new MenuButton(normalImage, activeImage, position, Actions.MANUAL));

			// Load locate button
			normalImage = Image.createImage(AppState.state.imagePath + SoftKeyLabels.locateLabel + 0 + ".png");
			activeImage = Image.createImage(AppState.state.imagePath + SoftKeyLabels.locateLabel + 1 + ".png");

			position = new Point(AppState.state.locateX, AppState.state.locateBottom -
				normalImage.getHeight());

			this.addItem(new MenuButton(normalImage, activeImage, position, Actions.LOCATE));

			// Load exit button
			normalImage = Image.createImage(AppState.state.imagePath + SoftKeyLabels.exitLabel + 0 + ".png");
			activeImage = Image.createImage(AppState.state.imagePath + SoftKeyLabels.exitLabel + 1 + ".png");

			// Right-aligned at exitRight: an exit image 40 pixels wide with exitRight 240 is
			// placed at x 200.
			position = new Point(AppState.state.exitRight - normalImage.getWidth(),
				AppState.state.exitBottom - normalImage.getHeight());

			this.addItem(new MenuButton(normalImage, activeImage, position, Actions.EXIT));
		}
		catch (Exception e)
		{
		}
	}

	protected final void paintContent(Graphics g)
	{
	    String[] messages = null;
		int visibleCount = 0;

		try
		{
			g.drawImage(this.errorImage, 0, 0, javax.microedition.lcdui.Graphics.TOP |
				javax.microedition.lcdui.Graphics.LEFT);

			// Text width is the screen width less one font height; with width 240 and font height
			// 16 it is 224, and words wrap beyond 224 - 16 * 3 / 2 = 200 pixels.
			textWidth = AppState.state.screenWidth - AppState.state.font.getHeight();

			messages = new String[1];
			messages[0] = Globals.instance.localize(
				"We could not get your location from GPS or CellId...");

			// Do wrap of text
			Vector lctext = new Vector();
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < messages.length; ++i)
			{
				String[] str = new String[2];
				str[0] = "";
				str[1] = new String(messages[i]);
				int px = 0;
				line = new StringBuffer();
				while (str[1].length() != 0)
				{
					// str[1] holds the remaining text and str[0] the next word; px is the pixel
					// width of the line being built.
					str = splitFirstWord(str[1]);
					if (str[0] == null)
						break;

					// Words after the first on a line carry their separating space, which counts
					// toward px.
					if (px != 0)
						str[0] = " " + str[0];

					px += AppState.state.font.stringWidth(str[0]);

					if (px > (textWidth - AppState.state.font.getHeight() * 3 / 2) ||
						str[0].indexOf('\n') >= 0)
					{
						// Text before a newline ends the current line, and the text after it starts the
						// next. Without one, the word starts the next line, less the leading space it
						// gained on a line that holds text; on an empty line it keeps a line of its own.
						int index = str[0].indexOf('\n');
						if (index >= 0)
						{
							line.append(str[0].substring(0, index));
							str[0] = str[0].substring(index + 1);
						}
						else if (line.length() != 0)
							str[0] = str[0].substring(1);

						if (line.length() != 0 || index >= 0)
							lctext.addElement(line.toString());
						// The line that follows starts at the width of the carried-over word.
						px = AppState.state.font.stringWidth(str[0]);
						line = new StringBuffer();
						line.append(str[0]);
					}
					else
						line.append(str[0]);
				}

				// The last partial line is kept too.
				if (line.length() != 0)
					lctext.addElement(line.toString());
			}

			String[] array = new String[lctext.size()];
			int index = array.length - 1;
			for (int i = index; i >= 0; --i)
				array[i] = (String) lctext.elementAt(i);

			this.lines = array;
			this.offset = 0;

			// The panel holds the lines plus one font height of padding, capped at maxPanelHeight:
			// 3 lines at font height 16 need 64, and a cap of 48 gives a 48 panel, (48 - 16) / 16
			// = 2 lines per page, so only 2 lines are drawn.
			int maxHeight = AppState.state.maxPanelHeight;

			int fullHeight = AppState.state.font.getHeight() * lines.length +
				AppState.state.font.getHeight();

			panelHeight = fullHeight < maxHeight ? fullHeight : maxHeight;

			// Centers the text area: (240 - 224) / 2 = 8.
			textX = (AppState.state.screenWidth - textWidth) / 2;
			textY = AppState.state.screenHeight - panelHeight;

			linesPerPage = (panelHeight - AppState.state.font.getHeight()) /
				AppState.state.font.getHeight();

			visibleCount = lines.length < linesPerPage ?
				lines.length : linesPerPage;

			visibleLines = visibleCount;

			drawLines(g, lines, 0, visibleCount);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Draws lines[offset] to lines[offset + visibleLines - 1] in white, skipping null entries.
	 */
	private void drawLines(Graphics g, String[] lines, int offset, int visibleLines)
	{
		g.setFont(AppState.state.font);

		for (int i = offset; i < offset + visibleLines; ++i)
		{
			if (lines[i] != null)
			{
				int j = i - offset;
				// Lines start one font height right of textX and half a font height below the
				// panel top, then step down one font height each: with textX 8 and height 16, x is
				// 24 and line j sits at textY + 8 + 16j.
				int h = textX + g.getFont().getHeight();
				int v = textY + g.getFont().getHeight() / 2 +
					(j * g.getFont().getHeight());

				// Draw text
				g.setColor(0xffffff);
				g.drawString(lines[i], h, v,
					Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Returns the first word and the rest; a word wider than the wrap limit is cut after the last
	 * character that fits it, the remainder going back as the rest.
	 */
	private String[] splitFirstWord(String str)
	{
		String[] res = new String[2];

		if (str.length() == 0)
			res[0] = null;

		int index = str.indexOf(" ");
		if (index == -1)
		{
			res[0] = str;
			res[1] = "";
		}
		else
		{
			res[0] = str.substring(0, index);
			res[1] = str.substring(index + 1, str.length());
		}

		if (AppState.state.font.stringWidth(res[0]) >
			(textWidth - AppState.state.font.getHeight() * 3 / 2))
		{
			// The loop stops once one more character would pass the limit, so res[0] holds the
			// longest prefix that fits.
			index = 0;

			while (true)
			{
				index++;
				res[0] = str.substring(0, index);
				res[1] = str.substring(index, str.length());

				if (AppState.state.font.stringWidth(str.substring(0, index + 1)) >
					(textWidth - AppState.state.font.getHeight() * 3 / 2))
					break;
			}
		}

		return res;
	}

	/**
	 * MANUAL calls pushScreen(2), LOCATE calls showScreen(0) and EXIT calls showScreen(5) on the
	 * owning canvas; other actions do nothing.
	 */
	protected final void onAction(int action)
	{
		// Manual button pressed
		if (action == Actions.MANUAL)
		{
			app.pushScreen(2);
		}
		// Locate again button pressed
		else if (action == Actions.LOCATE)
		{
			app.showScreen(0);
		}
		else if (action == Actions.EXIT)
		{
			app.showScreen(5);
		}
	}
}
