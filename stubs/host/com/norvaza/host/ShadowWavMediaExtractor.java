package com.norvaza.host;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/*
 * Host side of the media stack under Robolectric (tests and launcher; named in robolectric.properties).
 * Robolectric's MediaExtractor shadow parses no file and knows only tracks registered with it, keyed
 * by the very FileDescriptor object opened, which exists only once the app opens the file (in
 * RangoApplication.onCreate for the blop). So when a file descriptor is set, the PCM WAV found there
 * is registered with the shadow first, with the format its own header gives.
 */
@Implements(MediaExtractor.class)
public class ShadowWavMediaExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            registerWav(fd, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.setDataSource(fd, offset, length);
    }

    /**
     * Reads the file at offset (the descriptor's position is left alone); a RIFF/WAVE file becomes
     * one audio/raw track: rate, channels and PCM encoding from the "fmt " chunk, duration and
     * samples from the "data" chunk. Anything else is left unregistered, as the shadow has it.
     */
    private static void registerWav(FileDescriptor fd, long offset, long length) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate((int) length).order(ByteOrder.LITTLE_ENDIAN);
        FileChannel file = new FileInputStream(fd).getChannel();
        while (wav.hasRemaining() && file.read(wav, offset + wav.position()) > 0) {
        }
        if (wav.position() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
            return; // not "RIFF....WAVE"
        }
        int channels = 0, rate = 0, bits = 0;
        for (int chunk = 12; chunk + 8 <= wav.position(); chunk += 8 + ((wav.getInt(chunk + 4) + 1) & ~1)) {
            int id = wav.getInt(chunk), size = wav.getInt(chunk + 4);
            if (id == 0x20746d66) { // "fmt "
                channels = wav.getShort(chunk + 10);
                rate = wav.getInt(chunk + 12);
                bits = wav.getShort(chunk + 22);
            } else if (id == 0x61746164 && rate > 0) { // "data"
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setInteger(MediaFormat.KEY_PCM_ENCODING,
                        bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
                format.setLong(MediaFormat.KEY_DURATION, size * 1000000L / ((long) rate * channels * bits / 8));
                addTrack(DataSource.toDataSource(fd, offset, length), format,
                        Arrays.copyOfRange(wav.array(), chunk + 8, chunk + 8 + size));
                return;
            }
        }
    }
}
