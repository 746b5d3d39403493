/*
 * Native calls are answered in Java: each alloc hands out the next long address from 0x1000, and
 * MEMORY maps it back to the array, struct or device object put there, so a pointer is only a map
 * key. Buffer and source names come from one counter shared by both kinds, starting at 1. Most AL
 * calls are synchronized and report failure through one latched error code, which alGetError
 * returns and clears.
 */
package com.norvaza.openal_mob;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/*
 * Stand-in for the native OpenAL library behind the binding (libopenal_mob), in plain Java: the
 * constants of al.h, alc.h and alext.h (OpenAL Soft 1.19.1; the ALMOB_* flags, the binding's own,
 * are numbered here), the config structs, and a renderer that keeps buffers, sources and contexts
 * as Java objects behind long addresses. It makes no sound; SOURCES and BUFFERS show what would be
 * heard.
 */
public class OpenAL_MOBJNI {
  public static String ALSOFT_VERSION_get() { return "1.19.1"; }
  public static String AL_EXT_FOLDBACK_NAME_get() { return "AL_EXT_FOLDBACK"; }
  /**
   * Always 8 here, whereas C sizeof(long) is 4 on 32-bit Android ABIs.
   */
  public static int SIZEOF_LONG_get() { return 8; }
  public static int SIZEOF_LONG_LONG_get() { return 8; }
  public static int AL_INVALID_get() { return -1; }
  public static int AL_NONE_get() { return 0; }
  public static int AL_FALSE_get() { return 0; }
  public static int AL_TRUE_get() { return 1; }
  public static int AL_SOURCE_RELATIVE_get() { return 0x202; }
  public static int AL_CONE_INNER_ANGLE_get() { return 0x1001; }
  public static int AL_CONE_OUTER_ANGLE_get() { return 0x1002; }
  public static int AL_PITCH_get() { return 0x1003; }
  public static int AL_POSITION_get() { return 0x1004; }
  public static int AL_DIRECTION_get() { return 0x1005; }
  public static int AL_VELOCITY_get() { return 0x1006; }
  public static int AL_LOOPING_get() { return 0x1007; }
  public static int AL_BUFFER_get() { return 0x1009; }
  public static int AL_GAIN_get() { return 0x100A; }
  public static int AL_MIN_GAIN_get() { return 0x100D; }
  public static int AL_MAX_GAIN_get() { return 0x100E; }
  public static int AL_ORIENTATION_get() { return 0x100F; }
  public static int AL_SOURCE_STATE_get() { return 0x1010; }
  public static int AL_INITIAL_get() { return 0x1011; }
  public static int AL_PLAYING_get() { return 0x1012; }
  public static int AL_PAUSED_get() { return 0x1013; }
  public static int AL_STOPPED_get() { return 0x1014; }
  public static int AL_BUFFERS_QUEUED_get() { return 0x1015; }
  public static int AL_BUFFERS_PROCESSED_get() { return 0x1016; }
  public static int AL_REFERENCE_DISTANCE_get() { return 0x1020; }
  public static int AL_ROLLOFF_FACTOR_get() { return 0x1021; }
  public static int AL_CONE_OUTER_GAIN_get() { return 0x1022; }
  public static int AL_MAX_DISTANCE_get() { return 0x1023; }
  public static int AL_SEC_OFFSET_get() { return 0x1024; }
  public static int AL_SAMPLE_OFFSET_get() { return 0x1025; }
  public static int AL_BYTE_OFFSET_get() { return 0x1026; }
  public static int AL_SOURCE_TYPE_get() { return 0x1027; }
  public static int AL_STATIC_get() { return 0x1028; }
  public static int AL_STREAMING_get() { return 0x1029; }
  public static int AL_UNDETERMINED_get() { return 0x1030; }
  public static int AL_FORMAT_MONO8_get() { return 0x1100; }
  public static int AL_FORMAT_MONO16_get() { return 0x1101; }
  public static int AL_FORMAT_STEREO8_get() { return 0x1102; }
  public static int AL_FORMAT_STEREO16_get() { return 0x1103; }
  public static int AL_FREQUENCY_get() { return 0x2001; }
  public static int AL_BITS_get() { return 0x2002; }
  public static int AL_CHANNELS_get() { return 0x2003; }
  public static int AL_SIZE_get() { return 0x2004; }
  public static int AL_UNUSED_get() { return 0x2010; }
  public static int AL_PENDING_get() { return 0x2011; }
  public static int AL_PROCESSED_get() { return 0x2012; }
  public static int AL_NO_ERROR_get() { return 0; }
  public static int AL_INVALID_NAME_get() { return 0xA001; }
  public static int AL_INVALID_ENUM_get() { return 0xA002; }
  public static int AL_INVALID_VALUE_get() { return 0xA003; }
  public static int AL_INVALID_OPERATION_get() { return 0xA004; }
  public static int AL_OUT_OF_MEMORY_get() { return 0xA005; }
  public static int AL_VENDOR_get() { return 0xB001; }
  public static int AL_VERSION_get() { return 0xB002; }
  public static int AL_RENDERER_get() { return 0xB003; }
  public static int AL_EXTENSIONS_get() { return 0xB004; }
  public static int AL_DOPPLER_FACTOR_get() { return 0xC000; }
  public static int AL_DOPPLER_VELOCITY_get() { return 0xC001; }
  public static int AL_SPEED_OF_SOUND_get() { return 0xC003; }
  public static int AL_DISTANCE_MODEL_get() { return 0xD000; }
  public static int AL_INVERSE_DISTANCE_get() { return 0xD001; }
  public static int AL_INVERSE_DISTANCE_CLAMPED_get() { return 0xD002; }
  public static int AL_LINEAR_DISTANCE_get() { return 0xD003; }
  public static int AL_LINEAR_DISTANCE_CLAMPED_get() { return 0xD004; }
  public static int AL_EXPONENT_DISTANCE_get() { return 0xD005; }
  public static int AL_EXPONENT_DISTANCE_CLAMPED_get() { return 0xD006; }
  public static int ALC_INVALID_get() { return 0; }
  public static int ALC_VERSION_0_1_get() { return 1; }
  public static int ALC_FALSE_get() { return 0; }
  public static int ALC_TRUE_get() { return 1; }
  public static int ALC_FREQUENCY_get() { return 0x1007; }
  public static int ALC_REFRESH_get() { return 0x1008; }
  public static int ALC_SYNC_get() { return 0x1009; }
  public static int ALC_MONO_SOURCES_get() { return 0x1010; }
  public static int ALC_STEREO_SOURCES_get() { return 0x1011; }
  public static int ALC_NO_ERROR_get() { return 0; }
  public static int ALC_INVALID_DEVICE_get() { return 0xA001; }
  public static int ALC_INVALID_CONTEXT_get() { return 0xA002; }
  public static int ALC_INVALID_ENUM_get() { return 0xA003; }
  public static int ALC_INVALID_VALUE_get() { return 0xA004; }
  public static int ALC_OUT_OF_MEMORY_get() { return 0xA005; }
  public static int ALC_MAJOR_VERSION_get() { return 0x1000; }
  public static int ALC_MINOR_VERSION_get() { return 0x1001; }
  public static int ALC_ATTRIBUTES_SIZE_get() { return 0x1002; }
  public static int ALC_ALL_ATTRIBUTES_get() { return 0x1003; }
  public static int ALC_DEFAULT_DEVICE_SPECIFIER_get() { return 0x1004; }
  public static int ALC_DEVICE_SPECIFIER_get() { return 0x1005; }
  public static int ALC_EXTENSIONS_get() { return 0x1006; }
  public static int ALC_EXT_CAPTURE_get() { return 1; }
  public static int ALC_CAPTURE_DEVICE_SPECIFIER_get() { return 0x310; }
  public static int ALC_CAPTURE_DEFAULT_DEVICE_SPECIFIER_get() { return 0x311; }
  public static int ALC_CAPTURE_SAMPLES_get() { return 0x312; }
  public static int ALC_ENUMERATE_ALL_EXT_get() { return 1; }
  public static int ALC_DEFAULT_ALL_DEVICES_SPECIFIER_get() { return 0x1012; }
  public static int ALC_ALL_DEVICES_SPECIFIER_get() { return 0x1013; }
  public static int AL_LOKI_IMA_ADPCM_format_get() { return 1; }
  public static int AL_FORMAT_IMA_ADPCM_MONO16_EXT_get() { return 0x10000; }
  public static int AL_FORMAT_IMA_ADPCM_STEREO16_EXT_get() { return 0x10001; }
  public static int AL_LOKI_WAVE_format_get() { return 1; }
  public static int AL_FORMAT_WAVE_EXT_get() { return 0x10002; }
  public static int AL_EXT_vorbis_get() { return 1; }
  public static int AL_FORMAT_VORBIS_EXT_get() { return 0x10003; }
  public static int AL_LOKI_quadriphonic_get() { return 1; }
  public static int AL_FORMAT_QUAD8_LOKI_get() { return 0x10004; }
  public static int AL_FORMAT_QUAD16_LOKI_get() { return 0x10005; }
  public static int AL_EXT_float32_get() { return 1; }
  public static int AL_FORMAT_MONO_FLOAT32_get() { return 0x10010; }
  public static int AL_FORMAT_STEREO_FLOAT32_get() { return 0x10011; }
  public static int AL_EXT_double_get() { return 1; }
  public static int AL_FORMAT_MONO_DOUBLE_EXT_get() { return 0x10012; }
  public static int AL_FORMAT_STEREO_DOUBLE_EXT_get() { return 0x10013; }
  public static int AL_EXT_MULAW_get() { return 1; }
  public static int AL_FORMAT_MONO_MULAW_EXT_get() { return 0x10014; }
  public static int AL_FORMAT_STEREO_MULAW_EXT_get() { return 0x10015; }
  public static int AL_EXT_ALAW_get() { return 1; }
  public static int AL_FORMAT_MONO_ALAW_EXT_get() { return 0x10016; }
  public static int AL_FORMAT_STEREO_ALAW_EXT_get() { return 0x10017; }
  public static int ALC_LOKI_audio_channel_get() { return 1; }
  public static int ALC_CHAN_MAIN_LOKI_get() { return 0x500001; }
  public static int ALC_CHAN_PCM_LOKI_get() { return 0x500002; }
  public static int ALC_CHAN_CD_LOKI_get() { return 0x500003; }
  public static int AL_EXT_MCFORMATS_get() { return 1; }
  public static int AL_FORMAT_QUAD8_get() { return 0x1204; }
  public static int AL_FORMAT_QUAD16_get() { return 0x1205; }
  public static int AL_FORMAT_QUAD32_get() { return 0x1206; }
  public static int AL_FORMAT_REAR8_get() { return 0x1207; }
  public static int AL_FORMAT_REAR16_get() { return 0x1208; }
  public static int AL_FORMAT_REAR32_get() { return 0x1209; }
  public static int AL_FORMAT_51CHN8_get() { return 0x120A; }
  public static int AL_FORMAT_51CHN16_get() { return 0x120B; }
  public static int AL_FORMAT_51CHN32_get() { return 0x120C; }
  public static int AL_FORMAT_61CHN8_get() { return 0x120D; }
  public static int AL_FORMAT_61CHN16_get() { return 0x120E; }
  public static int AL_FORMAT_61CHN32_get() { return 0x120F; }
  public static int AL_FORMAT_71CHN8_get() { return 0x1210; }
  public static int AL_FORMAT_71CHN16_get() { return 0x1211; }
  public static int AL_FORMAT_71CHN32_get() { return 0x1212; }
  public static int AL_EXT_MULAW_MCFORMATS_get() { return 1; }
  public static int AL_FORMAT_MONO_MULAW_get() { return 0x10014; }
  public static int AL_FORMAT_STEREO_MULAW_get() { return 0x10015; }
  public static int AL_FORMAT_QUAD_MULAW_get() { return 0x10021; }
  public static int AL_FORMAT_REAR_MULAW_get() { return 0x10022; }
  public static int AL_FORMAT_51CHN_MULAW_get() { return 0x10023; }
  public static int AL_FORMAT_61CHN_MULAW_get() { return 0x10024; }
  public static int AL_FORMAT_71CHN_MULAW_get() { return 0x10025; }
  public static int AL_EXT_IMA4_get() { return 1; }
  public static int AL_FORMAT_MONO_IMA4_get() { return 0x1300; }
  public static int AL_FORMAT_STEREO_IMA4_get() { return 0x1301; }
  public static int AL_EXT_STATIC_BUFFER_get() { return 1; }
  public static int ALC_EXT_EFX_get() { return 1; }
  public static int ALC_EXT_disconnect_get() { return 1; }
  public static int ALC_CONNECTED_get() { return 0x313; }
  public static int ALC_EXT_thread_local_context_get() { return 1; }
  public static int AL_EXT_source_distance_model_get() { return 1; }
  public static int AL_SOURCE_DISTANCE_MODEL_get() { return 0x200; }
  public static int AL_SOFT_buffer_sub_data_get() { return 1; }
  public static int AL_BYTE_RW_OFFSETS_SOFT_get() { return 0x1031; }
  public static int AL_SAMPLE_RW_OFFSETS_SOFT_get() { return 0x1032; }
  public static int AL_SOFT_loop_points_get() { return 1; }
  public static int AL_LOOP_POINTS_SOFT_get() { return 0x2015; }
  public static int AL_EXT_FOLDBACK_get() { return 1; }
  public static int AL_FOLDBACK_EVENT_BLOCK_get() { return 0x4112; }
  public static int AL_FOLDBACK_EVENT_START_get() { return 0x4111; }
  public static int AL_FOLDBACK_EVENT_STOP_get() { return 0x4113; }
  public static int AL_FOLDBACK_MODE_MONO_get() { return 0x4101; }
  public static int AL_FOLDBACK_MODE_STEREO_get() { return 0x4102; }
  public static int ALC_EXT_DEDICATED_get() { return 1; }
  public static int AL_DEDICATED_GAIN_get() { return 0x0001; }
  public static int AL_EFFECT_DEDICATED_DIALOGUE_get() { return 0x9001; }
  public static int AL_EFFECT_DEDICATED_LOW_FREQUENCY_EFFECT_get() { return 0x9000; }
  public static int AL_SOFT_buffer_samples_get() { return 1; }
  public static int AL_MONO_SOFT_get() { return 0x1500; }
  public static int AL_STEREO_SOFT_get() { return 0x1501; }
  public static int AL_REAR_SOFT_get() { return 0x1502; }
  public static int AL_QUAD_SOFT_get() { return 0x1503; }
  public static int AL_5POINT1_SOFT_get() { return 0x1504; }
  public static int AL_6POINT1_SOFT_get() { return 0x1505; }
  public static int AL_7POINT1_SOFT_get() { return 0x1506; }
  public static int AL_BYTE_SOFT_get() { return 0x1400; }
  public static int AL_UNSIGNED_BYTE_SOFT_get() { return 0x1401; }
  public static int AL_SHORT_SOFT_get() { return 0x1402; }
  public static int AL_UNSIGNED_SHORT_SOFT_get() { return 0x1403; }
  public static int AL_INT_SOFT_get() { return 0x1404; }
  public static int AL_UNSIGNED_INT_SOFT_get() { return 0x1405; }
  public static int AL_FLOAT_SOFT_get() { return 0x1406; }
  public static int AL_DOUBLE_SOFT_get() { return 0x1407; }
  public static int AL_BYTE3_SOFT_get() { return 0x1408; }
  public static int AL_UNSIGNED_BYTE3_SOFT_get() { return 0x1409; }
  public static int AL_MONO8_SOFT_get() { return 0x1100; }
  public static int AL_MONO16_SOFT_get() { return 0x1101; }
  public static int AL_MONO32F_SOFT_get() { return 0x10010; }
  public static int AL_STEREO8_SOFT_get() { return 0x1102; }
  public static int AL_STEREO16_SOFT_get() { return 0x1103; }
  public static int AL_STEREO32F_SOFT_get() { return 0x10011; }
  public static int AL_QUAD8_SOFT_get() { return 0x1204; }
  public static int AL_QUAD16_SOFT_get() { return 0x1205; }
  public static int AL_QUAD32F_SOFT_get() { return 0x1206; }
  public static int AL_REAR8_SOFT_get() { return 0x1207; }
  public static int AL_REAR16_SOFT_get() { return 0x1208; }
  public static int AL_REAR32F_SOFT_get() { return 0x1209; }
  public static int AL_5POINT1_8_SOFT_get() { return 0x120A; }
  public static int AL_5POINT1_16_SOFT_get() { return 0x120B; }
  public static int AL_5POINT1_32F_SOFT_get() { return 0x120C; }
  public static int AL_6POINT1_8_SOFT_get() { return 0x120D; }
  public static int AL_6POINT1_16_SOFT_get() { return 0x120E; }
  public static int AL_6POINT1_32F_SOFT_get() { return 0x120F; }
  public static int AL_7POINT1_8_SOFT_get() { return 0x1210; }
  public static int AL_7POINT1_16_SOFT_get() { return 0x1211; }
  public static int AL_7POINT1_32F_SOFT_get() { return 0x1212; }
  public static int AL_INTERNAL_FORMAT_SOFT_get() { return 0x2008; }
  public static int AL_BYTE_LENGTH_SOFT_get() { return 0x2009; }
  public static int AL_SAMPLE_LENGTH_SOFT_get() { return 0x200A; }
  public static int AL_SEC_LENGTH_SOFT_get() { return 0x200B; }
  public static int AL_SOFT_direct_channels_get() { return 1; }
  public static int AL_DIRECT_CHANNELS_SOFT_get() { return 0x1033; }
  public static int ALC_SOFT_loopback_get() { return 1; }
  public static int ALC_FORMAT_CHANNELS_SOFT_get() { return 0x1990; }
  public static int ALC_FORMAT_TYPE_SOFT_get() { return 0x1991; }
  public static int ALC_BYTE_SOFT_get() { return 0x1400; }
  public static int ALC_UNSIGNED_BYTE_SOFT_get() { return 0x1401; }
  public static int ALC_SHORT_SOFT_get() { return 0x1402; }
  public static int ALC_UNSIGNED_SHORT_SOFT_get() { return 0x1403; }
  public static int ALC_INT_SOFT_get() { return 0x1404; }
  public static int ALC_UNSIGNED_INT_SOFT_get() { return 0x1405; }
  public static int ALC_FLOAT_SOFT_get() { return 0x1406; }
  public static int ALC_MONO_SOFT_get() { return 0x1500; }
  public static int ALC_STEREO_SOFT_get() { return 0x1501; }
  public static int ALC_QUAD_SOFT_get() { return 0x1503; }
  public static int ALC_5POINT1_SOFT_get() { return 0x1504; }
  public static int ALC_6POINT1_SOFT_get() { return 0x1505; }
  public static int ALC_7POINT1_SOFT_get() { return 0x1506; }
  public static int AL_EXT_STEREO_ANGLES_get() { return 1; }
  public static int AL_STEREO_ANGLES_get() { return 0x1030; }
  public static int AL_EXT_SOURCE_RADIUS_get() { return 1; }
  public static int AL_SOURCE_RADIUS_get() { return 0x1031; }
  public static int AL_SOFT_source_latency_get() { return 1; }
  public static int AL_SAMPLE_OFFSET_LATENCY_SOFT_get() { return 0x1200; }
  public static int AL_SEC_OFFSET_LATENCY_SOFT_get() { return 0x1201; }
  public static int ALMOB_UNIQUE_NAMES_get() { return 1; }
  public static int ALMOB_REMOVE_CONFLICTS_get() { return 2; }

