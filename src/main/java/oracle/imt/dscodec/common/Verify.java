package oracle.imt.dscodec.common;

/**
 * Static assertion helpers. Every check either returns normally or throws: VerificationFailedError
 * for verify and fail calls, IllegalArgumentException for checkArg and failArg,
 * IllegalStateException for checkState and failState. All throwing is gated on DEBUG_LEVEL.
 */
public final class Verify
{
private static final int DEBUG_NONE = 0;
private static final int DEBUG_FATAL = 1;
private static final int DEBUG_ERROR = 2;
private static final int DEBUG_DEBUG = 3;
private static final int DEBUG_MAXIMUM = 4;
/**
 * Every gate in this class tests DEBUG_LEVEL >= DEBUG_FATAL. Setting this to DEBUG_NONE makes
 * every fail, check and verify call return silently, and checkArgNotNull then passes null through.
 */
private static final int DEBUG_LEVEL = DEBUG_FATAL;

private Verify()
    {
    // private constructor to prevent direct instantiation by client
    }

/**
 * Fails with a VerificationFailedError when the condition is false.
 *
 * @param msg message to report on failure
 * @param condition test for true
 */
public static final void verifyTrue(String msg, boolean condition)
    {
    // A null msg is allowed. It reaches VerificationFailedError unchanged.
    if (condition == false)
        {
        fail(msg);
        }
    }
public static final void verifyTrue(boolean condition)
    {
    Verify.verifyTrue(null, condition);
    }

/**
 * All failure paths funnel through here. With DEBUG_LEVEL below DEBUG_FATAL this returns normally,
 * so callers must not assume control stops after a fail call.
 */
public static final void fail(String msg)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        throw new VerificationFailedError(msg);
        }
    }

public static final void fail(Throwable originator)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        throw new VerificationFailedError(originator);
        }
    }

public static final void fail(String msg, Throwable originator)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        throw new VerificationFailedError(msg, originator);
        }
    }

public static final void fail()
    {
    // The cast picks the String overload. A bare null would be ambiguous between fail(String) and
    // fail(Throwable) and would not compile.
    Verify.fail((String) null);
    }

/**
 * Tests that the two objects are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected first object passed in by the user
 * @param actual second object passed in by the user
 */
public static final void verifyEquals(String msg, Object expected, Object actual)
    {
    // Two nulls count as equal through the reference test. A null expected with a non-null actual
    // skips equals() and fails. A non-null expected compared with a null actual is decided by
    // expected.equals(null).
    if (expected == actual ||
        (expected != null && expected.equals(actual)) )
        {
        return;
        }
    else
        {
        failNotEquals(msg, expected, actual);
        }
    }

/**
 * Tests that the two objects are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param expected first object passed in by the user
 * @param actual second object passed in by the user
 */
