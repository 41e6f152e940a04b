/*
 * Turns a throwable into parsed frames. It prints the trace into a string, trims it, splits it
 * into lines after the header, and parses each line.
 */
package oracle.imt.lib.exception;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

public class ThrowableUtil
{
  public static final String getStackTraceString(Throwable t)
  {
    return getStackTraceString(t, false, false);
  }
  
  
  /**
   * With original set, a chainable throwable is printed by its own JDK printing. With
   * removeMessage set, a leading t.toString() is dropped, so "x.E: m\n\tat A.b(A.java:1)" becomes
   * "\n\tat A.b(A.java:1)".
   */
  static final String getStackTraceString(
    Throwable t,
    boolean   original,
    boolean   removeMessage
    )
  {
    StringWriter sw = new StringWriter();
    PrintWriter  pw = new PrintWriter(sw, false);
    
    if (original && t instanceof ChainableThrowable)
    {
      ChainableThrowable ct = (ChainableThrowable)t;
      ct.printOriginalStackTrace(pw);
    }
    else
    {
      t.printStackTrace(pw);
    }
    
    pw.flush();
    
    String s = sw.toString();
    // The standard printing ends with the causes' sections; an original trace stops where they begin.
    int causes = (original && t instanceof ChainableThrowable)? s.indexOf("\nCaused by: ") : -1;
    
    // For any other throwable, causes stays -1 and the whole text is kept. The cut keeps the
    // newline that ends the last frame.
    if (causes >= 0)
    {
      s = s.substring(0, causes + 1);
    }
    
    if (removeMessage)
    {
      String msg = t.toString();
      
      if (s.startsWith(msg))
      {
        s = s.substring(msg.length());
      }
    }
    
    return s;
  }
  
  
  /**
   * The first line read is always skipped, since it is the header or what is left of it. An empty
   * string yields an empty array.
   */
  static final String[] getStackTraceLines(String stackTraceString)
  {
    BufferedReader reader = new BufferedReader(new StringReader(stackTraceString));
    Vector         list   = new Vector();
    
    boolean firstLine = true;
    try
    {
      for (String line = null; ; firstLine = false)
      {
        line = reader.readLine();
        
        if ((line != null) && !firstLine)
        {
          list.addElement(line);
        }
        else
        {
          firstLine = false;
        }
        
        if (line == null)
        {
          break;
        }
      }
    }
    catch (IOException ioe)
    {
    }

    int numLines = list.size();
    String[] lines = new String[numLines];
    
    for (int i = 0; i < numLines; i++)
    {
      lines[i] = (String)list.elementAt(i);
    }
    
    return lines;
  }
  
  
  /**
   * Null is rejected. For a chainable throwable, only its own frames come back.
   */
  public static final ThrowableStackTraceElement[] getThrowableStackTrace(Throwable t)
  {
    if (t == null)
    {
      throw new IllegalArgumentException("t cannot be null");
    }
    
    return getThrowableStackTrace(getStackTraceLines(getStackTraceString(t, true, true)));
  }
  
  
  static final ThrowableStackTraceElement[] getThrowableStackTrace(String[] lines)
  {
    int n = lines.length;
    
    ThrowableStackTraceElement[] elements = new ThrowableStackTraceElement[n];
    
    for (int i = 0; i < n; i++)
    {
      elements[i] = new ThrowableStackTraceElement(lines[i]);
    }
    
    return elements;
  }

}
