package oracle.imt.lib.base;

/** The Assert class provides assertion type operations required by IMT  */
public final class Assert
{

private Assert()
{

}

/*****************************************************************************
  ASSERTIONS
 *****************************************************************************/

public static final void assertTrue(String message,boolean condition)
    {
    // A false condition always throws AssertionFailedError, an Error, so ordinary catch blocks for
    // Exception will not stop it.
    if (!condition)
        fail(message);
    }
public static final void assertTrue(boolean condition)
    {
    // The cast picks the String overload; a null message gives a failure with no text.
    assertTrue((String)null, condition);
    }
public static final void fail(String message)
    {
    throw new AssertionFailedError(message);
    }

public static final void fail(Throwable thrown)
    {
    throw new AssertionFailedError(thrown);
    }

public static final void fail(String message,Throwable thrown)
    {
    throw new AssertionFailedError(message, thrown);
    }

public static final void fail()
    {
    fail((String)null);
    }
public static final void assertEquals(String message, Object expected, Object actual)
    {
    // Identical references, including two nulls, pass before equals is called, so a null expected
    // only fails when actual is not null.
    if (expected == actual) return;
    else if ((expected == null) || !expected.equals(actual))
        failNotEquals(message, expected, actual);
    }

public static final void assertEquals(Object expected, Object actual) {
    assertEquals((String)null, expected, actual);
}

    /**
     * Asserts that two doubles are equal to within a positive delta.
     */
    public static final void assertEquals(String message, double expected, double actual, double delta)
    {
        // Infinities need exact matching because infinity minus infinity is NaN, which no delta
        // would accept.
        if (Double.isInfinite(expected))
        {
            if (expected != actual)
            {
                failNotEquals(message, new Double(expected), new Double(actual));
            }
        }
        else if (!(Math.abs(expected-actual) <= delta)) // note: !(x<=y) handles NaN properly
            failNotEquals(message, new Double(expected), new Double(actual));
    }

    /**
     * Asserts that two doubles are equal to within a positive delta.
     */
    public static final void assertEquals(double expected, double actual, double delta) {
        assertEquals((String)null, expected, actual, delta);
    }

    /**
     * Asserts that two floats are equal to within a positive delta.
     */
    public static final void assertEquals(String message, float expected, float actual, float delta)
    {
        if (Float.isInfinite(expected))
        {
            if (expected != actual)
            {
                failNotEquals(message, new Float(expected), new Float(actual));
            }
        }
        else if (!(Math.abs(expected-actual) <= delta))
            failNotEquals(message, new Float(expected), new Float(actual));
    }
    /**
     * Asserts that two floats are equal to within a positive delta.
     */
    public static final void assertEquals(float expected, float actual, float delta) {
        assertEquals((String)null, expected, actual, delta);
    }
    /**
     * Asserts that two longs are equal.
     */
    public static final void assertEquals(String message, long expected, long actual) {
        // The wrapper objects are only built on failure, to feed the message text.
        if (expected != actual) failNotEquals(message, new Long(expected), new Long(actual));
    }
    /**
     * Asserts that two longs are equal.
     */
    public static final void assertEquals(long expected, long actual) {
        assertEquals((String)null, expected, actual);
    }
    /**
     * Asserts that two booleans are equal.
     */
    public static final void assertEquals(String message, boolean expected, boolean actual) {
        if (expected != actual) failNotEquals(message, new Boolean(expected), new Boolean(actual));
    }

    /**
     * Asserts that two booleans are equal.
     */
    public static final void assertEquals(boolean expected, boolean actual) {
        assertEquals((String)null, expected, actual);
    }

    /**
     * Asserts that two bytes are equal.
     */
    public static final void assertEquals(String message, byte expected, byte actual) {
        if (expected != actual) failNotEquals(message, new Byte(expected), new Byte(actual));
    }

    /**
     * Asserts that two bytes are equal.
     */
    public static final void assertEquals(byte expected, byte actual) {
        assertEquals((String)null, expected, actual);
    }

    /**
     * Asserts that two chars are equal.
     */
    public static final void assertEquals(String message, char expected, char actual) {
        if (expected != actual) failNotEquals(message, new Character(expected), new Character(actual));
    }

    /**
     * Asserts that two chars are equal.
     */
    public static final void assertEquals(char expected, char actual) {
        assertEquals((String)null, expected, actual);
    }