  /** Native memory: each address stands for the Java object put there. */
  private static final Map<Long, Object> MEMORY = new ConcurrentHashMap<>();
  private static final AtomicLong nextAddress = new AtomicLong(0x1000);

  private static long alloc(Object object) {
    long address = nextAddress.getAndIncrement();
    MEMORY.put(address, object);
    return address;
  }

  @SuppressWarnings("unchecked")
  private static <T> T at(long address) { return (T) MEMORY.get(address); }

  public static long new_intArr(int n) { return alloc(new int[n]); }
  public static void intArr_setitem(long ary, int index, int value) { ((int[]) at(ary))[index] = value; }
  public static int intP_value(long p) { return ((int[]) at(p))[0]; }
  public static void delete_intArr(long ary) { MEMORY.remove(ary); }
  public static long new_uintArr(int n) { return alloc(new int[n]); }
  public static long uintP_value(long p) { return ((int[]) at(p))[0] & 0xFFFFFFFFL; }
  public static long new_byteArr(int n) { return alloc(new byte[n]); }
  public static void byteArr_setitem(long ary, int index, byte value) { ((byte[]) at(ary))[index] = value; }
  public static long new_floatArr(int n) { return alloc(new float[n]); }
  public static void delete_floatArr(long ary) { MEMORY.remove(ary); }
  public static void floatArr_setitem(long ary, int index, float value) { ((float[]) at(ary))[index] = value; }
  public static long byteToVoid(long p) { return p; }

