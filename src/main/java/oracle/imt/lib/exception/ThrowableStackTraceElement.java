/*
 * Breaks one printed frame line into class, method, file and line number, and keeps the original
 * text for anything that does not fit that shape. Parsed elements print, compare and hash by their
 * fields; unparsed ones print and compare by the original line.
 */
package oracle.imt.lib.exception;

import java.io.Serializable;

/**
 * <p>
 * A ThrowableStackTraceElement represents an entry in a stack
 * trace for a throwable (Exceptions, Errors, etc.).  Instances
 * are created by parsing lines of printed stack trace output.
 * </p>
 * 
 */
public class ThrowableStackTraceElement
  implements Serializable
{
  ThrowableStackTraceElement(String traceLine)
  {
    m_originalLine = traceLine;
    
    int startPos    = traceLine.indexOf("\tat ");
    
    if (startPos == 0)
    {
      final int openParPos = traceLine.indexOf('(', 4);
      
      if (openParPos >= 4)
      {
        int closeParPos = traceLine.indexOf(')', openParPos);
        
        // Split "class.method" at the last dot
        String classAndMethod = traceLine.substring(4, openParPos);
        int dotPos = classAndMethod.lastIndexOf('.');
        
        // A name with no dot becomes the method alone and leaves the class null, so toString and
        // equals fall back to the original line.
        if (dotPos >= 0)
        {
          m_declaringClass = classAndMethod.substring(0, dotPos);
          m_methodName     = classAndMethod.substring(dotPos + 1);
        }
        else
        {
          m_methodName     = classAndMethod;
          m_declaringClass = null;
        }
        
        String sourceLine = traceLine.substring(openParPos + 1, closeParPos);
        
        // Line -2 marks a native frame and -3 compiled code, both with no file name. -1 means
        // unknown.
        if (sourceLine.equals("Native Method"))
        {
          m_lineNumber = -2;
          m_fileName   = null;
        }
        else if (sourceLine.equals("Compiled Code"))
        {
          m_lineNumber = -3;
          m_fileName   = null;
        }
        else
        {
          int colonPos = sourceLine.indexOf(':');
          
          if (colonPos >= 0)
          {
            m_fileName = sourceLine.substring(0, colonPos);

            try
            {
              // A non-numeric part after the colon, as in "C.java:x", keeps the file but leaves
              // the line at -1.
              m_lineNumber = Integer.parseInt(sourceLine.substring(colonPos + 1));
            }
            catch (NumberFormatException nfe)
            {
              m_lineNumber = -1;
            }
          }
          else
          {
            // A source with no colon, such as "Unknown Source", is kept as the file name, and
            // toString prints it back in parentheses.
            m_fileName   = sourceLine;
            m_lineNumber = -1;
          }
        }
      }
    }
  }
  
  
  public String getFileName()
  {
    return m_fileName;
  }
  
  
  public int getLineNumber()
  {
    return m_lineNumber;
  }
  
  
  public String getClassName()
  {
    return m_declaringClass;
  }
  
  
  public String getMethodName()
  {
    return m_methodName;
  }
  
  
  public boolean isNativeMethod()
  {
    return (m_lineNumber == -2);
  }
  
  
  private boolean isCompiledCode()
  {
    return (m_lineNumber == -3);
  }
  
  
  public String toString()
  {
    // Unparsed lines are returned as read. Parsed ones are rebuilt without the tab and "at "
    // prefix, which the printers add.
    if ((m_declaringClass == null) || (m_methodName == null))
    {
      return m_originalLine;
    }
    
    return 
      (
        ((m_declaringClass != null)? m_declaringClass : "(Unknown Class)") + "." +
        ((m_methodName != null)?     m_methodName     : "(Unknown Method)") +
        
        (
          (isNativeMethod())?
            "(Native Method)" :
            (
              (isCompiledCode())?
                "(Compiled Code)" :
                (
                  ((m_fileName != null) && (m_lineNumber >= 0))?
                    "(" + m_fileName + ":" + m_lineNumber + ")" :
                    ((m_fileName != null)? "(" + m_fileName + ")" : "(Unknown Source)")
                )
            )
        )
      )
    ;
  }
  
  
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    
    if (!(obj instanceof ThrowableStackTraceElement))
    {
      return false;
    }
    
    ThrowableStackTraceElement e = (ThrowableStackTraceElement)obj;
    
    // An element without a class or method compares by its original line. A parsed one compares by
    // class, method, file and line, even when the original texts differ.
    if ((m_declaringClass == null) || (m_methodName == null))
    {
      return eq(e.m_originalLine, m_originalLine);
    }
    
    return eq(e.m_declaringClass, m_declaringClass) &&
            (e.m_lineNumber == m_lineNumber) && 
           eq(m_methodName, e.m_methodName) &&
           eq(m_fileName, e.m_fileName);
  }
  
  
  private static boolean eq(Object a, Object b)
  {
    return (a == b) || ((a != null) && a.equals(b));
  }
  
  
  public int hashCode()
  {
    // Only the parsed fields feed the hash, so every unparsed element hashes to -1 (0, then 0,
    // then 31 * 0 + -1), which agrees with equals.
    int result = 31 * ((m_declaringClass != null)?
      m_declaringClass.hashCode() : 0) + 
        ((m_methodName != null)? m_methodName.hashCode() : 0);
      
    result = 31 * result + ((m_fileName == null)? 0 : m_fileName.hashCode());
    result = 31 * result + m_lineNumber;
    
    return result;
  }
  
  
  private String m_declaringClass;
  private String m_methodName;
  private String m_fileName;
  private int    m_lineNumber = -1;
  private String m_originalLine;

}