public static final void verifyEquals(Object expected, Object actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that the two doubles are equal. If they are not a VerificationFailedError
 * is thrown.
 */
public static final void verifyEquals(String msg, double expected, double actual, double delta)
    {
    // handle infinity specially since subtracting two infinite values gives NaN and
    // the following test fails
    if (Double.isInfinite(expected))
        {
        // Exact comparison is needed here. For example, POSITIVE_INFINITY minus POSITIVE_INFINITY
        // is NaN, and NaN <= delta is false, so the delta test would reject equal infinities.
        if (expected != actual)
            {
            failNotEquals(msg, new Double(expected), new Double(actual));
            }
        }
    else if (!(Math.abs(expected-actual) <= delta)) // Because comparison with NaN always returns false
        {
        failNotEquals(msg, new Double(expected), new Double(actual));
        }
    }

/**
 * Tests that the two doubles are equal.
 */
public static final void verifyEquals(double expected, double actual, double delta)
    {
    Verify.verifyEquals(null, expected, actual, delta);
    }

/**
 * Tests that the two floats are equal. If they are not a VerificationFailedError
 * is thrown.
 */
public static final void verifyEquals(String msg, float expected, float actual, float delta)
    {
    // handle infinity specially since subtracting two infinite values gives NaN and
    // the following test fails
    if (Float.isInfinite(expected))
        {
        // Same infinity handling as the double version. Float.POSITIVE_INFINITY passes only when
        // actual is also positive infinity.
        if (expected != actual)
            {
            failNotEquals(msg, new Float(expected), new Float(actual));
            }
        }
    else if (!(Math.abs(expected-actual) <= delta))
        {
        failNotEquals(msg, new Float(expected), new Float(actual));
        }
    }

/**
 * Tests that the two floats are equal.
 */
public static final void verifyEquals(float expected, float actual, float delta)
    {
    Verify.verifyEquals(null, expected, actual, delta);
    }

/**
 * Tests that two longs are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected long value passed in by the user
 * @param actual long value passed in by the user
 */
public static final void verifyEquals(String msg, long expected, long actual)
    {
    if (expected != actual)
        {
        failNotEquals(msg, new Long(expected), new Long(actual));
        }
    }

/**
 * Tests that two longs are equal.
 */
public static final void verifyEquals(long expected, long actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that two booleans are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected boolean value passed in by the user
 * @param actual boolean value passed in by the user
 */
public static final void verifyEquals(String msg, boolean expected, boolean actual)
    {
    if (expected != actual)
        {
        failNotEquals(msg, new Boolean(expected), new Boolean(actual));
        }
    }

/**
 * Tests that two booleans are equal.
 */
public static final void verifyEquals(boolean expected, boolean actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that two bytes are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected byte value passed in by the user
 * @param actual byte value passed in by the user
 */
public static final void verifyEquals(String msg, byte expected, byte actual)
    {
    if (expected != actual)
        {
        failNotEquals(msg, new Byte(expected), new Byte(actual));
        }
    }

/**
 * Tests that two bytes are equal.
 */
public static final void verifyEquals(byte expected, byte actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that two chars are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected char value passed in by the user
 * @param actual char value passed in by the user
 */
public static final void verifyEquals(String msg, char expected, char actual)
    {
    if (expected != actual)
        {
        failNotEquals(msg, new Character(expected), new Character(actual));
        }
    }

/**
 * Tests that two chars are equal.
 */
public static final void verifyEquals(char expected, char actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that two shorts are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected short value passed in by the user
 * @param actual short value passed in by the user
 */
public static final void verifyEquals(String msg, short expected, short actual)
    {
    if (expected != actual)
        {
        failNotEquals(msg, new Short(expected), new Short(actual));
        }
    }

/**
 * Tests that two shorts are equal.
 */
public static final void verifyEquals(short expected, short actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that two ints are equal. If they are not a VerificationFailedError is thrown.
 *
 * @param msg message printed when equals assertion fails
 * @param expected int value passed in by the user
 * @param actual int value passed in by the user
 */
public static final void verifyEquals(String msg, int expected, int actual)
    {
    if (expected != actual)
        {
        failNotEquals(msg, new Integer(expected), new Integer(actual));
        }
    }

/**
 * Checks actual > cons. The constraint comes first and the value second, which is the reverse of
 * the natural reading. For example, verifyGT(msg, 5, 7) passes and verifyGT(msg, 5, 5) fails.
 */
public static final void verifyGT(String msg, int cons, int actual)
    {
    // The failing condition is the complement of the required relation: <= for GT, < for GTE, >=
    // for LT and > for LTE. The same pattern holds in every overload below.
    if (actual <= cons)
        {
        // failNumericCompare takes actual before cons, the reverse of this method's parameter
        // order. The arguments are swapped on purpose here.
        failNumericCompare(msg, ">", new Integer(actual), new Integer(cons));
        }
    }
public static final void verifyGTE(String msg, int cons, int actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Integer(actual), new Integer(cons));
        }
    }
public static final void verifyLT(String msg, int cons, int actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Integer(actual), new Integer(cons));
        }
    }
public static final void verifyLTE(String msg, int cons, int actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Integer(actual), new Integer(cons));
        }
    }

public static final void verifyGT(int cons, int actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(int cons, int actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(int cons, int actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(int cons, int actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

/**
 * Tests that a long compares as required against a constraint.
 */
public static final void verifyGT(String msg, long cons, long actual)
    {
    if (actual <= cons)
        {
        failNumericCompare(msg, ">", new Long(actual), new Long(cons));
        }
    }
public static final void verifyGTE(String msg, long cons, long actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Long(actual), new Long(cons));
        }
    }
public static final void verifyLT(String msg, long cons, long actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Long(actual), new Long(cons));
        }
    }
public static final void verifyLTE(String msg, long cons, long actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Long(actual), new Long(cons));
        }
    }

