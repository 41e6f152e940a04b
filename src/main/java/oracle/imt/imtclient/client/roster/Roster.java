/*
 * Holds the client-side roster: the global properties, the list of Client objects and the deltas
 * from the most recent update packet. handlePacket begins by replacing the added, removed and
 * changed collections. It then reads the global property variants, followed by one entry per
 * client whose flags select add, modify or delete. The delta getters therefore describe only the
 * last packet parsed. readVariant and writeVariant are the shared encoders for the property values
 * that Client and setProperty send. setProperty picks its approval from the local client's
 * permissions, so the local ID must be set and that client must be present.
 */
package oracle.imt.imtclient.client.roster;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IRoster;
import oracle.imt.imtclient.client.plugin.IRosterDelta;
import oracle.imt.imtclient.client.plugin.IRosterItem;
import oracle.imt.imtprotocol.IMTDCUProto;
import oracle.imt.imtprotocol.IMTRosterProto;
import oracle.imt.server.protocol.RosterDCUProto;

public class Roster implements Cloneable, IRoster, IRosterDelta {

	/**
	 * Approval values: 0 is denied, -1 is requested, and any other value is granted.
	 * APPROVAL_DEFAULT is sent with packets that no specific permission gates.
	 */
	public static final int APPROVAL_DENIED = 0;
	public static final int APPROVAL_REQUESTED = -1;
	public static final int APPROVAL_DEFAULT = 0xeeeeeeee;
	

	private IClientPluginHost m_ca;
	private Vector m_clients;
	/**
	 * These four delta collections are replaced at the start of each handlePacket call, so they
	 * reflect only the latest packet.
	 */
	private Vector m_newClients;
	private Vector m_removedClients;
	private Hashtable m_properties;
	private Hashtable m_changedProperties;
	private Vector m_changedClients;
	/**
	 * Stays 0 until setLocalClientID is called, and getLocalClient looks up this ID.
	 */
	private int m_localID;

	public Roster( IClientPluginHost ca, boolean skipNotLocal ) {
		this( ca );
		// The field initializer below runs inside this(ca) before this line, so it does not
		// overwrite the flag passed in.
		m_skipNotLocal = skipNotLocal;
	}

	private boolean m_skipNotLocal = false;
	
	public Roster( IClientPluginHost ca ) {
		m_ca = ca;
		m_clients = new Vector();
		m_properties = new Hashtable();
		m_newClients = new Vector();
		m_removedClients = new Vector();
		m_changedProperties = new Hashtable();
		m_changedClients = new Vector();
	}

	public void setLocalClientID( int i ) {
		m_localID = i;
	}

	public int getLocalClientID() {
		return m_localID;
	}

	public Object getProperty( int index ) {
		return m_properties.get( new Integer( index ) );
	}

	public IRosterItem getLocalClient() {
		return getClientByID( m_localID );
	}

	public Enumeration enumClients() {
		return m_clients.elements();
	}

	public int getClientCount() {
		return m_clients.size();
	}

	public Integer getIntegerClientCount() {
		return new Integer( m_clients.size() );
	}

	/**
	 * Object.clone copies only the field references, so the clone shares the same Vectors and
	 * Hashtables with this roster.
	 */
	public Roster getClone() {
		Roster r = null;
		try {
			r = (Roster) clone();
		} catch( CloneNotSupportedException e ) {
			System.out.println( e );
		}
		return r;
	}

	/**
	 * Performs a linear scan that keeps the last match if IDs repeat, and returns null when no
	 * client has the ID.
	 */
	public IRosterItem getClientByID( int id ) {
		IRosterItem item = null;
		for( int i = 0; i < m_clients.size(); i++ ) {
			try {
				Client c = (Client) m_clients.elementAt( i );
				if( c.checkID( id ) )
					item = c;
			} catch( ArrayIndexOutOfBoundsException e ) {
				System.out.println( e );
			}
		}
		return item;
	}

	/**
	 * Does the same scan as getClientByID but returns the concrete Client type that handleClient
	 * needs.
	 */
	private Client getClient( int id ) {
		Client item = null;
		for( int i = 0; i < m_clients.size(); i++ ) {
			try {
				Client c = (Client) m_clients.elementAt( i );
				if( c.checkID( id ) )
					item = c;
			} catch( ArrayIndexOutOfBoundsException e ) {
				System.out.println( e );
			}
		}
		return item;
	}

