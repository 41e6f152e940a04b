package oracle.imt.lib.base;

import java.util.Date;

/**
 * A GlobalDate is a date that can be in global or system time. The 
 * synched state should be set to 'true' when a date contains 
 * global time and 'false' when it contains system time or local 
 * time. It also offers the ability to get the corresponding local
 * time from itself.
 */
public class GlobalDate extends Date
{
  private boolean m_isSynched;
  /**
   * Captured at construction and never updated, so later source changes do not affect this date.
   */
  private long m_systemTimeLead;

  public GlobalDate()
  {
    // Reads the clock and the flag in separate calls, so a concurrent setTimeSource can mix them.
    this(GlobalClock.currentTimeMillis(), GlobalClock.isSynched());
  }

  public GlobalDate(long globalTime, boolean isSynched)
  {
    this(globalTime, GlobalClock.getSystemTimeLead(), isSynched);
  }

  public GlobalDate(long globalTime, long systemLeadTime, boolean isSynched)
  {
    super(globalTime);
    m_isSynched = isSynched;
    m_systemTimeLead = systemLeadTime;
  }

  /**
   * Reinitializes this <code>GlobalDate</code> object using the 
   * given milliseconds time offset. The date is assumed to not 
   * be synched with the server date.
   */
  public void setTime(long time)
  {
    // Any plain Date setter marks the date unsynched, since the caller supplies a raw time.
    setTime(time, false);
  }

  /**
   * Reinitializes this <code>GlobalDate</code> object using the 
   * given milliseconds time offset and marks whether it is 
   * synched with the server date.
   */
  public void setTime(long time, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setTime(time);
  }

  /**
   * Returns true if this <code>GlobalDate</code> is synched with 
   * the server date.
   */
  public boolean isSynched()
  {
    return m_isSynched;
  }

  /**
   * Returns the equivalent time of this date in the local time grid.
   */
  public long getLocalTime()
  {
    if(m_isSynched)
    {
      // Adds the lead back to undo GlobalClock.convertSystemTime, e.g. 9700 + 300 = 10000.
      return getTime() + m_systemTimeLead;
    }
    else
    {
      return getTime();
    }
  }

  /**
   * Returns the equivalent local date.
   */
  public GlobalDate getLocalDate()
  {
    if(m_isSynched)
    {
      // The local copy has a zero lead and is not synched, so converting it again leaves it
      // unchanged.
      return new GlobalDate(getLocalTime(), 0, false);
    }
    else
    {
      // Returns this very object, not a copy, so changing the result changes this date.
      return this;
    }
  }

  /**
   * Returns the difference between system time and global time when 
   * this GlobalDate was created, or 0 if it is not synched.
   */
  public long getSystemTimeLead()
  {
    return (m_isSynched) ? m_systemTimeLead : 0;
  }

  /**
   * These deprecated Date setters are overridden so each edit clears the synched flag unless told
   * otherwise.
   */
  public void setSeconds(int seconds)
  {
    setSeconds(seconds, false);
  }

  public void setSeconds(int seconds, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setSeconds(seconds);
  }

  public void setMonth(int month)
  {
    setMonth(month, false);
  }

  public void setMonth(int month, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setMonth(month);
  }

  public void setMinutes(int minutes)
  {
    setMinutes(minutes, false);
  }

  public void setMinutes(int minutes, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setMinutes(minutes);
  }

  public void setHours(int hours)
  {
    setHours(hours, false);
  }

  public void setHours(int hours, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setHours(hours);
  }

  public void setDate(int date)
  {
    setDate(date, false);
  }

  public void setDate(int date, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setDate(date);
  }

  public void setYear(int year)
  {
    setYear(year, false);
  }

  public void setYear(int year, boolean isSynched)
  {
    m_isSynched = isSynched;
    super.setYear(year);
  }
}
