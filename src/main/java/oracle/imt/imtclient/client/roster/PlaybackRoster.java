/*
 * Supplies a roster for playback. It builds one fixed local client with the ID Integer.MAX_VALUE
 * and default properties, and grants it only the permissions listed in BASIC_SET. getLocalClient
 * is overridden to return this object directly, so approval lookups made through
 * Roster.setProperty and Client.grantPermission resolve to it. The client is never added to the
 * inherited client list, so enumClients and getClientByID do not see it.
 */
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
		super(ca);
		
		// A new client that will play the role of local client
		m_ca = ca;
		m_localId = PLAYBACK_LOCAL_ID;
		// The client receives this roster, so when it calls grantPermission or revokePermission,
		// the approval lookup comes back to the override below.
		m_localClient = new Client(m_localId, m_ca, this);
		
		initLocalClient();
	}


	/**
	 * Returns the built client instead of searching the client list, which this class never adds
	 * it to.
	 */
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
	   	String[] str = new String[CLIENT_NAME_PARTS_COUNT];
		str[CLIENT_DISPLAY_NAME] = "Playback Client";
		str[CLIENT_NAME_PREFIX] = null;
		str[CLIENT_FIRST_NAME] = "Playback";
		str[CLIENT_MIDDLE_NAME] = null;
		str[CLIENT_LAST_NAME] = "Client";
		str[CLIENT_NAME_SUFFIX] = null;
		// A name array of six entries is filled with strings and nulls in turn.
		m_localClient.setClientProperty(CLIENT_PROP_NAME, str);

		// CLIENT_PROP_USERID is given the same value as the client ID, Integer.MAX_VALUE.
		m_localClient.setClientProperty(CLIENT_PROP_TYPE, new Integer(CLITYPE_REGULAR));

		m_localClient.setClientProperty(CLIENT_PROP_USERID, new Integer(m_localId));

		m_localClient.setClientProperty(CLIENT_PROP_REGISTERED, new Integer(0));

		m_localClient.setClientProperty(CLIENT_PROP_COLOR, "red");

		// Empty arrays are stored instead of null because setClientProperty removes the key for
		// null, and readers then find a zero-length array rather than a missing entry.
		str = new String[0];
		m_localClient.setClientProperty(CLIENT_PROP_BOOKMARKS, str);

		str = new String[0];
		m_localClient.setClientProperty(CLIENT_PROP_POLLS, str);

		str = new String[0];
		m_localClient.setClientProperty(CLIENT_PROP_DOCSPRE, str);

		m_localClient.setClientProperty(CLIENT_PROP_TIMEZONE_NAME, "PST");

		m_localClient.setClientProperty(CLIENT_PROP_TIMEZONE_OFFSET, new Integer(-7*3600));

		str = new String[0];
		m_localClient.setClientProperty(CLIENT_PROP_DOCS, str);

		m_localClient.setClientProperty(CLIENT_PROP_LISTEN_MUTE, new Integer(0));

		m_localClient.setClientProperty(CLIENT_PROP_SOFTWARE, new Integer(CLISOFTWARE_CONSOLE_JAVA));

		m_localClient.setClientProperty(CLIENT_PROP_AUTHTOKEN, "");

		m_localClient.setClientProperty(CLIENT_PROP_EXIT_URL, "");

		str = new String[0];
		m_localClient.setClientProperty(CLIENT_PROP_CHATMSGS, str);

		str = new String[0];
		m_localClient.setClientProperty(CLIENT_PROP_DIALIN_VENDORS, str);
		
		
		// All permissions are first reset to 0 (denied), then each index in BASIC_SET is set to 1,
		// which isGranted treats as granted.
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
