/*
 * Describes one selectable screen region: up to three images, an action code, a group number, an
 * optional hit-test rectangle and a center point. Hit-testing and the center both use the explicit
 * bounds if present, otherwise the normal image at position, otherwise the selected image. The
 * center is computed once in each constructor and can then be replaced through setCenter. The
 * static openLink hands a link to the platform and reports the outcome through the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Hotspot
{
	/**
	 * normalImage may be null, as for the scroll strips; then selectedImage sizes the hit area and
	 * the center and must be non-null.
	 */
	private Image normalImage, hoverImage, selectedImage;
	private Point position;
	private Bounds bounds;
	/**
	 * group is stored and returned but not read inside this class.
	 */
	private int action, group;
	private Point center;

	public Hotspot()
	{
	}

	/**
	 * Reports the outcome only through mainCanvas messages; nothing is returned and no exception
	 * leaves the method.
	 */
	public static void openLink(MainCanvas mainCanvas, String link)
	{
		try
		{
			// platformRequest returns true when the application must exit before the request is
			// served, so the user is told. A failure is told too.
			if(mainCanvas.getSmsMyPosition().platformRequest(link))
			{
				mainCanvas.showMessage(Messages.translator.translate("You need to exit or minimize the application if you want to open the map."));
			}
		} catch (Exception e) {
			mainCanvas.showMessage(Messages.translator.translate("The map cannot be opened."));
		}
	}

	/**
	 * Only this constructor keeps a hover image and bounds.
	 */
	public Hotspot(Image normalImage, Image hoverImage, Image selectedImage, Point position, Bounds bounds, int action, int group)
	{
		this.normalImage = normalImage;
		this.hoverImage = hoverImage;
		this.selectedImage = selectedImage;
		this.position = position;
		this.bounds = bounds;
		this.action = action;
		this.group = group;
		this.center = computeCenter();
	}

	/**
	 * Ignores its hoverImage argument and stores null; the bounds are null and the group is 0.
	 */
	public Hotspot(Image normalImage, Image hoverImage, Image selectedImage, Point position, int action)
	{
		this.normalImage = normalImage;
		this.hoverImage = null;
		this.selectedImage = selectedImage;
		this.position = position;
		this.bounds = null;
		this.action = action;
		this.group = 0;
		this.center = computeCenter();
	}

	public Hotspot(Image normalImage, Image selectedImage, Point position, int action)
	{
		this.normalImage = normalImage;
		this.selectedImage = selectedImage;
		this.position = position;
		this.bounds = null;
		this.action = action;
		this.group = 0;
		this.center = computeCenter();
	}

	public boolean matchesAction(int action)
	{
		if (this.action == action)
			return true;
		return false;
	}

	/**
	 * Checks explicit bounds first, then the normal image's rectangle at position, then the
	 * selected image's. Edges are inclusive, so a 30×10 image at (10,20) accepts x 10 to 40 and y
	 * 20 to 30.
	 */
	public boolean containsPoint(Point point)
	{
		boolean contains;
		if (this.bounds != null)
		{
			contains = (point.getX() >= this.bounds.getLeft()) && (point.getX() <= this.bounds.getRight()) && (point.getY() >= this.bounds.getTop()) && (point.getY() <= this.bounds.getBottom());
		}
		else if (this.normalImage != null)
		{
			contains = (point.getX() >= this.position.getX()) && (point.getX() <= this.position.getX() + this.normalImage.getWidth()) && 
							(point.getY() >= this.position.getY()) && (point.getY() <= this.position.getY() + this.normalImage.getHeight());
		}
		else
		{
			contains = (point.getX() >= this.position.getX()) && (point.getX() <= this.position.getX() + this.selectedImage.getWidth()) && 
							(point.getY() >= this.position.getY()) && (point.getY() <= this.position.getY() + this.selectedImage.getHeight());
		}

		return contains;
	}
	
	public Image getNormalImage()
	{
		return this.normalImage;
	}

	public Image getHoverImage()
	{
		return this.hoverImage;
	}

	public Image getSelectedImage()
	{
		return this.selectedImage;
	}

	public Point getPosition()
	{
		return this.position;
	}

	/**
	 * Returns a new Integer on each call, so callers compare intValue() rather than identity.
	 */
	public Integer getAction()
	{
		return new Integer(this.action);
	}

	public int getGroup()
	{
		return this.group;
	}

	public Point getCenter()
	{
		return this.center;
	}

	/**
	 * Overrides the center set by the constructor; nothing recomputes it afterwards.
	 */
	public void setCenter(Point point)
	{
		this.center = point;
	}

	/**
	 * Uses the same priority as containsPoint. For example, bounds at left 0 and top 100, 240 wide
	 * and 15 high, give (120, 107), because integer division rounds halves down.
	 */
	private Point computeCenter()
	{
		int centerX, centerY;
		if (this.bounds != null)
		{
			centerX = this.bounds.getLeft() + this.bounds.getWidth() / 2;
			centerY = this.bounds.getTop() + this.bounds.getHeight() / 2;
		}
		else if (this.normalImage != null)
		{
			centerX = this.position.getX() + this.normalImage.getWidth() / 2;
			centerY = this.position.getY() + this.normalImage.getHeight() / 2;
		}
		else
		{
			centerX = this.position.getX() + this.selectedImage.getWidth() / 2;
			centerY = this.position.getY() + this.selectedImage.getHeight() / 2;
		}

		return new Point(centerX, centerY);
	}
}