  /** struct MOB_ConfigValue */
  private static class ConfigValue { String stringVal; int intVal; long uintVal; float floatVal; }

  /** struct MOB_ConfigKeyValue_Struct: the value is held inside it, at its own address. */
  private static class ConfigKeyValue { int key; long value = alloc(new ConfigValue()); }

  public static long new_MOB_ConfigValue() { return alloc(new ConfigValue()); }
  public static void delete_MOB_ConfigValue(long p) { MEMORY.remove(p); }
  public static void MOB_ConfigValue_stringVal_set(long p, MOB_ConfigValue self, String v) { ((ConfigValue) at(p)).stringVal = v; }
  public static String MOB_ConfigValue_stringVal_get(long p, MOB_ConfigValue self) { return ((ConfigValue) at(p)).stringVal; }
  public static void MOB_ConfigValue_intVal_set(long p, MOB_ConfigValue self, int v) { ((ConfigValue) at(p)).intVal = v; }
  public static int MOB_ConfigValue_intVal_get(long p, MOB_ConfigValue self) { return ((ConfigValue) at(p)).intVal; }
  public static void MOB_ConfigValue_uintVal_set(long p, MOB_ConfigValue self, long v) { ((ConfigValue) at(p)).uintVal = v; }
  public static long MOB_ConfigValue_uintVal_get(long p, MOB_ConfigValue self) { return ((ConfigValue) at(p)).uintVal; }
  public static void MOB_ConfigValue_floatVal_set(long p, MOB_ConfigValue self, float v) { ((ConfigValue) at(p)).floatVal = v; }
  public static float MOB_ConfigValue_floatVal_get(long p, MOB_ConfigValue self) { return ((ConfigValue) at(p)).floatVal; }

