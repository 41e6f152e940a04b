/*
 * Represents one participant in the roster: an integer ID, a property table keyed by Integer, and
 * an approval value for each permission index. The setApproval and setClientProperty setters
 * change only this local copy, and Roster calls them while parsing incoming packets. The other
 * actions (setProperty and the request, cancel, grant and revoke calls) build a roster packet with
 * DataOutputStream and send it through the plugin host without touching local state. Grant and
 * revoke attach the local client's approval for the matching mediation permission, so the roster
 * must already contain a local client.
 */
package oracle.imt.imtclient.client.roster;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IRosterItem;
import oracle.imt.imtprotocol.IMTDCUProto;
import oracle.imt.imtprotocol.IMTRosterProto;
import oracle.imt.server.protocol.RosterDCUProto;

public class Client implements Cloneable, IRosterItem
{
	
	private String m_name;
	/**
	 * One approval value per permission index. 0 means denied, -1 means requested, and any other
	 * value counts as granted.
	 */
	private final int m_permissions[] = new int[ IMTRosterProto.PERM_COUNT ];
	private int m_clientID;
	private Hashtable m_properties;	
	private IClientPluginHost m_ca;
	private Roster m_roster;
	
	public Client( int ID, IClientPluginHost ca, Roster r )
	{
		m_clientID = ID;
		m_properties = new Hashtable();
		m_ca = ca;
		m_roster = r;
		// Every permission starts at 0, which equals Roster.APPROVAL_DENIED.
		for( int i = 0; i < m_permissions.length; i++ )
		{
			m_permissions[ i ] = 0;
		}
	}
	
	/**
	 * An index outside 0..PERM_COUNT-1 is ignored silently.
	 */
	public void setApproval( int index, int value )
	{
		if( index < 0 || index >= m_permissions.length )
			return;
		m_permissions[ index ] = value;
	}

	/**
	 * An out-of-range index reads as denied, so isGranted returns false for it.
	 */
	public int getApproval( int index ) 
	{
		if( index < 0 || index >= m_permissions.length )
			return Roster.APPROVAL_DENIED;
		return m_permissions[ index ];
	}

    /**
     * Any value other than 0 or -1 counts as granted, so both 1 and APPROVAL_DEFAULT return true.
     */
    public boolean isGranted( int idx )
    {
        int perm = getApproval( idx );
        return perm != Roster.APPROVAL_DENIED && perm != Roster.APPROVAL_REQUESTED;
    }

    public int getID() 
	{
		return m_clientID;
	}
	public Integer getIntegerID() 
	{
		return new Integer( m_clientID );
	}
	
	public boolean checkID( int cID )
	{
		if( cID == m_clientID )
			return true;
		return false;
	}
	
	/**
	 * A null value removes the key, so afterwards getProperty returns null just as it does for a
	 * key that was never set. Roster.readClientProperties relies on this to apply deletions.
	 */
	public void setClientProperty( int key, Object value )
	{
		if(value != null)
			m_properties.put( new Integer(key), value );
		else
			m_properties.remove( new Integer(key) );
	}
	
	public void setClientProperty( int key, int value )
	{
		m_properties.put( new Integer(key), new Integer(value) );
	}
	
	public void removeProperty( int key )
	{
		m_properties.remove( new Integer(key) );
	}
	
	public Object getProperty( int key )
	{
		return m_properties.get( new Integer(key) );
	}
	
	/**
	 * Writes a type byte, the 4-byte client ID, the property ID as a short and the value as a
	 * variant, then sends it with APPROVAL_DEFAULT. The local m_properties table is not changed.
	 */
	public void setProperty( int propID, Object value ) 
	throws IOException
	{
		int approval = Roster.APPROVAL_DEFAULT;
		
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( ba );
		out.writeByte( RosterDCUProto.TYPE_ROSTER_SET_CLIENT_PROP );	
		out.writeInt( m_clientID );	
		out.writeShort( propID );	
		Roster.writeVariant( value, out );
		m_ca.sendPacket( IMTDCUProto.TYPE_ROSTER, approval, ba.toByteArray() );                
	}
	
