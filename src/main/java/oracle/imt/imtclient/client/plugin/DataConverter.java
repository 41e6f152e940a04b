package oracle.imt.imtclient.client.plugin;

import java.util.StringTokenizer;

/**
 * Converts between arrays and the flat strings exchanged with the page scripts.
 */
public class DataConverter
{
  /**
   * Fields are public and not final, so either delimiter can be replaced at run time.
   */
  public static String DELIMITER      = "^:$";
  public static String JS_DELIMITER   = "^:$";
  
  
/** 
 * Changes a string of 1's and 0's into a boolean array, where '1' maps
 * to true and any other character to false.
 * 
 * @param str  String of 1's and 0's
 * @return boolean array
 */
  public static boolean[] stringToBooleanArray(String str)
  {
    // A null string throws NullPointerException; an empty one gives an empty array.
    int strLen = str.length();
    boolean[] boolArr = new boolean[strLen];

    for (int i = strLen - 1 ; i >= 0 ; i--)
    {
      if (str.charAt(i) == '1')
      {
        boolArr[i] = true;
      }
      else
      {
        boolArr[i] = false;
      }
    }
    
    return boolArr;
  }
  
  /** 
   * Changes a string of single-digit integers into an integer array,
   * one element per character.
   * 
   * @param str  String representing an array of integers
   * @return integer array, or null if the string is null or empty
   */
    public static int[] stringToIntArray(String str)
    {
      // Every character must be a decimal digit or parseInt throws NumberFormatException; e.g.
      // "307" gives {3,0,7}.
      if(str != null && str != "" && str.length() != 0)
      {
        int strLen = str.length();
        int[] intArr = new int[strLen];
    
        for (int i = strLen - 1 ; i >= 0 ; i--)
        {
          intArr[i] =  Integer.parseInt(str.substring(i, i + 1));
        }
        
        return intArr;
      }
      else
      {
        return null;
      }
    }  

    
    /** 
     * Changes a string into an integer array of the numeric values
     * of its characters.
     * 
     * @param str  String representing an array of integers
     * @return integer array of values
     */
      public static int[] stringToIntValArray(String str)
      {
        int strLen = str.length();
        int[] intArr = new int[strLen];
   
        for (int i = strLen - 1 ; i >= 0 ; i--)
        {
          // Letters map too, e.g. 'a' gives 10; characters with no numeric value give -1.
          intArr[i] =  Character.getNumericValue(str.charAt(i));
        }
        
        return intArr;
      }  


  /** 
   * Changes a string of integers separated by the given delimiter
   * into an integer array.
   * 
   * @param str  String representing an array of integers
   * @param delim  delimiter characters
   * @return integer array, or null if the string is null or empty
   */
    public static int[] stringToIntArray(String str, String delim)
    {
      // StringTokenizer treats delim as a set of single characters, not a sequence, and skips
      // empty fields; "1,,2" with "," gives {1,2}.
      if(str != null && str != "" && str.length() != 0)
      {     
        StringTokenizer st = new StringTokenizer(str, delim);
        
        int size = st.countTokens();
        int[] intArr = new int[size];
    
        for (int i = 0 ; i < size ; i++)
        {
          intArr[i] =  Integer.parseInt((String)st.nextElement());
        }
        
        return intArr;
      }
      else
      {
        return null;
      }
    }
    