  public static long new_MOB_ConfigKeyValue_Struct() { return alloc(new ConfigKeyValue()); }
  public static void MOB_ConfigKeyValue_Struct_key_set(long p, MOB_ConfigKeyValue_Struct self, int v) { ((ConfigKeyValue) at(p)).key = v; }
  public static int MOB_ConfigKeyValue_Struct_key_get(long p, MOB_ConfigKeyValue_Struct self) { return ((ConfigKeyValue) at(p)).key; }
  public static long MOB_ConfigKeyValue_Struct_value_get(long p, MOB_ConfigKeyValue_Struct self) { return ((ConfigKeyValue) at(p)).value; }

  public static void delete_MOB_ConfigKeyValue_Struct(long p) {
    MEMORY.remove(((ConfigKeyValue) at(p)).value);
    MEMORY.remove(p);
  }

  /** Copies the value into the struct, as the C assignment does. */
  public static void MOB_ConfigKeyValue_Struct_value_set(long p, MOB_ConfigKeyValue_Struct self, long v, MOB_ConfigValue value) {
    ConfigValue from = at(v), to = at(((ConfigKeyValue) at(p)).value);
    to.stringVal = from.stringVal;
    to.intVal = from.intVal;
    to.uintVal = from.uintVal;
    to.floatVal = from.floatVal;
  }

