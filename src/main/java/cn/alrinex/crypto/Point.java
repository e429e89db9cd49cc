/*
 * Mutable grid coordinate; equals and hashCode depend only on x and y, so Points work as Hashtable
 * keys.
 */
package cn.alrinex.crypto;

final class Point
{
	public int x;
	public int y;
	
	public Point()
	{
		this(0,0);
	}
	
	public Point(int x,int y)
	{
		this.x=x;
		this.y=y;
	}
	
	public final void set(int x,int y)
	{
		this.x=x;
		this.y=y;
	}
	
	public final Object clone()
	{
		return new Point(x, y);
	}
	
	public final boolean equals(Object o)
	{
		return((o instanceof Point)&&((Point)o).x==x&&((Point)o).y==y);
	}
	
	public final int hashCode()
	{
		// E.g. (1,2) hashes to 256 + 2 = 258.
		return (x << 8) + y;
	}
}
