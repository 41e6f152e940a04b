/*
 * Supplies blank Images with a given row and column count.
 */
package oracle.imt.dscodec.renderer.screen;

import java.awt.Image;

public interface IResourceManager
{
	Image createImage( int numRows, int numCols );
}