  /** A buffer: its PCM bytes, format and frequency. */
  public static class Buffer { public byte[] data = new byte[0]; public int format = AL_FORMAT_MONO8_get(), frequency; }

  /** A source: what alSource* set, its play state and how many times it was played. */
  public static class Source {
    public long buffer;
    public float[] position = new float[3];
    public float gain = 1, pitch = 1;
    public boolean looping;
    public int state = AL_INITIAL_get(), plays;
    long playedAt;
  }

  /** A context on a device; only one is current. */
  private static class Context { boolean suspended; }

  public static final Map<Long, Buffer> BUFFERS = new ConcurrentHashMap<>();
  public static final Map<Long, Source> SOURCES = new ConcurrentHashMap<>();
  private static long nextName = 1;
  private static int error = AL_NO_ERROR_get();
  private static long currentContext;

  private static void setError(int code) {
    if (error == AL_NO_ERROR_get()) error = code;
  }

  public static synchronized int alGetError() {
    int code = error;
    error = AL_NO_ERROR_get();
    return code;
  }

  /**
   * A negative n loops zero times with no error, whereas OpenAL sets AL_INVALID_VALUE.
   */
  private static <T> void gen(int n, long names, Map<Long, T> kind, java.util.function.Supplier<T> make) {
    for (int i = 0; i < n; i++) {
      ((int[]) at(names))[i] = (int) nextName;
      kind.put(nextName++, make.get());
    }
  }

