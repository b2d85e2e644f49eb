package unnamed;

/**
 * A rectangle on the screen. Edges are inclusive: right is x + width and bottom is y + height.
 */
public final class Bounds
{
	private int x, y, width, height;

	public Bounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getLeft()
	{
		return this.x;
	}

	public final int getTop()
	{
		return this.y;
	}

	public final int getRight()
	{
		return this.x + this.width;
	}

	public final int getBottom()
	{
		return this.y + this.height;
	}

	public final int getWidth()
	{
		return this.width;
	}

	public final int getHeight()
	{
		return this.height;
	}
}
