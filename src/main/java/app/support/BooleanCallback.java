/*
 * Callback that hands a single changed boolean value to its receiver.
 */
package app.support;

public abstract interface BooleanCallback
{
  public abstract void onChanged(boolean value);
}
