/*
 * Opaque holder for a native ALCdevice pointer; it never frees memory, and getCPtr maps null to
 * address 0.
 */
package com.norvaza.openal_mob;

public class SWIGTYPE_p_ALCdevice_struct {
  private transient long swigCPtr;

  protected SWIGTYPE_p_ALCdevice_struct(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_ALCdevice_struct() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_ALCdevice_struct obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
