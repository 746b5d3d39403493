/*
 * A Java handle on a native key/value struct: the key and value accessors forward to OpenAL_MOBJNI
 * with the stored native address, and delete frees the struct only when this handle owns it.
 */
package com.norvaza.openal_mob;

public class MOB_ConfigKeyValue_Struct {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MOB_ConfigKeyValue_Struct(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MOB_ConfigKeyValue_Struct obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address is zeroed, so a second call or a
   * later finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OpenAL_MOBJNI.delete_MOB_ConfigKeyValue_Struct(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKey(MOB_ConfigKey value) {
    OpenAL_MOBJNI.MOB_ConfigKeyValue_Struct_key_set(swigCPtr, this, value.swigValue());
  }

  public MOB_ConfigKey getKey() {
    return MOB_ConfigKey.swigToEnum(OpenAL_MOBJNI.MOB_ConfigKeyValue_Struct_key_get(swigCPtr, this));
  }

  public void setValue(MOB_ConfigValue value) {
    OpenAL_MOBJNI.MOB_ConfigKeyValue_Struct_value_set(swigCPtr, this, MOB_ConfigValue.getCPtr(value), value);
  }

  public MOB_ConfigValue getValue() {
    long cPtr = OpenAL_MOBJNI.MOB_ConfigKeyValue_Struct_value_get(swigCPtr, this);
    // The returned wrapper does not own its memory, which lives inside this struct, so deleting it
    // frees nothing.
    return (cPtr == 0) ? null : new MOB_ConfigValue(cPtr, false);
  }

  public MOB_ConfigKeyValue_Struct() {
    this(OpenAL_MOBJNI.new_MOB_ConfigKeyValue_Struct(), true);
  }

}