	public void handlePacket( DataInputStream in ) throws IOException {
		// The leading byte is read and discarded. The next short gives the number of global
		// property entries, and a negative value runs no iterations.
		in.readByte();
		int count = in.readShort();
		m_newClients = new Vector();
		m_removedClients = new Vector();
		m_changedClients = new Vector();
		m_changedProperties = new Hashtable();

		for( int i = 0; i < count; i++ ) {
			readGlobals( in );
		}

		int numClients = in.readShort();
		for( int i = 0; i < numClients; i++ ) {
			int flags = in.readByte();
			handleClient( in, flags );
		}

	}

	/**
	 * Reads one type byte and then the payload: nothing for null, a UTF string, a 4-byte int boxed
	 * as Integer, or an int count followed by that many nested variants. For example, an array
	 * with count 2 holding two strings becomes an Object[] of two Strings. An unknown type returns
	 * null after consuming only the type byte.
	 */
	public static Object readVariant( DataInputStream in ) throws IOException {
		int type = in.readByte();
		switch( type ) {
		case RosterDCUProto.VARIANT_TYPE_NULL:
			// NULL
			return null;
		case RosterDCUProto.VARIANT_TYPE_STRING:
			// String
			return in.readUTF();
		case RosterDCUProto.VARIANT_TYPE_NUMBER:
			// Integer
			return new Integer( in.readInt() );
		case RosterDCUProto.VARIANT_TYPE_ARRAY:
			// array
			int num = in.readInt();
			if( num < 0 ) {
				throw new IOException( "Invalid array length: " + num );
			}
			Vector items = new Vector();
			for( int i = 0; i < num; i++ ) {
				items.addElement( readVariant( in ) );
			}
			Object[] arr = new Object[ items.size() ];
			items.copyInto( arr );

			return arr;
		default:
			// unknown type
			return null;
		}
	}

	/**
	 * A Double is truncated to NUMBER through intValue, so 2.9 is sent as 2. Arrays are read by
	 * reflection, so primitive arrays also work, with each element boxed by Array.get. Null and
	 * any other type, such as Boolean, are written as VARIANT_TYPE_NULL, which readVariant returns
	 * as null.
	 */
	public static void writeVariant( Object value, DataOutputStream out )
	throws IOException 
	{
		if( value instanceof Integer ) 
		{
			out.writeByte( RosterDCUProto.VARIANT_TYPE_NUMBER );
			out.writeInt( ( (Integer) value ).intValue() );
		} else if( value instanceof Double ) 
		{
			out.writeByte( RosterDCUProto.VARIANT_TYPE_NUMBER );
			out.writeInt( ( (Double) value ).intValue() );
		} else if( value instanceof String ) 
		{
			out.writeByte( RosterDCUProto.VARIANT_TYPE_STRING );
			out.writeUTF( (String) value );
		} else if( value != null && value.getClass().isArray() ) 
		{
			out.writeByte( RosterDCUProto.VARIANT_TYPE_ARRAY );
			out.writeInt( Array.getLength( value ) );
			for( int i = 0; i < Array.getLength( value ); i++ ) 
			{
				writeVariant( Array.get( value, i ), out );
			}
		} else
		{
			out.writeByte( RosterDCUProto.VARIANT_TYPE_NULL );
		}
	}

