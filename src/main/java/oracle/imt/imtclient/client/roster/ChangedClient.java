/*
 * Records what changed for one client during a single roster packet: its ID plus one table of
 * changed properties and one of changed permissions, keyed by Integer. Roster.handleClient creates
 * and fills these records, and the getChanged* queries read them back.
 */
package oracle.imt.imtclient.client.roster;

import java.util.Hashtable;

public class ChangedClient
{
	private int m_id;
	private Hashtable m_changedProperties;
	private Hashtable m_changedPermissions;
	
	public ChangedClient( int id )
	{
		m_id = id;
		m_changedProperties = new Hashtable();
		m_changedPermissions = new Hashtable();
	}
	
	public boolean checkID( int id )
	{
		if( id == m_id )
			return true;
		return false;
	}
	
	/**
	 * Returns the live table rather than a copy, so anything put into it changes this record.
	 */
	public Hashtable getChangedProperties()
	{
		return m_changedProperties;
	}
	
	public Hashtable getChangedPermissions()
	{
		return m_changedPermissions;
	}
	
	public void setChangedProperties( Hashtable h )
	{
		m_changedProperties = h;
	}
	
	public void setChangedPermissions( Hashtable h )
	{
		m_changedPermissions = h;
	}
}
