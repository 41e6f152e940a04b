/*
 * Stand-in for the browser's LiveConnect exception: thrown when a page function fails.
 */
package netscape.javascript;

/**
 * Only the message constructors of LiveConnect's class.
 */
public class JSException extends RuntimeException
{
	public JSException()
	{
		super();
	}

	public JSException(String s)
	{
		super(s);
	}
}