	/**
	 * The first switch chooses the target client. Added creates a new Client, modified looks up an
	 * existing one and may find none, and deleted removes the client from m_clients while keeping
	 * it in c. The property and permission entries are always read, even when c is null, so the
	 * stream stays aligned for the next client.
	 */
	private void handleClient( DataInputStream in, int flags ) throws IOException {
		Client c = null;
		int clientID = in.readInt();
		ChangedClient cc = new ChangedClient( clientID );
		Hashtable changedClientProperties = cc.getChangedProperties();
		// This is a separate table that replaces cc's own table at the setChangedPermissions call
		// below.
		Hashtable changedClientPermissions = new Hashtable();
		switch( flags ) {
			case RosterDCUProto.ROSTER_ITEM_ADDED:
			case RosterDCUProto.ROSTER_ITEM_ADDED | RosterDCUProto.ROSTER_ITEM_MODIFIED:
				c = new Client( clientID, m_ca, this );
				break;
	
			case RosterDCUProto.ROSTER_ITEM_MODIFIED:
				c = getClient( clientID );
				break;
		}
		switch( flags ) {
			case RosterDCUProto.ROSTER_ITEM_DELETED:
			case RosterDCUProto.ROSTER_ITEM_MODIFIED | RosterDCUProto.ROSTER_ITEM_DELETED:
				for( int i = 0; i < m_clients.size(); i++ ) {
					Client current = (Client) m_clients.elementAt( i );
					if( current.checkID( clientID ) ) {
						c = current;
						m_clients.removeElementAt( i );
					}
				}
				break;
		}

		int numProps = in.readShort();
		for( int j = 0; j < numProps; j++ ) {
			readClientProperties( in, c, cc );
		}
		int numPerms = in.readShort();
		for( int j = 0; j < numPerms; j++ ) {
			int permIndex = in.readShort();
			int permValue = in.readInt();
			// Permission changes are recorded only for non-add flags and only when the value
			// differs from the stored one. A newly added client therefore reports an empty
			// permission delta.
			if( flags != RosterDCUProto.ROSTER_ITEM_ADDED && flags != (RosterDCUProto.ROSTER_ITEM_ADDED | RosterDCUProto.ROSTER_ITEM_MODIFIED) && c != null ) {
				if( c.getApproval( permIndex ) != permValue ) {
					changedClientPermissions.put( new Integer( permIndex ), new Integer( permValue ) );
				}
			}
			if( c != null )
				c.setApproval( permIndex, permValue );
		}
		
		// skip roster update if not for local client id
		if( m_skipNotLocal && c != null && clientID != m_localID ) {
			// With skipping enabled, an added client other than the local one is never placed in
			// m_clients, and no delta is recorded for it.
			return;
		} 
		
		switch( flags ) {
			case RosterDCUProto.ROSTER_ITEM_ADDED:
			case RosterDCUProto.ROSTER_ITEM_ADDED | RosterDCUProto.ROSTER_ITEM_MODIFIED:
				m_clients.addElement( c );
				m_newClients.addElement( c );
			// The added cases fall through to here, so new clients also appear in the changed
			// list, carrying all their properties.
			case RosterDCUProto.ROSTER_ITEM_MODIFIED:
				cc.setChangedProperties( changedClientProperties );
				cc.setChangedPermissions( changedClientPermissions );
				m_changedClients.addElement( cc );
				break;
			case RosterDCUProto.ROSTER_ITEM_DELETED:
			case RosterDCUProto.ROSTER_ITEM_MODIFIED | RosterDCUProto.ROSTER_ITEM_DELETED:
				// c is null when no client had this ID, and that null is added to the removed
				// list.
				m_removedClients.addElement( c );
				break;
		}
	}

	/**
	 * Privileged properties take the local client's matching approval. For example, PROP_TITLE
	 * sends that client's PERM_EDIT_DETAILS value, and any unlisted propID sends APPROVAL_DEFAULT.
	 * The packet is a type byte, the property ID as a short and a variant, and m_properties is not
	 * updated.
	 */
	public void setProperty( int propID, Object value ) throws IOException 
	{
		int approval = APPROVAL_DEFAULT;
		
		// privileged properties are sent with the local client's matching approval
		switch (propID)
		{
			case IMTRosterProto.PROP_MODE:
				approval = getLocalClient().getApproval( IMTRosterProto.PERM_CHANGE_MODE );
				break;
				
			case IMTRosterProto.PROP_TITLE:
			case IMTRosterProto.PROP_INFO:
				approval = getLocalClient().getApproval( IMTRosterProto.PERM_EDIT_DETAILS );
				break;
			
			case IMTRosterProto.PROP_CUSTOMIZED:
				approval = getLocalClient().getApproval( IMTRosterProto.PERM_CUSTOMIZE );
				break;

			case IMTRosterProto.PROP_RECORDING:
				approval = getLocalClient().getApproval( IMTRosterProto.PERM_CONTROL_RECORDING );
				break;
			
			case IMTRosterProto.PROP_VOICE_GLOBAL_MUTE:
				approval = getLocalClient().getApproval( IMTRosterProto.PERM_VOICE_CONTROL );
				break;
	            
			case IMTRosterProto.PROP_UI_MODE:
			case IMTRosterProto.PROP_UI_2NDROW:
			case IMTRosterProto.PROP_UI_HELPROW:
			case IMTRosterProto.PROP_UI_CHATROW:
				approval = getLocalClient().getApproval( IMTRosterProto.PERM_UI_CONTROLLER );
				break;
		
		}
		

		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( ba );
		out.writeByte( RosterDCUProto.TYPE_ROSTER_SET_PROP );
		out.writeShort( propID );
		writeVariant( value, out );
		m_ca.sendPacket( IMTDCUProto.TYPE_ROSTER, approval, ba.toByteArray() );
	}

