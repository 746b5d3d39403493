/*
 * Maps native configuration-key integers to Java instances by name and value, with swigToEnum
 * turning an int from native code back into an instance.
 */
package com.norvaza.openal_mob;

public final class MOB_ConfigKey {

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MOB_ConfigKey swigToEnum(int swigValue) {
    // The fast path assumes a value equals its array index; otherwise a linear scan runs, and an
    // unmatched value throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MOB_ConfigKey.class + " with value " + swigValue);
  }

  private MOB_ConfigKey(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MOB_ConfigKey(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Resets the counter so an unnumbered instance declared next continues from here, e.g. value 5
    // gives the next one 6.
    swigNext = swigValue+1;
  }

  private MOB_ConfigKey(String swigName, MOB_ConfigKey swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static MOB_ConfigKey[] swigValues = new MOB_ConfigKey[0];
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
