package oracle.imt.dscodec.renderer;

/**
 * Provides functions to render objects with whiteboard attributes
 * The whiteboard intermediate format should be the same everywhere,
 * so no data conversion is required.
 */
public interface IWhiteboardRenderer

{
	// whiteboard element and command types
	byte WHITEBOARD_BRUSH = 0;
	/**
	 * Element and command codes, one byte each; CLEAR_ALL and UNDO are commands, not shapes.
	 */
	byte WHITEBOARD_RECT = 1;
	byte WHITEBOARD_OVAL = 2;
	byte WHITEBOARD_LINE = 3;
	byte WHITEBOARD_STAMP = 4;
	byte WHITEBOARD_ERASER = 5;
	byte WHITEBOARD_CLEAR_ALL = 6;
	byte WHITEBOARD_UNDO = 7;

	/**
	 * Sets the dimensions of the development area
	 */
	void setDimensions( int width, int height );

	/**
	 * Clears current drawing and sets up storage for new one
	 */
	void clearDrawing();

	/**
	 * Brings all drawings to a blank state (but does not wipe the content that
	 * exists on them)
	 */
	void resetAll();

	/**
	 * Clears up to the last final update from the given user
	 */
	void undo( int from );

	/**
	 * Waits until an update is relevant, then renders at the current position.
	 */
	void add( IElement elem );

}
