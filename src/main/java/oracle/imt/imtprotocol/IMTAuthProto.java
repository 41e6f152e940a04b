/*
 * Declares the shared constants of an authentication exchange: a header size, a token auth type,
 * and short codes 0 to 6 for its message steps and failure kinds.
 */
package oracle.imt.imtprotocol;

public abstract interface IMTAuthProto
{
   public static final int HEADER_SIZE = 11;
   public static final int TOKEN_AUTH_TYPE = 0;

   public static final short CLBPROTO_AUTH_INITIAL_REQUEST = 0;

   public static final short CLBPROTO_AUTH_CHALLENGE = 1;

   public static final short CLBPROTO_AUTH_RESPONSE = 2;

   public static final short CLBPROTO_AUTH_SUCCESS = 3;

   public static final short CLBPROTO_AUTH_FAILURE = 4;

   /**
    * Shares the value 0 with CLBPROTO_AUTH_INITIAL_REQUEST, so the number alone cannot tell the
    * two apart.
    */
   public static final short CLBPROTO_UNDEFINED_FAILURE = 0;

   public static final short CLBPROTO_AUTHR_FAILURE = 5;

   public static final short CLBPROTO_AUTHR_NO_RECONNECT_FAILURE = 6;
}
