package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A color with any top-byte bit set is drawn through drawRGB with alpha. Scan length 0 makes all h
 * rows reuse the one row of w pixels.
 */
public final class ColorFiller {
	
	//--- STATIC METHODS
	
	public static final void fillRect(Graphics g, int x, int y, int w, int h, int color) {
		
		// Check if the color is 24-bit.
		if ((color & 0xFF000000) == 0)
		{
			// The color is 24-bit: Set the color.
			g.setColor(color);
			g.fillRect(x, y, w, h);
		}
		else
		{
			// The color is 32-bit: Fill an array.
			int[] rgb = new int[w];
			
			// Fill the array with color.
			for (int i = rgb.length - 1; i >= 0; --i)
			{
				rgb[i] = color;
			}
			
			// Abort if the width is invalid.
			if (w <= 0) return;
			
			// Abort if the height is invalid.
			if (h <= 0) return;
			
			// Draw the buffer to fill the rectangle, with alpha values.
			g.drawRGB(rgb, 0, 0, x, y, w, h, true);
		}
	}
}