	private void readGlobals( DataInputStream in ) throws IOException 
	{
		int key = in.readShort();
		
		Object o = readVariant( in );
		// A null value removes the property but is not put into m_changedProperties, so deletions
		// never appear in getChangedProperties.
		if( o != null ) 
		{
			m_properties.put( new Integer( key ), o );
			m_changedProperties.put( new Integer( key ), o );
		} else
		{
			m_properties.remove( new Integer( key ) );
		}
	}

	private void readClientProperties( DataInputStream in, Client c, ChangedClient cc ) throws IOException 
	{
		int key = in.readShort();
		
		Object o = readVariant( in );
		// A null value is left out of the changed set but still passed to setClientProperty, which
		// removes the key.
		if( o != null ) 
		{
			cc.getChangedProperties().put( new Integer( key ), o );
		}

		if( c != null )
			c.setClientProperty( key, o );
	}

	/**
	 * Each of these enumerations reads a Vector that the next handlePacket replaces, so it
	 * describes only the last packet.
	 */
	public Enumeration getAddedClients() {
		return m_newClients.elements();
	}

	public Enumeration getRemovedClients() {
		return m_removedClients.elements();
	}

	public Enumeration getChangedClients() {
		return m_changedClients.elements();
	}

	public int getNumClientsChanged() {
		return m_changedClients.size();
	}

	/**
	 * Returns the live table for the last packet rather than a copy.
	 */
	public Dictionary getChangedProperties() {
		return m_changedProperties;
	}

	public Dictionary getChangedLocalClientProperties() {
		return getChangedClientProperties( m_localID );
	}

	public Dictionary getChangedLocalClientPermissions() {
		return getChangedClientPermissions( m_localID );
	}

	/**
	 * The last ChangedClient with a matching ID wins. If none matches, a new empty Hashtable is
	 * returned, and otherwise the record's own table is returned.
	 */
	public Dictionary getChangedClientProperties( int id ) {
		Dictionary d = new Hashtable();
		ChangedClient cc = null;
		Enumeration e = m_changedClients.elements();
		while( e.hasMoreElements() ) {
			cc = (ChangedClient) e.nextElement();

			if( cc.checkID( id ) )
				d = cc.getChangedProperties();
		}

		return d;
	}

    /**
     * Uses the same rule as Client.isGranted, but applies it to a raw approval value.
     */
    public static boolean isGranted( int permValue )
    {
        return permValue != APPROVAL_DENIED && permValue != APPROVAL_REQUESTED;
    }
    
    public static boolean isRequested( int permValue )
    {
        return permValue == APPROVAL_REQUESTED;
    }

	/**
	 * Follows the same lookup as getChangedClientProperties, but returns the permission table.
	 */
	public Dictionary getChangedClientPermissions( int id ) {
		Dictionary d = new Hashtable();
		ChangedClient cc = null;
		Enumeration e = m_changedClients.elements();
		while( e.hasMoreElements() ) {
			cc = (ChangedClient) e.nextElement();

			if( cc.checkID( id ) )
				d = cc.getChangedPermissions();
		}

		return d;
	}
}