public static final void verifyGT(long cons, long actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(long cons, long actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(long cons, long actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(long cons, long actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

/**
 * With a NaN in either value, every comparison is false. verifyGT and verifyGTE therefore fail,
 * while verifyLT and verifyLTE pass, because their failure tests are >= and > and those are also
 * false.
 */
public static final void verifyGT(String msg, double cons, double actual)
    {
    if (actual <= cons)
        {
        failNumericCompare(msg, ">", new Double(actual), new Double(cons));
        }
    }
public static final void verifyGTE(String msg, double cons, double actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Double(actual), new Double(cons));
        }
    }
public static final void verifyLT(String msg, double cons, double actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Double(actual), new Double(cons));
        }
    }
public static final void verifyLTE(String msg, double cons, double actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Double(actual), new Double(cons));
        }
    }

public static final void verifyGT(double cons, double actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(double cons, double actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(double cons, double actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(double cons, double actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

public static final void verifyGT(String msg, short cons, short actual)
    {
    if (actual <= cons)
        {
        failNumericCompare(msg, ">", new Short(actual), new Short(cons));
        }
    }
public static final void verifyGTE(String msg, short cons, short actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Short(actual), new Short(cons));
        }
    }
public static final void verifyLT(String msg, short cons, short actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Short(actual), new Short(cons));
        }
    }
public static final void verifyLTE(String msg, short cons, short actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Short(actual), new Short(cons));
        }
    }

public static final void verifyGT(short cons, short actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(short cons, short actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(short cons, short actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(short cons, short actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

public static final void verifyGT(String msg, byte cons, byte actual)
    {
    if (actual <= cons)
        {
        failNumericCompare(msg, ">", new Byte(actual), new Byte(cons));
        }
    }
public static final void verifyGTE(String msg, byte cons, byte actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Byte(actual), new Byte(cons));
        }
    }
public static final void verifyLT(String msg, byte cons, byte actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Byte(actual), new Byte(cons));
        }
    }
public static final void verifyLTE(String msg, byte cons, byte actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Byte(actual), new Byte(cons));
        }
    }

public static final void verifyGT(byte cons, byte actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(byte cons, byte actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(byte cons, byte actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(byte cons, byte actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

/**
 * Float comparisons have the same NaN asymmetry as the double versions.
 */
public static final void verifyGT(String msg, float cons, float actual)
    {
    if (actual <= cons)
        {
        failNumericCompare(msg, ">", new Float(actual), new Float(cons));
        }
    }
public static final void verifyGTE(String msg, float cons, float actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Float(actual), new Float(cons));
        }
    }
public static final void verifyLT(String msg, float cons, float actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Float(actual), new Float(cons));
        }
    }
public static final void verifyLTE(String msg, float cons, float actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Float(actual), new Float(cons));
        }
    }

