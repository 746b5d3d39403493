/*
 * Gives Java code the OpenAL and ALC calls through native memory: a caller allocates a native
 * array with a new_...Arr method, fills it with the matching _setitem method, and passes its
 * wrapper to an al or alc call, which receives the address from getCPtr. Values that OpenAL writes
 * into such an array are fetched through intP_value and uintP_value, which return a Java int or
 * long. Before the al calls act, a device is opened with alcOpenDevice, a context is created on it
 * with alcCreateContext and made current with alcMakeContextCurrent.
 */
package com.norvaza.openal_mob;

/**
 * Module class of the OpenAL binding: static wrappers that turn the typed pointers into native
 * addresses for OpenAL_MOBJNI and wrap the addresses it returns; a 0 address comes back as null.
 */
public class OpenAL_MOB implements OpenAL_MOBConstants {
  public static SWIGTYPE_p_int new_intArr(int nelements) {
    long cPtr = OpenAL_MOBJNI.new_intArr(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static void intArr_setitem(SWIGTYPE_p_int ary, int index, int value) {
    OpenAL_MOBJNI.intArr_setitem(SWIGTYPE_p_int.getCPtr(ary), index, value);
  }

  public static void delete_intArr(SWIGTYPE_p_int ary) {
    OpenAL_MOBJNI.delete_intArr(SWIGTYPE_p_int.getCPtr(ary));
  }

  public static SWIGTYPE_p_unsigned_int new_uintArr(int nelements) {
    long cPtr = OpenAL_MOBJNI.new_uintArr(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public static SWIGTYPE_p_signed_char new_byteArr(int nelements) {
    long cPtr = OpenAL_MOBJNI.new_byteArr(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_signed_char(cPtr, false);
  }

  public static void byteArr_setitem(SWIGTYPE_p_signed_char ary, int index, byte value) {
    OpenAL_MOBJNI.byteArr_setitem(SWIGTYPE_p_signed_char.getCPtr(ary), index, value);
  }

  public static SWIGTYPE_p_float new_floatArr(int nelements) {
    long cPtr = OpenAL_MOBJNI.new_floatArr(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public static void delete_floatArr(SWIGTYPE_p_float ary) {
    OpenAL_MOBJNI.delete_floatArr(SWIGTYPE_p_float.getCPtr(ary));
  }

  public static void floatArr_setitem(SWIGTYPE_p_float ary, int index, float value) {
    OpenAL_MOBJNI.floatArr_setitem(SWIGTYPE_p_float.getCPtr(ary), index, value);
  }

  public static int intP_value(SWIGTYPE_p_int obj) {
    return OpenAL_MOBJNI.intP_value(SWIGTYPE_p_int.getCPtr(obj));
  }

  public static long uintP_value(SWIGTYPE_p_unsigned_int obj) {
    return OpenAL_MOBJNI.uintP_value(SWIGTYPE_p_unsigned_int.getCPtr(obj));
  }

  /**
   * Gives the same address typed as a void pointer, so a byte array filled with byteArr_setitem
   * can be the data of alBufferData.
   */
  public static SWIGTYPE_p_void byteToVoid(SWIGTYPE_p_signed_char x) {
    long cPtr = OpenAL_MOBJNI.byteToVoid(SWIGTYPE_p_signed_char.getCPtr(x));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Returns the error recorded since the previous call and clears it, 0 meaning no error, so it is
   * read right after the call being checked.
   */
  public static int alGetError() {
    return OpenAL_MOBJNI.alGetError();
  }

  /**
   * OpenAL writes n new buffer names into buffers, which needs room for n items, such as
   * new_uintArr(n); a name comes back as a long through uintP_value because names are unsigned
   * 32-bit values.
   */
  public static void alGenBuffers(int n, SWIGTYPE_p_unsigned_int buffers) {
    OpenAL_MOBJNI.alGenBuffers(n, SWIGTYPE_p_unsigned_int.getCPtr(buffers));
  }

  public static void alDeleteBuffers(int n, SWIGTYPE_p_unsigned_int buffers) {
    OpenAL_MOBJNI.alDeleteBuffers(n, SWIGTYPE_p_unsigned_int.getCPtr(buffers));
  }

  /**
   * The OpenAL boolean arrives as a char: 0 is false, anything else true.
   */
  public static char alIsBuffer(long buffer) {
    return OpenAL_MOBJNI.alIsBuffer(buffer);
  }

  /**
   * size is the length of data in bytes and freq the sample rate in Hz; for example one second of
   * 16-bit mono at 44100 Hz is 88200 bytes.
   */
  public static void alBufferData(long buffer, int format, SWIGTYPE_p_void data, int size, int freq) {
    OpenAL_MOBJNI.alBufferData(buffer, format, SWIGTYPE_p_void.getCPtr(data), size, freq);
  }

  public static void alGetBufferi(long buffer, int param, SWIGTYPE_p_int value) {
    OpenAL_MOBJNI.alGetBufferi(buffer, param, SWIGTYPE_p_int.getCPtr(value));
  }

  public static void alGenSources(int n, SWIGTYPE_p_unsigned_int sources) {
    OpenAL_MOBJNI.alGenSources(n, SWIGTYPE_p_unsigned_int.getCPtr(sources));
  }

  public static void alDeleteSources(int n, SWIGTYPE_p_unsigned_int sources) {
    OpenAL_MOBJNI.alDeleteSources(n, SWIGTYPE_p_unsigned_int.getCPtr(sources));
  }

  public static char alIsSource(long source) {
    return OpenAL_MOBJNI.alIsSource(source);
  }

  public static void alSourcef(long source, int param, float value) {
    OpenAL_MOBJNI.alSourcef(source, param, value);
  }

  /**
   * values must point at as many floats as param takes, for example three for a source position,
   * set with floatArr_setitem.
   */
  public static void alSourcefv(long source, int param, SWIGTYPE_p_float values) {
    OpenAL_MOBJNI.alSourcefv(source, param, SWIGTYPE_p_float.getCPtr(values));
  }

  public static void alSourcei(long source, int param, int value) {
    OpenAL_MOBJNI.alSourcei(source, param, value);
  }

  public static void alGetSourcei(long source, int param, SWIGTYPE_p_int value) {
    OpenAL_MOBJNI.alGetSourcei(source, param, SWIGTYPE_p_int.getCPtr(value));
  }

  public static void alSourcePlay(long source) {
    OpenAL_MOBJNI.alSourcePlay(source);
  }

  public static void alSourceStop(long source) {
    OpenAL_MOBJNI.alSourceStop(source);
  }

  public static SWIGTYPE_p_ALCdevice_struct alcOpenDevice(String devicename) {
    long cPtr = OpenAL_MOBJNI.alcOpenDevice(devicename);
    return (cPtr == 0) ? null : new SWIGTYPE_p_ALCdevice_struct(cPtr, false);
  }

  /**
   * attrlist is a 0-terminated int list of attribute and value pairs.
   */
  public static SWIGTYPE_p_ALCcontext_struct alcCreateContext(SWIGTYPE_p_ALCdevice_struct device, SWIGTYPE_p_int attrlist) {
    long cPtr = OpenAL_MOBJNI.alcCreateContext(SWIGTYPE_p_ALCdevice_struct.getCPtr(device), SWIGTYPE_p_int.getCPtr(attrlist));
    return (cPtr == 0) ? null : new SWIGTYPE_p_ALCcontext_struct(cPtr, false);
  }

  public static char alcMakeContextCurrent(SWIGTYPE_p_ALCcontext_struct context) {
    return OpenAL_MOBJNI.alcMakeContextCurrent(SWIGTYPE_p_ALCcontext_struct.getCPtr(context));
  }

  public static SWIGTYPE_p_ALCcontext_struct alcGetCurrentContext() {
    long cPtr = OpenAL_MOBJNI.alcGetCurrentContext();
    return (cPtr == 0) ? null : new SWIGTYPE_p_ALCcontext_struct(cPtr, false);
  }

  /**
   * The context stops processing changes until alcProcessContext is called with it.
   */
  public static void alcSuspendContext(SWIGTYPE_p_ALCcontext_struct context) {
    OpenAL_MOBJNI.alcSuspendContext(SWIGTYPE_p_ALCcontext_struct.getCPtr(context));
  }

  public static void alcProcessContext(SWIGTYPE_p_ALCcontext_struct context) {
    OpenAL_MOBJNI.alcProcessContext(SWIGTYPE_p_ALCcontext_struct.getCPtr(context));
  }

}
