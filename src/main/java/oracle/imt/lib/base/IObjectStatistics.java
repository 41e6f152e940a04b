/*
 * Interface whose implementors accept objects one at a time through addObject.
 */
package oracle.imt.lib.base;

public interface IObjectStatistics
{
  public void addObject(Object o);
}
