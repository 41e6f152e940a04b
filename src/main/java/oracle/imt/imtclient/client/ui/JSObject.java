/*
 * Reaches netscape.javascript.JSObject and JSException only through reflection, so the class
 * compiles and loads without that library on the compile path. The static initializer resolves
 * both classes and their methods once and stores them in shared static fields that every instance
 * uses. Each instance holds one underlying script object. Calls unwrap JSObject arguments, invoke
 * the stored Method on the underlying object, and wrap the result again. Exceptions are turned
 * into runtime exceptions by wrapExceptionIfNeeded. If any lookup fails, class initialization
 * fails and no method can be used.
 */
package oracle.imt.imtclient.client.ui;

import java.applet.Applet;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JSObject {

    /**
     * Lets a non-runtime exception travel as unchecked; every override delegates to
     * m_origException, so that field must be set for them to work.
     */
    public static class WrappedException extends RuntimeException {
        protected Exception m_origException;

        protected WrappedException(Exception e) {
            m_origException = e;
        }

        /**
         * Unwraps the other side too, so two wrappers around the same exception compare equal, and
         * a wrapper equals its bare original.
         */
        public boolean equals(Object obj) {
            return m_origException.equals(obj instanceof WrappedException ? ((WrappedException) obj).m_origException : obj);
        }

        /**
         * The RuntimeException constructor calls this before m_origException is assigned, so the
         * null branch is the one taken during construction.
         */
        public Throwable fillInStackTrace() {
            return m_origException == null ? super.fillInStackTrace() : m_origException.fillInStackTrace();
        }

        public String getLocalizedMessage() {
            return m_origException.getLocalizedMessage();
        }

        public String getMessage() {
            return m_origException.getMessage();
        }

        public int hashCode() {
            return m_origException.hashCode();
        }

        public void printStackTrace() {
            m_origException.printStackTrace();
        }

        public String toString() {
            return m_origException.toString();
        }
    } // static class WrappedException

    protected static Class s_jsObjectClass;
    protected static Class s_jsExceptionClass;
    protected static Method s_jsGetWindowMethod;
    protected static Method s_jsGetMemberMethod;
    protected static Method s_jsEvalMethod;
    protected static Method s_jsCallMethod;
    protected static Method s_jsSetMemberMethod;
    protected static Method s_jsRemoveMemberMethod;
    protected Object m_nnJSObject; // Underlying netscape.javascript.JSObject object.

    /**
     * Rejecting null keeps every delegating method free to dereference m_nnJSObject.
     */
    protected JSObject(Object netscapeJSObject) {
        if (netscapeJSObject == null) {
            throw new NullPointerException();
        }
        m_nnJSObject = netscapeJSObject;
    }

    /**
     * Unwrapping the argument makes a wrapper equal to another wrapper around the same object, and
     * to that bare object itself.
     */
    public boolean equals(Object obj) {
        return m_nnJSObject.equals(unwrapObjectIfNeeded(obj));
    }

    public int hashCode() {
        return m_nnJSObject.hashCode();
    }

    /**
     * The reflected getWindow is static, hence the null receiver. A null window gives null, not an
     * empty wrapper; here InvocationTargetException is not caught separately, so it reaches the
     * general catch and is rethrown as a WrappedException.
     */
    public static JSObject getWindow(Applet applet) {
        try {
            Object[] args = { applet };
            Object netscapeJSObject = s_jsGetWindowMethod.invoke(null, args);
            return (netscapeJSObject != null ? new JSObject(netscapeJSObject) : null);
        } catch (IllegalAccessException impossible) {
            return null;
        } catch (IllegalArgumentException impossible) {
            return null;
        } catch (Exception e) {
            throw wrapExceptionIfNeeded(e);
        }
    }

    /**
     * Unlike getWindow, an InvocationTargetException here, raised when the script side throws,
     * yields null instead of an exception.
     */
    public Object getMember(String member) {
        try {
            Object[] args = { member };
            return wrapObjectIfNeeded(s_jsGetMemberMethod.invoke(m_nnJSObject, args));
        } catch (IllegalAccessException impossible) {
            return null;
        } catch (IllegalArgumentException impossible) {
            return null;
        } catch (InvocationTargetException impossible) {
            return null;
        } catch (Exception e) {
            throw wrapExceptionIfNeeded(e);
        }
    }

    /**
     * methodArgs is changed in place: for example [wrapperA, "x"] becomes [underlyingA, "x"] and
     * stays that way for the caller. It is then passed as the single Object[] parameter of the
     * reflected call.
     */
    public Object call(String methodName, Object[] methodArgs) {
        unwrapObjectArrayIfNeeded(methodArgs);
        try {
            Object[] args = { methodName, methodArgs };
            return wrapObjectIfNeeded(s_jsCallMethod.invoke(m_nnJSObject, args));
        } catch (IllegalAccessException impossible) {
            return null;
        } catch (IllegalArgumentException impossible) {
            return null;
        } catch (InvocationTargetException impossible) {
            return null;
        } catch (Exception e) {
            throw wrapExceptionIfNeeded(e);
        }
    }

    protected final void unwrapObjectArrayIfNeeded(Object[] objs) {
        if (objs == null)
            return;

        int count = objs.length;
        for (int x = 0; x < count; ++x)
            objs[x] = unwrapObjectIfNeeded(objs[x]);
    }

    /**
     * Hands the script layer its own objects back. A JSException yields the exception it wrapped.
     */
    protected final Object unwrapObjectIfNeeded(Object o) {
        if (o instanceof JSObject)
            return ((JSObject) o).m_nnJSObject;
        if (o instanceof JSException)
            return ((JSException) o).m_origException;
        return o; // Keep the original object...
    }

    /**
     * Results that are script objects become JSObject, and script exceptions become JSException;
     * strings, numbers and null pass through, because isInstance(null) is false.
     */
    public static final Object wrapObjectIfNeeded(Object o) {
        if (s_jsObjectClass.isInstance(o))
            return new JSObject(o);
        if (s_jsExceptionClass.isInstance(o))
            return wrapExceptionIfNeeded((Exception) o);
        return o;
    }

    /**
     * Order matters: a script exception is checked first and becomes JSException. Any other
     * checked exception, such as IOException, becomes WrappedException. An IllegalStateException
     * is returned as is.
     */
    protected static final RuntimeException wrapExceptionIfNeeded(Exception e) {
        if (s_jsExceptionClass.isInstance(e))
            return new JSException(e);
        if (!(e instanceof RuntimeException))
            return new WrappedException(e);
        return (RuntimeException) e;
    }

    public Object eval(String method) {
        try {
            Object[] args = { method };
            return wrapObjectIfNeeded(s_jsEvalMethod.invoke(m_nnJSObject, args));
        } catch (IllegalAccessException impossible) {
            return null;
        } catch (IllegalArgumentException impossible) {
            return null;
        } catch (InvocationTargetException impossible) {
            return null;
        } catch (Exception e) {
            throw wrapExceptionIfNeeded(e);
        }
    }

    /**
     * These operations always throw, whatever the arguments.
     */
    public Object getSlot(int index) {
        throw new RuntimeException("Not supported.");
    }

    public void removeMember(String name) {
        throw new RuntimeException("Not supported.");
    }

    /**
     * value is passed through without unwrapping. Access, argument and invocation errors are
     * swallowed, so the call returns normally with no sign of failure.
     */
    public void setMember(String name, Object value) {
        try {
            Object[] args = { name, value };
            s_jsSetMemberMethod.invoke(m_nnJSObject, args);
        } catch (IllegalAccessException impossible) {
        } catch (IllegalArgumentException impossible) {
        } catch (InvocationTargetException impossible) {
        } catch (Exception e) {
            throw wrapExceptionIfNeeded(e);
        }
    }

    public void setSlot(int index, Object value) {
        throw new RuntimeException("Not supported.");
    }

    /**
     * Always throws, so usable instances come only from the protected wrapping constructor.
     */
    public JSObject() {
        throw new RuntimeException("iMeeting: Constructor JSObject() with no argument, is not implemented in Netscape!");
    }

    public String toString() {
        try {
            return m_nnJSObject.toString();
        } catch (Exception e) {
            throw wrapExceptionIfNeeded(e);
        }
    }

    static {
        // Any failure, from a missing class or method or from anything else thrown, becomes
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        try {
            s_jsObjectClass = Class.forName("netscape.javascript.JSObject");
            s_jsExceptionClass = Class.forName("netscape.javascript.JSException");

            Class stringClass = String.class;
            Class appletClass = Applet.class;
            Class objectClass = Object.class;
            Class objectArrayClass = (new Object[0]).getClass();

            // Parameter type arrays are reused for each method lookup.
            Class[] methodSingleArg = new Class[1];
            // Slot contents are switched between lookups: [Applet] for getWindow, then [String]
            // for three methods, then [String, Object[]] for call, then [String, Object] for
            // setMember, so reordering these lines changes the signatures being looked up.
            Class[] methodDualArgs = new Class[2];
            try {
                methodSingleArg[0] = appletClass;
                s_jsGetWindowMethod = s_jsObjectClass.getMethod("getWindow", methodSingleArg);
                methodSingleArg[0] = stringClass;
                s_jsGetMemberMethod = s_jsObjectClass.getMethod("getMember", methodSingleArg);
                s_jsEvalMethod = s_jsObjectClass.getMethod("eval", methodSingleArg);
                s_jsRemoveMemberMethod = s_jsObjectClass.getMethod("removeMember", methodSingleArg);
                methodDualArgs[0] = stringClass;
                methodDualArgs[1] = objectArrayClass;
                s_jsCallMethod = s_jsObjectClass.getMethod("call", methodDualArgs);
                methodDualArgs[1] = objectClass;
                s_jsSetMemberMethod = s_jsObjectClass.getMethod("setMember", methodDualArgs);
            } catch (NoSuchMethodException e) {
                throw new ExceptionInInitializerError(e);
            }
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        } catch (Error e) {
            throw new ExceptionInInitializerError(e);
        }
    }

} // class JSObject
