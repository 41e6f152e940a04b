package oracle.imt.lib.base;

/**
 * A simple object that can wait or be notified.
 */
public class SignalObject
{
    public SignalObject()
    {
        m_item = null;
    }
    
    /**
     * Create a signal object with the given associated item.
     * @param item optional item to associate within the signal
     */
    public SignalObject(Object item)
    {
        m_item = item;
    }
    
    /**
     * Return the associated item.
     * @return the associated item (the default behavior is "item == null")
     */
    public Object getItem()
    {
        return m_item;
    }
    
    /**
     * Associate the specified item to the signal.
     * @return the previously associated item
     */
    public Object setItem(Object newItem)
    {
        final Object oldItem = m_item;
        m_item = newItem;
        return oldItem;
    }
    
    /**
     * Returns true if the signal has been toggled.
     * @see #signal
     */
    public boolean isSignalled()
    {
        return m_signalled;
    }
    
    /**
     * Wait for the signal (forever if required).
     * The method will return immediately if the signal has been toggled.
     * @see #signal
     * @return true if the signal is toggled, false otherwise
     */
    public boolean waitForSignal()
    {
        return waitForSignal(0);
    }
    
    /**
     * Wait for the signal (on timeout if required).
     * The method will return immediately if the signal has been toggled.
     * @param timeout the timeout in millisecond, 0 means forever
     * @see #signal
     * @return true if the signal is toggled, false otherwise (i.e. on timeout)
     */
    public boolean waitForSignal(long timeout)
    {
        // A private lock keeps outside code from waiting or notifying on it.
        synchronized (m_privateLock) {
            if (!isSignalled()) {
                try {
                    // Waits once; a spurious wakeup or interrupt returns the current flag,
                    // possibly false. The interrupt status is dropped.
                    m_privateLock.wait(timeout);
                }
                catch (InterruptedException e) {
                }
                return isSignalled();
            }
            else {

                return true;
            }
        }
    }
    
    /**
     * Chain the specified SignalObject.
     * When the current signal object is signalled, the next chained signal object will be
     * automatically signalled.
     * After calling signal the chaining will be broken and you'll need to call chain() again.
     * @param chainedSignalObject the chained signal object (if the signal has already been thrown, it
     *      will be called immediately)
     */
    public void chain(SignalObject chainedSignalObject)
    {
        boolean alreadySignalled = false;
        synchronized (m_privateLock) {
            if (isSignalled()) {
                alreadySignalled = true;
            }
            else {
                m_chainedSignalObject = chainedSignalObject;
            }
        }
        // Signal the chained object outside the lock
        if (alreadySignalled) {
            chainedSignalObject.signal();
        }
    }
    
    /**
     * Clears the signal and any chaining, so this object can be re-used for another call.
     * You should be the only one to use this object here (kind of synchronization).
     * @see #signal
     */
    public void reset()
    {
        synchronized (m_privateLock) {
            if (isSignalled()) {
                m_signalled = false;
            }
            m_chainedSignalObject = null;   // no chaining is ever kept
        }
    }

    /**
     * Toggle the signal.
     * The thread waiting on the signal is notified.
     * If the signal is already toggled, no thread is notified.
     */
    public void signal()
    {
        synchronized (m_privateLock) {
            if (!isSignalled()) {
                m_signalled = true;
                // notify wakes only one waiter; others keep waiting until their timeout.
                m_privateLock.notify();
            }
        }
        
        // If there is a chained caller, alert it
        final SignalObject chainedObject = m_chainedSignalObject;
        if (chainedObject != null) {
            chainedObject.signal();
            
            m_chainedSignalObject = null;   // it's a one shot job
        }
    }
    
    private volatile boolean m_signalled;
    private final Object m_privateLock = new Object();
    private Object m_item;
    private SignalObject m_chainedSignalObject;
    
}
