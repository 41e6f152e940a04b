package oracle.imt.imtclient.client.ui;

/**
 * Holds what is known about a popup window. An id of -1 means it has not been assigned yet.
 */
public class Window
{
    public Window()
    {
    }

    /**
     * reference for the popup window object
     */
    protected Object m_ref          = null;
    /**
     * Stays -1 unless a constructor or setPageId sets it.
     */
    protected int    m_pageId      = -1;
    protected int    m_winId     = -1;
    private Object m_opener = null;
    private int m_openerId = -1;
    private int m_tempId = -1;
    /**
     * With the "_blank" default, each open makes a new browser window instead of reusing a named
     * one.
     */
    private String m_name = "_blank";    // default is open new blank window in web browser
    private String m_features = null;    // features of window, such as: left=x,top=y,height=y,width=x
    private String m_encodedURL;
    private int m_currentPage;

    /**
     * Constructor
     */
    public Window(int openerId)
    {
         this();
         m_openerId         = openerId;
    }
    /**
     * Constructor
     */
    public Window(int winId, int openerId, int pageId)
    {
         this();
         m_winId        = winId;
         m_pageId       = pageId;
         m_openerId         = openerId;
    }

    /**
     * Constructor
     */
    public Window(int winId, String name, String features, int openerId, int pageId)
    {
         this();
         m_winId        = winId;
         m_pageId           = pageId;
         m_openerId         = openerId;
         m_name         = name;
         m_features         = features;
    }
    
    /**
     * Constructor
     */
    public Window(String name, String features, int openerId, int tempId)
    {
         this();
         m_tempId       = tempId;
         m_openerId         = openerId;
         m_name         = name;
         m_features         = features;
    }
    /**
     * Method:     getWinId
     *
     */
    public int getWinId()
    {
         return m_winId;
    }

    /**
     * Method:     getWinRef
     *
     */
    public Object getWinRef()
    {
         return m_ref;
    }

    /**
     * Method:     getPageId
     *
     */
    public int getPageId()
    {
         return m_pageId;
    }
    
    /**
     * Method:     getCurrentPage
     *
     */
    public int getCurrentPage()
    {
         return m_currentPage;
    }
    
    /**
     * Method:     getOpener
     *
     */
    public Object getOpener()
    {
         return m_opener;
    }

    /**
     * Method:     getOpenerIds
     *
     */
    public int getOpenerIds()
    {
         return m_openerId;
    }

    /**
     * Method:     getName
     *
     */
    public String getName()
    {
         return m_name;
    }

    /**
     * Method:     getFeatures
     *
     */
    public String getFeatures()
    {
         return m_features;
    }

    /**
     * Method:     setWinRef
     *
     */
    public void setWinRef(Object ref)
    {
         m_ref = ref;
    }

    /**
     * Method:     setName
     *
     */
    public void setName(String name)
    {
         m_name = name;
    }

    /**
     * Method:     setFeatures
     *
     */
    public void setFeatures(String features)
    {
         m_features = features;
    }

    /**
     * Method:     setPageId
     *
     */
    public void setPageId(int id)
    {
         m_pageId = id;
    }

    /**
     * Method:     setWinId
     *
     */
    public void setWinId(int winId)
    {
         m_winId = winId;
    }

    /**
     * Method:     setOpener
     *
     */
    public void setOpener(Object opener)
    {
         m_opener = opener;
    }

    /**
     * Method:     setOpenerIds
     *
     */
    public void setOpenerIds(int winId)
    {
         m_openerId = winId;
    }

    /**
     * Method: setEncodedURL
     * Sets the encoded URL of the window.
     */
    public void setEncodedURL(String url)
    {
        m_encodedURL = url;
    }

    /**
     * Method: setCurrentPage
     * Sets the "current page", i.e., the index
     * of the current slide in the slide list.
     */
    public void setCurrentPage(int page)
    {
        m_currentPage = page;
    }
    
}
