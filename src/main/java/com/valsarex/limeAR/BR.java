/*
 * Holds the integer ids of bindable properties used by the data-binding code; textRes is 1, and 0
 * stands for all properties.
 */
package com.valsarex.limeAR;

public class BR {
  public static final int _all = 0;

  public static final int textRes = 1;
}
