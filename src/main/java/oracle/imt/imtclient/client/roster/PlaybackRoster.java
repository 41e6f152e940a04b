package oracle.imt.imtclient.client.roster;

import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IRosterItem;
import oracle.imt.imtprotocol.IMTRosterProto;

public class PlaybackRoster extends Roster implements IMTRosterProto 
{
	// the pseudo client id for the playback roster
	private static final int PLAYBACK_LOCAL_ID = Integer.MAX_VALUE; 
	
	private IClientPluginHost m_ca;
	private int m_localId = -1;
	private Client m_localClient;

	public PlaybackRoster(IClientPluginHost ca) 
	{
		// The base roster starts with no clients. Its getLocalClient is overridden, so
		// m_localClient never has to be in the client list.
		super(ca);
		
		// A new client that will play the role of local client
		m_ca = ca;
		m_localId = PLAYBACK_LOCAL_ID;
		m_localClient = new Client(m_localId, m_ca, this);
		
		initLocalClient();
	}


	public IRosterItem getLocalClient()
	{
		return m_localClient;
	}
	
	public Object getClientProperty(int propID)
	{
		return m_localClient.getProperty(propID);
	}


	private void initLocalClient()
	{
		// IMTRosterProto.PROP_NAME  
	   	String[] str = new String[6];
		str[0] = "Playback Client";
		str[1] = null;
		str[2] = "Playback";
		str[3] = null;
		str[4] = "Client";
		str[5] = null;
		// The numbers are the property keys named in the comment above each call. A name array of
		// six entries is filled with strings and nulls in turn.
		m_localClient.setClientProperty(0, str);

		// IMTRosterProto.PROP_COBROWSE
		m_localClient.setClientProperty(1, new Integer(0));

		// IMTRosterProto.PROP_CONTROLLEDBY
		m_localClient.setClientProperty(2, new Integer(m_localId));

		// IMTRosterProto.PROP_DOCPRESENT 
		m_localClient.setClientProperty(3, new Integer(0));

		// IMTRosterProto.PROP_FONTCOLOR
		m_localClient.setClientProperty(4, "red");

		// IMTRosterProto.PROP_GROUPS
		str = new String[0];
		m_localClient.setClientProperty(5, str);

		// IMTRosterProto.PROP_TYPE
		str = new String[0];
		m_localClient.setClientProperty(6, str);

		// IMTRosterProto.PROP_URL
		str = new String[0];
		m_localClient.setClientProperty(7, str);

		// IMTRosterProto.PROP_TIMEZONE
		m_localClient.setClientProperty(8, "PST");

		// IMTRosterProto.PROP_TIMEOFFSET
		m_localClient.setClientProperty(9, new Integer(-7*3600));

		// IMTRosterProto.PROP_WEBPUSH
		str = new String[0];
		m_localClient.setClientProperty(10, str);

		// IMTRosterProto.PROP_VOICE
		m_localClient.setClientProperty(11, new Integer(0));

		// IMTRosterProto.PROP_SYS_CHATSUPPORT
		m_localClient.setClientProperty(12, new Integer(2));

		// IMTRosterProto.PROP_SYS_GUEST
		m_localClient.setClientProperty(13, "");

		// IMTRosterProto.PROP_SYS_CONSULTANT
		m_localClient.setClientProperty(14, "");

		// IMTRosterProto.PROP_SYS_KEYPASS
		str = new String[0];
		m_localClient.setClientProperty(15, str);

		// IMTRosterProto.PROP_SYS_AGENTLINK
		str = new String[0];
		m_localClient.setClientProperty(16, str);
		
		
		// This clears all 65 approval slots first, so only the slots in BASIC_SET end up granted
		// with the value 1.
		for ( int i = 0; i < PERM_COUNT; i++ )
		{
			m_localClient.setApproval(i, 0);			
		}
		
		for ( int i = 0; i < BASIC_SET.length; i++ )
		{
			m_localClient.setApproval(BASIC_SET[i], 1);			
		}
	}
}
