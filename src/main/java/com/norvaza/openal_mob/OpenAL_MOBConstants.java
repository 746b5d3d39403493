/*
 * Exposes OpenAL and ALC enum values, extension flags and two strings as interface fields, each
 * read from a matching static getter on OpenAL_MOBJNI instead of being written as a literal.
 * Because every initializer is a method call, none of these fields is a compile-time constant: the
 * compiler does not inline them, and callers cannot use them as switch case labels, so comparisons
 * must go through if/else or a lookup map. The first read of any field initializes the whole
 * interface, which runs every getter once in textual order. If a getter throws, initialization
 * fails, and later reads of any field raise NoClassDefFoundError.
 */
package com.norvaza.openal_mob;

/**
 * Classes may implement this interface to use the names unqualified, or refer to them as
 * OpenAL_MOBConstants.NAME. Either way, the getters run the first time a field is read.
 */
public interface OpenAL_MOBConstants {
  /**
   * This is a String, not an int. It holds whatever text the getter returns, so compare it as text
   * and do not parse it as a number.
   */
  public final static String ALSOFT_VERSION = OpenAL_MOBJNI.ALSOFT_VERSION_get();
  /**
   * These are byte widths reported by the native getters. They can differ between platforms, while
   * a Java long is always 8 bytes. Buffers or structs shared with native code should be sized from
   * these values, not from Java's types.
   */
  public final static int SIZEOF_LONG = OpenAL_MOBJNI.SIZEOF_LONG_get();
  public final static int SIZEOF_LONG_LONG = OpenAL_MOBJNI.SIZEOF_LONG_LONG_get();
  /**
   * AL_NONE and AL_FALSE are usually the same value, as are AL_TRUE and the ALC booleans below.
   * The code does not enforce this, though, so compare against the family that matches the call
   * that produced the value.
   */
  public final static int AL_INVALID = OpenAL_MOBJNI.AL_INVALID_get();
  public final static int AL_NONE = OpenAL_MOBJNI.AL_NONE_get();
  public final static int AL_FALSE = OpenAL_MOBJNI.AL_FALSE_get();
  public final static int AL_TRUE = OpenAL_MOBJNI.AL_TRUE_get();
  /**
   * These are source parameter keys passed to the source set and get calls. Which ones take a
   * scalar and which take a three-float vector follows the OpenAL rules. For example, AL_POSITION
   * takes x, y and z, while AL_GAIN takes a single float.
   */
  public final static int AL_SOURCE_RELATIVE = OpenAL_MOBJNI.AL_SOURCE_RELATIVE_get();
  public final static int AL_CONE_INNER_ANGLE = OpenAL_MOBJNI.AL_CONE_INNER_ANGLE_get();
  public final static int AL_CONE_OUTER_ANGLE = OpenAL_MOBJNI.AL_CONE_OUTER_ANGLE_get();
  public final static int AL_PITCH = OpenAL_MOBJNI.AL_PITCH_get();
  public final static int AL_POSITION = OpenAL_MOBJNI.AL_POSITION_get();
  public final static int AL_DIRECTION = OpenAL_MOBJNI.AL_DIRECTION_get();
  public final static int AL_VELOCITY = OpenAL_MOBJNI.AL_VELOCITY_get();
  public final static int AL_LOOPING = OpenAL_MOBJNI.AL_LOOPING_get();
  /**
   * AL_BUFFER attaches a single buffer to a source. Streaming code queues buffers instead and
   * reads the two queue counters below.
   */
  public final static int AL_BUFFER = OpenAL_MOBJNI.AL_BUFFER_get();
  public final static int AL_GAIN = OpenAL_MOBJNI.AL_GAIN_get();
  public final static int AL_MIN_GAIN = OpenAL_MOBJNI.AL_MIN_GAIN_get();
  public final static int AL_MAX_GAIN = OpenAL_MOBJNI.AL_MAX_GAIN_get();
  public final static int AL_ORIENTATION = OpenAL_MOBJNI.AL_ORIENTATION_get();
  /**
   * Querying AL_SOURCE_STATE returns one of the next four values. A new source reports AL_INITIAL
   * until it is first played.
   */
  public final static int AL_SOURCE_STATE = OpenAL_MOBJNI.AL_SOURCE_STATE_get();
  public final static int AL_INITIAL = OpenAL_MOBJNI.AL_INITIAL_get();
  public final static int AL_PLAYING = OpenAL_MOBJNI.AL_PLAYING_get();
  public final static int AL_PAUSED = OpenAL_MOBJNI.AL_PAUSED_get();
  public final static int AL_STOPPED = OpenAL_MOBJNI.AL_STOPPED_get();
  /**
   * AL_BUFFERS_PROCESSED counts queued buffers the source has finished playing. A streaming loop
   * unqueues that many, refills them and queues them again. For example, with four buffers queued
   * and a result of 2, two can be recycled while the other two keep playing.
   */
  public final static int AL_BUFFERS_QUEUED = OpenAL_MOBJNI.AL_BUFFERS_QUEUED_get();
  public final static int AL_BUFFERS_PROCESSED = OpenAL_MOBJNI.AL_BUFFERS_PROCESSED_get();
  public final static int AL_REFERENCE_DISTANCE = OpenAL_MOBJNI.AL_REFERENCE_DISTANCE_get();
  public final static int AL_ROLLOFF_FACTOR = OpenAL_MOBJNI.AL_ROLLOFF_FACTOR_get();
  public final static int AL_CONE_OUTER_GAIN = OpenAL_MOBJNI.AL_CONE_OUTER_GAIN_get();
  public final static int AL_MAX_DISTANCE = OpenAL_MOBJNI.AL_MAX_DISTANCE_get();
  /**
   * These read or set the playback position in three units. For a 16-bit stereo buffer at 44100
   * Hz, one second equals AL_SAMPLE_OFFSET 44100 and AL_BYTE_OFFSET 176400, which is 44100 frames
   * of 2 channels × 2 bytes.
   */
  public final static int AL_SEC_OFFSET = OpenAL_MOBJNI.AL_SEC_OFFSET_get();
  public final static int AL_SAMPLE_OFFSET = OpenAL_MOBJNI.AL_SAMPLE_OFFSET_get();
  public final static int AL_BYTE_OFFSET = OpenAL_MOBJNI.AL_BYTE_OFFSET_get();
  /**
   * AL_SOURCE_TYPE reports one of the next three values. Setting a single buffer makes a source
   * static, queuing makes it streaming, and it is undetermined before either happens.
   */
  public final static int AL_SOURCE_TYPE = OpenAL_MOBJNI.AL_SOURCE_TYPE_get();
  public final static int AL_STATIC = OpenAL_MOBJNI.AL_STATIC_get();
  public final static int AL_STREAMING = OpenAL_MOBJNI.AL_STREAMING_get();
  public final static int AL_UNDETERMINED = OpenAL_MOBJNI.AL_UNDETERMINED_get();
  /**
   * These are the four core sample formats. The byte size of one frame is channels times bytes per
   * sample: 1 for MONO8, 2 for MONO16 and STEREO8, and 4 for STEREO16. Uploaded data lengths
   * should be whole multiples of that.
   */
  public final static int AL_FORMAT_MONO8 = OpenAL_MOBJNI.AL_FORMAT_MONO8_get();
  public final static int AL_FORMAT_MONO16 = OpenAL_MOBJNI.AL_FORMAT_MONO16_get();
  public final static int AL_FORMAT_STEREO8 = OpenAL_MOBJNI.AL_FORMAT_STEREO8_get();
  public final static int AL_FORMAT_STEREO16 = OpenAL_MOBJNI.AL_FORMAT_STEREO16_get();
  /**
   * These are buffer query keys. AL_SIZE is in bytes, so for a STEREO16 buffer, AL_SIZE divided by
   * 4 gives the frame count, and that divided by AL_FREQUENCY gives the duration in seconds.
   */
  public final static int AL_FREQUENCY = OpenAL_MOBJNI.AL_FREQUENCY_get();
  public final static int AL_BITS = OpenAL_MOBJNI.AL_BITS_get();
  public final static int AL_CHANNELS = OpenAL_MOBJNI.AL_CHANNELS_get();
  public final static int AL_SIZE = OpenAL_MOBJNI.AL_SIZE_get();
  public final static int AL_UNUSED = OpenAL_MOBJNI.AL_UNUSED_get();
  public final static int AL_PENDING = OpenAL_MOBJNI.AL_PENDING_get();
  public final static int AL_PROCESSED = OpenAL_MOBJNI.AL_PROCESSED_get();
  /**
   * These are error codes from the AL error query. Only AL_NO_ERROR means success. Reading the
   * error clears it, so a check has to happen right after the call being tested.
   */
  public final static int AL_NO_ERROR = OpenAL_MOBJNI.AL_NO_ERROR_get();
  public final static int AL_INVALID_NAME = OpenAL_MOBJNI.AL_INVALID_NAME_get();
  public final static int AL_INVALID_ENUM = OpenAL_MOBJNI.AL_INVALID_ENUM_get();
  public final static int AL_INVALID_VALUE = OpenAL_MOBJNI.AL_INVALID_VALUE_get();
  public final static int AL_INVALID_OPERATION = OpenAL_MOBJNI.AL_INVALID_OPERATION_get();
  public final static int AL_OUT_OF_MEMORY = OpenAL_MOBJNI.AL_OUT_OF_MEMORY_get();
  /**
   * These are keys for the AL string query. AL_EXTENSIONS yields a space-separated list of
   * extension names.
   */
  public final static int AL_VENDOR = OpenAL_MOBJNI.AL_VENDOR_get();
  public final static int AL_VERSION = OpenAL_MOBJNI.AL_VERSION_get();
  public final static int AL_RENDERER = OpenAL_MOBJNI.AL_RENDERER_get();
  public final static int AL_EXTENSIONS = OpenAL_MOBJNI.AL_EXTENSIONS_get();
  /**
   * These are global listener-side settings rather than per-source ones. AL_DISTANCE_MODEL selects
   * one of the six models that follow.
   */
  public final static int AL_DOPPLER_FACTOR = OpenAL_MOBJNI.AL_DOPPLER_FACTOR_get();
  public final static int AL_DOPPLER_VELOCITY = OpenAL_MOBJNI.AL_DOPPLER_VELOCITY_get();
  public final static int AL_SPEED_OF_SOUND = OpenAL_MOBJNI.AL_SPEED_OF_SOUND_get();
  public final static int AL_DISTANCE_MODEL = OpenAL_MOBJNI.AL_DISTANCE_MODEL_get();
  /**
   * The _CLAMPED variants clamp the source distance between AL_REFERENCE_DISTANCE and
   * AL_MAX_DISTANCE before computing attenuation. The unclamped ones use the raw distance.
   */
  public final static int AL_INVERSE_DISTANCE = OpenAL_MOBJNI.AL_INVERSE_DISTANCE_get();
  public final static int AL_INVERSE_DISTANCE_CLAMPED = OpenAL_MOBJNI.AL_INVERSE_DISTANCE_CLAMPED_get();
  public final static int AL_LINEAR_DISTANCE = OpenAL_MOBJNI.AL_LINEAR_DISTANCE_get();
  public final static int AL_LINEAR_DISTANCE_CLAMPED = OpenAL_MOBJNI.AL_LINEAR_DISTANCE_CLAMPED_get();
  public final static int AL_EXPONENT_DISTANCE = OpenAL_MOBJNI.AL_EXPONENT_DISTANCE_get();
  public final static int AL_EXPONENT_DISTANCE_CLAMPED = OpenAL_MOBJNI.AL_EXPONENT_DISTANCE_CLAMPED_get();
  /**
   * ALC values belong to the device and context API. They are a separate enum space from the AL
   * values above, so do not pass one family to calls of the other.
   */
  public final static int ALC_INVALID = OpenAL_MOBJNI.ALC_INVALID_get();
  public final static int ALC_VERSION_0_1 = OpenAL_MOBJNI.ALC_VERSION_0_1_get();
  public final static int ALC_FALSE = OpenAL_MOBJNI.ALC_FALSE_get();
  public final static int ALC_TRUE = OpenAL_MOBJNI.ALC_TRUE_get();
  /**
   * These are attribute keys for context creation. They are written as key/value pairs in an int
   * list ending with 0. For example, ALC_FREQUENCY followed by 48000 requests that mixing rate.
   */
  public final static int ALC_FREQUENCY = OpenAL_MOBJNI.ALC_FREQUENCY_get();
  public final static int ALC_REFRESH = OpenAL_MOBJNI.ALC_REFRESH_get();
  public final static int ALC_SYNC = OpenAL_MOBJNI.ALC_SYNC_get();
  public final static int ALC_MONO_SOURCES = OpenAL_MOBJNI.ALC_MONO_SOURCES_get();
  public final static int ALC_STEREO_SOURCES = OpenAL_MOBJNI.ALC_STEREO_SOURCES_get();
  /**
   * These are ALC error codes, read per device. As with the AL error query, reading the code
   * clears it.
   */
  public final static int ALC_NO_ERROR = OpenAL_MOBJNI.ALC_NO_ERROR_get();
  public final static int ALC_INVALID_DEVICE = OpenAL_MOBJNI.ALC_INVALID_DEVICE_get();
  public final static int ALC_INVALID_CONTEXT = OpenAL_MOBJNI.ALC_INVALID_CONTEXT_get();
  public final static int ALC_INVALID_ENUM = OpenAL_MOBJNI.ALC_INVALID_ENUM_get();
  public final static int ALC_INVALID_VALUE = OpenAL_MOBJNI.ALC_INVALID_VALUE_get();
  public final static int ALC_OUT_OF_MEMORY = OpenAL_MOBJNI.ALC_OUT_OF_MEMORY_get();
  /**
   * These are integer query keys. Read ALC_ATTRIBUTES_SIZE first, then size the array for
   * ALC_ALL_ATTRIBUTES from that count.
   */
  public final static int ALC_MAJOR_VERSION = OpenAL_MOBJNI.ALC_MAJOR_VERSION_get();
  public final static int ALC_MINOR_VERSION = OpenAL_MOBJNI.ALC_MINOR_VERSION_get();
  public final static int ALC_ATTRIBUTES_SIZE = OpenAL_MOBJNI.ALC_ATTRIBUTES_SIZE_get();
  public final static int ALC_ALL_ATTRIBUTES = OpenAL_MOBJNI.ALC_ALL_ATTRIBUTES_get();
  /**
   * These are string query keys for device names. Lists of several names come back as
   * null-separated strings ending in a double null.
   */
  public final static int ALC_DEFAULT_DEVICE_SPECIFIER = OpenAL_MOBJNI.ALC_DEFAULT_DEVICE_SPECIFIER_get();
  public final static int ALC_DEVICE_SPECIFIER = OpenAL_MOBJNI.ALC_DEVICE_SPECIFIER_get();
  public final static int ALC_EXTENSIONS = OpenAL_MOBJNI.ALC_EXTENSIONS_get();
  /**
   * These capture-related keys work together: ALC_CAPTURE_SAMPLES reports how many captured frames
   * are ready to read from a capture device.
   */
  public final static int ALC_EXT_CAPTURE = OpenAL_MOBJNI.ALC_EXT_CAPTURE_get();
  public final static int ALC_CAPTURE_DEVICE_SPECIFIER = OpenAL_MOBJNI.ALC_CAPTURE_DEVICE_SPECIFIER_get();
  public final static int ALC_CAPTURE_DEFAULT_DEVICE_SPECIFIER = OpenAL_MOBJNI.ALC_CAPTURE_DEFAULT_DEVICE_SPECIFIER_get();
  public final static int ALC_CAPTURE_SAMPLES = OpenAL_MOBJNI.ALC_CAPTURE_SAMPLES_get();
  /**
   * The ALL_DEVICES keys name every output device, not only the default one. They apply where the
   * matching enumeration extension is present.
   */
  public final static int ALC_ENUMERATE_ALL_EXT = OpenAL_MOBJNI.ALC_ENUMERATE_ALL_EXT_get();
  public final static int ALC_DEFAULT_ALL_DEVICES_SPECIFIER = OpenAL_MOBJNI.ALC_DEFAULT_ALL_DEVICES_SPECIFIER_get();
  public final static int ALC_ALL_DEVICES_SPECIFIER = OpenAL_MOBJNI.ALC_ALL_DEVICES_SPECIFIER_get();
  /**
   * Several entries here are extension flags declared as int, such as AL_LOKI_IMA_ADPCM_format and
   * AL_EXT_vorbis. They are not the name strings used when checking for extension support. The
   * FORMAT entries next to them are the format values that the extension adds.
   */
  public final static int AL_LOKI_IMA_ADPCM_format = OpenAL_MOBJNI.AL_LOKI_IMA_ADPCM_format_get();
  public final static int AL_FORMAT_IMA_ADPCM_MONO16_EXT = OpenAL_MOBJNI.AL_FORMAT_IMA_ADPCM_MONO16_EXT_get();
  public final static int AL_FORMAT_IMA_ADPCM_STEREO16_EXT = OpenAL_MOBJNI.AL_FORMAT_IMA_ADPCM_STEREO16_EXT_get();
  public final static int AL_LOKI_WAVE_format = OpenAL_MOBJNI.AL_LOKI_WAVE_format_get();
  public final static int AL_FORMAT_WAVE_EXT = OpenAL_MOBJNI.AL_FORMAT_WAVE_EXT_get();
  public final static int AL_EXT_vorbis = OpenAL_MOBJNI.AL_EXT_vorbis_get();
  public final static int AL_FORMAT_VORBIS_EXT = OpenAL_MOBJNI.AL_FORMAT_VORBIS_EXT_get();
  public final static int AL_LOKI_quadriphonic = OpenAL_MOBJNI.AL_LOKI_quadriphonic_get();
  public final static int AL_FORMAT_QUAD8_LOKI = OpenAL_MOBJNI.AL_FORMAT_QUAD8_LOKI_get();
  public final static int AL_FORMAT_QUAD16_LOKI = OpenAL_MOBJNI.AL_FORMAT_QUAD16_LOKI_get();
  /**
   * These are floating-point sample formats. A mono float32 frame takes 4 bytes and a stereo one
   * takes 8. The double formats take twice that.
   */
  public final static int AL_EXT_float32 = OpenAL_MOBJNI.AL_EXT_float32_get();
  public final static int AL_FORMAT_MONO_FLOAT32 = OpenAL_MOBJNI.AL_FORMAT_MONO_FLOAT32_get();
  public final static int AL_FORMAT_STEREO_FLOAT32 = OpenAL_MOBJNI.AL_FORMAT_STEREO_FLOAT32_get();
  public final static int AL_EXT_double = OpenAL_MOBJNI.AL_EXT_double_get();
  public final static int AL_FORMAT_MONO_DOUBLE_EXT = OpenAL_MOBJNI.AL_FORMAT_MONO_DOUBLE_EXT_get();
  public final static int AL_FORMAT_STEREO_DOUBLE_EXT = OpenAL_MOBJNI.AL_FORMAT_STEREO_DOUBLE_EXT_get();
  /**
   * These are companded 8-bit formats, with one byte per sample per channel, decoded to linear
   * samples on upload.
   */
  public final static int AL_EXT_MULAW = OpenAL_MOBJNI.AL_EXT_MULAW_get();
  public final static int AL_FORMAT_MONO_MULAW_EXT = OpenAL_MOBJNI.AL_FORMAT_MONO_MULAW_EXT_get();
  public final static int AL_FORMAT_STEREO_MULAW_EXT = OpenAL_MOBJNI.AL_FORMAT_STEREO_MULAW_EXT_get();
  public final static int AL_EXT_ALAW = OpenAL_MOBJNI.AL_EXT_ALAW_get();
  public final static int AL_FORMAT_MONO_ALAW_EXT = OpenAL_MOBJNI.AL_FORMAT_MONO_ALAW_EXT_get();
  public final static int AL_FORMAT_STEREO_ALAW_EXT = OpenAL_MOBJNI.AL_FORMAT_STEREO_ALAW_EXT_get();
  /**
   * These channel keys are paired with the audio-channel extension flag just above.
   */
  public final static int ALC_LOKI_audio_channel = OpenAL_MOBJNI.ALC_LOKI_audio_channel_get();
  public final static int ALC_CHAN_MAIN_LOKI = OpenAL_MOBJNI.ALC_CHAN_MAIN_LOKI_get();
  public final static int ALC_CHAN_PCM_LOKI = OpenAL_MOBJNI.ALC_CHAN_PCM_LOKI_get();
  public final static int ALC_CHAN_CD_LOKI = OpenAL_MOBJNI.ALC_CHAN_CD_LOKI_get();
  /**
   * These are multichannel formats. The 8, 16 and 32 suffixes give the bits per sample. For
   * example, one 5.1 frame in AL_FORMAT_51CHN16 is 6 channels × 2 bytes = 12 bytes.
   */
  public final static int AL_EXT_MCFORMATS = OpenAL_MOBJNI.AL_EXT_MCFORMATS_get();
  public final static int AL_FORMAT_QUAD8 = OpenAL_MOBJNI.AL_FORMAT_QUAD8_get();
  public final static int AL_FORMAT_QUAD16 = OpenAL_MOBJNI.AL_FORMAT_QUAD16_get();
  public final static int AL_FORMAT_QUAD32 = OpenAL_MOBJNI.AL_FORMAT_QUAD32_get();
  public final static int AL_FORMAT_REAR8 = OpenAL_MOBJNI.AL_FORMAT_REAR8_get();
  public final static int AL_FORMAT_REAR16 = OpenAL_MOBJNI.AL_FORMAT_REAR16_get();
  public final static int AL_FORMAT_REAR32 = OpenAL_MOBJNI.AL_FORMAT_REAR32_get();
  public final static int AL_FORMAT_51CHN8 = OpenAL_MOBJNI.AL_FORMAT_51CHN8_get();
  public final static int AL_FORMAT_51CHN16 = OpenAL_MOBJNI.AL_FORMAT_51CHN16_get();
  public final static int AL_FORMAT_51CHN32 = OpenAL_MOBJNI.AL_FORMAT_51CHN32_get();
  public final static int AL_FORMAT_61CHN8 = OpenAL_MOBJNI.AL_FORMAT_61CHN8_get();
  public final static int AL_FORMAT_61CHN16 = OpenAL_MOBJNI.AL_FORMAT_61CHN16_get();
  public final static int AL_FORMAT_61CHN32 = OpenAL_MOBJNI.AL_FORMAT_61CHN32_get();
  public final static int AL_FORMAT_71CHN8 = OpenAL_MOBJNI.AL_FORMAT_71CHN8_get();
  public final static int AL_FORMAT_71CHN16 = OpenAL_MOBJNI.AL_FORMAT_71CHN16_get();
  public final static int AL_FORMAT_71CHN32 = OpenAL_MOBJNI.AL_FORMAT_71CHN32_get();
  /**
   * These are mu-law variants of the mono, stereo and multichannel layouts. Each sample is still
   * one byte per channel.
   */
  public final static int AL_EXT_MULAW_MCFORMATS = OpenAL_MOBJNI.AL_EXT_MULAW_MCFORMATS_get();
  public final static int AL_FORMAT_MONO_MULAW = OpenAL_MOBJNI.AL_FORMAT_MONO_MULAW_get();
  public final static int AL_FORMAT_STEREO_MULAW = OpenAL_MOBJNI.AL_FORMAT_STEREO_MULAW_get();
  public final static int AL_FORMAT_QUAD_MULAW = OpenAL_MOBJNI.AL_FORMAT_QUAD_MULAW_get();
  public final static int AL_FORMAT_REAR_MULAW = OpenAL_MOBJNI.AL_FORMAT_REAR_MULAW_get();
  public final static int AL_FORMAT_51CHN_MULAW = OpenAL_MOBJNI.AL_FORMAT_51CHN_MULAW_get();
  public final static int AL_FORMAT_61CHN_MULAW = OpenAL_MOBJNI.AL_FORMAT_61CHN_MULAW_get();
  public final static int AL_FORMAT_71CHN_MULAW = OpenAL_MOBJNI.AL_FORMAT_71CHN_MULAW_get();
  /**
   * These are IMA4 compressed formats. The data is block-based, so lengths follow the codec's
   * block size rather than channels × bytes.
   */
  public final static int AL_EXT_IMA4 = OpenAL_MOBJNI.AL_EXT_IMA4_get();
  public final static int AL_FORMAT_MONO_IMA4 = OpenAL_MOBJNI.AL_FORMAT_MONO_IMA4_get();
  public final static int AL_FORMAT_STEREO_IMA4 = OpenAL_MOBJNI.AL_FORMAT_STEREO_IMA4_get();
  /**
   * These are extension flags for the static-buffer and EFX extensions. Their paired calls or keys
   * are not declared in this interface.
   */
  public final static int AL_EXT_STATIC_BUFFER = OpenAL_MOBJNI.AL_EXT_STATIC_BUFFER_get();
  public final static int ALC_EXT_EFX = OpenAL_MOBJNI.ALC_EXT_EFX_get();
  /**
   * ALC_CONNECTED is an integer query key on a device. It reports whether the device is still
   * connected and works together with the disconnect extension flag just above.
   */
  public final static int ALC_EXT_disconnect = OpenAL_MOBJNI.ALC_EXT_disconnect_get();
  public final static int ALC_CONNECTED = OpenAL_MOBJNI.ALC_CONNECTED_get();
  public final static int ALC_EXT_thread_local_context = OpenAL_MOBJNI.ALC_EXT_thread_local_context_get();
  /**
   * AL_SOURCE_DISTANCE_MODEL is a source parameter key. It lets a source use its own distance
   * model rather than the global one set through AL_DISTANCE_MODEL.
   */
  public final static int AL_EXT_source_distance_model = OpenAL_MOBJNI.AL_EXT_source_distance_model_get();
  public final static int AL_SOURCE_DISTANCE_MODEL = OpenAL_MOBJNI.AL_SOURCE_DISTANCE_MODEL_get();
  /**
   * These query read and write offsets in bytes or samples, for the buffer sub-data extension.
   */
  public final static int AL_SOFT_buffer_sub_data = OpenAL_MOBJNI.AL_SOFT_buffer_sub_data_get();
  public final static int AL_BYTE_RW_OFFSETS_SOFT = OpenAL_MOBJNI.AL_BYTE_RW_OFFSETS_SOFT_get();
  public final static int AL_SAMPLE_RW_OFFSETS_SOFT = OpenAL_MOBJNI.AL_SAMPLE_RW_OFFSETS_SOFT_get();
  /**
   * AL_LOOP_POINTS_SOFT is a buffer key that takes two sample offsets, a start and an end. Looping
   * then repeats only that span instead of the whole buffer.
   */
  public final static int AL_SOFT_loop_points = OpenAL_MOBJNI.AL_SOFT_loop_points_get();
  public final static int AL_LOOP_POINTS_SOFT = OpenAL_MOBJNI.AL_LOOP_POINTS_SOFT_get();
  /**
   * Unlike the other extension entries, this extension also has a String name in the next field.
   * That String is what should be compared against names in the extension list, while the int is
   * just a flag.
   */
  public final static int AL_EXT_FOLDBACK = OpenAL_MOBJNI.AL_EXT_FOLDBACK_get();
  public final static String AL_EXT_FOLDBACK_NAME = OpenAL_MOBJNI.AL_EXT_FOLDBACK_NAME_get();
  /**
   * These are event kinds and channel modes for the foldback extension. The event values and the
   * mode values are separate groups and should not be mixed.
   */
  public final static int AL_FOLDBACK_EVENT_BLOCK = OpenAL_MOBJNI.AL_FOLDBACK_EVENT_BLOCK_get();
  public final static int AL_FOLDBACK_EVENT_START = OpenAL_MOBJNI.AL_FOLDBACK_EVENT_START_get();
  public final static int AL_FOLDBACK_EVENT_STOP = OpenAL_MOBJNI.AL_FOLDBACK_EVENT_STOP_get();
  public final static int AL_FOLDBACK_MODE_MONO = OpenAL_MOBJNI.AL_FOLDBACK_MODE_MONO_get();
  public final static int AL_FOLDBACK_MODE_STEREO = OpenAL_MOBJNI.AL_FOLDBACK_MODE_STEREO_get();
  /**
   * AL_DEDICATED_GAIN and the two effect types go with the dedicated extension flag just above.
   */
  public final static int ALC_EXT_DEDICATED = OpenAL_MOBJNI.ALC_EXT_DEDICATED_get();
  public final static int AL_DEDICATED_GAIN = OpenAL_MOBJNI.AL_DEDICATED_GAIN_get();
  public final static int AL_EFFECT_DEDICATED_DIALOGUE = OpenAL_MOBJNI.AL_EFFECT_DEDICATED_DIALOGUE_get();
  public final static int AL_EFFECT_DEDICATED_LOW_FREQUENCY_EFFECT = OpenAL_MOBJNI.AL_EFFECT_DEDICATED_LOW_FREQUENCY_EFFECT_get();
  /**
   * These are channel layouts for the buffer-samples extension. The upload call takes the layout
   * and the sample type as separate arguments, instead of a single combined format.
   */
  public final static int AL_SOFT_buffer_samples = OpenAL_MOBJNI.AL_SOFT_buffer_samples_get();
  public final static int AL_MONO_SOFT = OpenAL_MOBJNI.AL_MONO_SOFT_get();
  public final static int AL_STEREO_SOFT = OpenAL_MOBJNI.AL_STEREO_SOFT_get();
  public final static int AL_REAR_SOFT = OpenAL_MOBJNI.AL_REAR_SOFT_get();
  public final static int AL_QUAD_SOFT = OpenAL_MOBJNI.AL_QUAD_SOFT_get();
  public final static int AL_5POINT1_SOFT = OpenAL_MOBJNI.AL_5POINT1_SOFT_get();
  public final static int AL_6POINT1_SOFT = OpenAL_MOBJNI.AL_6POINT1_SOFT_get();
  public final static int AL_7POINT1_SOFT = OpenAL_MOBJNI.AL_7POINT1_SOFT_get();
  /**
   * These are sample types for that same call. BYTE3 types are 3-byte packed samples, so one
   * stereo frame of AL_BYTE3_SOFT is 6 bytes.
   */
  public final static int AL_BYTE_SOFT = OpenAL_MOBJNI.AL_BYTE_SOFT_get();
  public final static int AL_UNSIGNED_BYTE_SOFT = OpenAL_MOBJNI.AL_UNSIGNED_BYTE_SOFT_get();
  public final static int AL_SHORT_SOFT = OpenAL_MOBJNI.AL_SHORT_SOFT_get();
  public final static int AL_UNSIGNED_SHORT_SOFT = OpenAL_MOBJNI.AL_UNSIGNED_SHORT_SOFT_get();
  public final static int AL_INT_SOFT = OpenAL_MOBJNI.AL_INT_SOFT_get();
  public final static int AL_UNSIGNED_INT_SOFT = OpenAL_MOBJNI.AL_UNSIGNED_INT_SOFT_get();
  public final static int AL_FLOAT_SOFT = OpenAL_MOBJNI.AL_FLOAT_SOFT_get();
  public final static int AL_DOUBLE_SOFT = OpenAL_MOBJNI.AL_DOUBLE_SOFT_get();
  public final static int AL_BYTE3_SOFT = OpenAL_MOBJNI.AL_BYTE3_SOFT_get();
  public final static int AL_UNSIGNED_BYTE3_SOFT = OpenAL_MOBJNI.AL_UNSIGNED_BYTE3_SOFT_get();
  /**
   * These are internal storage formats. They combine a layout and a type, for example STEREO16 or
   * QUAD32F, where F marks 32-bit float samples.
   */
  public final static int AL_MONO8_SOFT = OpenAL_MOBJNI.AL_MONO8_SOFT_get();
  public final static int AL_MONO16_SOFT = OpenAL_MOBJNI.AL_MONO16_SOFT_get();
  public final static int AL_MONO32F_SOFT = OpenAL_MOBJNI.AL_MONO32F_SOFT_get();
  public final static int AL_STEREO8_SOFT = OpenAL_MOBJNI.AL_STEREO8_SOFT_get();
  public final static int AL_STEREO16_SOFT = OpenAL_MOBJNI.AL_STEREO16_SOFT_get();
  public final static int AL_STEREO32F_SOFT = OpenAL_MOBJNI.AL_STEREO32F_SOFT_get();
  public final static int AL_QUAD8_SOFT = OpenAL_MOBJNI.AL_QUAD8_SOFT_get();
  public final static int AL_QUAD16_SOFT = OpenAL_MOBJNI.AL_QUAD16_SOFT_get();
  public final static int AL_QUAD32F_SOFT = OpenAL_MOBJNI.AL_QUAD32F_SOFT_get();
  public final static int AL_REAR8_SOFT = OpenAL_MOBJNI.AL_REAR8_SOFT_get();
  public final static int AL_REAR16_SOFT = OpenAL_MOBJNI.AL_REAR16_SOFT_get();
  public final static int AL_REAR32F_SOFT = OpenAL_MOBJNI.AL_REAR32F_SOFT_get();
  public final static int AL_5POINT1_8_SOFT = OpenAL_MOBJNI.AL_5POINT1_8_SOFT_get();
  public final static int AL_5POINT1_16_SOFT = OpenAL_MOBJNI.AL_5POINT1_16_SOFT_get();
  public final static int AL_5POINT1_32F_SOFT = OpenAL_MOBJNI.AL_5POINT1_32F_SOFT_get();
  public final static int AL_6POINT1_8_SOFT = OpenAL_MOBJNI.AL_6POINT1_8_SOFT_get();
  public final static int AL_6POINT1_16_SOFT = OpenAL_MOBJNI.AL_6POINT1_16_SOFT_get();
  public final static int AL_6POINT1_32F_SOFT = OpenAL_MOBJNI.AL_6POINT1_32F_SOFT_get();
  public final static int AL_7POINT1_8_SOFT = OpenAL_MOBJNI.AL_7POINT1_8_SOFT_get();
  public final static int AL_7POINT1_16_SOFT = OpenAL_MOBJNI.AL_7POINT1_16_SOFT_get();
  public final static int AL_7POINT1_32F_SOFT = OpenAL_MOBJNI.AL_7POINT1_32F_SOFT_get();
  /**
   * These are buffer query keys giving the stored format and its length in bytes, samples and
   * seconds. For example, AL_BYTE_LENGTH_SOFT 176400 on a STEREO16 buffer at 44100 Hz gives 44100
   * samples and 1 second.
   */
  public final static int AL_INTERNAL_FORMAT_SOFT = OpenAL_MOBJNI.AL_INTERNAL_FORMAT_SOFT_get();
  public final static int AL_BYTE_LENGTH_SOFT = OpenAL_MOBJNI.AL_BYTE_LENGTH_SOFT_get();
  public final static int AL_SAMPLE_LENGTH_SOFT = OpenAL_MOBJNI.AL_SAMPLE_LENGTH_SOFT_get();
  public final static int AL_SEC_LENGTH_SOFT = OpenAL_MOBJNI.AL_SEC_LENGTH_SOFT_get();
  /**
   * AL_DIRECT_CHANNELS_SOFT is a source key. When enabled, the source's channels play straight to
   * the matching outputs instead of being positioned in 3D.
   */
  public final static int AL_SOFT_direct_channels = OpenAL_MOBJNI.AL_SOFT_direct_channels_get();
  public final static int AL_DIRECT_CHANNELS_SOFT = OpenAL_MOBJNI.AL_DIRECT_CHANNELS_SOFT_get();
  /**
   * These are loopback attribute keys. They go in the context attribute list together with
   * ALC_FREQUENCY, and their values come from the type and layout groups below.
   */
  public final static int ALC_SOFT_loopback = OpenAL_MOBJNI.ALC_SOFT_loopback_get();
  public final static int ALC_FORMAT_CHANNELS_SOFT = OpenAL_MOBJNI.ALC_FORMAT_CHANNELS_SOFT_get();
  public final static int ALC_FORMAT_TYPE_SOFT = OpenAL_MOBJNI.ALC_FORMAT_TYPE_SOFT_get();
  /**
   * These are sample types for rendered loopback output. They mirror the AL_*_SOFT types but
   * belong to the ALC enum space.
   */
  public final static int ALC_BYTE_SOFT = OpenAL_MOBJNI.ALC_BYTE_SOFT_get();
  public final static int ALC_UNSIGNED_BYTE_SOFT = OpenAL_MOBJNI.ALC_UNSIGNED_BYTE_SOFT_get();
  public final static int ALC_SHORT_SOFT = OpenAL_MOBJNI.ALC_SHORT_SOFT_get();
  public final static int ALC_UNSIGNED_SHORT_SOFT = OpenAL_MOBJNI.ALC_UNSIGNED_SHORT_SOFT_get();
  public final static int ALC_INT_SOFT = OpenAL_MOBJNI.ALC_INT_SOFT_get();
  public final static int ALC_UNSIGNED_INT_SOFT = OpenAL_MOBJNI.ALC_UNSIGNED_INT_SOFT_get();
  public final static int ALC_FLOAT_SOFT = OpenAL_MOBJNI.ALC_FLOAT_SOFT_get();
  /**
   * These are loopback channel layouts. A stereo short frame, for example, is 2 × 2 = 4 bytes of
   * rendered output.
   */
  public final static int ALC_MONO_SOFT = OpenAL_MOBJNI.ALC_MONO_SOFT_get();
  public final static int ALC_STEREO_SOFT = OpenAL_MOBJNI.ALC_STEREO_SOFT_get();
  public final static int ALC_QUAD_SOFT = OpenAL_MOBJNI.ALC_QUAD_SOFT_get();
  public final static int ALC_5POINT1_SOFT = OpenAL_MOBJNI.ALC_5POINT1_SOFT_get();
  public final static int ALC_6POINT1_SOFT = OpenAL_MOBJNI.ALC_6POINT1_SOFT_get();
  public final static int ALC_7POINT1_SOFT = OpenAL_MOBJNI.ALC_7POINT1_SOFT_get();
  /**
   * AL_STEREO_ANGLES is a source key that places the left and right channels of a stereo source at
   * the given angles.
   */
  public final static int AL_EXT_STEREO_ANGLES = OpenAL_MOBJNI.AL_EXT_STEREO_ANGLES_get();
  public final static int AL_STEREO_ANGLES = OpenAL_MOBJNI.AL_STEREO_ANGLES_get();
  /**
   * AL_SOURCE_RADIUS is a source key. It gives the source a size instead of treating it as a
   * single point.
   */
  public final static int AL_EXT_SOURCE_RADIUS = OpenAL_MOBJNI.AL_EXT_SOURCE_RADIUS_get();
  public final static int AL_SOURCE_RADIUS = OpenAL_MOBJNI.AL_SOURCE_RADIUS_get();
  /**
   * These source keys return the playback offset together with output latency, so both values
   * describe the same moment.
   */
  public final static int AL_SOFT_source_latency = OpenAL_MOBJNI.AL_SOFT_source_latency_get();
  public final static int AL_SAMPLE_OFFSET_LATENCY_SOFT = OpenAL_MOBJNI.AL_SAMPLE_OFFSET_LATENCY_SOFT_get();
  public final static int AL_SEC_OFFSET_LATENCY_SOFT = OpenAL_MOBJNI.AL_SEC_OFFSET_LATENCY_SOFT_get();
  /**
   * These two values come from the native getters like the rest. Their effect depends on the
   * native code that reads them.
   */
  public final static int ALMOB_UNIQUE_NAMES = OpenAL_MOBJNI.ALMOB_UNIQUE_NAMES_get();
  public final static int ALMOB_REMOVE_CONFLICTS = OpenAL_MOBJNI.ALMOB_REMOVE_CONFLICTS_get();
}