    /**
     * Asserts that two shorts are equal.
     */
    public static final void assertEquals(String message, short expected, short actual) {
        if (expected != actual) failNotEquals(message, new Short(expected), new Short(actual));
    }

    /**
     * Asserts that two shorts are equal.
     */
    public static final void assertEquals(short expected, short actual) {
        assertEquals((String)null, expected, actual);
    }

    /**
     * Asserts that two ints are equal.
     */
    public static final void assertEquals(String message, int expected, int actual) {
        if (expected != actual) failNotEquals(message, new Integer(expected), new Integer(actual));
    }

    /**
     * The first argument is the bound and the second the value tested, so assertGT(5, x) passes
     * only when x > 5.
     */
    public static final void assertGT(String message, int constraint,
                                      int variable)
        {
        // For the double and float forms, a NaN value or bound makes every comparison false, so
        // assertGT and assertGTE fail on NaN while assertLT and assertLTE pass.
        if (variable <= constraint) {
            // failNumericCompare takes the value before the bound, the reverse of this method's
            // own order.
            failNumericCompare(message, ">", new Integer(variable), new Integer(constraint));
          }
        }

    public static final void assertGTE(String message, int constraint,
                                       int variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Integer(variable), new Integer(constraint));
          }
        }

    public static final void assertLT(String message, int constraint,
                                      int variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Integer(variable), new Integer(constraint));
          }
        }

    public static final void assertLTE(String message, int constraint,
                                       int variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Integer(variable), new Integer(constraint));
          }
        }


    public static final void assertGT(int constraint, int variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(int constraint, int variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(int constraint, int variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(int constraint, int variable) {
        assertLTE((String)null, constraint, variable);
    }

    /**
     * The long forms behave like the int ones; calls with mixed int and long arguments resolve
     * here through widening.
     */
    public static final void assertGT(String message, long constraint,
                                      long variable)
        {
        if (variable <= constraint) {
            failNumericCompare(message, ">", new Long(variable), new Long(constraint));
          }
        }

    public static final void assertGTE(String message, long constraint,
                                       long variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Long(variable), new Long(constraint));
          }
        }

    public static final void assertLT(String message, long constraint,
                                      long variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Long(variable), new Long(constraint));
          }
        }

    public static final void assertLTE(String message, long constraint,
                                       long variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Long(variable), new Long(constraint));
          }
        }


    public static final void assertGT(long constraint, long variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(long constraint, long variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(long constraint, long variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(long constraint, long variable) {
        assertLTE((String)null, constraint, variable);
    }

    public static final void assertGT(String message, double constraint,
                                      double variable)
        {
        if (variable <= constraint) {
            failNumericCompare(message, ">", new Double(variable), new Double(constraint));
          }
        }

    public static final void assertGTE(String message, double constraint,
                                       double variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Double(variable), new Double(constraint));
          }
        }

    public static final void assertLT(String message, double constraint,
                                      double variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Double(variable), new Double(constraint));
          }
        }

    public static final void assertLTE(String message, double constraint,
                                       double variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Double(variable), new Double(constraint));
          }
        }


    public static final void assertGT(double constraint, double variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(double constraint, double variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(double constraint, double variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(double constraint, double variable) {
        assertLTE((String)null, constraint, variable);
    }

    public static final void assertGT(String message, short constraint,
                                      short variable)
        {
        if (variable <= constraint) {
            failNumericCompare(message, ">", new Short(variable), new Short(constraint));
          }
        }

    public static final void assertGTE(String message, short constraint,
                                       short variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Short(variable), new Short(constraint));
          }
        }

    public static final void assertLT(String message, short constraint,
                                      short variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Short(variable), new Short(constraint));
          }
        }

    public static final void assertLTE(String message, short constraint,
                                       short variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Short(variable), new Short(constraint));
          }
        }


    public static final void assertGT(short constraint, short variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(short constraint, short variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(short constraint, short variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(short constraint, short variable) {
        assertLTE((String)null, constraint, variable);
    }

    public static final void assertGT(String message, byte constraint,
                                      byte variable)
        {
        if (variable <= constraint) {
            failNumericCompare(message, ">", new Byte(variable), new Byte(constraint));
          }
        }

    public static final void assertGTE(String message, byte constraint,
                                       byte variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Byte(variable), new Byte(constraint));
          }
        }

    public static final void assertLT(String message, byte constraint,
                                      byte variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Byte(variable), new Byte(constraint));
          }
        }

    public static final void assertLTE(String message, byte constraint,
                                       byte variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Byte(variable), new Byte(constraint));
          }
        }


    public static final void assertGT(byte constraint, byte variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(byte constraint, byte variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(byte constraint, byte variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(byte constraint, byte variable) {
        assertLTE((String)null, constraint, variable);
    }

    public static final void assertGT(String message, float constraint,
                                      float variable)
        {
        if (variable <= constraint) {
            failNumericCompare(message, ">", new Float(variable), new Float(constraint));
          }
        }

    public static final void assertGTE(String message, float constraint,
                                       float variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Float(variable), new Float(constraint));
          }
        }

    public static final void assertLT(String message, float constraint,
                                      float variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Float(variable), new Float(constraint));
          }
        }

    public static final void assertLTE(String message, float constraint,
                                       float variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Float(variable), new Float(constraint));
          }
        }


    public static final void assertGT(float constraint, float variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(float constraint, float variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(float constraint, float variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(float constraint, float variable) {
        assertLTE((String)null, constraint, variable);
    }

    /**
     * The char forms compare code units numerically, not by locale order.
     */
    public static final void assertGT(String message, char constraint,
                                      char variable)
        {
        if (variable <= constraint) {
            failNumericCompare(message, ">", new Character(variable), new Character(constraint));
          }
        }

    public static final void assertGTE(String message, char constraint,
                                       char variable)
        {
        if (variable < constraint) {
            failNumericCompare(message, ">=", new Character(variable), new Character(constraint));
          }
        }

    public static final void assertLT(String message, char constraint,
                                      char variable)
        {
        if (variable >= constraint) {
            failNumericCompare(message, "<", new Character(variable), new Character(constraint));
          }
        }

    public static final void assertLTE(String message, char constraint,
                                       char variable)
        {
        if (variable > constraint) {
            failNumericCompare(message, "<=", new Character(variable), new Character(constraint));
          }
        }

    public static final void assertGT(char constraint, char variable) {
        assertGT((String)null, constraint, variable);
    }
    public static final void assertGTE(char constraint, char variable) {
        assertGTE((String)null, constraint, variable);
    }
    public static final void assertLT(char constraint, char variable) {
        assertLT((String)null, constraint, variable);
    }
    public static final void assertLTE(char constraint, char variable) {
        assertLTE((String)null, constraint, variable);
    }
    /**
     * Asserts that two ints are equal.
     */
    public static final void assertEquals(int expected, int actual) {
        assertEquals((String)null, expected, actual);
    }

    /**
     * Asserts that an object isn't null.
     */
    public static final void assertNotNull(Object object) { assertNotNull(null, object); }
    /**
     * Asserts that an object isn't null. You can supply an optional message
     * that will be displayed if the assertion fails.
     */
    public static final void assertNotNull(String message, Object object) { assertTrue(message, object != null); }

    /**
     * Asserts that an object is null
     */
    public static final void assertNull(Object object) { assertNull(null, object); }
    /**
     * Asserts that an object is null. You can supply an optional message that
     * will be displayed if the assertion fails.
     */
    public static final void assertNull(String message, Object object) { assertTrue(message, object == null); }

    /**
     * Asserts that two objects refer to the same object. If they are not
     * an AssertionFailedError is thrown.
     */
    public static final void assertSame(String message, Object expected, Object actual) {
        // Only reference identity counts here; equal but distinct objects fail.
        if (expected == actual)  return;
        failNotSame(message, expected, actual);
    }

    /**
     * Asserts that two objects refer to the same object. If they are not
     * an AssertionFailedError is thrown.
     */
    public static final void assertSame(Object expected, Object actual) { assertSame((String)null, expected, actual); }



    /**
     * A non-null message is followed by one space before the details, e.g. "sum expected:<3> but
     * was:<4>"; a null message leaves only the details.
     */
    private static final void failNotEquals(String message, Object expected, Object actual) {
        String formatted= "";
        if (message != null)
            formatted= message+" ";
        fail(formatted+"expected:<"+expected+"> but was:<"+actual+">");
    }

    /**
     * The text names the operator with the bound first, e.g. "expected:actual >[5] but
     * actual==[2]".
     */
    private static final void failNumericCompare(String message, String operator, Object actual, Object constraint) {
        String formatted= "";
        if (message != null)
            formatted= message+" ";
        fail(formatted+"expected:actual "+operator+"["+constraint+"] but actual==["+actual+"]");
    }

    /**
     * Neither object shows up in the text, only the optional message and "expected same".
     */
    private static final void failNotSame(String message, Object expected, Object actual) {
        String formatted= "";
        if (message != null)
            formatted= message+" ";
        fail(formatted+"expected same");
    }

/*****************************************************************************
  ARGUMENT CHECKING
 *****************************************************************************/

/**
 * Checks an argument for validity. If it is valid as determined
 * by the boolean true being passed in as the first argument, then
 * the method does nothing and returns with no error. If it is not
 * valid then an IllegalArgumentException is thrown with the failure
 * message passed in as the second argument being the message of the
 * exception.
 */
public static final void checkArg(boolean argIsValid, String failureMsg)

    {
    // Unlike assertTrue, this throws IllegalArgumentException, a RuntimeException that callers are
    // able to catch.
    if (!argIsValid)

        {
        throw new IllegalArgumentException(failureMsg);

        }
    }

public static final String checkArgNotNull(String arg,String argName)

    {
    // The cast back to String always succeeds, because the same reference is returned.
    return (String) checkArgNotNull((Object)arg,argName);
    }

public static final Object checkArgNotNull(Object arg,String argName)

    {
    // The message is argName followed by " cannot be null"; a null argName reads "null cannot be
    // null".
    if (arg == null)

        {
        throw new IllegalArgumentException(argName + " cannot be null");
        }

    // The argument is handed back so the check can be written inline in an assignment.
    return arg;
    }

/*****************************************************************************
  STATE CHECKING
 *****************************************************************************/

/**
 * Checks an object's state for validity. If it is valid as determined
 * by the boolean true being passed in as the first argument, then
 * the method does nothing and returns with no error. If it is not
 * valid then an IllegalStateException is thrown. Note that since the
 * message for this exception isn't defined by the caller, no message
 * is used if the client doesn't specify one. Presumably, a good
 * interface documented how it should be called would indicate the
 * existence of the asserts shown in the code that are checking states.
 */
public static final void checkState(boolean stateValid)

    {
    checkState(stateValid, null);
    }

/**
 * Checks an object's state for validity. If it is valid as determined
 * by the boolean true being passed in as the first argument, then
 * the method does nothing and returns with no error. If it is not
 * valid then an IllegalStateException is thrown with the failure
 * message passed in as the second argument being the message of the
 * exception. Note that since the message for this exception isn't defined
 * by the caller, no message is used if the client doesn't specify one.
 * Presumably, a good interface documented how it should be called would
 * indicate the existence of the asserts shown in the code that are checking
 * states.
 */
public static final void checkState(boolean stateValid, String failureMsg)

    {

    if (!stateValid)
        {
        // A null message gives an exception without text rather than one reading "null".
        throw failureMsg != null ? new IllegalStateException(failureMsg)
                                 : new IllegalStateException();
        }
    }

/**
 * Fails an object's state for validity. Throws an IllegalStateException
 * every time it is called. Note that since the message for this exception
 * isn't defined by the caller, no message is used if the client doesn't
 * specify one...Presumably, a good interface documented how it should be
 * called would indicate the existence of the asserts shown in the code that are checking
 * states.
 */
public static final void failState()
    {
    failState(null);
    }
/**
 * Fails an object's state for validity. Throws an IllegalStateException
 * every time it is called. The failureMsg passed in as the first argument
 * being the message of the exception. Note that since the message for
 * this exception isn't defined by the caller, no message is used if the
 * client doesn't specify one...Presumably, a good
 * interface documented how it should be called would indicate the
 * existence of the asserts shown in the code that are checking
 * states.
 */
public static final void failState(String failureMsg)

    {
    throw failureMsg != null ? new IllegalStateException(failureMsg)
                             : new IllegalStateException();
    }

/**
 * Throws an illegal argument exception indicating that the argument
 * passed in violates the constraints and is therefore invalid. This method does not return.
 */
public static final void failArg(String failureMsg)

    {
    // Declared void even though it always throws, so callers still need a return or throw after
    // it.
    throw new IllegalArgumentException(failureMsg);
    }

}