	/**
	 * This packet carries only the permission ID, with no client ID.
	 */
	public void requestPermission( int permID ) 
	throws IOException
    {
		int approval = Roster.APPROVAL_DEFAULT;
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( ba );	
		out.writeByte( RosterDCUProto.TYPE_ROSTER_REQUEST_PERM );	
		out.writeShort( permID );
		m_ca.sendPacket( IMTDCUProto.TYPE_ROSTER, approval, ba.toByteArray() );                
	}	

	public void cancelRequestPermission( int permID ) 
	throws IOException
	{
		int approval = Roster.APPROVAL_DEFAULT;
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( ba );
		out.writeByte( RosterDCUProto.TYPE_ROSTER_CANCEL_REQUEST_PERM );
		out.writeShort( permID );
		m_ca.sendPacket( IMTDCUProto.TYPE_ROSTER, approval, ba.toByteArray() );
	}
	
	/**
	 * Group permissions are mapped to the mediation permission that authorizes them. For example,
	 * granting PERM_GROUP_PR sends the local client's PERM_MEDIATE_PR approval. Any other permID
	 * leaves permIndex at 0, so the local client's entry at index 0 is sent instead.
	 */
	public void grantPermission( int permID )
	throws IOException
	{
		// the local client's approval entry that authorizes this permission
		int permIndex = 0;

		switch (permID)
		{
		case IMTRosterProto.PERM_GROUP_HOST:
			permIndex = IMTRosterProto.PERM_MEDIATE_HOST;
			break;

		case IMTRosterProto.PERM_GROUP_PR:
			permIndex = IMTRosterProto.PERM_MEDIATE_PR;
			break;

		case IMTRosterProto.PERM_GROUP_APR:
			permIndex = IMTRosterProto.PERM_MEDIATE_APR;
			break;

		case IMTRosterProto.PERM_GROUP_SC:
			permIndex = IMTRosterProto.PERM_MEDIATE_SC;
			break;
		}

		// m_roster.getLocalClient() must return a client here, or this call fails.
		int approval = m_roster.getLocalClient().getApproval( permIndex );
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( ba );
		out.writeByte( RosterDCUProto.TYPE_ROSTER_GRANT_PERM );
		out.writeInt( m_clientID );
		out.writeShort( permID );
		m_ca.sendPacket( IMTDCUProto.TYPE_ROSTER, approval, ba.toByteArray() );
	}	
	
	/**
	 * Uses the same group-to-mediation mapping as grantPermission and differs only in the packet
	 * type byte.
	 */
	public void revokePermission( int permID )
	throws IOException
	{
		// the local client's approval entry that authorizes this permission
		int permIndex = 0;

		switch (permID)
		{
		case IMTRosterProto.PERM_GROUP_HOST:
			permIndex = IMTRosterProto.PERM_MEDIATE_HOST;
			break;

		case IMTRosterProto.PERM_GROUP_PR:
			permIndex = IMTRosterProto.PERM_MEDIATE_PR;
			break;

		case IMTRosterProto.PERM_GROUP_APR:
			permIndex = IMTRosterProto.PERM_MEDIATE_APR;
			break;

		case IMTRosterProto.PERM_GROUP_SC:
			permIndex = IMTRosterProto.PERM_MEDIATE_SC;
			break;
		}

		int approval = m_roster.getLocalClient().getApproval( permIndex );
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( ba );
		out.writeByte( RosterDCUProto.TYPE_ROSTER_REVOKE_PERM );
		out.writeInt( m_clientID );
		out.writeShort( permID );
		m_ca.sendPacket( IMTDCUProto.TYPE_ROSTER, approval, ba.toByteArray() );
	}
}
