/*
 * Pushes a player's current playback time to the browser page on its own thread, calling the
 * page's updatePlayTime function once per interval. Each tick wakes from a timed wait, stops if
 * closed, and skips if there is no window or the player is paused. While the time slider is being
 * dragged or the player has not started, it also skips. A catch-up delay keeps the shown time from
 * running backwards, and the player is destroyed once time passes 105% of the duration.
 * pauseUpdate and continueUpdate park and release the loop through this object's monitor.
 */
package oracle.imt.imtclient.client.playback;

import netscape.javascript.JSObject;

public class PlaybackTimeUpdater extends Thread
{
  private JSObject m_window;
  private IPlayer  m_player;
  private int      m_duration;
  private int      m_delay;
  private int      m_interval     = 1000;
  private int      m_lastTimeRel  = -1;
  private boolean  m_closing      = false;
  private boolean  m_bJumping     = false;

  public PlaybackTimeUpdater(IPlayer player, int duration, 
      int     interval)
{
    super("PlaybackTimeUpdaterThread");

    m_player = player;
    m_window = m_player.getBrowserWindow();
    m_duration = duration;
    m_interval = interval;
    // Interval is clamped to 100..10000 ms, so 50 becomes 100 and 20000 becomes 10000.
    if (m_interval < 100) m_interval = 100;
    else if (m_interval > 10000) m_interval = 10000;
    m_closing = false;
    m_delay = 0;
    m_lastTimeRel = -1;
}

  private boolean m_shouldUpdate = true;

  public synchronized void pauseUpdate()
  {
    m_shouldUpdate = false;
    setTime();
  }
  public synchronized void continueUpdate()
  {
    m_shouldUpdate = true;
    this.notifyAll();
  }
  public void run()
  {
    for (;;)
    {
      try
      {
        synchronized(this)
        {
          // Returns after the interval or earlier when close() calls notify; an interrupt is only
          // printed and the loop carries on.
          this.wait(m_interval);
        }
      } catch (InterruptedException e)
      {
        System.out.println("PlaybackTimeUpdater interrupted");
      }
      if (m_closing)
      {
          break;
      }
      if (!checkWindow())
      {
          continue;
      }
      // A finished player shows 0 on the page and drops any catch-up state, so the next run starts
      // fresh.
      if (m_player.isDone())
      {
        resetCurrTime();
        m_delay = 0;
        m_lastTimeRel = -1;
      }
      if (m_player.isPaused()) continue;
      // No updates are pushed while the slider is being moved, so the page does not overwrite the
      // user's drag.
      if (!m_bJumping && m_player.isStarted())
      {
        synchronized(this)
        {
          setTime();
          // Once pauseUpdate has cleared the flag, the thread pushes one time and then blocks here
          // until continueUpdate calls notifyAll.
          if (!m_shouldUpdate)
          {
            try
            {
              this.wait();
            } catch (InterruptedException e)
            {

            }
          }
        }
      }
    }
  }

  private void setTime()
  {
    try
    {
      int current = m_player.getCurrentTimeRel();
      // With catchup(2500) and a 1000 ms interval, the delay goes 2500, 1500, 500, -500, so time
      // is held non-decreasing for three ticks and the fourth resets it to 0.
      if (m_delay > 0)
      {
        // While catching up, never let the reported time go backwards
        if (current < m_lastTimeRel) current = m_lastTimeRel;
        m_delay-= m_interval;
      }
      else if (m_delay < 0)
      {
        m_delay = 0;
      }
      m_lastTimeRel = current;
      // For a duration of 1000 the cutoff is 1050; past it the player is destroyed and no time is
      // sent.
      if (current > (m_duration*105)/100)
      {
        m_player.destroy();
        return;
      }
      String[] args = new String[1];
      args[0] = String.valueOf(current);
      if (!m_closing)
      {
          m_window.call("updatePlayTime", args);
      }
    }
    catch (Exception e)
    {
      // Cleanup Other Exceptions
      System.out.println("T1. Warning for LiveConnect: " + e);
    }
  }

  public synchronized void close()
  {
      m_closing = true;

      this.notify();
  }

  public void catchup(long delay)
  {
    m_delay = (int)delay;
  }

  public void resetTime()
  {
    m_delay = 0;
    m_lastTimeRel = -1;
  }
  public void startMoveTimeSlider()
  {
    m_bJumping = true;
  }
  public void finishMoveTimeSlider()
  {
    m_bJumping = false;
  }
  private void resetCurrTime()
  {
    try
    {
        String[] args = new String[1];
        args[0] = String.valueOf(0);

        if (!m_closing)
        {
            m_window.call("updatePlayTime", args);
        }
    }
    catch (Exception e)
    {
        // Cleanup Other Exceptions
        System.out.println("T2. Warning for LiveConnect: " + e);
    }
  }

  private boolean checkWindow()
  {
      if (m_player == null)
      {
        return false;
      }
      if (m_window == null)
      {
        m_window = m_player.getBrowserWindow();
      }
      // The window is fetched again from the player when it is not yet known, so updates can begin
      // once the page is available.
      return (m_window != null);  
  }
}