    /**
     * Convert a given string into a String array, splitting on the whole
     * delimiter sequence.
     * 
     * @param str
     * @param delim
     * 
     * @return
     */
    public static String[] stringToStringArray(String str, String delim)
    {
      // Empty delim throws at delimiters[del]; null str or delim throws NullPointerException.
      char[] delimiters = delim.toCharArray();
      
      // Delimiter characters are returned as tokens so the whole sequence can be matched in order.
      StringTokenizer st = new StringTokenizer(str, delim, true);
      
      int size = st.countTokens();
      
      // One extra slot for the trailing string
      String[] strArr = new String[size + 1];

      String currentToken;
      // Counts how many leading characters of the delimiter sequence have matched so far.
      int del = 0;
      int stringNumber = 0;
      
      boolean newString = true;
            
    
      for (int i = 0 ; i < size ; i++)
      {
        currentToken = st.nextToken();
        
        //If the current token isn't the same as the delimiter
        if(!currentToken.equals(String.valueOf(delimiters[del])))
        {
          //If we're at the start of the line
          if(newString)
          {
            strArr[stringNumber] = "";
            newString = false;
          }

          //Add any delimiters to the start of the string
          for(int counter = 0; counter < del; counter++)
            strArr[stringNumber] += delimiters[counter];

          //Reset the delimiter position, or restart it if the token
          //begins a new delimiter sequence
          del = (del > 0 && currentToken.equals(String.valueOf(delimiters[0]))) ? 1 : 0;

          //Otherwise add the token
          if(del == 0)
            strArr[stringNumber] += currentToken;
        }
        else
        {        
          //Otherwise we've found a delimiter
          //Increment the delimiter counter
          del++;
          //Wrap round if we've counted more then there are
          //in the delimiters string
          del = del % delimiters.length;
          
          //If we've matched a delimiter sequence
          if(del == 0)
          {
            //An empty string when nothing came before the delimiter
            if(newString)
              strArr[stringNumber] = "";
            //Then start a new string
            newString = true;
            //Increase the string number
            stringNumber++;
          }
        }
      }
      
      //If the last token completed a delimiter sequence, the last
      //string is empty
      if(newString)
        strArr[stringNumber] = "";

      //Append any partially matched delimiter characters
      for(int counter = 0; counter < del; counter++)
        strArr[stringNumber] += delimiters[counter];
      
      // Converts the last index into a count of strings.
      stringNumber++;
      
      //Copy the string into a smaller array to store the total
      //number of strings
      String[] finalArr = new String[stringNumber];
 
      // "a^:$b" with "^:$" gives {"a","b"}; a partial match such as "a^:b" stays inside the string
      // as "a^:b"; an empty str gives {""}.
      for(int counter = 0; counter < finalArr.length; counter++)
        finalArr[counter] = strArr[counter];
      
      return finalArr;
    }
  
  
  /** 
   * Changes a boolean array into a string of 1's and 0's, where true
   * maps to '1' and false to '0'.
   * 
   * @param boolArr   Array of booleans
   * @return string of 1's and 0's
   */

  public static String booleanArrayToString(boolean[] boolArr)
  {    
    // A null array throws NullPointerException.
    int arrSize = boolArr.length;
    StringBuffer out = new StringBuffer(arrSize);

    for (int i = 0; i < arrSize; i++)
    {
      if (boolArr[i])
        out.append('1');
      else
        out.append('0');
    }
    
    return new String(out);
  }
  
  /** 
   * Changes an integer array into a string of its values without
   * a delimiter.
   * 
   * @param intArr   Array of ints
   * @return string representing the int type info
   */
    public static String intArrayToString(int[] intArr)
    {    
      return intArrayToString(intArr, null);
    }

    /**
     * A null array gives null; an empty one gives "". Without a delimiter, multi-digit values run
     * together, e.g. {12,3} gives "123".
     */
    public static String intArrayToString(int[] intArr, String delim)
    {    
      StringBuffer out = new StringBuffer();
      if(intArr == null)
        return null;
      int arrSize = intArr.length;
      
      if(arrSize > 0)
      {
          if(delim != null)
          {
            out.append(intArr[0]);
            for (int i = 1; i < arrSize; i++)
            {
              out.append(delim);
              out.append(intArr[i]);
            }
          }
          else
          {
            for (int i = 0; i < arrSize; i++)
            {
              out.append(intArr[i]);
            }
          }
      }
      
      return out.toString();
    }
    
    /** 
    * Changes an String array into a string.  Basically, a string is created 
    * by separating names by the proper delimiter based upon the array size.
    * 
    * @param strArr   Array of Strings
    * @return string representing the string type info
    */
     
  public static String stringArrayToString(String[] strArr, String delim)
  {
    // A null entry is written as "null"; a null array throws NullPointerException.
    int arrSize = strArr.length;
    StringBuffer out = new StringBuffer();
      
    for (int i = 0; i < arrSize; i++)
    {
      if(i != 0)
        out.append(delim);
      
      out.append(strArr[i]);
    }

    return out.toString();
  }
  
}
