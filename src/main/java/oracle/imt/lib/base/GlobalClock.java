package oracle.imt.lib.base;

import java.util.Date;

/**
 *
 * A class that abstracts the notion of time. It may always be used in place
 * of System.currentTimeMillis().  The class allows you to get a time accurate
 * to System time or System time plus the correction supplied by the installed
 * TimeSource.
 */
public class GlobalClock
{
  /**
   * Stays false until a TimeSource is installed, even if the default is replaced by a zero-lead
   * source.
   */
  private static boolean s_isSynched = false;

  /**
   * The default source has zero lead, so global time equals System time.
   */
  private static TimeSource s_timeSource = new TimeSource()
  {

    public long getSystemTimeLead()
    {
      return 0;
    }

    public String getType()
    {
      return "LocalSystemClock";
    }


  };

  private GlobalClock()
  {
  }

  public static void setTimeSource(TimeSource timeSource)
  {
    Assert.checkArgNotNull(timeSource, "timeSource");
    
    // Not volatile or synchronized; other threads may see the new source late.
    s_timeSource = timeSource;

    s_isSynched = true;
  }

  public static String getTimeSourceType()
  {
    return s_timeSource.getType();
  }

  /*
   * Returns a date that is presumed to be from the underlying system clock but 
   * is adjusted so that is is on the same time line as the GlobalDates presented 
   * by the GlobalClock.
   */
  public static GlobalDate convertSystemDate(Date systemDate)
  {
    Assert.checkArgNotNull(systemDate, "systemDate");
    // The date is flagged synched only if any TimeSource has been installed.
    return new GlobalDate(convertSystemTime(systemDate.getTime()),
                          s_isSynched);
  }

  /**
   * Converts the given system time to GlobalClock aligned time.
   */
  public static long convertSystemTime(long systemTime)
  {
    // The lead is how far system time runs ahead, e.g. a system time of 10000 with a lead of 300
    // gives 9700.
    return systemTime - s_timeSource.getSystemTimeLead();
  }

  public static long currentTimeMillis()
  {
    return convertSystemTime(System.currentTimeMillis());
  }

  public static GlobalDate getCurrentDate()
  {
    return new GlobalDate();
  }

  /**
   * Returns the offset between the local time and the global (server) time.
   */
  public static long getSystemTimeLead()
  {
    return s_timeSource.getSystemTimeLead();
  }

  /*
   * Returns true if the system time in currently synchronized with the server.
   */
  public static boolean isSynched()
  {
    return s_isSynched;
  }

  /**
   * A TimeSource returns time in the appropriate frame, either global
   * or system.
   */
  public interface TimeSource
  {
    public String getType();
    public long getSystemTimeLead();
  }
}
