/*
 * Holds an integer x/y pair for screen positions and centers; the no-argument constructor gives
 * the origin.
 */
package unnamed;

public class Point
{
	protected int x;
	protected int y;

	public Point()
	{
		this.x = 0;
		this.y = 0;
	}

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final int getX()
	{
		return this.x;
	}

	public final int getY()
	{
		return this.y;
	}

	public String toString()
	{
		return "Point(x=" + this.x + ", y=" + this.y + ")";
	}
}
