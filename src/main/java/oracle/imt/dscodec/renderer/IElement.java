package oracle.imt.dscodec.renderer;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Whiteboard shape representation interface
 */
public interface IElement
{
	/**
	 * Prevent server from accepting other users' whiteboard updates
	 */
	boolean isIssuedBy( int author );

	/**
	 * Does not do any clipping, since it is unknown whether and how clipping
	 * will work in different renderers
	 */
	void draw( int[] data, int offs, int scan, int height );

	/**
	 * Bounding box used for damage and clipping.
	 */
	Rectangle getRect();

	/**
	 * Exact outline of the element.
	 */
	Shape getShape();

	/**
	 * True when nextElem extends this element, such as the next segment of a stroke.
	 */
	boolean isContinuedBy( IElement nextElem );

	/**
	 * Content equality, as opposed to reference equality.
	 */
	boolean isEqualTo( IElement elem );
}