public static final void verifyGT(float cons, float actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(float cons, float actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(float cons, float actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(float cons, float actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

public static final void verifyGT(String msg, char cons, char actual)
    {
    if (actual <= cons)
        {
        failNumericCompare(msg, ">", new Character(actual), new Character(cons));
        }
    }
public static final void verifyGTE(String msg, char cons, char actual)
    {
    if (actual < cons)
        {
        failNumericCompare(msg, ">=", new Character(actual), new Character(cons));
        }
    }
public static final void verifyLT(String msg, char cons, char actual)
    {
    if (actual >= cons)
        {
        failNumericCompare(msg, "<", new Character(actual), new Character(cons));
        }
    }
public static final void verifyLTE(String msg, char cons, char actual)
    {
    if (actual > cons)
        {
        failNumericCompare(msg, "<=", new Character(actual), new Character(cons));
        }
    }

public static final void verifyGT(char cons, char actual)
    {
    Verify.verifyGT(null, cons, actual);
    }
public static final void verifyGTE(char cons, char actual)
    {
    Verify.verifyGTE(null, cons, actual);
    }
public static final void verifyLT(char cons, char actual)
    {
    Verify.verifyLT(null, cons, actual);
    }
public static final void verifyLTE(char cons, char actual)
    {
    Verify.verifyLTE(null, cons, actual);
    }

/**
 * Tests that two ints are equal.
 */
public static final void verifyEquals(int expected, int actual)
    {
    Verify.verifyEquals(null, expected, actual);
    }

/**
 * Tests that an object isn't null. If it is a VerificationFailedError is thrown.
 *
 * @param anObject object passed in by the user
 */
public static final void verifyNotNull(Object anObject)
    {
    Verify.verifyNotNull(null, anObject);
    }

public static final void verifyNotNull(String msg, Object anObject)
    {
    // A null msg is passed through to fail(String), as in verifyTrue.
    Verify.verifyTrue(msg, anObject != null);
    }

public static final void verifyNull(Object anObject)
    {
    Verify.verifyNull(null, anObject);
    }

public static final void verifyNull(String msg, Object anObject)
    {
    Verify.verifyTrue(msg, anObject == null);
    }

/**
 * Tests that two objects refer to the same object. If they are not
 * a VerificationFailedError is thrown.
 *
 * @param msg message printed when verifySame fails
 * @param expected Object the user supplied
 * @param actual Object the user supplied
 */
public static final void verifySame(String msg, Object expected, Object actual)
    {
    // Only reference identity counts here. Equal but distinct objects fail, and two nulls pass.
    if (expected == actual)
        {
        return;
        }
    else
        {
        failNotSame(msg, expected, actual);
        }
    }

/**
 * Tests that two objects refer to the same object. If they are not
 * a VerificationFailedError is thrown.
 *
 * @param expected Object the user supplied
 * @param actual Object the user supplied
 */
public static final void verifySame(Object expected, Object actual)
    {
    Verify.verifySame(null, expected, actual);
    }

private static final void failNotEquals(String msg, Object expected, Object actual)
    {
    String formatted = "";
    if (msg != null)
        formatted= msg + " ";
    // For example, with msg "size", expected 3 and actual 4, the text is "size expected:<3> but
    // was:<4>". Null values print as "null".
    fail(formatted + "expected:<"+expected+"> but was:<"+actual+">");
    }

private static final void failNumericCompare(String msg, String opStr, Object actual, Object cons)
    {
    String formatted = "";
    if (msg != null)
        formatted = msg + " ";
    // For example, verifyGT("count", 5, 2) produces "count expected:actual >[5] but actual==[2]".
    fail(formatted + "expected:actual " + opStr + "[" + cons + "] but actual==[" + actual +"]");
    }

/**
 * Fails with a message saying the two objects are not the same.
 */
private static final void failNotSame(String msg, Object expected, Object actual)
    {
    String formatted= "";
    if (msg != null)
        formatted= msg + " ";
    // The objects are not included in the message. Only the optional msg prefix identifies the
    // failure.
    fail(formatted + "expected same");
    }

public static final void checkArg(boolean argIsValid, String failureMsg)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        if (argIsValid == false)
            {
            throw new IllegalArgumentException(failureMsg);
            }
        }
    }

public static final String checkArgNotNull(String nm, String argName)
    {
    // The cast back to String always succeeds, because the Object overload returns its argument
    // unchanged.
    return ((String) checkArgNotNull((Object) nm, argName));
    }

/**
 * Returns its argument so a check can be written inline in an assignment. The exception message is
 * argName followed by " cannot be null".
 */
public static final Object checkArgNotNull(Object nm, String argName)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        if (nm == null)
            {
            throw new IllegalArgumentException(argName + " cannot be null");
            }
        }
    return (nm);
    }

public static final void checkState(boolean stateValid)
    {
    checkState(stateValid, null);
    }

/**
 * Throw an IllegalStateException if the input check fails
 * @param stateValid boolean value which is the condition of the check
 * @param failureMsg the message carried by the exception
 */
public static final void checkState(boolean stateValid, String failureMsg)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        if (stateValid == false)
            {
            // A null failureMsg uses the no-argument constructor, so the exception carries no
            // message.
            if (failureMsg != null)
                {
                throw new IllegalStateException(failureMsg);
                }
            else
                {
                throw new IllegalStateException();
                }
            }
        }
    }

public static final void failState()
    {
    failState(null);
    }

public static final void failState(String failureMsg)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        if (failureMsg != null)
            {
            throw new IllegalStateException(failureMsg);
            }
        else
            {
            throw new IllegalStateException();
            }
        }
    }

public static final void failArg(String failureMsg)
    {
    if (DEBUG_LEVEL >= DEBUG_FATAL)
        {
        throw new IllegalArgumentException(failureMsg);
        }
    }
}