  /**
   * Each valid name is removed and each unknown one is flagged. OpenAL instead checks every name
   * first and deletes none if any is invalid. It also refuses a buffer still attached to a source
   * with AL_INVALID_OPERATION, which this stub never checks.
   */
  private static void delete(int n, long names, Map<Long, ?> kind) {
    for (int i = 0; i < n; i++) {
      if (kind.remove(((int[]) at(names))[i] & 0xFFFFFFFFL) == null) setError(AL_INVALID_NAME_get());
    }
  }

  /**
   * No al call here looks at currentContext. They all act on one global set of buffers and sources
   * even when no context is current, whereas OpenAL needs a current context and keeps sources per
   * context.
   */
  public static synchronized void alGenBuffers(int n, long buffers) { gen(n, buffers, BUFFERS, Buffer::new); }
  public static synchronized void alDeleteBuffers(int n, long buffers) { delete(n, buffers, BUFFERS); }
  public static synchronized char alIsBuffer(long buffer) { return (char) (buffer == 0 || BUFFERS.containsKey(buffer) ? 1 : 0); }
  public static synchronized void alGenSources(int n, long sources) { gen(n, sources, SOURCES, Source::new); }
  public static synchronized void alDeleteSources(int n, long sources) { delete(n, sources, SOURCES); }
  public static synchronized char alIsSource(long source) { return (char) (SOURCES.containsKey(source) ? 1 : 0); }

