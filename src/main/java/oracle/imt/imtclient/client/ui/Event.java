/*
 * Immutable value pairing an int event type with its string arguments, both fixed at construction
 * and returned unchanged.
 */
package oracle.imt.imtclient.client.ui;

/** 
 *	This class represents an event object.
 */
public class Event
{
	private int type;
	private String[] args;

	public Event(int type, String[] args)
	{
		this.args = args;
		this.type = type;
	}

	public String[] getArgs()
	{
		return this.args;
	}

	public int getType()
	{
		return this.type;
	}

	
}
