/*
 * Supplies the English texts for the error tuples defined by ErrorMap and by the app, server,
 * IMON, transport and client error classes. The constructor registers each text through regErr,
 * and getMessageDictionary hands the base class this instance's table.
 */
package oracle.imt.resource.lib.error;

import java.util.Dictionary;
import java.util.Hashtable;

import oracle.imt.lib.error.AppErrors;
import oracle.imt.lib.error.ClientErrors;
import oracle.imt.lib.error.ErrorMap;
import oracle.imt.lib.error.ErrorMessageBundle;
import oracle.imt.lib.error.ImonErrors;
import oracle.imt.lib.error.ServerErrors;
import oracle.imt.lib.error.TransportErrors;

/** The English error messages, one for each tuple the error maps create. */
public class ImtErrorMessages extends ErrorMessageBundle
{
	/**
	 * Field initializers run before the constructor body, so this table already exists when the
	 * regErr calls below are made.
	 */
	private final Hashtable m_messages = new Hashtable();

	public ImtErrorMessages()
	{
		regErr(ErrorMap.SAMPLE_ERROR, "Sample internal error.");
		regErr(ErrorMap.SAMPLE_TYPED_ERROR, "Sample typed internal error.");
		regErr(AppErrors.SAMPLE_APP_ERROR, "Sample application error.");
		regErr(AppErrors.SAMPLE_APP_TYPED_ERROR, "Sample typed application error.");
		regErr(ServerErrors.SAMPLE_SRV_ERROR, "Sample server error.");
		regErr(ServerErrors.SAMPLE_SRV_TYPED_ERROR, "Sample typed server error.");
		regErr(ServerErrors.CLIENT_CONNECTED_CONFIRM, "Client connected.");
		regErr(ServerErrors.SESSION_STARTED_CONFIRM, "Session started.");
		regErr(ServerErrors.SERVER_STOPPED_CONFIRM, "Server stopped.");
		regErr(ImonErrors.SAMPLE_IMON_ERROR, "Sample IMON error.");
		regErr(ImonErrors.SAMPLE_IMON_TYPED_ERROR, "Sample typed IMON error.");
		regErr(TransportErrors.SAMPLE_TRANSPORT_ERROR, "Sample transport error.");
		regErr(TransportErrors.SAMPLE_TRANSPORT_TYPED_ERROR, "Sample typed transport error.");
		regErr(ClientErrors.SAMPLE_CLIENT_ERROR, "Sample client error.");
		regErr(ClientErrors.SAMPLE_CLIENT_TYPED_ERROR, "Sample typed client error.");
	}

	/**
	 * Returns the live table, not a copy, so entries added to it show up in later lookups.
	 */
	protected Dictionary getMessageDictionary()
	{
		return m_messages;
	}
}
