package oracle.imt.dscodec.renderer.screen;

import oracle.imt.dscodec.renderer.CachableObject;
import oracle.imt.lib.base.IObjectStatistics;

class PaletteObject extends CachableObject
{

	public void provideInternalStats( IObjectStatistics stats )
	{
		// keep it brief -- the palette is just a short list of ints
		stats.addObject( m_colors );
	}

	// constructor --  record the integer for colors
	public PaletteObject( int[] colors, int nColors )
	{
		// The array is kept, not copied; m_num can be smaller than its length.
		m_colors = colors;
		m_num = nColors;
	}

	public int[] m_colors;
	public int m_num;
}
