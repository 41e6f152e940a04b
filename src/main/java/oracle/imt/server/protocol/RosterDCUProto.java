/*
 * Defines roster approval states, message types, item change kinds and the type tags for variant
 * values.
 */
package oracle.imt.server.protocol;

public abstract interface RosterDCUProto
{
  public static final int APPROVAL_DENIED = 0;
  public static final int APPROVAL_REQUESTED = -1;
  /**
   * Kept apart from 0 and -1, so the default differs from both a denial and a pending request.
   */
  public static final int APPROVAL_DEFAULT = -286331154;
  public static final int TYPE_ROSTER_UPDATE = 0;
  public static final int TYPE_ROSTER_REQUEST_PERM = 1;
  public static final int TYPE_ROSTER_CANCEL_REQUEST_PERM = 2;
  public static final int TYPE_ROSTER_GRANT_PERM = 3;
  public static final int TYPE_ROSTER_REVOKE_PERM = 4;
  public static final int TYPE_ROSTER_SET_PROP = 5;
  public static final int TYPE_ROSTER_SET_CLIENT_PROP = 6;
  /**
   * Change kinds are distinct powers of two, so several can be combined as bits in one value.
   */
  public static final int ROSTER_ITEM_ADDED = 1;
  public static final int ROSTER_ITEM_MODIFIED = 2;
  public static final int ROSTER_ITEM_DELETED = 4;
  public static final int VARIANT_TYPE_NULL = 0;
  public static final int VARIANT_TYPE_STRING = 1;
  public static final int VARIANT_TYPE_NUMBER = 2;
  public static final int VARIANT_TYPE_ARRAY = 3;
}
