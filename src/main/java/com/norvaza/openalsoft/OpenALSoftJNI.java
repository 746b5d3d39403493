/*
 * Exposes the OpenAL and ALC C API to Java as static native methods, with no Java logic of its
 * own. Most members take no arguments and return one enum, limit or name from the native side as
 * an int, double or String. Callers pass those values back as the param, format or attribute
 * arguments of the al* and alc* calls near the end. Native memory is reached through long handles:
 * new_*Arr allocates a buffer, the *_setitem methods fill it, the handle goes to calls such as
 * alGenSources or alBufferData, results are read back with intArr_getitem, intP_value or
 * uintP_value, and delete_intArr frees int buffers. The class has no static initializer, so the
 * native library must already be loaded when any member is first called; otherwise the JVM throws
 * UnsatisfiedLinkError.
 */
package com.norvaza.openalsoft;

/**
 * Every member is public, static and final and the class declares no fields, so it holds no state
 * and all calls go through the class name. Marking a static method final only stops a subclass
 * from hiding it. Each call crosses the JNI boundary, so code that reads the same enum many times
 * in a tight loop can keep the returned value in a local instead.
 */
public class OpenALSoftJNI {
  /**
   * The ALC_*_get accessors return device-level enums. The channel layouts here and the sample
   * types below, such as ALC_SHORT_SOFT and ALC_FLOAT_SOFT, are values for the
   * ALC_FORMAT_CHANNELS_SOFT and ALC_FORMAT_TYPE_SOFT keys. Such keys and values go into the int
   * attribute list that alcCreateContext or alcResetDeviceSOFT reads.
   */
  public final native static int ALC_5POINT1_SOFT_get();
  public final native static int ALC_6POINT1_SOFT_get();
  public final native static int ALC_7POINT1_SOFT_get();
  /**
   * These two keys are used together with alcGetIntegerv. First query ALC_ATTRIBUTES_SIZE with a
   * one-int buffer to learn how many ints the device's current attribute list takes. Then allocate
   * that many with new_intArr and query ALC_ALL_ATTRIBUTES with the same size. The result holds
   * key/value pairs, so a size of 7, for example, holds three pairs plus the closing zero.
   */
  public final native static int ALC_ALL_ATTRIBUTES_get();
  /**
   * These are string-query enums for device names. The DEFAULT_* variants name the device that
   * alcOpenDevice would choose by default, and the CAPTURE_* variants cover input devices rather
   * than playback devices.
   */
  public final native static int ALC_ALL_DEVICES_SPECIFIER_get();
  public final native static int ALC_ATTRIBUTES_SIZE_get();
  public final native static int ALC_BYTE_SOFT_get();
  public final native static int ALC_CAPTURE_DEFAULT_DEVICE_SPECIFIER_get();
  public final native static int ALC_CAPTURE_DEVICE_SPECIFIER_get();
  /**
   * When passed to alcGetIntegerv on a capture device, this reports how many sample frames are
   * ready to be read.
   */
  public final native static int ALC_CAPTURE_SAMPLES_get();
  /**
   * These LOKI channel enums belong to the ALC_LOKI_audio_channel extension and are only
   * meaningful when that extension is reported present.
   */
  public final native static int ALC_CHAN_CD_LOKI_get();
  public final native static int ALC_CHAN_MAIN_LOKI_get();
  public final native static int ALC_CHAN_PCM_LOKI_get();
  /**
   * With ALC_EXT_disconnect, querying this key through alcGetIntegerv returns 1 while the device
   * is usable and 0 once it has been lost. After a 0, sources stop advancing until the device is
   * reset or reopened.
   */
  public final native static int ALC_CONNECTED_get();
  public final native static int ALC_DEFAULT_ALL_DEVICES_SPECIFIER_get();
  public final native static int ALC_DEFAULT_DEVICE_SPECIFIER_get();
  /**
   * This is an attribute key and extension flag for the default filter order. Like the other ALC
   * attribute keys, it is written into the int list passed to context creation.
   */
  public final native static int ALC_DEFAULT_FILTER_ORDER_get();
  /**
   * These are device clock and latency query enums from ALC_SOFT_device_clock. The OpenAL API
   * reports their values as 64-bit integers, so they don't fit the 32-bit buffer that
   * alcGetIntegerv fills.
   */
  public final native static int ALC_DEVICE_CLOCK_LATENCY_SOFT_get();
  public final native static int ALC_DEVICE_CLOCK_SOFT_get();
  public final native static int ALC_DEVICE_LATENCY_SOFT_get();
  public final native static int ALC_DEVICE_SPECIFIER_get();
  /**
   * ALC_DONT_CARE_SOFT is the third value, next to ALC_TRUE and ALC_FALSE, for tri-state
   * attributes such as ALC_HRTF_SOFT and ALC_OUTPUT_LIMITER_SOFT. It leaves the choice to the
   * library.
   */
  public final native static int ALC_DONT_CARE_SOFT_get();
  /**
   * These give the EFX version numbers as alcGetIntegerv keys. Read each one into a one-int buffer
   * and combine them, for example major 1 and minor 0 read as version 1.0.
   */
  public final native static int ALC_EFX_MAJOR_VERSION_get();
  public final native static int ALC_EFX_MINOR_VERSION_get();
  public final native static int ALC_ENUMERATE_ALL_EXT_get();
  public final native static int ALC_EXTENSIONS_get();
  public final native static int ALC_EXT_CAPTURE_get();
  public final native static int ALC_EXT_DEDICATED_get();
  public final native static int ALC_EXT_DEFAULT_FILTER_ORDER_get();
  /**
   * This accessor returns a String rather than an int, so it can be passed directly as the name
   * argument of alcIsExtensionPresent together with a device handle. Compare the char that call
   * returns against (char) ALC_TRUE_get() before using any EFX enum.
   */
  public final native static String ALC_EXT_EFX_NAME_get();
  public final native static int ALC_EXT_EFX_get();
  public final native static int ALC_EXT_disconnect_get();
  public final native static int ALC_EXT_thread_local_context_get();
  /**
   * ALC_TRUE and ALC_FALSE are the values that alcIsExtensionPresent, alcMakeContextCurrent and
   * alcResetDeviceSOFT return as a Java char. Since char is unsigned 16-bit, compare results
   * against these values cast to char rather than treating them as booleans.
   */
  public final native static int ALC_FALSE_get();
  public final native static int ALC_FLOAT_SOFT_get();
  public final native static int ALC_FORMAT_CHANNELS_SOFT_get();
  public final native static int ALC_FORMAT_TYPE_SOFT_get();
  /**
   * ALC_FREQUENCY is both an attribute key and an alcGetIntegerv query, measured in Hz. Requesting
   * 48000 does not guarantee it, so read the value back after the context is created.
   */
  public final native static int ALC_FREQUENCY_get();
  /**
   * These are HRTF enums from ALC_SOFT_HRTF. ALC_HRTF_SOFT takes ALC_TRUE, ALC_FALSE or
   * ALC_DONT_CARE_SOFT in the attribute list. Afterwards, query ALC_HRTF_STATUS_SOFT through
   * alcGetIntegerv and compare the result with the *_DENIED, *_DISABLED, *_ENABLED,
   * *_HEADPHONES_DETECTED, *_REQUIRED and *_UNSUPPORTED_FORMAT values to learn what actually
   * happened.
   */
  public final native static int ALC_HRTF_DENIED_SOFT_get();
  public final native static int ALC_HRTF_DISABLED_SOFT_get();
  public final native static int ALC_HRTF_ENABLED_SOFT_get();
  public final native static int ALC_HRTF_HEADPHONES_DETECTED_SOFT_get();
  /**
   * ALC_HRTF_ID_SOFT is an attribute key whose value is an index into the device's HRTF list.
   * Valid indices run from 0 up to one less than the ALC_NUM_HRTF_SPECIFIERS_SOFT count; with a
   * count of 3, only 0, 1 and 2 are valid.
   */
  public final native static int ALC_HRTF_ID_SOFT_get();
  public final native static int ALC_HRTF_REQUIRED_SOFT_get();
  public final native static int ALC_HRTF_SOFT_get();
  /**
   * To list HRTF names, pass this enum to alcGetStringiSOFT with each index from 0 up to one less
   * than the count from ALC_NUM_HRTF_SPECIFIERS_SOFT.
   */
  public final native static int ALC_HRTF_SPECIFIER_SOFT_get();
  public final native static int ALC_HRTF_STATUS_SOFT_get();
  public final native static int ALC_HRTF_UNSUPPORTED_FORMAT_SOFT_get();
  public final native static int ALC_INT_SOFT_get();
  /**
   * These are the ALC error codes. Only ALC_NO_ERROR means success. ALC_INVALID_DEVICE and
   * ALC_INVALID_CONTEXT point at a bad handle, while ALC_INVALID_ENUM and ALC_INVALID_VALUE point
   * at a bad key or value in a query or attribute list.
   */
  public final native static int ALC_INVALID_CONTEXT_get();
  public final native static int ALC_INVALID_DEVICE_get();
  public final native static int ALC_INVALID_ENUM_get();
  public final native static int ALC_INVALID_VALUE_get();
  public final native static int ALC_INVALID_get();
  public final native static int ALC_LOKI_audio_channel_get();
  /**
   * These ALC version numbers are read through alcGetIntegerv in the same way as the EFX version
   * keys above.
   */
  public final native static int ALC_MAJOR_VERSION_get();
  /**
   * This attribute key requests a number of auxiliary sends per source. The device may grant fewer
   * than requested, so query it again with alcGetIntegerv after context creation before using a
   * send index.
   */
  public final native static int ALC_MAX_AUXILIARY_SENDS_get();
  public final native static int ALC_MINOR_VERSION_get();
  public final native static int ALC_MONO_SOFT_get();
  /**
   * These attribute keys ask for a split between mono and stereo sources. When they are queried
   * back, the two counts show how many sources of each kind the context supports.
   */
  public final native static int ALC_MONO_SOURCES_get();
  public final native static int ALC_NO_ERROR_get();
  public final native static int ALC_NUM_HRTF_SPECIFIERS_SOFT_get();
  /**
   * This is a tri-state attribute key that takes ALC_TRUE, ALC_FALSE or ALC_DONT_CARE_SOFT, in the
   * same way as ALC_HRTF_SOFT.
   */
  public final native static int ALC_OUTPUT_LIMITER_SOFT_get();
  public final native static int ALC_OUT_OF_MEMORY_get();
  public final native static int ALC_QUAD_SOFT_get();
  /**
   * ALC_REFRESH sets mixer updates per second and ALC_SYNC requests a synchronous context. Both
   * are written as key/value pairs into the attribute list.
   */
  public final native static int ALC_REFRESH_get();
  public final native static int ALC_SHORT_SOFT_get();
  public final native static int ALC_SOFT_HRTF_get();
  public final native static int ALC_SOFT_device_clock_get();
  /**
   * These ALC_SOFT_* members, like the other extension members, return int rather than a name
   * string, so they are not arguments for alcIsExtensionPresent. To test an extension at runtime,
   * a name String such as ALC_EXT_EFX_NAME_get returns is needed.
   */
  public final native static int ALC_SOFT_loopback_get();
  public final native static int ALC_SOFT_pause_device_get();
  public final native static int ALC_STEREO_SOFT_get();
  public final native static int ALC_STEREO_SOURCES_get();
  public final native static int ALC_SYNC_get();
  public final native static int ALC_TRUE_get();
  public final native static int ALC_UNSIGNED_BYTE_SOFT_get();
  public final native static int ALC_UNSIGNED_INT_SOFT_get();
  public final native static int ALC_UNSIGNED_SHORT_SOFT_get();
  public final native static int ALC_VERSION_0_1_get();
  /**
   * These are channel-and-type format enums for AL buffers. The plain *_SOFT values name a channel
   * layout, and the _8, _16 and _32F suffixes add the sample type. For example, AL_5POINT1_16_SOFT
   * is six channels of 16-bit samples, which is 12 bytes per frame.
   */
  public final native static int AL_5POINT1_16_SOFT_get();
  public final native static int AL_5POINT1_32F_SOFT_get();
  public final native static int AL_5POINT1_8_SOFT_get();
  public final native static int AL_5POINT1_SOFT_get();
  public final native static int AL_6POINT1_16_SOFT_get();
  public final native static int AL_6POINT1_32F_SOFT_get();
  public final native static int AL_6POINT1_8_SOFT_get();
  public final native static int AL_6POINT1_SOFT_get();
  public final native static int AL_7POINT1_16_SOFT_get();
  public final native static int AL_7POINT1_32F_SOFT_get();
  public final native static int AL_7POINT1_8_SOFT_get();
  public final native static int AL_7POINT1_SOFT_get();
  /**
   * These are ambisonic enums. AL_AMBISONIC_LAYOUT_SOFT takes AL_FUMA_SOFT or AL_ACN_SOFT, and
   * AL_AMBISONIC_SCALING_SOFT takes AL_FUMA_SOFT, AL_SN3D_SOFT or AL_N3D_SOFT. The same
   * AL_FUMA_SOFT value therefore serves both keys, and its meaning depends on which key it is
   * paired with.
   */
  public final native static int AL_ACN_SOFT_get();
  public final native static int AL_AIR_ABSORPTION_FACTOR_get();
  public final native static int AL_AMBISONIC_LAYOUT_SOFT_get();
  public final native static int AL_AMBISONIC_SCALING_SOFT_get();
  /**
   * For each effect, the int members are parameter ids, and the double *_DEFAULT_*, *_MIN_* and
   * *_MAX_* members give that parameter's reset value and allowed range. To clamp a value before
   * sending it, use Math.max(MIN, Math.min(MAX, v)). For example, a value of 2.0 against a range
   * of [0.0001, 1.0] becomes 1.0.
   */
  public final native static int AL_AUTOWAH_ATTACK_TIME_get();
  public final native static double AL_AUTOWAH_DEFAULT_ATTACK_TIME_get();
  public final native static double AL_AUTOWAH_DEFAULT_PEAK_GAIN_get();
  public final native static double AL_AUTOWAH_DEFAULT_RELEASE_TIME_get();
  public final native static double AL_AUTOWAH_DEFAULT_RESONANCE_get();
  public final native static double AL_AUTOWAH_MAX_ATTACK_TIME_get();
  public final native static double AL_AUTOWAH_MAX_PEAK_GAIN_get();
  public final native static double AL_AUTOWAH_MAX_RELEASE_TIME_get();
  public final native static double AL_AUTOWAH_MAX_RESONANCE_get();
  public final native static double AL_AUTOWAH_MIN_ATTACK_TIME_get();
  public final native static double AL_AUTOWAH_MIN_PEAK_GAIN_get();
  public final native static double AL_AUTOWAH_MIN_RELEASE_TIME_get();
  public final native static double AL_AUTOWAH_MIN_RESONANCE_get();
  public final native static int AL_AUTOWAH_PEAK_GAIN_get();
  public final native static int AL_AUTOWAH_RELEASE_TIME_get();
  public final native static int AL_AUTOWAH_RESONANCE_get();
  public final native static int AL_AUTO_SOFT_get();
  /**
   * These are per-source flags, set with alSourcei to AL_TRUE or AL_FALSE. The matching
   * AL_DEFAULT_*, AL_MIN_* and AL_MAX_* members return int because each flag only takes those two
   * values.
   */
  public final native static int AL_AUXILIARY_SEND_FILTER_GAINHF_AUTO_get();
  public final native static int AL_AUXILIARY_SEND_FILTER_GAIN_AUTO_get();
  public final native static int AL_AUXILIARY_SEND_FILTER_get();
  /**
   * These are bandpass filter gains, with a broadband GAIN and separate GAINLF and GAINHF for the
   * low and high ends. Each has its own double default and range, so checking one of them says
   * nothing about the others.
   */
  public final native static double AL_BANDPASS_DEFAULT_GAINHF_get();
  public final native static double AL_BANDPASS_DEFAULT_GAINLF_get();
  public final native static double AL_BANDPASS_DEFAULT_GAIN_get();
  public final native static int AL_BANDPASS_GAINHF_get();
  public final native static int AL_BANDPASS_GAINLF_get();
  public final native static int AL_BANDPASS_GAIN_get();
  public final native static double AL_BANDPASS_MAX_GAINHF_get();
  public final native static double AL_BANDPASS_MAX_GAINLF_get();
  public final native static double AL_BANDPASS_MAX_GAIN_get();
  public final native static double AL_BANDPASS_MIN_GAINHF_get();
  public final native static double AL_BANDPASS_MIN_GAINLF_get();
  public final native static double AL_BANDPASS_MIN_GAIN_get();
  /**
   * AL_BITS, AL_CHANNELS, AL_FREQUENCY and AL_SIZE are buffer queries made through alGetBufferi,
   * with the result read back through intP_value. They can be combined: 16 bits, 2 channels, 44100
   * Hz and a size of 176400 bytes give 176400 / (2 * 2) = 44100 frames, which is one second of
   * audio.
   */
  public final native static int AL_BITS_get();
  /**
   * These are source queue counters. The number of buffers safe to unqueue is BUFFERS_PROCESSED,
   * while BUFFERS_QUEUED also counts the buffers still waiting to play.
   */
  public final native static int AL_BUFFERS_PROCESSED_get();
  public final native static int AL_BUFFERS_QUEUED_get();
  /**
   * Passing AL_BUFFER to alSourcei attaches a buffer name to a source. Buffer names are unsigned
   * 32-bit values read back as long by uintP_value, but alSourcei takes an int. Narrowing them
   * with (int) keeps the same 32 bits, so a name of 4294967295 becomes -1 and still refers to the
   * same buffer.
   */
  public final native static int AL_BUFFER_get();
  /**
   * These are byte-based offset and length enums. Byte offsets only land on sample boundaries when
   * they are a multiple of the frame size; with STEREO16, for example, valid offsets step by 4.
   */
  public final native static int AL_BYTE3_SOFT_get();
  public final native static int AL_BYTE_LENGTH_SOFT_get();
  public final native static int AL_BYTE_OFFSET_get();
  public final native static int AL_BYTE_RW_OFFSETS_SOFT_get();
  public final native static int AL_BYTE_SOFT_get();
  /**
   * AL_CHANNELS is the channel count read through alGetBufferi and intP_value. It gives 1 for mono
   * and 2 for stereo formats.
   */
  public final native static int AL_CHANNELS_get();
  /**
   * Chorus and flanger (further below) each define phase and waveform as int parameters. Their
   * waveform ids are the *_WAVEFORM_SINUSOID and *_WAVEFORM_TRIANGLE values, and the rest are
   * double parameters with double ranges.
   */
  public final native static double AL_CHORUS_DEFAULT_DELAY_get();
  public final native static double AL_CHORUS_DEFAULT_DEPTH_get();
  public final native static double AL_CHORUS_DEFAULT_FEEDBACK_get();
  public final native static int AL_CHORUS_DEFAULT_PHASE_get();
  public final native static double AL_CHORUS_DEFAULT_RATE_get();
  public final native static int AL_CHORUS_DEFAULT_WAVEFORM_get();
  public final native static int AL_CHORUS_DELAY_get();
  public final native static int AL_CHORUS_DEPTH_get();
  public final native static int AL_CHORUS_FEEDBACK_get();
  public final native static double AL_CHORUS_MAX_DELAY_get();
  public final native static double AL_CHORUS_MAX_DEPTH_get();
  public final native static double AL_CHORUS_MAX_FEEDBACK_get();
  public final native static int AL_CHORUS_MAX_PHASE_get();
  public final native static double AL_CHORUS_MAX_RATE_get();
  public final native static int AL_CHORUS_MAX_WAVEFORM_get();
  public final native static double AL_CHORUS_MIN_DELAY_get();
  public final native static double AL_CHORUS_MIN_DEPTH_get();
  public final native static double AL_CHORUS_MIN_FEEDBACK_get();
  public final native static int AL_CHORUS_MIN_PHASE_get();
  public final native static double AL_CHORUS_MIN_RATE_get();
  public final native static int AL_CHORUS_MIN_WAVEFORM_get();
  public final native static int AL_CHORUS_PHASE_get();
  public final native static int AL_CHORUS_RATE_get();
  public final native static int AL_CHORUS_WAVEFORM_SINUSOID_get();
  public final native static int AL_CHORUS_WAVEFORM_TRIANGLE_get();
  public final native static int AL_CHORUS_WAVEFORM_get();
  /**
   * The compressor's only parameter is an on/off int. Its int min, max and default values bound
   * the values it accepts.
   */
  public final native static int AL_COMPRESSOR_DEFAULT_ONOFF_get();
  public final native static int AL_COMPRESSOR_MAX_ONOFF_get();
  public final native static int AL_COMPRESSOR_MIN_ONOFF_get();
  public final native static int AL_COMPRESSOR_ONOFF_get();
  /**
   * These are directional cone parameters. Sound inside the inner angle plays at full gain, sound
   * outside the outer angle is scaled by AL_CONE_OUTER_GAIN, and sound between the two angles is
   * blended.
   */
  public final native static int AL_CONE_INNER_ANGLE_get();
  public final native static int AL_CONE_OUTER_ANGLE_get();
  public final native static int AL_CONE_OUTER_GAINHF_get();
  public final native static int AL_CONE_OUTER_GAIN_get();
  public final native static int AL_DEDICATED_GAIN_get();
  /**
   * These are listener- and source-level default values returned as double. Where an int key
   * appears with a double default here, the key still goes to alSourcef with the value narrowed to
   * float.
   */
  public final native static double AL_DEFAULT_AIR_ABSORPTION_FACTOR_get();
  public final native static int AL_DEFAULT_AUXILIARY_SEND_FILTER_GAINHF_AUTO_get();
  public final native static int AL_DEFAULT_AUXILIARY_SEND_FILTER_GAIN_AUTO_get();
  public final native static double AL_DEFAULT_CONE_OUTER_GAINHF_get();
  public final native static int AL_DEFAULT_DIRECT_FILTER_GAINHF_AUTO_get();
  public final native static double AL_DEFAULT_METERS_PER_UNIT_get();
  public final native static int AL_DEFAULT_RESAMPLER_SOFT_get();
  public final native static double AL_DEFAULT_ROOM_ROLLOFF_FACTOR_get();
  /**
   * AL_DEFERRED_UPDATES_SOFT reports whether property changes are being held back to be applied
   * together rather than applied as each call arrives.
   */
  public final native static int AL_DEFERRED_UPDATES_SOFT_get();
  public final native static int AL_DIRECTION_get();
  /**
   * AL_DIRECT_CHANNELS_SOFT is set with alSourcei. With the direct channels remix extension, it
   * takes AL_DROP_UNMATCHED_SOFT or AL_REMIX_UNMATCHED_SOFT instead of only true or false. Those
   * values decide whether buffer channels with no matching output are discarded or mixed into
   * other outputs.
   */
  public final native static int AL_DIRECT_CHANNELS_SOFT_get();
  public final native static int AL_DIRECT_FILTER_GAINHF_AUTO_get();
  public final native static int AL_DIRECT_FILTER_get();
  /**
   * AL_DISTANCE_MODEL is the query key. The model values themselves, AL_INVERSE_DISTANCE*,
   * AL_LINEAR_DISTANCE* and AL_EXPONENT_DISTANCE* with their _CLAMPED variants, are passed to
   * alDistanceModel. With AL_EXT_source_distance_model, the same values can also be set per source
   * through AL_SOURCE_DISTANCE_MODEL.
   */
  public final native static int AL_DISTANCE_MODEL_get();
  /**
   * These are distortion parameters. The EQCENTER and EQBANDWIDTH pair and LOWPASS_CUTOFF are
   * given in Hz, so take their ranges from the double MIN and MAX members rather than assuming a
   * fixed scale.
   */
  public final native static double AL_DISTORTION_DEFAULT_EDGE_get();
  public final native static double AL_DISTORTION_DEFAULT_EQBANDWIDTH_get();
  public final native static double AL_DISTORTION_DEFAULT_EQCENTER_get();
  public final native static double AL_DISTORTION_DEFAULT_GAIN_get();
  public final native static double AL_DISTORTION_DEFAULT_LOWPASS_CUTOFF_get();
  public final native static int AL_DISTORTION_EDGE_get();
  public final native static int AL_DISTORTION_EQBANDWIDTH_get();
  public final native static int AL_DISTORTION_EQCENTER_get();
  public final native static int AL_DISTORTION_GAIN_get();
  public final native static int AL_DISTORTION_LOWPASS_CUTOFF_get();
  public final native static double AL_DISTORTION_MAX_EDGE_get();
  public final native static double AL_DISTORTION_MAX_EQBANDWIDTH_get();
  public final native static double AL_DISTORTION_MAX_EQCENTER_get();
  public final native static double AL_DISTORTION_MAX_GAIN_get();
  public final native static double AL_DISTORTION_MAX_LOWPASS_CUTOFF_get();
  public final native static double AL_DISTORTION_MIN_EDGE_get();
  public final native static double AL_DISTORTION_MIN_EQBANDWIDTH_get();
  public final native static double AL_DISTORTION_MIN_EQCENTER_get();
  public final native static double AL_DISTORTION_MIN_GAIN_get();
  public final native static double AL_DISTORTION_MIN_LOWPASS_CUTOFF_get();
  /**
   * These are the doppler keys. alDopplerFactor sets the factor directly, and a factor of 0 turns
   * the doppler shift off while 1 uses the unscaled effect.
   */
  public final native static int AL_DOPPLER_FACTOR_get();
  public final native static int AL_DOPPLER_VELOCITY_get();
  public final native static int AL_DOUBLE_SOFT_get();
  public final native static int AL_DROP_UNMATCHED_SOFT_get();
  /**
   * EAX reverb extends the standard reverb (further below) with LF controls, echo, modulation and
   * pan. DECAY_HFLIMIT is an on/off int with int range members, and every other parameter uses
   * double ranges.
   */
  public final native static int AL_EAXREVERB_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_EAXREVERB_DECAY_HFLIMIT_get();
  public final native static int AL_EAXREVERB_DECAY_HFRATIO_get();
  public final native static int AL_EAXREVERB_DECAY_LFRATIO_get();
  public final native static int AL_EAXREVERB_DECAY_TIME_get();
  public final native static double AL_EAXREVERB_DEFAULT_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_EAXREVERB_DEFAULT_DECAY_HFLIMIT_get();
  public final native static double AL_EAXREVERB_DEFAULT_DECAY_HFRATIO_get();
  public final native static double AL_EAXREVERB_DEFAULT_DECAY_LFRATIO_get();
  public final native static double AL_EAXREVERB_DEFAULT_DECAY_TIME_get();
  public final native static double AL_EAXREVERB_DEFAULT_DENSITY_get();
  public final native static double AL_EAXREVERB_DEFAULT_DIFFUSION_get();
  public final native static double AL_EAXREVERB_DEFAULT_ECHO_DEPTH_get();
  public final native static double AL_EAXREVERB_DEFAULT_ECHO_TIME_get();
  public final native static double AL_EAXREVERB_DEFAULT_GAINHF_get();
  public final native static double AL_EAXREVERB_DEFAULT_GAINLF_get();
  public final native static double AL_EAXREVERB_DEFAULT_GAIN_get();
  public final native static double AL_EAXREVERB_DEFAULT_HFREFERENCE_get();
  public final native static double AL_EAXREVERB_DEFAULT_LATE_REVERB_DELAY_get();
  public final native static double AL_EAXREVERB_DEFAULT_LATE_REVERB_GAIN_get();
  /**
   * The two *_PAN_XYZ defaults are single doubles, while the matching LATE_REVERB_PAN and
   * REFLECTIONS_PAN parameters are three-component vectors.
   */
  public final native static double AL_EAXREVERB_DEFAULT_LATE_REVERB_PAN_XYZ_get();
  public final native static double AL_EAXREVERB_DEFAULT_LFREFERENCE_get();
  public final native static double AL_EAXREVERB_DEFAULT_MODULATION_DEPTH_get();
  public final native static double AL_EAXREVERB_DEFAULT_MODULATION_TIME_get();
  public final native static double AL_EAXREVERB_DEFAULT_REFLECTIONS_DELAY_get();
  public final native static double AL_EAXREVERB_DEFAULT_REFLECTIONS_GAIN_get();
  public final native static double AL_EAXREVERB_DEFAULT_REFLECTIONS_PAN_XYZ_get();
  public final native static double AL_EAXREVERB_DEFAULT_ROOM_ROLLOFF_FACTOR_get();
  public final native static int AL_EAXREVERB_DENSITY_get();
  public final native static int AL_EAXREVERB_DIFFUSION_get();
  public final native static int AL_EAXREVERB_ECHO_DEPTH_get();
  public final native static int AL_EAXREVERB_ECHO_TIME_get();
  public final native static int AL_EAXREVERB_GAINHF_get();
  public final native static int AL_EAXREVERB_GAINLF_get();
  public final native static int AL_EAXREVERB_GAIN_get();
  public final native static int AL_EAXREVERB_HFREFERENCE_get();
  public final native static int AL_EAXREVERB_LATE_REVERB_DELAY_get();
  public final native static int AL_EAXREVERB_LATE_REVERB_GAIN_get();
  public final native static int AL_EAXREVERB_LATE_REVERB_PAN_get();
  public final native static int AL_EAXREVERB_LFREFERENCE_get();
  public final native static double AL_EAXREVERB_MAX_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_EAXREVERB_MAX_DECAY_HFLIMIT_get();
  public final native static double AL_EAXREVERB_MAX_DECAY_HFRATIO_get();
  public final native static double AL_EAXREVERB_MAX_DECAY_LFRATIO_get();
  public final native static double AL_EAXREVERB_MAX_DECAY_TIME_get();
  public final native static double AL_EAXREVERB_MAX_DENSITY_get();
  public final native static double AL_EAXREVERB_MAX_DIFFUSION_get();
  public final native static double AL_EAXREVERB_MAX_ECHO_DEPTH_get();
  public final native static double AL_EAXREVERB_MAX_ECHO_TIME_get();
  public final native static double AL_EAXREVERB_MAX_GAINHF_get();
  public final native static double AL_EAXREVERB_MAX_GAINLF_get();
  public final native static double AL_EAXREVERB_MAX_GAIN_get();
  public final native static double AL_EAXREVERB_MAX_HFREFERENCE_get();
  public final native static double AL_EAXREVERB_MAX_LATE_REVERB_DELAY_get();
  public final native static double AL_EAXREVERB_MAX_LATE_REVERB_GAIN_get();
  public final native static double AL_EAXREVERB_MAX_LFREFERENCE_get();
  public final native static double AL_EAXREVERB_MAX_MODULATION_DEPTH_get();
  public final native static double AL_EAXREVERB_MAX_MODULATION_TIME_get();
  public final native static double AL_EAXREVERB_MAX_REFLECTIONS_DELAY_get();
  public final native static double AL_EAXREVERB_MAX_REFLECTIONS_GAIN_get();
  public final native static double AL_EAXREVERB_MAX_ROOM_ROLLOFF_FACTOR_get();
  public final native static double AL_EAXREVERB_MIN_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_EAXREVERB_MIN_DECAY_HFLIMIT_get();
  public final native static double AL_EAXREVERB_MIN_DECAY_HFRATIO_get();
  public final native static double AL_EAXREVERB_MIN_DECAY_LFRATIO_get();
  public final native static double AL_EAXREVERB_MIN_DECAY_TIME_get();
  public final native static double AL_EAXREVERB_MIN_DENSITY_get();
  public final native static double AL_EAXREVERB_MIN_DIFFUSION_get();
  public final native static double AL_EAXREVERB_MIN_ECHO_DEPTH_get();
  public final native static double AL_EAXREVERB_MIN_ECHO_TIME_get();
  public final native static double AL_EAXREVERB_MIN_GAINHF_get();
  public final native static double AL_EAXREVERB_MIN_GAINLF_get();
  public final native static double AL_EAXREVERB_MIN_GAIN_get();
  public final native static double AL_EAXREVERB_MIN_HFREFERENCE_get();
  public final native static double AL_EAXREVERB_MIN_LATE_REVERB_DELAY_get();
  public final native static double AL_EAXREVERB_MIN_LATE_REVERB_GAIN_get();
  public final native static double AL_EAXREVERB_MIN_LFREFERENCE_get();
  public final native static double AL_EAXREVERB_MIN_MODULATION_DEPTH_get();
  public final native static double AL_EAXREVERB_MIN_MODULATION_TIME_get();
  public final native static double AL_EAXREVERB_MIN_REFLECTIONS_DELAY_get();
  public final native static double AL_EAXREVERB_MIN_REFLECTIONS_GAIN_get();
  public final native static double AL_EAXREVERB_MIN_ROOM_ROLLOFF_FACTOR_get();
  public final native static int AL_EAXREVERB_MODULATION_DEPTH_get();
  public final native static int AL_EAXREVERB_MODULATION_TIME_get();
  public final native static int AL_EAXREVERB_REFLECTIONS_DELAY_get();
  public final native static int AL_EAXREVERB_REFLECTIONS_GAIN_get();
  public final native static int AL_EAXREVERB_REFLECTIONS_PAN_get();
  public final native static int AL_EAXREVERB_ROOM_ROLLOFF_FACTOR_get();
  /**
   * These are echo parameters. DELAY and LRDELAY are time values with their own separate ranges,
   * and FEEDBACK and DAMPING each have a double range of their own.
   */
  public final native static int AL_ECHO_DAMPING_get();
  public final native static double AL_ECHO_DEFAULT_DAMPING_get();
  public final native static double AL_ECHO_DEFAULT_DELAY_get();
  public final native static double AL_ECHO_DEFAULT_FEEDBACK_get();
  public final native static double AL_ECHO_DEFAULT_LRDELAY_get();
  public final native static double AL_ECHO_DEFAULT_SPREAD_get();
  public final native static int AL_ECHO_DELAY_get();
  public final native static int AL_ECHO_FEEDBACK_get();
  public final native static int AL_ECHO_LRDELAY_get();
  public final native static double AL_ECHO_MAX_DAMPING_get();
  public final native static double AL_ECHO_MAX_DELAY_get();
  public final native static double AL_ECHO_MAX_FEEDBACK_get();
  public final native static double AL_ECHO_MAX_LRDELAY_get();
  public final native static double AL_ECHO_MAX_SPREAD_get();
  public final native static double AL_ECHO_MIN_DAMPING_get();
  public final native static double AL_ECHO_MIN_DELAY_get();
  public final native static double AL_ECHO_MIN_FEEDBACK_get();
  public final native static double AL_ECHO_MIN_LRDELAY_get();
  public final native static double AL_ECHO_MIN_SPREAD_get();
  public final native static int AL_ECHO_SPREAD_get();
  /**
   * These are effect slot parameters. AL_EFFECTSLOT_EFFECT attaches an effect to a slot, and
   * AL_EFFECTSLOT_NULL, AL_EFFECT_NULL and AL_FILTER_NULL are the empty values that detach a slot,
   * effect or filter.
   */
  public final native static int AL_EFFECTSLOT_AUXILIARY_SEND_AUTO_get();
  public final native static int AL_EFFECTSLOT_EFFECT_get();
  public final native static int AL_EFFECTSLOT_GAIN_get();
  public final native static int AL_EFFECTSLOT_NULL_get();
  /**
   * These are effect type ids, assigned to an effect through AL_EFFECT_TYPE. The type has to be
   * set before that effect's parameters, such as AL_REVERB_DENSITY, are accepted.
   */
  public final native static int AL_EFFECT_AUTOWAH_get();
  public final native static int AL_EFFECT_CHORUS_get();
  public final native static int AL_EFFECT_COMPRESSOR_get();
  public final native static int AL_EFFECT_DEDICATED_DIALOGUE_get();
  public final native static int AL_EFFECT_DEDICATED_LOW_FREQUENCY_EFFECT_get();
  public final native static int AL_EFFECT_DISTORTION_get();
  public final native static int AL_EFFECT_EAXREVERB_get();
  public final native static int AL_EFFECT_ECHO_get();
  public final native static int AL_EFFECT_EQUALIZER_get();
  /**
   * FIRST_PARAMETER and LAST_PARAMETER bracket the effect parameter ids. They are limits rather
   * than parameters, and should not be assigned values themselves.
   */
  public final native static int AL_EFFECT_FIRST_PARAMETER_get();
  public final native static int AL_EFFECT_FLANGER_get();
  public final native static int AL_EFFECT_FREQUENCY_SHIFTER_get();
  public final native static int AL_EFFECT_LAST_PARAMETER_get();
  public final native static int AL_EFFECT_NULL_get();
  public final native static int AL_EFFECT_PITCH_SHIFTER_get();
  public final native static int AL_EFFECT_REVERB_get();
  public final native static int AL_EFFECT_RING_MODULATOR_get();
  public final native static int AL_EFFECT_TYPE_get();
  public final native static int AL_EFFECT_VOCAL_MORPHER_get();
  /**
   * These are the equalizer's four bands. LOW and HIGH are shelves with a cutoff and gain, while
   * MID1 and MID2 are peaks with a center, gain and width, each with its own double range.
   */
  public final native static double AL_EQUALIZER_DEFAULT_HIGH_CUTOFF_get();
  public final native static double AL_EQUALIZER_DEFAULT_HIGH_GAIN_get();
  public final native static double AL_EQUALIZER_DEFAULT_LOW_CUTOFF_get();
  public final native static double AL_EQUALIZER_DEFAULT_LOW_GAIN_get();
  public final native static double AL_EQUALIZER_DEFAULT_MID1_CENTER_get();
  public final native static double AL_EQUALIZER_DEFAULT_MID1_GAIN_get();
  public final native static double AL_EQUALIZER_DEFAULT_MID1_WIDTH_get();
  public final native static double AL_EQUALIZER_DEFAULT_MID2_CENTER_get();
  public final native static double AL_EQUALIZER_DEFAULT_MID2_GAIN_get();
  public final native static double AL_EQUALIZER_DEFAULT_MID2_WIDTH_get();
  public final native static int AL_EQUALIZER_HIGH_CUTOFF_get();
  public final native static int AL_EQUALIZER_HIGH_GAIN_get();
  public final native static int AL_EQUALIZER_LOW_CUTOFF_get();
  public final native static int AL_EQUALIZER_LOW_GAIN_get();
  public final native static double AL_EQUALIZER_MAX_HIGH_CUTOFF_get();
  public final native static double AL_EQUALIZER_MAX_HIGH_GAIN_get();
  public final native static double AL_EQUALIZER_MAX_LOW_CUTOFF_get();
  public final native static double AL_EQUALIZER_MAX_LOW_GAIN_get();
  public final native static double AL_EQUALIZER_MAX_MID1_CENTER_get();
  public final native static double AL_EQUALIZER_MAX_MID1_GAIN_get();
  public final native static double AL_EQUALIZER_MAX_MID1_WIDTH_get();
  public final native static double AL_EQUALIZER_MAX_MID2_CENTER_get();
  public final native static double AL_EQUALIZER_MAX_MID2_GAIN_get();
  public final native static double AL_EQUALIZER_MAX_MID2_WIDTH_get();
  public final native static int AL_EQUALIZER_MID1_CENTER_get();
  public final native static int AL_EQUALIZER_MID1_GAIN_get();
  public final native static int AL_EQUALIZER_MID1_WIDTH_get();
  public final native static int AL_EQUALIZER_MID2_CENTER_get();
  public final native static int AL_EQUALIZER_MID2_GAIN_get();
  public final native static int AL_EQUALIZER_MID2_WIDTH_get();
  public final native static double AL_EQUALIZER_MIN_HIGH_CUTOFF_get();
  public final native static double AL_EQUALIZER_MIN_HIGH_GAIN_get();
  public final native static double AL_EQUALIZER_MIN_LOW_CUTOFF_get();
  public final native static double AL_EQUALIZER_MIN_LOW_GAIN_get();
  public final native static double AL_EQUALIZER_MIN_MID1_CENTER_get();
  public final native static double AL_EQUALIZER_MIN_MID1_GAIN_get();
  public final native static double AL_EQUALIZER_MIN_MID1_WIDTH_get();
  public final native static double AL_EQUALIZER_MIN_MID2_CENTER_get();
  public final native static double AL_EQUALIZER_MIN_MID2_GAIN_get();
  public final native static double AL_EQUALIZER_MIN_MID2_WIDTH_get();
  public final native static int AL_EXPONENT_DISTANCE_CLAMPED_get();
  public final native static int AL_EXPONENT_DISTANCE_get();
  /**
   * These are AL string-query enums for the extension list, renderer, vendor and version.
   */
  public final native static int AL_EXTENSIONS_get();
  /**
   * These AL_EXT_*, AL_LOKI_* and AL_SOFT_* members return int, unlike ALC_EXT_EFX_NAME_get and
   * AL_EXT_FOLDBACK_NAME_get, which return String. As a result, they cannot serve as the extension
   * name argument of alcIsExtensionPresent.
   */
  public final native static int AL_EXT_ALAW_get();
  public final native static int AL_EXT_BFORMAT_get();
  /**
   * This accessor returns a String extension name and is the only AL-level member of this class
   * that does.
   */
  public final native static String AL_EXT_FOLDBACK_NAME_get();
  public final native static int AL_EXT_FOLDBACK_get();
  public final native static int AL_EXT_IMA4_get();
  public final native static int AL_EXT_MCFORMATS_get();
  public final native static int AL_EXT_MULAW_BFORMAT_get();
  public final native static int AL_EXT_MULAW_MCFORMATS_get();
  public final native static int AL_EXT_MULAW_get();
  public final native static int AL_EXT_SOURCE_RADIUS_get();
  public final native static int AL_EXT_STATIC_BUFFER_get();
  public final native static int AL_EXT_STEREO_ANGLES_get();
  public final native static int AL_EXT_double_get();
  public final native static int AL_EXT_float32_get();
  public final native static int AL_EXT_source_distance_model_get();
  public final native static int AL_EXT_vorbis_get();
  /**
   * AL_TRUE and AL_FALSE are the values for boolean source keys set through alSourcei, such as
   * AL_LOOPING and AL_SOURCE_RELATIVE.
   */
  public final native static int AL_FALSE_get();
  /**
   * These are filter type ids, assigned through AL_FILTER_TYPE before that filter's gains are set.
   * AL_FILTER_NULL removes a filter.
   */
  public final native static int AL_FILTER_BANDPASS_get();
  public final native static int AL_FILTER_FIRST_PARAMETER_get();
  public final native static int AL_FILTER_HIGHPASS_get();
  public final native static int AL_FILTER_LAST_PARAMETER_get();
  public final native static int AL_FILTER_LOWPASS_get();
  public final native static int AL_FILTER_NULL_get();
  public final native static int AL_FILTER_TYPE_get();
  public final native static double AL_FLANGER_DEFAULT_DELAY_get();
  public final native static double AL_FLANGER_DEFAULT_DEPTH_get();
  public final native static double AL_FLANGER_DEFAULT_FEEDBACK_get();
  public final native static int AL_FLANGER_DEFAULT_PHASE_get();
  public final native static double AL_FLANGER_DEFAULT_RATE_get();
  public final native static int AL_FLANGER_DEFAULT_WAVEFORM_get();
  public final native static int AL_FLANGER_DELAY_get();
  public final native static int AL_FLANGER_DEPTH_get();
  public final native static int AL_FLANGER_FEEDBACK_get();
  public final native static double AL_FLANGER_MAX_DELAY_get();
  public final native static double AL_FLANGER_MAX_DEPTH_get();
  public final native static double AL_FLANGER_MAX_FEEDBACK_get();
  public final native static int AL_FLANGER_MAX_PHASE_get();
  public final native static double AL_FLANGER_MAX_RATE_get();
  public final native static int AL_FLANGER_MAX_WAVEFORM_get();
  public final native static double AL_FLANGER_MIN_DELAY_get();
  public final native static double AL_FLANGER_MIN_DEPTH_get();
  public final native static double AL_FLANGER_MIN_FEEDBACK_get();
  public final native static int AL_FLANGER_MIN_PHASE_get();
  public final native static double AL_FLANGER_MIN_RATE_get();
  public final native static int AL_FLANGER_MIN_WAVEFORM_get();
  public final native static int AL_FLANGER_PHASE_get();
  public final native static int AL_FLANGER_RATE_get();
  public final native static int AL_FLANGER_WAVEFORM_SINUSOID_get();
  public final native static int AL_FLANGER_WAVEFORM_TRIANGLE_get();
  public final native static int AL_FLANGER_WAVEFORM_get();
  public final native static int AL_FLOAT_SOFT_get();
  /**
   * These are foldback event and mode enums, used with the extension named by
   * AL_EXT_FOLDBACK_NAME_get.
   */
  public final native static int AL_FOLDBACK_EVENT_BLOCK_get();
  public final native static int AL_FOLDBACK_EVENT_START_get();
  public final native static int AL_FOLDBACK_EVENT_STOP_get();
  public final native static int AL_FOLDBACK_MODE_MONO_get();
  public final native static int AL_FOLDBACK_MODE_STEREO_get();
  /**
   * The AL_FORMAT_* values go into alBufferData's format argument. The data size has to be a whole
   * number of frames, and the frame size depends on the format: MONO8 is 1 byte per frame, MONO16
   * is 2 and STEREO16 is 4. One second of STEREO16 audio at 22050 Hz is therefore 22050 * 4 =
   * 88200 bytes.
   */
  public final native static int AL_FORMAT_51CHN16_get();
  public final native static int AL_FORMAT_51CHN32_get();
  public final native static int AL_FORMAT_51CHN8_get();
  public final native static int AL_FORMAT_51CHN_MULAW_get();
  public final native static int AL_FORMAT_61CHN16_get();
  public final native static int AL_FORMAT_61CHN32_get();
  public final native static int AL_FORMAT_61CHN8_get();
  public final native static int AL_FORMAT_61CHN_MULAW_get();
  public final native static int AL_FORMAT_71CHN16_get();
  public final native static int AL_FORMAT_71CHN32_get();
  public final native static int AL_FORMAT_71CHN8_get();
  public final native static int AL_FORMAT_71CHN_MULAW_get();
  /**
   * BFORMAT2D formats carry three ambisonic channels and BFORMAT3D formats carry four. A 16-bit
   * BFORMAT3D frame is therefore 8 bytes.
   */
  public final native static int AL_FORMAT_BFORMAT2D_16_get();
  public final native static int AL_FORMAT_BFORMAT2D_8_get();
  public final native static int AL_FORMAT_BFORMAT2D_FLOAT32_get();
  public final native static int AL_FORMAT_BFORMAT2D_MULAW_get();
  public final native static int AL_FORMAT_BFORMAT3D_16_get();
  public final native static int AL_FORMAT_BFORMAT3D_8_get();
  public final native static int AL_FORMAT_BFORMAT3D_FLOAT32_get();
  public final native static int AL_FORMAT_BFORMAT3D_MULAW_get();
  /**
   * IMA4, IMA ADPCM and MSADPCM formats are block-compressed. Their data size has to be a whole
   * number of blocks, and AL_UNPACK_BLOCK_ALIGNMENT_SOFT sets how many sample frames each block
   * holds.
   */
  public final native static int AL_FORMAT_IMA_ADPCM_MONO16_EXT_get();
  public final native static int AL_FORMAT_IMA_ADPCM_STEREO16_EXT_get();
  public final native static int AL_FORMAT_MONO16_get();
  public final native static int AL_FORMAT_MONO8_get();
  public final native static int AL_FORMAT_MONO_ALAW_EXT_get();
  public final native static int AL_FORMAT_MONO_DOUBLE_EXT_get();
  public final native static int AL_FORMAT_MONO_FLOAT32_get();
  public final native static int AL_FORMAT_MONO_IMA4_get();
  public final native static int AL_FORMAT_MONO_MSADPCM_SOFT_get();
  public final native static int AL_FORMAT_MONO_MULAW_EXT_get();
  public final native static int AL_FORMAT_MONO_MULAW_get();
  public final native static int AL_FORMAT_QUAD16_LOKI_get();
  public final native static int AL_FORMAT_QUAD16_get();
  public final native static int AL_FORMAT_QUAD32_get();
  public final native static int AL_FORMAT_QUAD8_LOKI_get();
  public final native static int AL_FORMAT_QUAD8_get();
  public final native static int AL_FORMAT_QUAD_MULAW_get();
  public final native static int AL_FORMAT_REAR16_get();
  public final native static int AL_FORMAT_REAR32_get();
  public final native static int AL_FORMAT_REAR8_get();
  public final native static int AL_FORMAT_REAR_MULAW_get();
  public final native static int AL_FORMAT_STEREO16_get();
  public final native static int AL_FORMAT_STEREO8_get();
  public final native static int AL_FORMAT_STEREO_ALAW_EXT_get();
  public final native static int AL_FORMAT_STEREO_DOUBLE_EXT_get();
  public final native static int AL_FORMAT_STEREO_FLOAT32_get();
  public final native static int AL_FORMAT_STEREO_IMA4_get();
  public final native static int AL_FORMAT_STEREO_MSADPCM_SOFT_get();
  public final native static int AL_FORMAT_STEREO_MULAW_EXT_get();
  public final native static int AL_FORMAT_STEREO_MULAW_get();
  public final native static int AL_FORMAT_VORBIS_EXT_get();
  public final native static int AL_FORMAT_WAVE_EXT_get();
  /**
   * The frequency shifter's directions are ints, set to DIRECTION_DOWN, DIRECTION_UP or
   * DIRECTION_OFF for each side. FREQUENCY is the only double parameter it has.
   */
  public final native static double AL_FREQUENCY_SHIFTER_DEFAULT_FREQUENCY_get();
  public final native static int AL_FREQUENCY_SHIFTER_DEFAULT_LEFT_DIRECTION_get();
  public final native static int AL_FREQUENCY_SHIFTER_DEFAULT_RIGHT_DIRECTION_get();
  public final native static int AL_FREQUENCY_SHIFTER_DIRECTION_DOWN_get();
  public final native static int AL_FREQUENCY_SHIFTER_DIRECTION_OFF_get();
  public final native static int AL_FREQUENCY_SHIFTER_DIRECTION_UP_get();
  public final native static int AL_FREQUENCY_SHIFTER_FREQUENCY_get();
  public final native static int AL_FREQUENCY_SHIFTER_LEFT_DIRECTION_get();
  public final native static double AL_FREQUENCY_SHIFTER_MAX_FREQUENCY_get();
  public final native static int AL_FREQUENCY_SHIFTER_MAX_LEFT_DIRECTION_get();
  public final native static int AL_FREQUENCY_SHIFTER_MAX_RIGHT_DIRECTION_get();
  public final native static double AL_FREQUENCY_SHIFTER_MIN_FREQUENCY_get();
  public final native static int AL_FREQUENCY_SHIFTER_MIN_LEFT_DIRECTION_get();
  public final native static int AL_FREQUENCY_SHIFTER_MIN_RIGHT_DIRECTION_get();
  public final native static int AL_FREQUENCY_SHIFTER_RIGHT_DIRECTION_get();
  public final native static int AL_FREQUENCY_get();
  public final native static int AL_FUMA_SOFT_get();
  /**
   * AL_GAIN is set with alSourcef. AL_MIN_GAIN and AL_MAX_GAIN are per-source clamps applied after
   * distance attenuation, and AL_GAIN_LIMIT_SOFT reports the highest gain the implementation
   * accepts.
   */
  public final native static int AL_GAIN_LIMIT_SOFT_get();
  public final native static int AL_GAIN_get();
  /**
   * These are highpass filter gains. GAINLF scales the low end, so setting it to 0.5 with GAIN at
   * 1.0 halves the amplitude of the low frequencies only.
   */
  public final native static double AL_HIGHPASS_DEFAULT_GAINLF_get();
  public final native static double AL_HIGHPASS_DEFAULT_GAIN_get();
  public final native static int AL_HIGHPASS_GAINLF_get();
  public final native static int AL_HIGHPASS_GAIN_get();
  public final native static double AL_HIGHPASS_MAX_GAINLF_get();
  public final native static double AL_HIGHPASS_MAX_GAIN_get();
  public final native static double AL_HIGHPASS_MIN_GAINLF_get();
  public final native static double AL_HIGHPASS_MIN_GAIN_get();
  /**
   * These are source state values read through AL_SOURCE_STATE. alSourcePlay moves a source from
   * INITIAL, PAUSED or STOPPED to PLAYING, and alSourceStop moves it to STOPPED.
   */
  public final native static int AL_INITIAL_get();
  public final native static int AL_INTERNAL_FORMAT_SOFT_get();
  public final native static int AL_INT_SOFT_get();
  /**
   * These are the error codes returned by alGetError. AL_NO_ERROR means no error was recorded.
   * AL_INVALID_NAME usually means a buffer or source handle that alGenBuffers or alGenSources
   * never returned.
   */
  public final native static int AL_INVALID_ENUM_get();
  public final native static int AL_INVALID_NAME_get();
  public final native static int AL_INVALID_OPERATION_get();
  public final native static int AL_INVALID_VALUE_get();
  public final native static int AL_INVALID_get();
  public final native static int AL_INVERSE_DISTANCE_CLAMPED_get();
  public final native static int AL_INVERSE_DISTANCE_get();
  public final native static int AL_LINEAR_DISTANCE_CLAMPED_get();
  public final native static int AL_LINEAR_DISTANCE_get();
  public final native static int AL_LOKI_IMA_ADPCM_format_get();
  public final native static int AL_LOKI_WAVE_format_get();
  public final native static int AL_LOKI_quadriphonic_get();
  /**
   * AL_LOOPING is set with alSourcei to AL_TRUE to make the attached buffer repeat rather than
   * move the source to AL_STOPPED at its end.
   */
  public final native static int AL_LOOPING_get();
  /**
   * AL_LOOP_POINTS_SOFT takes a pair of sample-frame positions, start then end, inside the buffer.
   * The start has to lie before the end.
   */
  public final native static int AL_LOOP_POINTS_SOFT_get();
  /**
   * These are lowpass filter gains. With GAIN at 1.0 and GAINHF at 0.25, the overall level stays
   * the same while the high frequencies drop to a quarter of their amplitude, which gives a
   * muffled sound.
   */
  public final native static double AL_LOWPASS_DEFAULT_GAINHF_get();
  public final native static double AL_LOWPASS_DEFAULT_GAIN_get();
  public final native static int AL_LOWPASS_GAINHF_get();
  public final native static int AL_LOWPASS_GAIN_get();
  public final native static double AL_LOWPASS_MAX_GAINHF_get();
  public final native static double AL_LOWPASS_MAX_GAIN_get();
  public final native static double AL_LOWPASS_MIN_GAINHF_get();
  public final native static double AL_LOWPASS_MIN_GAIN_get();
  public final native static double AL_MAX_AIR_ABSORPTION_FACTOR_get();
  public final native static int AL_MAX_AUXILIARY_SEND_FILTER_GAINHF_AUTO_get();
  public final native static int AL_MAX_AUXILIARY_SEND_FILTER_GAIN_AUTO_get();
  public final native static double AL_MAX_CONE_OUTER_GAINHF_get();
  public final native static int AL_MAX_DIRECT_FILTER_GAINHF_AUTO_get();
  /**
   * These are distance attenuation keys. With the inverse clamped model, gain = ref / (ref +
   * rolloff * (d - ref)), where d is clamped between AL_REFERENCE_DISTANCE and AL_MAX_DISTANCE.
   * For example, ref 1, rolloff 1 and d 4 give 1 / (1 + 3) = 0.25.
   */
  public final native static int AL_MAX_DISTANCE_get();
  public final native static int AL_MAX_GAIN_get();
  public final native static double AL_MAX_ROOM_ROLLOFF_FACTOR_get();
  /**
   * AL_METERS_PER_UNIT scales world units into meters for effects that depend on distance.
   * AL_DEFAULT_METERS_PER_UNIT is its reset value.
   */
  public final native static int AL_METERS_PER_UNIT_get();
  public final native static double AL_MIN_AIR_ABSORPTION_FACTOR_get();
  public final native static int AL_MIN_AUXILIARY_SEND_FILTER_GAINHF_AUTO_get();
  public final native static int AL_MIN_AUXILIARY_SEND_FILTER_GAIN_AUTO_get();
  public final native static double AL_MIN_CONE_OUTER_GAINHF_get();
  public final native static int AL_MIN_DIRECT_FILTER_GAINHF_AUTO_get();
  public final native static int AL_MIN_GAIN_get();
  public final native static double AL_MIN_ROOM_ROLLOFF_FACTOR_get();
  /**
   * These are channel layout and sample type enums from AL_SOFT_buffer_samples. They describe a
   * buffer's layout separately from its storage type, unlike the combined AL_FORMAT_* values.
   */
  public final native static int AL_MONO16_SOFT_get();
  public final native static int AL_MONO32F_SOFT_get();
  public final native static int AL_MONO8_SOFT_get();
  public final native static int AL_MONO_SOFT_get();
  public final native static int AL_N3D_SOFT_get();
  /**
   * AL_NONE is the empty value for enum-typed keys. AL_PENDING and AL_PROCESSED describe the state
   * of a buffer in a queue.
   */
  public final native static int AL_NONE_get();
  public final native static int AL_NO_ERROR_get();
  /**
   * These are resampler enums. AL_NUM_RESAMPLERS_SOFT gives the count, and alSourcei with
   * AL_SOURCE_RESAMPLER_SOFT accepts an index from 0 up to one less than that count.
   * AL_DEFAULT_RESAMPLER_SOFT reports which index is used when none is set.
   */
  public final native static int AL_NUM_RESAMPLERS_SOFT_get();
  /**
   * These are vector keys. AL_POSITION, AL_VELOCITY and AL_DIRECTION take three floats through
   * alSourcefv. Allocate them with new_floatArr(3) and fill indices 0, 1 and 2 with
   * floatArr_setitem before the call.
   */
  public final native static int AL_ORIENTATION_get();
  public final native static int AL_OUT_OF_MEMORY_get();
  public final native static int AL_PACK_BLOCK_ALIGNMENT_SOFT_get();
  public final native static int AL_PAUSED_get();
  public final native static int AL_PENDING_get();
  /**
   * The pitch shifter's tunings are ints. COARSE_TUNE is in semitones, so a value of 12 shifts up
   * one octave, and FINE_TUNE adjusts in smaller steps within its own int range.
   */
  public final native static int AL_PITCH_SHIFTER_COARSE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_DEFAULT_COARSE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_DEFAULT_FINE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_FINE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_MAX_COARSE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_MAX_FINE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_MIN_COARSE_TUNE_get();
  public final native static int AL_PITCH_SHIFTER_MIN_FINE_TUNE_get();
  /**
   * AL_PITCH is set with alSourcef. A value of 2.0 plays the buffer twice as fast and one octave
   * higher, and 0.5 plays it half as fast and one octave lower.
   */
  public final native static int AL_PITCH_get();
  public final native static int AL_PLAYING_get();
  public final native static int AL_POSITION_get();
  public final native static int AL_PROCESSED_get();
  /**
   * These quad and rear layouts follow the same suffix rule as the 5.1 to 7.1 enums above.
   * AL_QUAD16_SOFT, for example, is four channels of 16-bit samples, which is 8 bytes per frame.
   */
  public final native static int AL_QUAD16_SOFT_get();
  public final native static int AL_QUAD32F_SOFT_get();
  public final native static int AL_QUAD8_SOFT_get();
  public final native static int AL_QUAD_SOFT_get();
  public final native static int AL_REAR16_SOFT_get();
  public final native static int AL_REAR32F_SOFT_get();
  public final native static int AL_REAR8_SOFT_get();
  public final native static int AL_REAR_SOFT_get();
  public final native static int AL_REFERENCE_DISTANCE_get();
  public final native static int AL_REMIX_UNMATCHED_SOFT_get();
  public final native static int AL_RENDERER_get();
  public final native static int AL_RESAMPLER_NAME_SOFT_get();
  /**
   * These are the standard reverb's parameters, the same set as EAX reverb without its LF, echo,
   * modulation and pan controls. DECAY_HFLIMIT is an on/off int with int range members, and the
   * others are doubles.
   */
  public final native static int AL_REVERB_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_REVERB_DECAY_HFLIMIT_get();
  public final native static int AL_REVERB_DECAY_HFRATIO_get();
  public final native static int AL_REVERB_DECAY_TIME_get();
  public final native static double AL_REVERB_DEFAULT_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_REVERB_DEFAULT_DECAY_HFLIMIT_get();
  public final native static double AL_REVERB_DEFAULT_DECAY_HFRATIO_get();
  public final native static double AL_REVERB_DEFAULT_DECAY_TIME_get();
  public final native static double AL_REVERB_DEFAULT_DENSITY_get();
  public final native static double AL_REVERB_DEFAULT_DIFFUSION_get();
  public final native static double AL_REVERB_DEFAULT_GAINHF_get();
  public final native static double AL_REVERB_DEFAULT_GAIN_get();
  public final native static double AL_REVERB_DEFAULT_LATE_REVERB_DELAY_get();
  public final native static double AL_REVERB_DEFAULT_LATE_REVERB_GAIN_get();
  public final native static double AL_REVERB_DEFAULT_REFLECTIONS_DELAY_get();
  public final native static double AL_REVERB_DEFAULT_REFLECTIONS_GAIN_get();
  public final native static double AL_REVERB_DEFAULT_ROOM_ROLLOFF_FACTOR_get();
  public final native static int AL_REVERB_DENSITY_get();
  public final native static int AL_REVERB_DIFFUSION_get();
  public final native static int AL_REVERB_GAINHF_get();
  public final native static int AL_REVERB_GAIN_get();
  public final native static int AL_REVERB_LATE_REVERB_DELAY_get();
  public final native static int AL_REVERB_LATE_REVERB_GAIN_get();
  public final native static double AL_REVERB_MAX_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_REVERB_MAX_DECAY_HFLIMIT_get();
  public final native static double AL_REVERB_MAX_DECAY_HFRATIO_get();
  public final native static double AL_REVERB_MAX_DECAY_TIME_get();
  public final native static double AL_REVERB_MAX_DENSITY_get();
  public final native static double AL_REVERB_MAX_DIFFUSION_get();
  public final native static double AL_REVERB_MAX_GAINHF_get();
  public final native static double AL_REVERB_MAX_GAIN_get();
  public final native static double AL_REVERB_MAX_LATE_REVERB_DELAY_get();
  public final native static double AL_REVERB_MAX_LATE_REVERB_GAIN_get();
  public final native static double AL_REVERB_MAX_REFLECTIONS_DELAY_get();
  public final native static double AL_REVERB_MAX_REFLECTIONS_GAIN_get();
  public final native static double AL_REVERB_MAX_ROOM_ROLLOFF_FACTOR_get();
  public final native static double AL_REVERB_MIN_AIR_ABSORPTION_GAINHF_get();
  public final native static int AL_REVERB_MIN_DECAY_HFLIMIT_get();
  public final native static double AL_REVERB_MIN_DECAY_HFRATIO_get();
  public final native static double AL_REVERB_MIN_DECAY_TIME_get();
  public final native static double AL_REVERB_MIN_DENSITY_get();
  public final native static double AL_REVERB_MIN_DIFFUSION_get();
  public final native static double AL_REVERB_MIN_GAINHF_get();
  public final native static double AL_REVERB_MIN_GAIN_get();
  public final native static double AL_REVERB_MIN_LATE_REVERB_DELAY_get();
  public final native static double AL_REVERB_MIN_LATE_REVERB_GAIN_get();
  public final native static double AL_REVERB_MIN_REFLECTIONS_DELAY_get();
  public final native static double AL_REVERB_MIN_REFLECTIONS_GAIN_get();
  public final native static double AL_REVERB_MIN_ROOM_ROLLOFF_FACTOR_get();
  public final native static int AL_REVERB_REFLECTIONS_DELAY_get();
  public final native static int AL_REVERB_REFLECTIONS_GAIN_get();
  public final native static int AL_REVERB_ROOM_ROLLOFF_FACTOR_get();
  /**
   * These are ring modulator parameters. The waveform is an int chosen from SINUSOID, SAWTOOTH and
   * SQUARE, and FREQUENCY and HIGHPASS_CUTOFF are doubles in Hz.
   */
  public final native static double AL_RING_MODULATOR_DEFAULT_FREQUENCY_get();
  public final native static double AL_RING_MODULATOR_DEFAULT_HIGHPASS_CUTOFF_get();
  public final native static int AL_RING_MODULATOR_DEFAULT_WAVEFORM_get();
  public final native static int AL_RING_MODULATOR_FREQUENCY_get();
  public final native static int AL_RING_MODULATOR_HIGHPASS_CUTOFF_get();
  public final native static double AL_RING_MODULATOR_MAX_FREQUENCY_get();
  public final native static double AL_RING_MODULATOR_MAX_HIGHPASS_CUTOFF_get();
  public final native static int AL_RING_MODULATOR_MAX_WAVEFORM_get();
  public final native static double AL_RING_MODULATOR_MIN_FREQUENCY_get();
  public final native static double AL_RING_MODULATOR_MIN_HIGHPASS_CUTOFF_get();
  public final native static int AL_RING_MODULATOR_MIN_WAVEFORM_get();
  public final native static int AL_RING_MODULATOR_SAWTOOTH_get();
  public final native static int AL_RING_MODULATOR_SINUSOID_get();
  public final native static int AL_RING_MODULATOR_SQUARE_get();
  public final native static int AL_RING_MODULATOR_WAVEFORM_get();
  /**
   * AL_ROLLOFF_FACTOR scales the distance model's drop-off, and 0 turns distance attenuation off
   * for that source. AL_ROOM_ROLLOFF_FACTOR applies the same idea to effect sends.
   */
  public final native static int AL_ROLLOFF_FACTOR_get();
  public final native static int AL_ROOM_ROLLOFF_FACTOR_get();
  /**
   * These are length and offset keys, in sample frames or seconds. They relate by the buffer
   * frequency: a sample offset of 22050 at 44100 Hz is the same position as a seconds offset of
   * 0.5. The *_CLOCK_SOFT and *_LATENCY_SOFT variants pair that offset with a clock time or a
   * latency.
   */
  public final native static int AL_SAMPLE_LENGTH_SOFT_get();
  public final native static int AL_SAMPLE_OFFSET_CLOCK_SOFT_get();
  public final native static int AL_SAMPLE_OFFSET_LATENCY_SOFT_get();
  public final native static int AL_SAMPLE_OFFSET_get();
  public final native static int AL_SAMPLE_RW_OFFSETS_SOFT_get();
  public final native static int AL_SEC_LENGTH_SOFT_get();
  public final native static int AL_SEC_OFFSET_CLOCK_SOFT_get();
  public final native static int AL_SEC_OFFSET_LATENCY_SOFT_get();
  public final native static int AL_SEC_OFFSET_get();
  public final native static int AL_SHORT_SOFT_get();
  public final native static int AL_SIZE_get();
  public final native static int AL_SN3D_SOFT_get();
  public final native static int AL_SOFT_MSADPCM_get();
  public final native static int AL_SOFT_bformat_ex_get();
  public final native static int AL_SOFT_block_alignment_get();
  public final native static int AL_SOFT_buffer_samples_get();
  public final native static int AL_SOFT_buffer_sub_data_get();
  public final native static int AL_SOFT_deferred_updates_get();
  public final native static int AL_SOFT_direct_channels_get();
  public final native static int AL_SOFT_direct_channels_remix_get();
  public final native static int AL_SOFT_gain_clamp_ex_get();
  public final native static int AL_SOFT_loop_points_get();
  public final native static int AL_SOFT_source_latency_get();
  public final native static int AL_SOFT_source_length_get();
  /**
   * These are per-source keys set through alSourcei or alSourcef. AL_SOURCE_RELATIVE makes the
   * position relative to the listener, and AL_SOURCE_TYPE reads back AL_STATIC, AL_STREAMING or
   * AL_UNDETERMINED according to how buffers were attached.
   */
  public final native static int AL_SOURCE_DISTANCE_MODEL_get();
  public final native static int AL_SOURCE_RADIUS_get();
  public final native static int AL_SOURCE_RELATIVE_get();
  public final native static int AL_SOURCE_RESAMPLER_SOFT_get();
  public final native static int AL_SOURCE_SPATIALIZE_SOFT_get();
  public final native static int AL_SOURCE_STATE_get();
  public final native static int AL_SOURCE_TYPE_get();
  /**
   * AL_SPEED_OF_SOUND is used together with the doppler factor and velocity when the pitch shift
   * for moving sources is computed.
   */
  public final native static int AL_SPEED_OF_SOUND_get();
  public final native static int AL_STATIC_get();
  public final native static int AL_STEREO16_SOFT_get();
  public final native static int AL_STEREO32F_SOFT_get();
  public final native static int AL_STEREO8_SOFT_get();
  public final native static int AL_STEREO_ANGLES_get();
  public final native static int AL_STEREO_SOFT_get();
  public final native static int AL_STOPPED_get();
  public final native static int AL_STREAMING_get();
  public final native static int AL_TRUE_get();
  public final native static int AL_UNDETERMINED_get();
  /**
   * These are block alignment keys for compressed buffer data. The unpack value applies to data
   * given to alBufferData, and the pack value applies to data read back out.
   */
  public final native static int AL_UNPACK_BLOCK_ALIGNMENT_SOFT_get();
  public final native static int AL_UNSIGNED_BYTE3_SOFT_get();
  public final native static int AL_UNSIGNED_BYTE_SOFT_get();
  public final native static int AL_UNSIGNED_INT_SOFT_get();
  public final native static int AL_UNSIGNED_SHORT_SOFT_get();
  public final native static int AL_UNUSED_get();
  public final native static int AL_VELOCITY_get();
  public final native static int AL_VENDOR_get();
  public final native static int AL_VERSION_get();
  /**
   * These are vocal morpher parameters. PHONEMEA and PHONEMEB take ids from the
   * AL_VOCAL_MORPHER_PHONEME_* list, and each phoneme has an int coarse tuning with its own range.
   * RATE is the only double parameter, and WAVEFORM takes the SINUSOID, TRIANGLE or SAWTOOTH
   * values.
   */
  public final native static int AL_VOCAL_MORPHER_DEFAULT_PHONEMEA_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_DEFAULT_PHONEMEA_get();
  public final native static int AL_VOCAL_MORPHER_DEFAULT_PHONEMEB_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_DEFAULT_PHONEMEB_get();
  public final native static double AL_VOCAL_MORPHER_DEFAULT_RATE_get();
  public final native static int AL_VOCAL_MORPHER_DEFAULT_WAVEFORM_get();
  public final native static int AL_VOCAL_MORPHER_MAX_PHONEMEA_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_MAX_PHONEMEA_get();
  public final native static int AL_VOCAL_MORPHER_MAX_PHONEMEB_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_MAX_PHONEMEB_get();
  public final native static double AL_VOCAL_MORPHER_MAX_RATE_get();
  public final native static int AL_VOCAL_MORPHER_MAX_WAVEFORM_get();
  public final native static int AL_VOCAL_MORPHER_MIN_PHONEMEA_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_MIN_PHONEMEA_get();
  public final native static int AL_VOCAL_MORPHER_MIN_PHONEMEB_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_MIN_PHONEMEB_get();
  public final native static double AL_VOCAL_MORPHER_MIN_RATE_get();
  public final native static int AL_VOCAL_MORPHER_MIN_WAVEFORM_get();
  public final native static int AL_VOCAL_MORPHER_PHONEMEA_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_PHONEMEA_get();
  public final native static int AL_VOCAL_MORPHER_PHONEMEB_COARSE_TUNING_get();
  public final native static int AL_VOCAL_MORPHER_PHONEMEB_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_AA_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_AE_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_AH_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_AO_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_A_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_B_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_D_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_EH_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_ER_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_E_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_F_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_G_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_IH_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_IY_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_I_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_J_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_K_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_L_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_M_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_N_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_O_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_P_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_R_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_S_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_T_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_UH_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_UW_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_U_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_V_get();
  public final native static int AL_VOCAL_MORPHER_PHONEME_Z_get();
  public final native static int AL_VOCAL_MORPHER_RATE_get();
  public final native static int AL_VOCAL_MORPHER_WAVEFORM_SAWTOOTH_get();
  public final native static int AL_VOCAL_MORPHER_WAVEFORM_SINUSOID_get();
  public final native static int AL_VOCAL_MORPHER_WAVEFORM_TRIANGLE_get();
  public final native static int AL_VOCAL_MORPHER_WAVEFORM_get();
  /**
   * SIZEOF_LONG_get returns an int from the native side and takes no arguments.
   */
  public final native static int SIZEOF_LONG_get();
  /**
   * The arguments are, in order: buffer handle, AL_FORMAT_* value, data handle, byte size and
   * frequency in Hz. The data handle comes from byteToVoid on a new_byteArr filled with
   * byteArr_setitem. Under the OpenAL API the data is copied during the call, and the size has to
   * be a whole number of frames for the format.
   */
  public final native static void alBufferData(long jarg1, int jarg2, long jarg3, int jarg4, int jarg5);
  /**
   * This call sets the distance model for the current context. It takes one of the AL_*_DISTANCE*
   * values.
   */
  public final native static void alDistanceModel(int jarg1);
  /**
   * This call sets the context's doppler factor; 0 disables the pitch shift from motion.
   */
  public final native static void alDopplerFactor(float jarg1);
  /**
   * The first argument is how many buffer names to create, and the second is the handle of a uint
   * array with at least that many slots. Read each name back from its slot before using it in
   * alBufferData or AL_BUFFER.
   */
  public final native static void alGenBuffers(int jarg1, long jarg2);
  /**
   * This works like alGenBuffers but creates source names. It needs a current context, so call
   * alcMakeContextCurrent first and check alGetError afterwards.
   */
  public final native static void alGenSources(int jarg1, long jarg2);
  /**
   * The third argument is an int array handle that receives the result, which is then read with
   * intP_value or intArr_getitem(handle, 0).
   */
  public final native static void alGetBufferi(long jarg1, int jarg2, long jarg3);
  /**
   * This returns the recorded error code and resets it to AL_NO_ERROR. Because only one error is
   * kept, call it right after the call being checked so the failure is tied to that call.
   */
  public final native static int alGetError();
  /**
   * Play and stop take the source name as a long handle. Calling play on a source that is already
   * playing restarts it from the beginning.
   */
  public final native static void alSourcePlay(long jarg1);
  public final native static void alSourceStop(long jarg1);
  /**
   * The arguments are source, key and float value. Double limits from the *_get members need an
   * explicit (float) cast here.
   */
  public final native static void alSourcef(long jarg1, int jarg2, float jarg3);
  /**
   * The third argument is the handle of a float array holding the vector. For AL_POSITION or
   * AL_VELOCITY that array needs three entries.
   */
  public final native static void alSourcefv(long jarg1, int jarg2, long jarg3);
  /**
   * The arguments are source, key and int value. The value is an enum, AL_TRUE or AL_FALSE, an
   * index, or a buffer name narrowed to int.
   */
  public final native static void alSourcei(long jarg1, int jarg2, int jarg3);
  /**
   * The first argument is a device handle from alcOpenDevice, and the second is an attribute list
   * handle. The list is key/value pairs ending with a zero key: {ALC_FREQUENCY, 48000,
   * ALC_HRTF_SOFT, ALC_TRUE, 0} takes five ints. A returned handle of 0 means no context was
   * created.
   */
  public final native static long alcCreateContext(long jarg1, long jarg2);
  /**
   * The arguments are device, key, the number of ints the buffer holds, and the buffer handle. The
   * size must not exceed what new_intArr allocated.
   */
  public final native static void alcGetIntegerv(long jarg1, int jarg2, int jarg3, long jarg4);
  /**
   * This returns the string at an index for an indexed string key. With ALC_HRTF_SPECIFIER_SOFT
   * the index has to be below ALC_NUM_HRTF_SPECIFIERS_SOFT.
   */
  public final native static String alcGetStringiSOFT(long jarg1, int jarg2, int jarg3);
  /**
   * The result is an ALC boolean as a Java char; compare it with (char) ALC_TRUE_get().
   */
  public final native static char alcIsExtensionPresent(long jarg1, String jarg2);
  /**
   * This makes the context current for later al* calls. Passing 0 clears the current context, and
   * the char result reports success in the same way as alcIsExtensionPresent.
   */
  public final native static char alcMakeContextCurrent(long jarg1);
  /**
   * This returns a device handle as a long, where 0 means the device could not be opened. The
   * handle is then passed to alcCreateContext, alcGetIntegerv and alcResetDeviceSOFT.
   */
  public final native static long alcOpenDevice(String jarg1);
  /**
   * This reapplies a new zero-terminated attribute list to an open device. It is how HRTF or
   * frequency settings change without reopening the device.
   */
  public final native static char alcResetDeviceSOFT(long jarg1, long jarg2);
  /**
   * This takes a file path String and returns an int from the native side. It is not one of the
   * standard al or alc entry points used elsewhere in this class.
   */
  public final native static int alcSetALConfigFilePath(String jarg1);
  /**
   * The arguments are handle, index and value. The index has to lie within the count passed to
   * new_byteArr.
   */
  public final static native void byteArr_setitem(long jarg1, int jarg2, byte jarg3);
  /**
   * This takes a byte array handle from new_byteArr and returns a long of the kind alBufferData
   * takes as its data argument.
   */
  public final static native long byteToVoid(long jarg1);
  /**
   * This releases an array made by new_intArr. After the call the handle must not be passed to any
   * getitem, setitem or al* call, nor freed a second time.
   */
  public final static native void delete_intArr(long jarg1);
  /**
   * The index has to lie within the count given to new_floatArr, for example 0 to 2 for a
   * three-float position.
   */
  public final static native void floatArr_setitem(long jarg1, int jarg2, float jarg3);
  /**
   * These read and write one int slot in an array from new_intArr. They are used to build
   * attribute lists and to read alcGetIntegerv results.
   */
  public final static native int intArr_getitem(long jarg1, int jarg2);
  public final static native void intArr_setitem(long jarg1, int jarg2, int jarg3);
  /**
   * This reads the first int at the handle as a signed value, so an unsigned name of 4294967295
   * would read as -1.
   */
  public final static native int intP_value(long jarg1);
  /**
   * Each of these returns a handle to a native array with room for the given count. Only int
   * arrays have a matching delete in this class.
   */
  public final static native long new_byteArr(int jarg1);
  public final static native long new_floatArr(int jarg1);
  public final static native long new_intArr(int jarg1);
  public final static native long new_uintArr(int jarg1);
  /**
   * This returns long rather than int, so every unsigned 32-bit value stays non-negative; for
   * example, 4294967295 reads as 4294967295 instead of -1.
   */
  public final static native long uintP_value(long jarg1);
}