  private static int channels(int format) {
    return format == AL_FORMAT_STEREO8_get() || format == AL_FORMAT_STEREO16_get() ? 2 : 1;
  }

  private static int bits(int format) {
    return format == AL_FORMAT_MONO8_get() || format == AL_FORMAT_STEREO8_get() ? 8 : 16;
  }

  public static synchronized void alBufferData(long buffer, int format, long data, int size, int freq) {
    Buffer b = BUFFERS.get(buffer);
    if (b == null) {
      setError(AL_INVALID_NAME_get());
    } else if (format < AL_FORMAT_MONO8_get() || format > AL_FORMAT_STEREO16_get()) {
      setError(AL_INVALID_ENUM_get());
    } else if (size < 0 || freq < 1 || size % (channels(format) * bits(format) / 8) != 0) {
      setError(AL_INVALID_VALUE_get());
    } else {
      b.data = java.util.Arrays.copyOf((byte[]) at(data), size);
      b.format = format;
      b.frequency = freq;
    }
  }

  public static synchronized void alGetBufferi(long buffer, int param, long value) {
    Buffer b = BUFFERS.get(buffer);
    int[] out = at(value);
    if (b == null) setError(AL_INVALID_NAME_get());
    else if (param == AL_FREQUENCY_get()) out[0] = b.frequency;
    else if (param == AL_BITS_get()) out[0] = bits(b.format);
    else if (param == AL_CHANNELS_get()) out[0] = channels(b.format);
    else if (param == AL_SIZE_get()) out[0] = b.data.length;
    else setError(AL_INVALID_ENUM_get());
  }

