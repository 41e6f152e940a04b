/*
 * Cache entry for a cursor: an int pixel array of width times height plus its hot spot.
 */
package oracle.imt.dscodec.renderer.screen;

import oracle.imt.dscodec.renderer.CachableObject;
import oracle.imt.lib.base.IObjectStatistics;

public class MouseObject extends CachableObject
{

	/**
	 * Only the pixel array is reported to the statistics.
	 */
	public void provideInternalStats( IObjectStatistics stats )
	{
		stats.addObject( m_data );
	}

	// constructor --  create the array
	public MouseObject( int width, int height, int xHotSpot, int yHotSpot )
	{
		m_data = new int[ width * height ];
		m_width = width;
		m_height = height;
		m_xHotSpot = xHotSpot;
		m_yHotSpot = yHotSpot;
	}

	public final int[] getData()
	{
		return m_data;
	}

	public final int getWidth()
	{
		return m_width;
	}

	public final int getHeight()
	{
		return m_height;
	}
	
	public final int getXHotSpot()
	{
		return m_xHotSpot;
	}

	public final int getYHotSpot()
	{
		return m_yHotSpot;
	}

	/**
	 * Pixels start at index 0 and rows are getScan(), the width, apart, so pixel (x,y) sits at
	 * y*width+x.
	 */
	public final int getOffs()
	{
		return 0;
	}

	public int getScan()
	{
		return m_width;
	}

	public final void setPointer( int x, int y )
	{
		m_x = x;
		m_y = y;
	}

	private int[] m_data;
	private int m_width;
	private int m_height;
	private int m_x;
	private int m_y;
	private int m_xHotSpot;
	private int m_yHotSpot;
}
