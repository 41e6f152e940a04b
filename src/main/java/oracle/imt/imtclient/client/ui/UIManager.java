package oracle.imt.imtclient.client.ui;

/**
 * The main UI manager handles UI-related interactions between the GUI
 * container and the Client
 */
public class UIManager
{
	private JSObject console;
	private JSObject content;
	
	/**
	 * The given window object is kept as the console; content is never set here.
	 */
	public UIManager(JSObject win)
	{
		this.console = win;
	}
}