  /**
   * Only gain and pitch are stored. Any other param, such as AL_REFERENCE_DISTANCE, gets
   * AL_INVALID_VALUE, whereas OpenAL accepts it and reports unknown params as AL_INVALID_ENUM.
   */
  public static synchronized void alSourcef(long source, int param, float value) {
    Source s = SOURCES.get(source);
    if (s == null) setError(AL_INVALID_NAME_get());
    else if (param == AL_GAIN_get() && value >= 0) s.gain = value;
    else if (param == AL_PITCH_get() && value > 0) s.pitch = value;
    else setError(AL_INVALID_VALUE_get());
  }

  public static synchronized void alSourcefv(long source, int param, long values) {
    Source s = SOURCES.get(source);
    if (s == null) setError(AL_INVALID_NAME_get());
    else if (param == AL_POSITION_get()) s.position = ((float[]) at(values)).clone();
    else setError(AL_INVALID_ENUM_get());
  }

  /**
   * Only looping and buffer are handled, and other params give AL_INVALID_VALUE rather than
   * AL_INVALID_ENUM. AL_BUFFER is also accepted on a playing source, where OpenAL sets
   * AL_INVALID_OPERATION.
   */
  public static synchronized void alSourcei(long source, int param, int value) {
    Source s = SOURCES.get(source);
    if (s == null) setError(AL_INVALID_NAME_get());
    else if (param == AL_LOOPING_get()) s.looping = value != 0;
    else if (param == AL_BUFFER_get() && (value == 0 || BUFFERS.containsKey(value & 0xFFFFFFFFL))) s.buffer = value & 0xFFFFFFFFL;
    else setError(AL_INVALID_VALUE_get());
  }

  /** A played source stops by itself once its buffer has run out, unless it loops. */
  public static synchronized void alGetSourcei(long source, int param, long value) {
    Source s = SOURCES.get(source);
    Buffer b = s == null ? null : BUFFERS.get(s.buffer);
    // No mixer runs, so stopping is decided only when queried, from elapsed uptime against the
    // buffer's length. For example, 44100 bytes of MONO16 at 22050 Hz is 44100 / (22050 * 1 * 16 /
    // 8) = 1 s, so the source stops after 1000 ms at pitch 1, or after 500 ms at pitch 2.
    if (s != null && s.state == AL_PLAYING_get() && !s.looping && (b == null || SystemClock.uptimeMillis() - s.playedAt
            >= 1000.0 * b.data.length / (b.frequency * channels(b.format) * bits(b.format) / 8) / s.pitch)) {
      s.state = AL_STOPPED_get();
    }
    if (s == null) setError(AL_INVALID_NAME_get());
    else if (param == AL_SOURCE_STATE_get()) ((int[]) at(value))[0] = s.state;
    else if (param == AL_BUFFER_get()) ((int[]) at(value))[0] = (int) s.buffer;
    else setError(AL_INVALID_ENUM_get());
  }

  public static synchronized void alSourcePlay(long source) {
    Source s = SOURCES.get(source);
    if (s == null) {
      setError(AL_INVALID_NAME_get());
      return;
    }
    s.state = AL_PLAYING_get();
    s.playedAt = SystemClock.uptimeMillis();
    s.plays++;
  }

  public static synchronized void alSourceStop(long source) {
    Source s = SOURCES.get(source);
    if (s == null) setError(AL_INVALID_NAME_get());
    else s.state = AL_STOPPED_get();
  }

  /**
   * Any name succeeds, whereas OpenAL returns null for a device it cannot open.
   */
  public static long alcOpenDevice(String name) { return alloc(name == null ? "OpenAL Soft" : name); }

  /**
   * attrlist is ignored, so attributes such as ALC_FREQUENCY have no effect here, unlike in
   * OpenAL.
   */
  public static synchronized long alcCreateContext(long device, long attrlist) {
    return at(device) instanceof String ? alloc(new Context()) : 0;
  }

  public static synchronized char alcMakeContextCurrent(long context) {
    if (context != 0 && !(at(context) instanceof Context)) return (char) ALC_FALSE_get();
    currentContext = context;
    return (char) ALC_TRUE_get();
  }

  public static synchronized long alcGetCurrentContext() { return currentContext; }

  public static void alcSuspendContext(long context) {
    if (at(context) instanceof Context) ((Context) at(context)).suspended = true;
  }

  public static void alcProcessContext(long context) {
    if (at(context) instanceof Context) ((Context) at(context)).suspended = false;
  }
}
