package com.games.hex.android.awt;

/**
 * Even-odd ray casting: each edge crossed to the left of the point flips the result.
 */
public class Polygon
{
	private int[] polyX;
	private int[] polyY;
	private int polySides;


	public Polygon( int[] px, int[] py, int ps )
	{
		polyX = px;
		polyY = py;
		polySides = ps;
	}


	public boolean contains( int x, int y )
	{
		boolean eoCheck = false;
		int i, j = 0;
		for ( i = 0, j = polySides - 1; i < polySides; j = i++ )
		{
			// The half-open test counts a vertex on the ray once and skips horizontal edges, so
			// the division below never divides by zero.
			if ( ( ( ( polyY[ i ] < y ) && ( polyY[ j ] >= y ) ) || ( ( polyY[ j ] < y ) && ( polyY[ i ] >= y ) ) ) )
			{
				if ( polyX[ i ] + ( float ) ( y - polyY[ i ] ) / ( polyY[ j ] - polyY[ i ] ) * ( polyX[ j ] - polyX[ i ] ) < x )
				{
					if ( !eoCheck )
					{
						eoCheck = true;
					}
					else
					{
						eoCheck = false;
					}
				}
			}
		}
		return eoCheck;
	}

}
