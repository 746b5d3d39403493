/*
 * A Java handle on a native configuration value with string, int, uint and float fields; each
 * getter and setter forwards to OpenAL_MOBJNI with the stored address.
 */
package com.norvaza.openal_mob;

public class MOB_ConfigValue {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MOB_ConfigValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MOB_ConfigValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Only an owning handle frees native memory; a borrowed one from
   * MOB_ConfigKeyValue_Struct.getValue just drops its address. Clearing the flag first makes
   * repeated calls and finalize harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OpenAL_MOBJNI.delete_MOB_ConfigValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStringVal(String value) {
    OpenAL_MOBJNI.MOB_ConfigValue_stringVal_set(swigCPtr, this, value);
  }

  public String getStringVal() {
    return OpenAL_MOBJNI.MOB_ConfigValue_stringVal_get(swigCPtr, this);
  }

  public void setIntVal(int value) {
    OpenAL_MOBJNI.MOB_ConfigValue_intVal_set(swigCPtr, this, value);
  }

  public int getIntVal() {
    return OpenAL_MOBJNI.MOB_ConfigValue_intVal_get(swigCPtr, this);
  }

  public void setUintVal(long value) {
    OpenAL_MOBJNI.MOB_ConfigValue_uintVal_set(swigCPtr, this, value);
  }

  public long getUintVal() {
    return OpenAL_MOBJNI.MOB_ConfigValue_uintVal_get(swigCPtr, this);
  }

  public void setFloatVal(float value) {
    OpenAL_MOBJNI.MOB_ConfigValue_floatVal_set(swigCPtr, this, value);
  }

  public float getFloatVal() {
    return OpenAL_MOBJNI.MOB_ConfigValue_floatVal_get(swigCPtr, this);
  }

  public MOB_ConfigValue() {
    // A value built here owns its native allocation and frees it on delete or finalization.
    this(OpenAL_MOBJNI.new_MOB_ConfigValue(), true);
  }

}
