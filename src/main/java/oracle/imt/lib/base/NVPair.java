/*
 * Holds a name string and a value string, built either directly or by splitting text at its first
 * separator character, and joins them back with a separator in toString. equals and hashCode both
 * use both strings. toString() output parses back to an equal pair whenever the name contains no
 * '='.
 */
package oracle.imt.lib.base;

public class NVPair
{
    public NVPair(String name, String value)
    {
        m_name  = Assert.checkArgNotNull(name, "name");
        m_value = Assert.checkArgNotNull(value, "value");
    }

    public String getName()
    {
        return m_name;
    }
    public String getValue()
    {
        return m_value;
    }
    
    /**
     * This implementation is symmetrical with regard to paired objects which are not NVPairs.
     * 
     * @param o
     * @return true if o is an NVPair with equal name and value
     */
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NVPair)) {
            return false;
        }
        final NVPair otherPair = (NVPair) o;
        return m_name.equals(otherPair.m_name) && m_value.equals(otherPair.m_value);
    }

    public int hashCode()
    {
        return m_name.hashCode() + m_value.hashCode();
    }

    public String toString(char separatorChar)
    {
        return m_name + separatorChar + m_value;
    }

    public String toString()
    {
        return toString('=');
    }

    public NVPair(String s)
        throws NVPairFormatException
    {
        this(s, '=');
    }

    public NVPair(String s, int separatorChar)
        throws NVPairFormatException
    {
        if (s == null) {
            throw new NVPairFormatException("null");
        }
        // Splits at the first separator only, so "a=b=c" gives name "a" and value "b=c", and "=x"
        // gives an empty name.
        int equalPos = s.indexOf(separatorChar);
        if (equalPos == -1) {
            throw new NVPairFormatException(s);
        }
        m_name = s.substring(0, equalPos);
        m_value = s.substring(equalPos + 1);
    }

    private String m_name, m_value;
}
